package com.nokia.account.sdk.model;

/**
 * Holds two text values and a status code
 */
public final class ApiResult {
    public  String firstText  = "";
    public  String secondText = "";

    /**
     * Stays zero until assigned; both texts start empty rather than null.
     */
    public  int statusCode = 0;
}
