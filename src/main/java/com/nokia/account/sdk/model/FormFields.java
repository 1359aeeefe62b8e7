package com.nokia.account.sdk.model;

/**
 * Holds four form string values
 */
public final class FormFields {
    /**
     * Public fields start as empty strings; callers assign them directly.
     */
    public  String firstValue = "";
    public  String secondValue = "";
    public  String thirdValue = "";
    public  String fourthValue = "";
}
