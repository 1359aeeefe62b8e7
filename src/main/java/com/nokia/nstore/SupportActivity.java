/*
 * Hosts the support screen with the action bar hidden and a SupportFragment filling the content
 * area. As WebLink.ClickHandler it receives the links the fragment forwards. ABOUT swaps in an
 * AboutFragment on the back stack. The legal and support links open their URL in an outside viewer
 * through ACTION_VIEW.
 */
package com.nokia.nstore;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;

import com.nokia.nstore.util.WebLink;

public class SupportActivity extends Activity implements WebLink.ClickHandler {
	static final String TAG = SupportActivity.class.getName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().hide();
		// Runs on the first create only; on recreation the restored fragments stay in the
		// content view.
		if (savedInstanceState == null) getFragmentManager().beginTransaction()
			.replace(android.R.id.content, new SupportFragment())
			.commit();
	}

	@Override
	public void onClick(URLSpan span, WebLink link) {
		Log.d(TAG, " Pressed link! Code: " + link.name()
		          + ", title: " + link.getTitle(this) + ", url: " + link.getUrl());

		// Link constants outside both case groups fall to default and are ignored.
		switch (link) {
		case ABOUT: {
			Fragment aboutScreen = new AboutFragment();

			FragmentTransaction t = getFragmentManager().beginTransaction();
			t.replace(android.R.id.content, aboutScreen);

			// Back returns to the support screen
			t.addToBackStack(null);
			t.commit();
			break;
		}
		case PRIVACY_POLICY:
		case TERMS_OF_USE:
		case CONTACT_SUPPORT:
		case OPEN_SOURCE_LICENCES:
		case MOREINFO_PRIVACY: {
			Uri uri = Uri.parse(link.getUrl());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// The package name goes in as the browser's application id, so the browser can reuse
			// one window for links opened from this app.
			intent.putExtra(Browser.EXTRA_APPLICATION_ID, NStoreApplication.getContext().getPackageName());
			startActivity(intent);
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * The View argument is unused. This returns to the parent from getParentActivityIntent.
	 */
	public boolean navigateUpTo(View v) {
		return navigateUpTo(getParentActivityIntent());
	}
}
