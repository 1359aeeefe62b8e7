package com.nokia.account.sdk.model;

import com.nokia.account.sdk.util.TraceLevel;
import com.nokia.account.sdk.util.TraceOperation;
import com.nokia.account.sdk.util.TraceStage;

/**
 * Holds an OAuth token, the access token and its secret, and the account id
 */
public final class AuthRequest {
    /**
     * Starts null, unlike the string fields, which start empty; set it through setToken or
     * directly.
     */
    public  OAuthToken token;
    public  String accessToken = "";
    public  String tokenSecret = "";
    public  String accountId = "";

    /**
     * Sets OAuth token
     * @param  value OAuthTokenReference
     */
    public final void setToken(OAuthToken value) {
        TraceLevel l = TraceLevel.L3; TraceOperation o = TraceOperation.UNKNOWN; TraceStage s = TraceStage.START;
        // Stores the reference as given, without copying, so later changes to the token are seen
        // here.
        token = value;
    }
    /**
     * Sets the access token
     * @param  value access token
     */
    public final void setAccessToken(String value) {
        TraceLevel l = TraceLevel.L3; TraceOperation o = TraceOperation.UNKNOWN; TraceStage s = TraceStage.START;
        // Null values are stored as given.
        accessToken = value;
        l = TraceLevel.L3; o = TraceOperation.UNKNOWN; s = TraceStage.FINISH;
    }
    /**
     * Sets the token secret
     * @param  value token secret
     */        
    public final void setTokenSecret(String value) {
        TraceLevel l = TraceLevel.L3; TraceOperation o = TraceOperation.UNKNOWN; TraceStage s = TraceStage.START;
        tokenSecret = value;
        l = TraceLevel.L3; o = TraceOperation.UNKNOWN; s = TraceStage.FINISH;
    }
    /**
     * Sets the account id
     * @param  value account id
     */   
    public final void setAccountId(String value) {
        TraceLevel l = TraceLevel.L3; TraceOperation o = TraceOperation.UNKNOWN; TraceStage s = TraceStage.START;
        accountId = value;
        l = TraceLevel.L3; o = TraceOperation.UNKNOWN; s = TraceStage.FINISH;
    }
}
