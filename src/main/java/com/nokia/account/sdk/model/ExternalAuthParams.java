package com.nokia.account.sdk.model;

import com.nokia.account.sdk.util.TraceLevel;
import com.nokia.account.sdk.util.TraceOperation;
import com.nokia.account.sdk.util.TraceStage;

/**
 * Params for external auth login
 */
public final class ExternalAuthParams extends LoginParams {
    /**
     * Get external token key
     * @return external token key
     */
    public final String getExternalTokenKey() {
        // Returns null until setExternalTokenKey runs. The value lives in the inherited params
        // map, so a put with the same key also changes it.
        return (String) params.get("externalTokenKey");
    }
    /**
     * Set external token key
     * @param value String with external token key
     */
    public final void setExternalTokenKey(String value) {
        TraceLevel l = TraceLevel.L3; TraceOperation o = TraceOperation.UNKNOWN; TraceStage s = TraceStage.START;
		params.put("externalTokenKey", value); 
        l = TraceLevel.L3; o = TraceOperation.UNKNOWN; s = TraceStage.FINISH;
    }
}
