package com.nokia.nstore;

public final class BuildConfig {
    public final static boolean DEBUG = false;
    public final static String omaccount = "Normandy";
}
