/*
 * Puts the device's last known position into ResponseString's longitude and latitude as strings.
 * onCreate reads it at once when fine location is already granted, and otherwise asks for fine and
 * coarse location. onRequestPermissionsResult reads it after that request only if fine location
 * came back granted. When the request is refused, or no enabled provider has a cached fix, nothing
 * is written and ResponseString keeps what it held.
 */
package com.allmodulelib.location;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.allmodulelib.BeansLib.ResponseString;

/** Asks for the location permission, and gives ResponseString the position that the login carries. */
public class LocationPermissionActivity extends AppCompatActivity {
    /**
     * Ties the permission answer to this request; the value only has to match in both places.
     */
    private static final int REQUEST_LOCATION = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            readLocation();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only grantResults[0], fine location, decides; an empty array, given when the request is
        // interrupted, counts as a refusal.
        if (requestCode == REQUEST_LOCATION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            readLocation();
        }
    }

    /** The last known position of the first enabled provider that has one. */
    @SuppressWarnings("MissingPermission")
    private void readLocation() {
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // getProviders(true) lists only enabled providers, and the first one with a cached fix
        // wins.
        for (String provider : manager.getProviders(true)) {
            // Returns a cached fix without waiting for a new one, or null when the provider has
            // none.
            Location location = manager.getLastKnownLocation(provider);
            if (location != null) {
                ResponseString.setLongitude(String.valueOf(location.getLongitude()));
                ResponseString.setLatitude(String.valueOf(location.getLatitude()));
                return;
            }
        }
    }
}
