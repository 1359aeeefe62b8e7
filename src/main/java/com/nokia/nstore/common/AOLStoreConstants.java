package com.nokia.nstore.common;

/**
 * Request codes, extras, notification ids and names shared by the store's classes.
 */
public class AOLStoreConstants {

    // Activity request codes
    public static final int ACTIVITY_PICK_REVIEW_TITLE_AND_COMMENT = 1;
    public static final int ACTIVITY_SHOW_MORE_REVIEWS = 2;
    public static final int ACTIVITY_UPDATE_STORE_REQUEST = 3;

    // Result of the store update screen: the extra and its values
    public static final String UPDATE_STORE_ACTION = "update_store_action";
    public static final String UPDATE_STORE_ACTION_UPDATE = "update";
    public static final String UPDATE_STORE_ACTION_SKIP = "skip";
    public static final String UPDATE_STORE_ACTION_CLOSE = "close";

    /**
     * Account id while no user is signed in.
     */
    public static final String ANONYMOUS_USER = "anonymous";

    // Notifications; each id goes with its own tag
    public static final String NOTIFICATION_TAG_STORE_UPDATE = "StoreUpdateDownload";
    public static final int NOTIFICATION_ID_STORE_UPDATE = 1;
    public static final int UPDATE_CHECKER_NOTIFICATION_ID = 2;
    public static final int UPDATE_STORE_NOTIFICATION_ID = 3;

    /**
     * Name of the analytics SharedPreferences.
     */
    public static final String omnitureDb = "omniture";
}
