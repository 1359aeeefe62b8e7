/*
 * Hosts the search screen: the toolbar's search view is created before the layout is set, a picked
 * product opens its detail screen with url and title, and later search intents go to
 * searchFragment when one is set.
 */
package com.nokia.nstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.SearchView;

import com.nokia.nstore.models.CompactProduct;
import com.nokia.nstore.ui.CustomToolbar;

public class SearchActivity extends Activity implements SearchFragment.Callbacks {

	public SearchFragment searchFragment = null;
	public SearchView searchView = null;
	
	static final String TAG = "SearchActivity"; 
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchView = CustomToolbar.create(this).searchView;
        
		setContentView(R.layout.activity_search);

    }
          
	@Override
	public void onItemSelected(int position, CompactProduct product) {
        Intent detailIntent = new Intent(this, ProductDetailActivity.class);
        detailIntent.putExtra("item_id", product.url);
        detailIntent.putExtra("item_title", product.title);
        startActivity(detailIntent);
		
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// Stores the intent so later getIntent calls see it; with searchFragment still null it is
		// only stored.
		setIntent(intent);
		if (searchFragment != null) {
			searchFragment.handleIntent(intent);
		}
	}

}
