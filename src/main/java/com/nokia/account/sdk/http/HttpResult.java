/*
 * Holds one response's body and HTTP status; defaults are empty text and 0.
 */
package com.nokia.account.sdk.http;

public final class HttpResult {

	public String content;
	public int statusCode;

	public HttpResult() {
		content = "";
		statusCode = 0;
	}
}
