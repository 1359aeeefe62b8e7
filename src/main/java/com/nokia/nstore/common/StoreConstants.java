package com.nokia.nstore.common;

/**
 * Ids that the store passes to the feedback application.
 */
public class StoreConstants {

    /**
     * The code names no feedback project or source id, so both are empty.
     */
    public static String getNPSProjectId() {
        return "";
    }

    public static String getNPSSourceId() {
        return "";
    }
}
