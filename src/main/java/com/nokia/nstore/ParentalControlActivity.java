/*
 * Shows nothing: onCreate calls finishAffinity, which finishes this activity and those below it in
 * the task that share its affinity, and onDestroy only logs.
 */
package com.nokia.nstore;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class ParentalControlActivity extends Activity {
	private final static String TAG = "NStore:ParentalControlActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		finishAffinity();
	}

	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		Log.d(TAG, "ParentalControlActivity::onDestroy");
	}
}
