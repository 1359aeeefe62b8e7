package com.nokia.account.sdk.model;

import com.nokia.account.sdk.util.TraceLevel;
import com.nokia.account.sdk.util.TraceOperation;
import com.nokia.account.sdk.util.TraceStage;

/**
 * Holds the account id, e-mail and user name
 */
public final class AccountInfo {
    /**
     * Fields are public and start empty; the setters below only assign, so writing the fields
     * directly has the same effect.
     */
    public  String accountId  = "";
    public  String email = "";
    public  String userName  = "";

    /**
     * Sets the account id
     * @param value String account id
     */
    public final void setAccountId(String value) {
        TraceLevel l = TraceLevel.L3; TraceOperation o = TraceOperation.UNKNOWN; TraceStage s = TraceStage.START;
        // A null value is stored as given.
        accountId = value; 
        l = TraceLevel.L3; o = TraceOperation.UNKNOWN; s = TraceStage.FINISH;
    }
    /**
     * Sets the e-mail
     * @param  value String e-mail
     */    
    public final void setEmail(String value) {
        TraceLevel l = TraceLevel.L3; TraceOperation o = TraceOperation.UNKNOWN; TraceStage s = TraceStage.START;
        email = value; 
        l = TraceLevel.L3; o = TraceOperation.UNKNOWN; s = TraceStage.FINISH;
    }
    /**
     * Sets the user name
     * @param value String user name
     */
    public final void setUserName(String value) {
        TraceLevel l = TraceLevel.L3; TraceOperation o = TraceOperation.UNKNOWN; TraceStage s = TraceStage.START;
        userName = value;
        l = TraceLevel.L3; o = TraceOperation.UNKNOWN; s = TraceStage.FINISH;
    }
}
