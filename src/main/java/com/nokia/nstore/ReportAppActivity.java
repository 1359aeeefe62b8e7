/*
 * Hosts the report-an-app screen with the action bar hidden, and keeps the "item_url" extra it was
 * started with. The continue button and the back key both just finish the activity. Up navigation
 * hands the stored URL back to the parent under the "item_id" key.
 */
package com.nokia.nstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

/**
 * An activity containing report application fragment.
 * 
 */
public class ReportAppActivity extends Activity {

	static final String TAG = "ReportAppActivity";

	private String mItemUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().hide();
		setContentView(R.layout.activity_report_app);
		mItemUrl = getIntent().getStringExtra("item_url");
	}

	public void onClick(View pView) {
		if (pView.getId() == R.id.action_continue) {
			finish();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean navigateUpTo(Intent upIntent) {
		upIntent.putExtra("item_id", mItemUrl);
		return super.navigateUpTo(upIntent);
	}

	/**
	 * Takes a View so it can act as a click handler. It builds the parent intent and goes through
	 * the navigateUpTo override above, so the extra is always added.
	 */
	public boolean navigateUpTo(View pView) {
		Intent upIntent = getParentActivityIntent();
		return this.navigateUpTo(upIntent);
	}

}
