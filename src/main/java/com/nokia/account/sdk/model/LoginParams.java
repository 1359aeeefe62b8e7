package com.nokia.account.sdk.model;

import com.nokia.account.sdk.util.TraceLevel;
import com.nokia.account.sdk.util.TraceOperation;
import com.nokia.account.sdk.util.TraceStage;

/**
 * Params for login parameters
 */

public class LoginParams extends ParamMap {
    /**
     * Get Partner id.
    * @return String which contain Partner id.
     */
    public final String getPartnerId() {
        // Returns null until setPartnerId runs. If put stored a non-String under this key, the
        // cast throws ClassCastException.
        return (String) params.get("partnerId");
    }
    /**
     * Partner Id setter
     * @param value String which contain Partner id.
     */
    public final void setPartnerId(String value) {
        TraceLevel l = TraceLevel.L3; TraceOperation o = TraceOperation.UNKNOWN; TraceStage s = TraceStage.START;
        // Keys are plain strings shared with ParamMap.put, so both write the same entry.
        params.put("partnerId", value); 
        l = TraceLevel.L3; o = TraceOperation.UNKNOWN; s = TraceStage.FINISH;
    }
    /**
     * Getter for password
     * @return String contains password
     */
    public final String getPassword() {
        // Returns null until setPassword runs; same cast rule as getPartnerId.
        return (String) params.get("password");
    }
    /**
     * Password setter method
     * @param value Contain password
     */
    public final void setPassword(String value) {
        TraceLevel l = TraceLevel.L3; TraceOperation o = TraceOperation.UNKNOWN; TraceStage s = TraceStage.START;
		params.put("password", value); 
        l = TraceLevel.L3; o = TraceOperation.UNKNOWN; s = TraceStage.FINISH;
    }
    /**
     * Username getter method     
     * @return String contains user name
     */
    public final String getUsername() {
        // Returns null until setUsername runs; same cast rule as getPartnerId.
        return (String) params.get("username");
    }
    /**
     * Username setter method
     * @param value Contain username
     */
    public final void setUsername(String value)  {
        TraceLevel l = TraceLevel.L3; TraceOperation o = TraceOperation.UNKNOWN; TraceStage s = TraceStage.START;
		params.put("username", value);
        l = TraceLevel.L3; o = TraceOperation.UNKNOWN; s = TraceStage.FINISH;
    }
}
