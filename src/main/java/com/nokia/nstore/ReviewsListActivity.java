/*
 * Shows the reviews list layout and keeps the "item_id" extra. It puts the extra back on the up
 * intent, so the parent screen gets the same item id when the user navigates up.
 */
package com.nokia.nstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * An activity representing a list of reviews.
 * 
 */
public class ReviewsListActivity extends Activity {
	public static final String ARG_ITEM_ID = "item_id";
	public static final String ARG_ITEM_ALLOW_RATE = "item_rate";

	private String mItemUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reviews_list);
		mItemUrl = getIntent().getStringExtra("item_id");
	}

	@Override
	public boolean navigateUpTo(Intent upIntent) {
		upIntent.putExtra("item_id", mItemUrl);
		return super.navigateUpTo(upIntent);
	}
}
