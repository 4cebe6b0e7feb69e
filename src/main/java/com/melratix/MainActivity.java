package com.melratix;

import android.os.Bundle;

import com.allmodulelib.location.LocationPermissionActivity;

public class MainActivity extends LocationPermissionActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
