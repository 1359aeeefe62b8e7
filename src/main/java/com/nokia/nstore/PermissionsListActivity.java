/*
 * Full-screen host for PermissionsListFragment. The fragment's onCreate fills productId from the
 * launching intent. Back reports result 0 for that id to InstallManager, the same value the Cancel
 * button sends.
 */
package com.nokia.nstore;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.nokia.nstore.services.InstallManager;

public class PermissionsListActivity extends Activity {

    private final static String TAG = "NStore:PermissionsListActivity";
    public String productId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_permissions_list);
    }
    
    public void onBackPressed() {
    	Log.d(TAG, "onBackPressed");
    	InstallManager.instance().handlePermissionsResult(productId, 0);    	
    	super.onBackPressed();
    }
}
