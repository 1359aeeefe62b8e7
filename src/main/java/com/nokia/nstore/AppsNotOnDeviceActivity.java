/*
 * Runs UpdateAllActivity's creation, then sets the apps-not-on-device layout as content.
 */
package com.nokia.nstore;

import android.os.Bundle;

public class AppsNotOnDeviceActivity extends UpdateAllActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_apps_notondevice);

    }

}
