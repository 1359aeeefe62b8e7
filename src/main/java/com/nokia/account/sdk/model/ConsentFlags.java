package com.nokia.account.sdk.model;

/**
 * Holds whether the terms, the service terms and the privacy policy are accepted, all set by
 * default
 */ 
public final class ConsentFlags {
    /**
     * All three start as true, so a caller must clear each flag it wants off.
     */
    public  boolean tosAccepted  = true;
    public  boolean serviceTosAccepted = true;
    public  boolean privacyPolicyAccepted  = true;
}
