/*
 * Base class for the app's Robolectric tests. Before each test it starts a RechargeServer on a
 * free port, points the app at it through a system property, initializes Firebase and grants fine
 * location; after each test it tears these down again. The static helpers drive screens by pumping
 * the main looper until a condition holds. The login helper chains them to reach the home page,
 * reading any OTP straight from the server's account.
 */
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
    /**
     * A new server is made for each test, so accounts, sent SMS and enquiries start afresh every
     * time.
     */
    protected RechargeServer server;
    private Thread.UncaughtExceptionHandler handler;

    @Before
    public void startServer() throws Exception {
        // Saved so stopServer can restore it, because a screen can install its own default handler
        // during a test, as the login tab test shows.
        handler = Thread.getDefaultUncaughtExceptionHandler();
        server = new RechargeServer();
        // start(0) returns the port the server bound, and the app reads its base URL, ending in a
        // slash, from this property.
        System.setProperty(AppController.HOST_PROPERTY, "http://127.0.0.1:" + server.start(0) + "/");
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.melratix.firebaseinitprovider");
        // Granted by default so the launcher goes on without a permission request; tests that need
        // the request deny it again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void stopServer() {
        AppController.getInstance().getRequestQueue().stop();
        server.stop();
        // Clears Firebase so the next test's provider setup can initialize it again.
        FirebaseApp.clearInstancesForTest();
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Each round first runs whatever the main looper has queued, such as network responses
            // posted back to it, and only then checks the condition.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The sleep gives background threads time to work. With the 10000 ms deadline this
                // allows at most about 500 rounds before the test fails.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /** Does the action, and returns the text of the toast that it led to. */
    protected static String toastAfter(Runnable action) {
        // The toast count before the action is the baseline, so a toast shown earlier in the test
        // isn't taken for this action's toast.
        int shown = ShadowToast.shownToastCount();
        action.run();
        waitUntil(() -> ShadowToast.shownToastCount() > shown);
        Toast toast = ShadowToast.getLatestToast();
        // Assumes the toast's view is a view group whose second child is the TextView holding the
        // message.
        return ((TextView) ((ViewGroup) toast.getView()).getChildAt(1)).getText().toString();
    }

    protected static String click(Activity activity, int id) {
        return click(activity.findViewById(id));
    }

    protected static String click(View view) {
        return toastAfter(view::performClick);
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void type(View view, int id, String text) {
        ((TextView) view.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static boolean started() {
        // Only peeks at the queue, so the intent stays there for nextIntent or next to consume.
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
    }

    /** Waits for the next intent that the app starts an activity with. */
    protected static Intent nextIntent() {
        waitUntil(AppTest::started);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the next screen that the app starts, checks which it is, and starts it. */
    protected static <T extends Activity> T next(Class<T> screen) {
        Intent intent = nextIntent();
        assertNotNull(intent.getComponent());
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The activity is built from the app's own intent, so any extras it carries reach the new
        // screen.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static LoginActivity loginScreen(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etusername, user);
        type(login, R.id.edtpassword, password);
        return login;
    }

    /** The OTP dialog that the login screen shows. */
    protected static View otpDialog(LoginActivity login) {
        waitUntil(() -> login.getFragmentManager().findFragmentByTag("dialog") != null);
        return login.getFragmentManager().findFragmentByTag("dialog").getView();
    }

    /** Logs in as the app starts, with the OTP that the server sent if it asks for one. */
    protected HomePage login(String user, String password) {
        LoginActivity login = loginScreen(user, password);
        login.findViewById(R.id.btn).performClick();
        // Either the home screen starts at once or the OTP dialog appears, depending on whether
        // the server wants an OTP for this account.
        waitUntil(() -> started() || login.getFragmentManager().findFragmentByTag("dialog") != null);
        if (!started()) {
            View otp = otpDialog(login);
            // The server keeps the OTP it sent on the account, so the test types the right one
            // without reading any SMS.
            type(otp, R.id.otp, server.account(user).otp);
            otp.findViewById(R.id.btnAccept).performClick();
        }
        return next(HomePage.class);
    }
}
