package com.nokia.nstore;

import com.nokia.nstore.models.Category;

/* class to encapsulate certain category info and the layout resource
 * used for its list row.
 */

public class SubcategoryListItem{
	
	static final int MAX_GRID_ICONS = 6;
	
	/**
	 * Matches the single list type, CATEGORY_GRID_TYPE.
	 */
	static final int TYPE_COUNT = 1;

    static final int CATEGORY_GRID_TYPE = 0;
	
	static final String TAG = SubcategoryListItem.class.getSimpleName();
	
	// Resource for item layout based on list type and item type. 
	public int resource = 0;	
	public Category category = null;
	public int listType = CATEGORY_GRID_TYPE;
	
	/**
	 * The layout resource is fixed at construction; listType is always CATEGORY_GRID_TYPE here, so
	 * it is R.layout.subcategory_item.
	 */
	public SubcategoryListItem(Category category) {
		this.category = category;		
		setResource();
	}
	
	private void setResource(){

		switch(listType){
		case CATEGORY_GRID_TYPE:
			resource = R.layout.subcategory_item;
			break;
		default:
			resource = 0;
			break;
		}
	}
	
	public int getResource(){
		return resource;
	}	
}
