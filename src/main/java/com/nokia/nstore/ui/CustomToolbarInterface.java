package com.nokia.nstore.ui;

/**
 * Helper interface for custom toolbar.
 */
public interface CustomToolbarInterface {

    /**
     * Return true when the activity handled the item id; false passes it to MenuHelper.
     */
    abstract boolean onToolbarItemSelected(int id);
    
}
