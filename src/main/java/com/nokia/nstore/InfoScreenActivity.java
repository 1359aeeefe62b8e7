/*
 * On first creation, copies the intent's three string extras into a new InfoScreenFragment's
 * arguments. It also serves as that fragment's click handler, closing the activity when the button
 * item is clicked.
 */
package com.nokia.nstore;

import android.app.Activity;
import android.os.Bundle;

/**
 * Hosts InfoScreenFragment with the title, description and button title of the intent; the
 * button closes the screen.
 */
public class InfoScreenActivity extends Activity implements InfoScreenFragment.ViewItem.ClickHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped on recreation, where the restored fragment already holds its saved arguments.
        if (savedInstanceState == null) {
            InfoScreenFragment fragment = new InfoScreenFragment();
            Bundle args = new Bundle();
            args.putString(InfoScreenFragment.TITLE, getIntent().getStringExtra(InfoScreenFragment.TITLE));
            args.putString(InfoScreenFragment.DESCRIPTION, getIntent().getStringExtra(InfoScreenFragment.DESCRIPTION));
            args.putString(InfoScreenFragment.BUTTON_TITLE, getIntent().getStringExtra(InfoScreenFragment.BUTTON_TITLE));
            fragment.setArguments(args);
            getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }

    @Override
    public void onClick(InfoScreenFragment.ViewItem item) {
        // Clicks on any other item are ignored.
        if (item == InfoScreenFragment.ViewItem.BUTTON_TITLE) {
            finish();
        }
    }
}
