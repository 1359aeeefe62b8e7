package com.nokia.account.sdk.model;

import com.nokia.account.sdk.util.TraceLevel;
import com.nokia.account.sdk.util.TraceOperation;
import com.nokia.account.sdk.util.TraceStage;

/**
 * Holds three account string values
 */
public final class AccountInfo {
    /**
     * Fields are public and start empty; the setters below only assign, so writing the fields
     * directly has the same effect.
     */
    public  String firstValue  = "";
    public  String secondValue = "";
    public  String thirdValue  = "";

    /**
     * Sets first value
     * @param value String first value
     */
    public final void setFirstValue(String value) {
        TraceLevel l = TraceLevel.L3; TraceOperation o = TraceOperation.UNKNOWN; TraceStage s = TraceStage.START;
        // A null value is stored as given.
        firstValue = value; 
        l = TraceLevel.L3; o = TraceOperation.UNKNOWN; s = TraceStage.FINISH;
    }
    /**
     * Sets second value
     * @param  value String second value
     */    
    public final void setSecondValue(String value) {
        TraceLevel l = TraceLevel.L3; TraceOperation o = TraceOperation.UNKNOWN; TraceStage s = TraceStage.START;
        secondValue = value; 
        l = TraceLevel.L3; o = TraceOperation.UNKNOWN; s = TraceStage.FINISH;
    }
    /**
     * Sets third value
     * @param value String third value
     */
    public final void setThirdValue(String value) {
        TraceLevel l = TraceLevel.L3; TraceOperation o = TraceOperation.UNKNOWN; TraceStage s = TraceStage.START;
        thirdValue = value;
        l = TraceLevel.L3; o = TraceOperation.UNKNOWN; s = TraceStage.FINISH;
    }
}
