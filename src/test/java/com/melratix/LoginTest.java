/*
 * Covers the login flow end to end against the test server. It checks the field validation toasts,
 * network and server errors, remembered credentials, the one-time OTP step, push token upload, the
 * version gate, the launcher's location permission handling, and the links to the enquiry and
 * forgot-password screens. Each test builds screens with Robolectric, follows the intents the app
 * starts through the AppTest helpers, and then checks what the server recorded.
 */
package com.melratix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TabHost;

import com.allmodulelib.AppController;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.iid.PushTokens;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTabHost;

import java.util.Arrays;
import java.util.List;

public class LoginTest extends AppTest {

    @Test
    public void loginOpensHomePageWithTheBalance() {
        HomePage home = login("dist1", "pass1");
        // The balance comes from the server's account for dist1 and is shown with two decimals.
        assertEquals("Balance : 10000.00", text(home, R.id.txt_balance));
    }

    @Test
    public void loginValidationToasts() {
        assertEquals(str(R.string.plsenteruseid), click(loginScreen("", "pass1"), R.id.btn));
        assertEquals(str(R.string.plsenterpassword), click(loginScreen("dist1", ""), R.id.btn));
        LoginActivity login = loginScreen("dist1", "pass1");
        // Each of a single quote, a double quote and a space is rejected twice: once as it is
        // typed, which toasts at once, and again when the login button is pressed.
        for (String bad : new String[]{"pa'ss", "pa\"ss", "pa ss"}) {
            assertEquals(str(R.string.pwd_errormsg), toastAfter(() -> type(login, R.id.edtpassword, bad)));
            assertEquals(str(R.string.pwd_errormsg), click(login, R.id.btn));
        }
        // A user id with a hyphen fails the id check even though the password is valid.
        assertEquals(str(R.string.uid_error), click(loginScreen("dist-1", "pass1"), R.id.btn));
        // With no active network the app toasts the connectivity message instead of logging in.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals(str(R.string.checkinternet), click(loginScreen("dist1", "pass1"), R.id.btn));
    }

    @Test
    public void anUnreachableServiceShowsAnError() {
        // Replaces the address set in startServer with port 1, where nothing listens, so the
        // request fails and the generic error toast shows.
        System.setProperty(AppController.HOST_PROPERTY, "http://127.0.0.1:1/");
        assertEquals(str(R.string.error_occured), click(loginScreen("dist1", "pass1"), R.id.btn));
    }

    @Test
    public void rememberMePrefillsTheNextStartAndUntickedClears() {
        LoginActivity login = loginScreen("dist1", "pass1");
        ((CheckBox) login.findViewById(R.id.chkRem)).setChecked(true);
        // Ticking Remember me before logging in makes the next LoginActivity start with both
        // fields filled.
        login.findViewById(R.id.btn).performClick();
        next(HomePage.class);
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("dist1", text(again, R.id.etusername));
        assertEquals("pass1", text(again, R.id.edtpassword));
        ((CheckBox) again.findViewById(R.id.chkRem)).setChecked(false);
        // Logging in with the box unticked clears the saved values, so the third start has an
        // empty user id and an unticked box.
        again.findViewById(R.id.btn).performClick();
        next(HomePage.class);
        LoginActivity third = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("", text(third, R.id.etusername));
        assertFalse(((CheckBox) third.findViewById(R.id.chkRem)).isChecked());
    }

    @Test
    public void otpIsAskedOnceThenTheLoginGoesStraightHome() {
        LoginActivity login = loginScreen("dist2", "pass2");
        login.findViewById(R.id.btn).performClick();
        View otp = otpDialog(login);
        // Rejecting closes the dialog without logging in. The wait below confirms the dialog is
        // gone before the second attempt.
        otp.findViewById(R.id.btnReject).performClick();
        waitUntil(() -> login.getFragmentManager().findFragmentByTag("dialog") == null);

        login.findViewById(R.id.btn).performClick();
        View second = otpDialog(login);
        second.findViewById(R.id.btnAccept).performClick();
        // Accepting with an empty field puts an error on the input layout instead of showing a
        // toast.
        assertEquals("Enter OTP", ((TextInputLayout) second.findViewById(R.id.otpInputLayout)).getError().toString());
        type(second, R.id.otp, "wrong");
        assertEquals("Invalid OTP", toastAfter(() -> second.findViewById(R.id.btnAccept).performClick()));
        type(second, R.id.otp, server.account("dist2").otp);
        second.findViewById(R.id.btnAccept).performClick();
        next(HomePage.class);
        // A correct OTP clears it on the server account, so the third login below goes straight
        // home without the dialog.
        assertNull(server.account("dist2").otp);

        loginScreen("dist2", "pass2").findViewById(R.id.btn).performClick();
        next(HomePage.class);
        // Two SMS were sent, one for each login that showed the OTP dialog; the third login, which
        // needed no OTP, sent none.
        assertEquals(2, server.sms.size());
    }

