package com.nokia.account.sdk.model;

import com.nokia.account.sdk.util.TraceLevel;
import com.nokia.account.sdk.util.TraceOperation;
import com.nokia.account.sdk.util.TraceStage;

/**
 * Class for store contact info flags (mobile and email)
 */ 
public final class ContactFlags extends ParamMap { 
    /**
     * Sets mobile flag
     * @param value boolean mobile flag
     */ 
    public final void setMobile(boolean value) { 
        TraceLevel l = TraceLevel.L3; TraceOperation o = TraceOperation.UNKNOWN; TraceStage s = TraceStage.START;
        // The boolean is autoboxed to Boolean, and isMobile unboxes it.
        params.put("mobile", value);     
        l = TraceLevel.L3; o = TraceOperation.UNKNOWN; s = TraceStage.FINISH;
    } 
    /**
     * @return boolean mobile flag
     */ 
    public final boolean isMobile() { 
        // Call setMobile first: an absent key yields null, and unboxing it throws
        // NullPointerException.
        return ((Boolean) params.get("mobile")).booleanValue(); 
    } 
    /**
     * Sets email flag
     * @param value boolean email flag
     */ 
    public final void setEmail(boolean value) { 
        TraceLevel l = TraceLevel.L3; TraceOperation o = TraceOperation.UNKNOWN; TraceStage s = TraceStage.START;
        params.put("email", value);     
        l = TraceLevel.L3; o = TraceOperation.UNKNOWN; s = TraceStage.FINISH;
    } 
    /**
     * @return boolean email flag
     */ 
    public final boolean isEmail() { 
        // Throws NullPointerException if setEmail was never called.
        return ((Boolean) params.get("email")).booleanValue(); 
    }  
}
