/*
 * Hosts ProductDetailFragment under a CustomToolbar, passing item_id and item_title from the
 * launching intent as fragment arguments, with the action bar hidden. Two flags are kept across
 * recreation: remindToRate on the activity and rateBannerShown on the fragment. Both are written
 * in onSaveInstanceState and read back in onCreate. Toolbar items go to MenuHelper with the
 * fragment and its product, and Back is offered to the fragment first.
 */
package com.nokia.nstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.nokia.nstore.ui.CustomToolbar;
import com.nokia.nstore.ui.CustomToolbarInterface;

public class ProductDetailActivity extends Activity implements CustomToolbarInterface {
    static final String TAG = ProductDetailActivity.class.getName();
    public ProductDetailFragment productDetailFragment = null;
    private static final String RATE_AND_REVIEW_REMINDER = "rrr";
    private static final String RATE_BANNER_SHOWN = "rbs";
    private boolean remindToRate = false;

    public final static String LAUNCHED_FROM_FASTLANE = "fromFastlane";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // CustomToolbar.create runs before setContentView.
        CustomToolbar.create(this);

        setContentView(R.layout.activity_product_detail);
        getActionBar().hide(); //we don't need action bar for product details screen

        // Only the first creation adds the fragment; after recreation the framework restores it,
        // and this field is not reassigned in that path.
        if (savedInstanceState == null) {
            Bundle arguments = new Bundle();

            arguments.putString("item_id",
                    getIntent().getStringExtra("item_id"));

            String title = getIntent().getStringExtra("item_title");
            arguments.putString("item_title",title);

            productDetailFragment = new ProductDetailFragment();
            productDetailFragment.setArguments(arguments);
            getFragmentManager().beginTransaction()
                   .add(R.id.product_detail_container, productDetailFragment)
                   .commit();
        }
        else {
            remindToRate = savedInstanceState.getBoolean(RATE_AND_REVIEW_REMINDER);
            // rateBannerShown is restored only when productDetailFragment is already set.
            if (productDetailFragment != null) {
                productDetailFragment.rateBannerShown = savedInstanceState.getBoolean(RATE_BANNER_SHOWN);
            }
        }
    }

    public boolean onToolbarItemSelected(int id) {
        // The product is passed as null when there is no fragment reference.
        return MenuHelper.onOptionsItemSelected(this, productDetailFragment, id,
                productDetailFragment != null ? productDetailFragment.product : null);
    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putBoolean(RATE_AND_REVIEW_REMINDER, remindToRate);
        // Saves false when there is no fragment.
        savedInstanceState.putBoolean(RATE_BANNER_SHOWN,
                productDetailFragment != null && productDetailFragment.rateBannerShown);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onBackPressed() {

        // handleBackPress returning true means the fragment consumed Back and the activity stays
        // open.
        if (productDetailFragment == null
                || !productDetailFragment.handleBackPress()) {

            if ("Normandy".equals("Ara") && getIntent().getBooleanExtra(LAUNCHED_FROM_FASTLANE, false)) {
                Log.d(TAG, "Launched from fastlane. So go back to Home screen");
                Intent homeIntent = new Intent(this, HomeListActivity.class);
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
            }
            super.onBackPressed();
        }
    }

    public void setRemindToRate(boolean v) {
        remindToRate = v;
    }

    public boolean getRemindToRate() {
        return remindToRate;
    }

    /**
     * Reads the flag from the fragment, returning false when there is none; setRateBannerShown
     * likewise does nothing without a fragment.
     */
    public boolean getRateBannerShown() {
        return productDetailFragment != null ? productDetailFragment.rateBannerShown : false;
    }

    public void setRateBannerShown(boolean v) {
        if (productDetailFragment != null) {
            productDetailFragment.rateBannerShown = v;
        }
    }
}
