/*
 * Hosts the download-all product list, opens product details with URL and title for a selected
 * product, and handles up navigation: a "collection" list goes back, any other goes to the parent
 * activity.
 */
package com.nokia.nstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nokia.nstore.models.CompactProduct;
import com.nokia.nstore.ui.CustomToolbar;

public class DownloadAllProductListActivity extends Activity implements
		DownloadAllProductListFragment.Callbacks {

	public static final String PRODUCT_LIST_ID = "list_id";
	public static final String PRODUCT_LIST_TYPE = "list_type";
	public static final String PRODUCT_LIST_COLLECTION_TYPE = "collection";

	String listType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CustomToolbar.create(this);
		setContentView(R.layout.activity_download_all_product_list);
		listType = getIntent().getStringExtra(PRODUCT_LIST_TYPE);
	}

	@Override
	public void onItemSelected(CompactProduct p) {
		Intent detail = new Intent(DownloadAllProductListActivity.this,
				ProductDetailActivity.class);
		detail.putExtra("item_id", p.url);
		detail.putExtra("item_title", p.title);
		startActivity(detail);
	}

	public boolean navigateUpTo(View upButton) {
		// Comparing from the constant means a missing list_type extra gives false instead of
		// throwing.
		if (PRODUCT_LIST_COLLECTION_TYPE.equals(listType)) {
			onBackPressed();
			return true;
		} else {
			return navigateUpTo(getParentActivityIntent());
		}
	}

}
