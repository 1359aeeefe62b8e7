/*
 * Shows the subcategory list screen and turns row button presses into navigation. onCreate sets up
 * the custom toolbar, inflates the layout and keeps the "list_id" extra as categoryTerm. As
 * SubcategoryListFragment.Callbacks, onButtonPress reads the pressed view's tag to choose the
 * target screen. The toolbar's categories action passes categoryTerm on to the all-categories
 * screen.
 */
package com.nokia.nstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nokia.nstore.models.Category;
import com.nokia.nstore.ui.CustomToolbar;
import com.nokia.nstore.ui.CustomToolbarInterface;

public class SubcategoryListActivity extends Activity 
	implements CustomToolbarInterface, SubcategoryListFragment.Callbacks {
	
	private static final String TAG = SubcategoryListActivity.class.getSimpleName();
	String categoryTerm = "";  

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CustomToolbar.create(this);
			
		setContentView(R.layout.activity_subcategory_list);
		
		// getStringExtra returns null when the extra is missing, so categoryTerm can be null and
		// is then passed to the toolbar action as null.
		categoryTerm = getIntent().getStringExtra("list_id");
	}
	
	@Override
	public void onButtonPress(View v) {
		// The tag's type picks the target: a String is taken as a product id and a Category opens
		// a category list. A null tag, or a tag of any other type, does nothing.
		if ( (v.getTag() != null) && (v.getTag() instanceof String) ) {
			
			// Open product
			Intent detailIntent = new Intent(this, ProductDetailActivity.class);
			detailIntent.putExtra("item_id", (String)v.getTag());
			// An empty title is sent, so the detail screen gets only the id to work from.
			detailIntent.putExtra("item_title", "");			
			startActivity(detailIntent);
		}
		else if ( (v.getTag() != null) && (v.getTag() instanceof Category) ) {

			Category category = (Category)v.getTag();
			
			// Open category
			Intent intent = new Intent(this, CategoryListActivity.class);
			// For a subcategory, the parent's term and label become the list id and title, and the
			// subcategory's own term and label go in list_sub and subcategory_label. A top-level
			// category sends only list_id and list_title.
			if(category.getParentCategory() != null){		// true for all subcategories
				intent.putExtra("list_id", category.getParentCategory().term);
				intent.putExtra("list_title", category.getParentCategory().label);

				intent.putExtra("list_sub", category.term);
				intent.putExtra("subcategory_label", category.label);
			}
			else{
				intent.putExtra("list_id", category.term);
				intent.putExtra("list_title", category.label);
			}
			startActivity(intent);
		}
		
	}
	
	/**
	 * The View argument is ignored. The parent comes from getParentActivityIntent, which is null
	 * when no parent activity is declared.
	 */
	public boolean navigateUpTo(View v) {
		return navigateUpTo(getParentActivityIntent());
	}

	
	@Override
	public boolean onToolbarItemSelected(int itemId) {
		// Every id other than the categories action returns false, so the caller can handle it.
		boolean itemHandled = false;
		switch(itemId) {
		case R.id.action_categories: {
			Intent intent = new Intent(SubcategoryListActivity.this, com.nokia.nstore.AllCategoriesListActivity.class);
			intent.putExtra("category_term", categoryTerm);
			startActivity(intent);	
			itemHandled = true;
			break;
		}
		default:
			break;
		}
		return itemHandled;
	}
}
