package com.nokia.account.sdk.model;

import com.nokia.account.sdk.util.TraceLevel;
import com.nokia.account.sdk.util.TraceOperation;
import com.nokia.account.sdk.util.TraceStage;

/**
 * Holds an OAuth token and three string values
 */
public final class AuthRequest {
    /**
     * Starts null, unlike the string fields, which start empty; set it through setToken or
     * directly.
     */
    public  OAuthToken token;
    public  String firstValue = "";
    public  String secondValue = "";
    public  String thirdValue = "";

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
     * Sets first value
     * @param  value string with first value
     */
    public final void setFirstValue(String value) {
        TraceLevel l = TraceLevel.L3; TraceOperation o = TraceOperation.UNKNOWN; TraceStage s = TraceStage.START;
        // Null values are stored as given.
        firstValue = value;
        l = TraceLevel.L3; o = TraceOperation.UNKNOWN; s = TraceStage.FINISH;
    }
    /**
     * Sets second value
     * @param  value string with second value
     */        
    public final void setSecondValue(String value) {
        TraceLevel l = TraceLevel.L3; TraceOperation o = TraceOperation.UNKNOWN; TraceStage s = TraceStage.START;
        secondValue = value;
        l = TraceLevel.L3; o = TraceOperation.UNKNOWN; s = TraceStage.FINISH;
    }
    /**
     * Sets third value
     * @param  value string with third value
     */   
    public final void setThirdValue(String value) {
        TraceLevel l = TraceLevel.L3; TraceOperation o = TraceOperation.UNKNOWN; TraceStage s = TraceStage.START;
        thirdValue = value;
        l = TraceLevel.L3; o = TraceOperation.UNKNOWN; s = TraceStage.FINISH;
    }
}
