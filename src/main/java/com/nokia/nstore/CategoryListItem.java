/*
 * Holds one row of the category list, a product or a grid Category, with its type, and picks the
 * row layout for that type when constructed; an unknown type gets resource 0.
 */
package com.nokia.nstore;

import com.nokia.nstore.util.Utils;

public class CategoryListItem {

	/**
	 * Tiles per grid row; CategoryAdapter's tile array is sized to match.
	 */
	static final int MAX_GRID_ICONS = 3;

	static final int TYPE_COUNT = 2;

	static final int PRODUCT_TYPE = 0;
	static final int CATEGORY_GRID_TYPE = 1;
	static final String TAG = "CategoryListItem";

	public int resource = 0;

	public Object listObject = null;

	public int listType;

	public CategoryListItem(int type, Object object) {
		listType = type;
		listObject = object;
		setResource();
	}

	private void setResource() {
		switch (listType) {
		case PRODUCT_TYPE:
			resource = Utils.localizedResource(R.layout.product_list_item);
			break;
		case CATEGORY_GRID_TYPE:
			resource = R.layout.category_grid_row;
			break;
		default:
			resource = 0;
			break;

		}
	}

	public int getResource() {
		return resource;

	}

}
