package com.nokia.account.sdk.model;

/**
 * Holds a token, its secret and its time to live in seconds
 */
public final class ApiResult {
    public  String token  = "";
    public  String tokenSecret = "";

    /**
     * Stays zero until assigned; both strings start empty rather than null.
     */
    public  int ttl = 0;
}
