package com.nokia.account.sdk.request;

/**
 * A {@link TokenResponseBase} holding a key and a value
 */
public final class ResponseEntry extends TokenResponseBase {
	/**
	 * contains the name of the parameter
	 */
	public String key = "";

	/**
	 * contains the value of the parameter
	 */
	public String value = "";
}