    @Test
    public void aNewOrChangedPushTokenIsSentToTheServer() throws Exception {
        PushTokens.give("token-1");
        login("dist1", "pass1");
        // The token reaches the server after login has finished, so the test waits for it instead
        // of asserting at once.
        waitUntil(() -> "token-1".equals(server.account("dist1").token));
        // Replacing the stored token makes the server's copy differ from the app's, and the next
        // login sends token-1 again.
        server.account("dist1").token = "another-phone";
        login("dist1", "pass1");
        waitUntil(() -> "token-1".equals(server.account("dist1").token));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndAnOldVersionOpensTheStore() {
        assertEquals("Invalid user id or password", click(loginScreen("dist1", "nope"), R.id.btn));
        // A minimum version above the app's own makes a correct login open the app's store page
        // instead of the home screen.
        server.minAppVersion = 24;
        loginScreen("dist1", "pass1").findViewById(R.id.btn).performClick();
        assertEquals("market://details?id=com.melratix", nextIntent().getDataString());
    }

    @Test
    public void loginLinksOpenTheFooterEnquiryAndForgotPassword() {
        LoginActivity login = loginScreen("", "");
        login.findViewById(R.id.footer_login).performClick();
        Intent footer = nextIntent();
        assertEquals(Intent.ACTION_VIEW, footer.getAction());
        // The footer link opens a view intent for BaseActivity's footer URL, not another screen of
        // the app.
        assertEquals(BaseActivity.footer_url, footer.getDataString());
        login.findViewById(R.id.enquiry).performClick();
        next(Enquiry.class);
        loginScreen("", "").findViewById(R.id.forgot_password).performClick();
        next(ForgetPwd.class);
    }

    @Test
    public void loginEnquiryTabHoldsBothAndInstallsTheExceptionHandler() {
        LoginEnquiryTab tabs = Robolectric.buildActivity(LoginEnquiryTab.class).setup().get();
        ShadowTabHost host = shadowOf((TabHost) tabs.findViewById(android.R.id.tabhost));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(host.getSpecByTag("tab1")).getContentAsIntent().getComponent().getClassName());
        assertEquals(Enquiry.class.getName(),
                shadowOf(host.getSpecByTag("tab2")).getContentAsIntent().getComponent().getClassName());

        // Calling the default handler directly, as a crash would, restarts the app at the login
        // screen in a cleared task. stopServer restores the previous handler afterward.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException());
        Intent restart = nextIntent();
        assertEquals(LoginActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    /** Starts the app as the launcher does. */
    private static MainActivity launch() {
        // The intent is taken from the package manager, so the test also checks that the launcher
        // entry resolves to MainActivity.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    @Test
    public void theLauncherAsksForLocationOpensTheTabsAndTheLoginCarriesIt() {
        // Denied here so the launcher has to ask, undoing the grant made in startServer.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = launch();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        // Robolectric records the permission request as a started activity with this action.
        // Taking it leaves the queue empty, which shows the tabs have not opened yet.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(12.5);
        here.setLongitude(77.25);
        // The last known GPS fix is set before the grant, so it is there when the result arrives.
        shadowOf(main.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The result is delivered by calling the callback with the recorded request code and
        // permissions, all marked granted.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        LoginEnquiryTab tabs = next(LoginEnquiryTab.class);
        assertTrue(main.isFinishing());

        // Robolectric's TabHost starts no tab content, so the test starts the Login tab's itself.
        Intent loginTab = shadowOf(shadowOf((TabHost) tabs.findViewById(android.R.id.tabhost))
                .getSpecByTag("tab1")).getContentAsIntent();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginTab).setup().get();
        type(login, R.id.etusername, "dist1");
        type(login, R.id.edtpassword, "pass1");
        login.findViewById(R.id.btn).performClick();
        next(HomePage.class);
        // The coordinates travel with the login and are stored on the account as decimal strings:
        // 77.25 and 12.5.
        assertEquals("77.25", server.account("dist1").longitude);
        assertEquals("12.5", server.account("dist1").latitude);
    }

    @Test
    public void theLauncherGoesOnWhenLocationIsHeldOrRefused() {
        MainActivity held = launch();
        // Location was already granted in startServer, so no request is made and the tabs open
        // straight away.
        assertNull(shadowOf(held).getLastRequestedPermission());
        next(LoginEnquiryTab.class);
        assertTrue(held.isFinishing());

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity refused = launch();
        ShadowActivity.PermissionsRequest asked = shadowOf(refused).getLastRequestedPermission();
        // Denied results still lead to the tabs, so refusing location doesn't stop the app.
        refused.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        next(LoginEnquiryTab.class);
        assertTrue(refused.isFinishing());
    }

    @Test
    public void enquiryIsSentToTheServer() {
        loginScreen("", "").findViewById(R.id.enquiry).performClick();
        Enquiry enquiry = next(Enquiry.class);
        // The name is checked first. The mobile is filled before the next submit, so that submit
        // fails on the message check.
        assertEquals(str(R.string.plsentername), click(enquiry, R.id.enq_submit));
        type(enquiry, R.id.enq_name, "Ravi");
        type(enquiry, R.id.enq_mobile, "9123456789");
        assertEquals(str(R.string.plsentermessage), click(enquiry, R.id.enq_submit));
        type(enquiry, R.id.enq_message, "Distributorship");
        assertEquals("Thank you for your enquiry, we will call you soon", click(enquiry, R.id.enq_submit));
        // The server records each enquiry as the name, the mobile in brackets, a colon, then the
        // message.
        assertEquals(List.of("Ravi (9123456789): Distributorship"), server.enquiries);
    }

    @Test
    public void forgotPasswordIsSentByTheServer() {
        loginScreen("", "").findViewById(R.id.forgot_password).performClick();
        ForgetPwd forget = next(ForgetPwd.class);
        assertEquals(str(R.string.plsenteruseid), click(forget, R.id.fp_submit));
        type(forget, R.id.fp_userid, "ghost");
        // An unknown user id gets the server's own message as the toast.
        assertEquals("User not found", click(forget, R.id.fp_submit));
        type(forget, R.id.fp_userid, "dist1");
        assertEquals("Your password has been sent to your registered mobile", click(forget, R.id.fp_submit));
        // The server texts the password to the account's registered mobile, and records it as the
        // number, a colon, then the message.
        assertEquals(List.of("9000000001: Your password is pass1"), server.sms);
    }
}
