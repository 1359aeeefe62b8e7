package com.nokia.nstore.models;

/**
 * This is a bean class for saving items on PermissionsList
 */
public class PermissionsListData {
	/**
	 * Both fields are public and unset until a caller assigns them.
	 */
	public String itemName;
	public String itemDescription;
}
