package com.nokia.account.sdk.signin;

/**
 * Holds the sign in parameters
 *
 */

public final class LoginParams
{
	/**
	 * An Instance of the LoginParams class
	 * @param accessToken
	 * @param tokenSecret
	 * @param accountId
	 * @param completionListener
	 */
	
	public LoginParams( String accessToken, String tokenSecret, String accountId, CompletionListener completionListener ) {
		// Constructor arguments replace the empty-string defaults, even when null.
		this.token = accessToken;
		this.tokenSecret = tokenSecret;
		this.accountId = accountId;
		this.callback = completionListener;
	}
	
	public String token = "";
	
	public String tokenSecret = "";
	
	public String accountId = "";
	
	public CompletionListener callback;
}
