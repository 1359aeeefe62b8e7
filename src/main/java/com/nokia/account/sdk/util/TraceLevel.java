package com.nokia.account.sdk.util;

/**
 *Trace levels for Diagnostic messaging.
 */
public enum TraceLevel {

    /**
     * Declaration order sets ordinal(), so L0 is 0 and L3 is 3.
     */
    L0,

    L1,

    L2,

    L3
}
