package com.nokia.account.sdk.util;

/**
 *Trace operation for diagnostic messaging.
 */
public enum TraceOperation {

    /** Signin operation for diagnostic messaging. */
    SIGNIN,

    /** Silent signin operation for diagnostic messaging. */
    SILENT_SIGNIN,

    /** IDP signin operation for diagnostic messaging. */
    IDP_SIGNIN,

    /** Link account operation for diagnostic messaging. */
    LINK_ACCOUNT,

    /** Shadow account operation for diagnostic messaging. */
    SHADOW_ACCOUNT,

    /** Provisioning data download operation for diagnostic messaging. */
    PROVISIONING_DATA_DOWNLOAD,

    /** TOS retrival operation for diagnostic messaging. */
    TOS_RETRIVAL,

    /** TOS acceptance operation for diagnostic messaging. */
    TOS_ACCEPTANCE,

    /** Create account operation for diagnostic messaging. */
    CREATE_ACCOUNT,

    /** Forgot password operation for diagnostic messaging. */
    FORGOT_PASSWORD,

    /**
     * Reauth signin operation for diagnostic messaging. Adding a constant above UNKNOWN shifts the
     * ordinal() of UNKNOWN.
     */
    REAUTH_SIGNIN,

    /** Unknown operation for diagnostic messaging. */
    UNKNOWN;
}
