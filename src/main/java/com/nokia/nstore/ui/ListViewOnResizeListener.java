package com.nokia.nstore.ui;

/**
 * React to size changes in ListView.
 */
public interface ListViewOnResizeListener {
    abstract void OnListViewResize(int count, int top, int height, int w, int h);
}
