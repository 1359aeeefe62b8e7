package com.nokia.nstore.ui;

import android.view.View;

/**
 * Tab listeners for sliding tabs.
 */
public interface CustomToolbarTabListener {

    /**
     * dir is the signed change in strip position and may exceed ±1. CustomToolbar ignores the
     * result.
     */
    abstract boolean onToolbarTabPressed(View view, int dir);

}
