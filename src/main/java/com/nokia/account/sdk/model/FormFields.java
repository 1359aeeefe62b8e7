package com.nokia.account.sdk.model;

/**
 * Holds a sign-in provider's name, Base64 icon, and start and end URLs
 */
public final class FormFields {
    /**
     * Public fields start as empty strings; callers assign them directly.
     */
    public  String name = "";
    public  String icon = "";
    public  String startUrl = "";
    public  String endUrl = "";
}
