package com.nokia.account.sdk.model;

/**
 * Holds three boolean flags, all set by default
 */ 
public final class ConsentFlags {
    /**
     * All three start as true, so a caller must clear each flag it wants off.
     */
    public  boolean firstFlag  = true;
    public  boolean secondFlag = true;
    public  boolean thirdFlag  = true;
}
