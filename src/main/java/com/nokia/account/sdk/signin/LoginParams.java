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
	 * @param authenticationProvider
	 * @param partnerName
	 * @param completionListener
	 */
	
	public LoginParams( String accessToken, String authenticationProvider, String partnerName, CompletionListener completionListener ) {
		// Constructor arguments replace the empty-string defaults, even when null.
		// authenticationProvider is stored as clientId and partnerName as partnerId.
		this.token = accessToken;
		this.clientId = authenticationProvider;
		this.partnerId = partnerName;
		this.callback = completionListener;
	}
	
	public String token = "";
	
	public String clientId = "";
	
	public String partnerId = "";
	
	public CompletionListener callback;
}
