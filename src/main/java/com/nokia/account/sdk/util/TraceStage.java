package com.nokia.account.sdk.util;

/**
 *Trace stage for diagnostic messaging.
 */
public enum TraceStage {

    /** The start. */
    START,

    /** The network start. */
    NETWORK_START,

    /** The network finish. */
    NETWORK_FINISH,

    /** The finish success enum. */
    FINISH_SUCCESS,

    /** The finish failure enum. */
    FINISH_FAILURE,

    /** The finish. */
    FINISH
}
