/*
 * Started service that owns at most one UpdateChecker per instance. Each start command first
 * checks connectivity and, with no connected network, only broadcasts UpdateServiceFailed.
 * Otherwise, when no checker exists yet, a "cancelUpdates" extra sets state 4 and broadcasts a
 * cancel, and any other intent sets state 3 and creates the checker, which later stops the
 * service. Once a checker exists, any further start cancels its pending requests instead of
 * starting a new check.
 */
package com.nokia.nstore.updater;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

public class UpdaterService extends Service {
	
	private static final String TAG = "NStore:UpdaterService";
	
	/**
	 * Set once a check starts and never cleared for this service instance, so every later start
	 * command is treated as a cancel.
	 */
	UpdateChecker checker = null;

	@Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
		Log.d(TAG, "onStartCommand()");
		
		boolean networkAvailable = isNetworkAvailable();

		if (!networkAvailable) {
		    Log.d(TAG, "onHandleIntent Network unavailable");
		    Intent intentExt = new Intent("com.nokia.nstore.UPDATE_COMPLETE_MESSAGE").putExtra("com.nokia.nstore.UPDATE_STATUS", "UpdateServiceFailed");
            LocalBroadcastManager.getInstance(this).sendBroadcastSync(intentExt);
		} else {

            if (checker==null) {
                Log.d(TAG, "onStartCommand state: " + UpdateCheckerController.instance().getUpdateCheckerState());
                // A cancel request is recognised only by the presence of the "cancelUpdates" key;
                // its value is not read.
                Bundle bundle = intent.getExtras();
                Log.d(TAG, " Bundle: " + bundle);
                if(bundle != null && bundle.containsKey("cancelUpdates")) {
                    Log.d(TAG, "Cancel update checker");
                    // state 4: update checks cancelled
                    UpdateCheckerController.instance().setUpdateCheckerState(4);
                    Intent cancelIntent = new Intent("com.nokia.nstore.UPDATE_COMPLETE_MESSAGE").putExtra("com.nokia.nstore.UPDATE_STATUS", "UpdateServiceCancelled");
                    LocalBroadcastManager.getInstance(this).sendBroadcastSync(cancelIntent);
                } else {
                    Log.d(TAG, "UpdaterService::onStartCommand checkUpdatesOnly: " + intent.getBooleanExtra("checkUpdatesOnly", false));
                    // state 3: update checks running
                    UpdateCheckerController.instance().setUpdateCheckerState(3);
                    checker = new UpdateChecker(this,intent.getBooleanExtra("checkUpdatesOnly", false));
                }
            } else {
                Log.d(TAG, "onStartCommand cancel ongoing update checks");
                checker.cancelUpdateChecks();
            }
		}
        
		// START_NOT_STICKY: after the process is killed, the system does not recreate the service
		// unless start intents are pending, so a run lost that way is not resumed.
		return Service.START_NOT_STICKY;
	}
	
	/**
	 * Returns true only when an active network exists and reports itself connected.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
		
		if (netInfo == null || !netInfo.isConnected()) {
			return false;
		}
		return true;
	}
	
	@Override
	public void onDestroy() {
		Log.d(TAG, "UpdaterService::onDestroy");
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
