package com.nokia.account.sdk.model;

/**
 * Base class for OAuth client information
 */
public class BaseClientInfo {
    /**
     * Start as empty strings; ClientInfo adds further public fields after these.
     */
    public  String accountId = "";
    public  String email = "";
    public  String userName = "";
}
