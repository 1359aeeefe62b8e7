package com.nokia.account.sdk.model;

/**
 * Base class for OAuth client information
 */
public class BaseClientInfo {
    /**
     * Start as empty strings; ClientInfo adds further public fields after these.
     */
    public  String firstValue = "";
    public  String secondValue = "";
    public  String thirdValue = "";
}
