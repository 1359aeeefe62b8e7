/*
 * A row of the home list: a type code that picks its layout, the model object it shows and an
 * optional action string, such as "allcollections" for the "see all collections" row. TYPE_COUNT
 * equals the number of type codes, 0 through 5.
 */
package com.nokia.nstore;

public class HomeListItem { 
	static final String TAG = "HomeListItem";	
	static final int BANNER_TYPE = 0;
    static final int CAROUSEL_TYPE = 1;
	static final int CATEGORY_TYPE = 2;
    static final int COLLECTION_TYPE = 3;
    static final int ACTION_TYPE = 4;
    static final int SEPARATOR_TYPE = 5;
    static final int TYPE_COUNT = 6;

    public int listType;
    public Object listObject = null;    
    public String action = "";

    public HomeListItem(int listType, Object listObject) {
        this.listType = listType;
        this.listObject = listObject;
    }

    public HomeListItem(int listType, Object listObject, String action) {
        this.listType = listType;
        this.listObject = listObject;
        this.action = action;
    }
    
    /**
     * Maps the type code to its layout resource; an unknown code returns 0, which is not a valid
     * layout id.
     */
    public int getResource() {
        int resId = 0;
        switch (listType) {
            case BANNER_TYPE:
                resId = R.layout.home_category_banner_header;
                break;
            case CAROUSEL_TYPE:
                resId = R.layout.carousel;
                break;
            case CATEGORY_TYPE:
                resId = R.layout.category_item;
                break;
            case COLLECTION_TYPE:
                resId = R.layout.homecollection_item;
                break;
            case ACTION_TYPE:
                resId = R.layout.action_list_item;
                break;
            case SEPARATOR_TYPE:
                resId = R.layout.action_list_separator;
                break;             
        }
        return resId;
    }    
}
