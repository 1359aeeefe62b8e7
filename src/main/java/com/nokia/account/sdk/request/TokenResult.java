/*
 * Carries an access token, its secret and a result code that starts as ErrorNone.
 */
package com.nokia.account.sdk.request;

import com.nokia.account.sdk.util.NetworkError;

public final class TokenResult extends TokenResponseBase {
	public String accessToken;
	public NetworkError result = NetworkError.ErrorNone;
	public String tokenSecret;
}
