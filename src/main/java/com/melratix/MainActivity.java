/*
 * Acts as an entry screen that checks the fine location permission. If the permission is already
 * granted, it moves straight to LoginEnquiryTab; otherwise it waits for
 * onRequestPermissionsResult, which moves on whatever the outcome.
 */
package com.melratix;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.allmodulelib.location.LocationPermissionActivity;

public class MainActivity extends LocationPermissionActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            openLogin();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code and grant results are not checked, so a refusal also continues to
        // login.
        openLogin();
    }

    /** Granted or refused, the app goes on to the Login and Enquiry tabs. */
    private void openLogin() {
        startActivity(new Intent(this, LoginEnquiryTab.class));
        // Finishing removes this screen, so Back from the tabs does not return here.
        finish();
    }
}
