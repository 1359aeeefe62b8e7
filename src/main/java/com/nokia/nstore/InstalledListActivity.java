/*
 * Hosts the installed-apps list fragment under a custom toolbar and turns its callbacks into
 * navigation. A tapped product opens ProductDetailActivity with its url and title, and a group's
 * more action opens the screen for that group. Menu items and button presses both go to MenuHelper
 * by their item or view id.
 */
package com.nokia.nstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.nokia.nstore.models.CompactProduct;
import com.nokia.nstore.ui.CustomToolbar;

public class InstalledListActivity extends Activity
	implements InstalledListFragment.Callbacks
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		CustomToolbar.create(this);

		setContentView(R.layout.activity_installed_list);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return MenuHelper.onOptionsItemSelected(this, item.getItemId());
	}

	@Override
	public void onButtonPress(View v) {		
		MenuHelper.onOptionsItemSelected(this, v.getId());
	}


	@Override
	public void onItemSelected(CompactProduct item) {
		if (item != null) {
			// ProductDetailActivity gets the product through the item_id and item_title extras,
			// and item_id carries the product url.
			Intent detailIntent = new Intent(this, ProductDetailActivity.class);
			detailIntent.putExtra("item_id", item.url);
			detailIntent.putExtra("item_title", item.title);
			startActivity(detailIntent);
		}
	}

	@Override
	public void onMoreSelected(Integer groupID) {
		// groupID is a string-resource id naming the group; 0 means no group, and an id matching
		// none of the branches does nothing.
		if (groupID != 0) {
			if (groupID == R.string.allApps) {
				Intent productListIntent = new Intent(this, MyAppsActivity.class);			
				startActivity(productListIntent);
			}
			else if (groupID == R.string.updates) {
				Intent updateAllIntent = new Intent(this, UpdateAllActivity.class);
				// CLEAR_TOP closes any activities above an existing UpdateAllActivity in the task
				// and brings it forward instead of stacking another copy.
				updateAllIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(updateAllIntent);
			} else if (groupID == R.string.notOnPhone)
	        {
	            // display the AppsNotOnDeviceActivity
	            Intent intent = new Intent(this,AppsNotOnDeviceActivity.class);
	            startActivity(intent);
	        }
		}
	}	
	

}
