/*
 * Hosts the collections list fragment under the custom toolbar. A chosen collection opens the
 * product list screen with the collection's url, label and summary as extras. Collections whose
 * products are still null are ignored.
 */
package com.nokia.nstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nokia.nstore.models.ProductCollection;
import com.nokia.nstore.ui.CustomToolbar;

public class AllCollectionsListActivity extends Activity implements AllCollectionsListFragment.Callbacks {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CustomToolbar.create(this);

        setContentView(R.layout.activity_allcollections_list);
    }

    @Override
    public void onItemSelected(ProductCollection id) {

        // products stays null until its product request returns entries, so those rows do nothing.
        if (id != null && id.products != null) {
            Intent intent = new Intent(this, DownloadAllProductListActivity.class);
            intent.putExtra("list_id", id.url);
            intent.putExtra("list_type", "collection");
            intent.putExtra("list_title", id.label);
            intent.putExtra("list_desc", id.summary);
            startActivity(intent);
        }
    }

    /**
     * Navigates to the parent intent returned by getParentActivityIntent.
     */
    public boolean navigateUpTo(View v) {
        Intent intent = getParentActivityIntent();
        return navigateUpTo(intent);
    }
}
