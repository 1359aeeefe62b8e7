package com.nokia.nstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.nokia.nstore.models.CompactProduct;

/**
 * An activity hosting an {@link UpdateAllFragment}. When an item of the list is
 * touched, a {@link ProductDetailActivity} representing the item details is launched.
 * <p>
 * This activity also implements the required {@link UpdateAllFragment.Callbacks} interface to
 * listen for item selections.
 */
public class UpdateAllActivity extends Activity implements
		UpdateAllFragment.Callbacks {    
	static final String TAG = "NStore:UpdateAllActivity"; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Enables the up arrow; its press arrives as android.R.id.home in onOptionsItemSelected.
		getActionBar().setDisplayHomeAsUpEnabled(true); 
		setContentView(R.layout.activity_updateall);	
	}
	
	/**
	 * Callback method from {@link UpdateAllFragment.Callbacks} indicating that
	 * the item with the given product id has been selected.
	 */
	@Override
	public void onItemSelected(int position, final CompactProduct prod) {	
		// Launch item detail activity		
		Intent detailIntent = new Intent(this, ProductDetailActivity.class);
		// The detail screen gets the product url under the key "item_id" and the title under
		// "item_title".
		detailIntent.putExtra("item_id", prod.url);
		detailIntent.putExtra("item_title", prod.title);
		startActivity(detailIntent);		
	}
	 
	// for the clicking up navigation if present
	public boolean navigateUpTo(View v) {
		Intent upIntent = getParentActivityIntent();
		
	    return super.navigateUpTo(upIntent);
	}
	
	
	 
	@Override
	public void onBackPressed() {		
		// The flag is set on the shared MyApps instance before super.onBackPressed() finishes this
		// activity.
		MyApps.instance().backToMyApps = true;
		super.onBackPressed();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Navigate Up to the Activity in the Activity Hierarchy as defined in the manifest
				Intent upIntent = getParentActivityIntent();				
			    // Requires a parent activity declared in the manifest, since
			    // getParentActivityIntent() returns null otherwise. CLEAR_TOP reuses an existing
			    // parent instance instead of stacking a new one, and finish() removes this screen.
			    upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    startActivity(upIntent);
			    finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
	}
}
