package com.melratix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.allmodulelib.AppController;
import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import rechargeservice.RechargeServer;

/** Starts the service stand-in for each test, and drives the app as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected RechargeServer server;
    private Thread.UncaughtExceptionHandler handler;

    @Before
    public void startServer() throws Exception {
        handler = Thread.getDefaultUncaughtExceptionHandler();
        server = new RechargeServer();
        System.setProperty(AppController.HOST_PROPERTY, "http://127.0.0.1:" + server.start(0) + "/");
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.melratix.firebaseinitprovider");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void stopServer() {
        AppController.getInstance().getRequestQueue().stop();
        server.stop();
        FirebaseApp.clearInstancesForTest();
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /** Does the action, and returns the text of the toast that it led to. */
    protected static String toastAfter(Runnable action) {
        int shown = ShadowToast.shownToastCount();
        action.run();
        waitUntil(() -> ShadowToast.shownToastCount() > shown);
        Toast toast = ShadowToast.getLatestToast();
        return ((TextView) ((ViewGroup) toast.getView()).getChildAt(1)).getText().toString();
    }

    protected static String click(Activity activity, int id) {
        return toastAfter(() -> activity.findViewById(id).performClick());
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Waits for the next screen that the app starts, checks which it is, and starts it. */
    protected static <T extends Activity> T next(Class<T> screen) {
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication())
                .peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity();
        assertNotNull(intent.getComponent());
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static LoginActivity loginScreen(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etusername, user);
        type(login, R.id.edtpassword, password);
        return login;
    }

    /** Logs in a user who needs no OTP, as the app starts, and returns the HomePage reached. */
    protected static HomePage login(String user, String password) {
        loginScreen(user, password).findViewById(R.id.btn).performClick();
        return next(HomePage.class);
    }
}
