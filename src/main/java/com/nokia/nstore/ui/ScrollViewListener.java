/*
 * Declares a single callback, onScrollChanged, that receives a ScrollViewExt and four integer
 * scroll values.
 */
package com.nokia.nstore.ui;

public interface ScrollViewListener {

	public void onScrollChanged(ScrollViewExt scrollView,
								int l,
								int t,
								int scrollX,
								int scrollY);
}
