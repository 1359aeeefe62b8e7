/*
 * Creates the age-rating screen once. It copies the intent's rating string into a new fragment's
 * arguments, and that fragment replaces the activity's content.
 */
package com.nokia.nstore;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the age rating of the intent's "agerating" in ProductDetailsAgeRatingFragment.
 */
public class AgeRatingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the framework restores the fragment it already added, so adding another
        // here would stack a duplicate.
        if (savedInstanceState == null) {
            ProductDetailsAgeRatingFragment fragment = new ProductDetailsAgeRatingFragment();
            Bundle args = new Bundle();
            args.putString(ProductDetailsInfoFragment.ARG_AGE_RATING, getIntent().getStringExtra("agerating"));
            fragment.setArguments(args);
            getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }
}
