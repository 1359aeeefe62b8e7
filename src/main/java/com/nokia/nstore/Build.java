package com.nokia.nstore;

/**
 * Compile-time constant, inlined where read; changing it needs a full rebuild.
 */
public final class Build {

    /** Whether this is a development build. */
    public static final boolean MODE_DEVEL = false;
}
