/*
 * One list row: either a banner holding a single product or a grid row holding an array of
 * products. The constructor used fixes the type, and the type picks the layout.
 */
package com.nokia.nstore;

import com.nokia.nstore.models.MiniProduct;

public class HomeCategoryListItem {

	static final String TAG = "HomeCategoryListItem";
	static final int MAX_GRID_ICONS = 3;
	final static int TYPE_COUNT = 2;
	final static int BANNER_TYPE = 0;
	final static int GRID_TYPE = 1;
	public int listType = BANNER_TYPE;
	public int resource = 0;
	public MiniProduct[] products = null;
	public MiniProduct product = null;
	
	public HomeCategoryListItem(MiniProduct product) {
		this.product = product;
		setResource();
	}
	public HomeCategoryListItem(MiniProduct[] products) {
		// Must be set before setResource, which reads listType to pick the grid row layout.
		listType = GRID_TYPE;
		this.products = products;
		setResource();
	}
	private void setResource() {
		switch (listType) {
		case BANNER_TYPE:
			resource = R.layout.homecategory_item;
			break;
		case GRID_TYPE:
			resource = R.layout.category_grid_row;
			break;
		default:
			resource = 0;
		}
	}
	public int getResource() {
		return resource;
	}
}
