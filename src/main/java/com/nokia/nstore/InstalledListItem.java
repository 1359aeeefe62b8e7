/*
 * Holds one group row of the installed-apps list: a type that chooses the grid or list layout, and
 * an untyped payload (InstalledListFragment passes a group map).
 */
package com.nokia.nstore;

public class InstalledListItem {
	public int listType;
	public Object listObject = null;
	
	static final int COLLECTION_GRID_TYPE = 0; //Installed apps. 
	static final int COLLECTION_LIST_TYPE = 1; //not installed apps.
	static final int TYPE_COUNT = 2;

	static final String TAG = "InstalledListItem";
	
	public InstalledListItem (int type, Object obj){
		listType = type;
		listObject = obj;
	}
	
	public int getResource (){
		int resource = 0;
		switch (listType){
		case COLLECTION_GRID_TYPE:
		resource = R.layout.collection_group;
		break;
		case COLLECTION_LIST_TYPE:
			resource = R.layout.collection_group_list;
		break;
		}
		
		return resource;
	}
}
