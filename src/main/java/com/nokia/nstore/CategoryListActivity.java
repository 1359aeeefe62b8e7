/*
 * Hosts the paged category product list, reads list id, title and optional subcategory from the
 * starting intent, and sends the fragment's product presses and the toolbar actions on to other
 * screens. The categories action opens AllCategoriesListActivity with the subcategory term when
 * present, otherwise the category term.
 */
package com.nokia.nstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nokia.nstore.ui.CustomToolbar;
import com.nokia.nstore.ui.CustomToolbarInterface;

public class CategoryListActivity extends Activity implements
		CustomToolbarInterface, CategoryListFragment.Callbacks {
	private static final String TAG = "NStore:CategoryListActivity";
	private String categoryTerm = "";
	public String categoryLabel = "";
	String subcategoryTerm = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CustomToolbar.create(this);

		setContentView(R.layout.activity_category_list);
		// The fragment reads these same extras from this activity's intent.
		categoryTerm = getIntent().getStringExtra("list_id");
		categoryLabel = getIntent().getStringExtra("list_title");
		subcategoryTerm = getIntent().getStringExtra("list_sub");
	}

	/**
	 * Same categories handling as onToolbarItemSelected; every other id goes on to MenuHelper.
	 */
	public boolean onToolbarmSelected(int itemId) {

		if (itemId == R.id.action_categories) {

			Intent categorylist = new Intent(CategoryListActivity.this,
					AllCategoriesListActivity.class);

			categorylist.putExtra("category_term",
					subcategoryTerm != null ? subcategoryTerm : categoryTerm);
			startActivity(categorylist);
			return true;
		}
		return MenuHelper.onOptionsItemSelected(this, itemId);

	}

	@Override
	public void onImagePress(String append_url) {
		// Only the product URL is sent; the title is left empty.
		Intent detail = new Intent(this, ProductDetailActivity.class);
		detail.putExtra("item_id", append_url);
		detail.putExtra("item_title", "");
		startActivity(detail);
	}

	public boolean navigateUpTo(View upButton) {
		// The "default" category goes to the home screen through the menu helper; any other hands
		// list_id back to the parent so it reopens on the same list.
		if (categoryTerm.equals("default")) {
			MenuHelper.onOptionsItemSelected(this, R.id.action_home);
			return true;
		} else {
			Intent upIntent = getParentActivityIntent();
			upIntent.putExtra("list_id", getIntent()
					.getStringExtra("list_id"));
			return navigateUpTo(upIntent);
		}
	}

	@Override
	public boolean onToolbarItemSelected(int itemId) {
		if (itemId == R.id.action_categories) {

			Intent categorylist = new Intent(CategoryListActivity.this,
					AllCategoriesListActivity.class);

			categorylist.putExtra("category_term",
					subcategoryTerm != null ? subcategoryTerm : categoryTerm);
			startActivity(categorylist);
			return true;
		}
		return false;
	}

}
