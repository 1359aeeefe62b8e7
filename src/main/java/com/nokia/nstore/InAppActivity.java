package com.nokia.nstore;

import android.app.Activity;
import android.os.Bundle;

/**
 * Hosts InAppFragment, which reads the header and description of the intent.
 */
public class InAppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(android.R.id.content, new InAppFragment()).commit();
        }
    }
}
