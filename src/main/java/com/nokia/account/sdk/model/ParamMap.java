package com.nokia.account.sdk.model;

import java.util.HashMap;

import com.nokia.account.sdk.util.TraceLevel;
import com.nokia.account.sdk.util.TraceOperation;
import com.nokia.account.sdk.util.TraceStage;

/**
 * Base class for keyed parameters
 */
public class ParamMap {
    /**
     * Shared by all subclasses. A later put under the same key replaces the earlier value, and
     * null values are kept.
     */
    protected HashMap params = new HashMap(); 

    /**
     * Setter of parameters by their key
     * @param key Key string for parameter
     * @param value Parameter value represented as Object
     */
    public final void put(String key, Object value) { 
        TraceLevel l = TraceLevel.L3; TraceOperation o = TraceOperation.UNKNOWN; TraceStage s = TraceStage.START;
        params.put(key, value); 
        l = TraceLevel.L3; o = TraceOperation.UNKNOWN; s = TraceStage.FINISH;
    }
}
