/*
 * Hosts MyAppsFragment and turns its item selections into ProductDetailActivity launches, passing
 * the product url as item_id and the title as item_title. Menu items and button presses are routed
 * through MenuHelper.
 */
package com.nokia.nstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.nokia.nstore.models.CompactProduct;

public class MyAppsActivity extends Activity implements MyAppsFragment.Callbacks {
    static final String TAG = "MyAppsActivity";
    public MyAppsFragment myAppsFragment = null;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_myapps);

        // After recreation the framework restores the fragment itself, so it is added only on
        // first creation; in that path the myAppsFragment field stays null.
        if (savedInstanceState == null) {
            Bundle arguments = new Bundle();
            
            myAppsFragment = new MyAppsFragment();
            myAppsFragment.setArguments(arguments);
            getFragmentManager().beginTransaction()
                    .add(R.id.myapps_container, myAppsFragment)
                    .commit();
        }
    }

    @Override
    public void onItemSelected(CompactProduct product) {
        Intent detailIntent = new Intent(this, ProductDetailActivity.class);
        detailIntent.putExtra("item_id", product.url);
        detailIntent.putExtra("item_title", product.title);
        startActivity(detailIntent);
    }
    
    public void onButtonPress(View v) {
        MenuHelper.onOptionsItemSelected(this, v.getId());
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return MenuHelper.onOptionsItemSelected(this, item.getItemId());
    }
    
    /**
     * Takes a View so it can be bound as a click handler from layout XML.
     */
    public boolean navigateUpTo(View v) {        
        Intent parentIntent = getParentActivityIntent();
        return navigateUpTo(parentIntent);
    }
    
    public void onBackPressed() {

        // The flag is set before super.onBackPressed finishes this activity.
        MyApps.instance().backToMyApps = true;
        super.onBackPressed(); 
    }
}
