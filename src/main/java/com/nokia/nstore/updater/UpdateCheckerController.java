/*
 * Holds one process-wide integer, created lazily on the first instance call, that UpdaterService
 * sets (3 running, 4 cancelled) and UpdateChecker reads to ignore request failures after a cancel.
 */
package com.nokia.nstore.updater;

import android.util.Log;

public class UpdateCheckerController {
	
	private static final String TAG = "NStore:UpdateCheckerController";
	private static UpdateCheckerController instance = null;
	
	private int updateCheckerState = 0;
	

	private UpdateCheckerController() {
		Log.d(TAG,"UpdateCheckerController");
	}
	
	public static UpdateCheckerController instance() {
		if (instance==null) {
			instance = new UpdateCheckerController();
		}
		return instance;
	}
	
	public void setUpdateCheckerState(int state) {
		updateCheckerState = state;
	}
	
	public int getUpdateCheckerState() {
		return updateCheckerState;
	}
}
