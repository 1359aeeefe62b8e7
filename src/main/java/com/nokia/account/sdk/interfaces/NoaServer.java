package com.nokia.account.sdk.interfaces;

/**
 * 
 * The external server.
 */
public enum NoaServer {
	/** Staging server. */
	Staging,
	/** Production server. */
	Production,
	/** Test server. */
	TestEfsun;

	/**
	 * Callers get their own array, so changing it never affects the enum.
	 */
	public static NoaServer[] getValues() {
	    return values().clone();
	}
}
