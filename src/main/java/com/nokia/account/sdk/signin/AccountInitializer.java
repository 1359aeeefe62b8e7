package com.nokia.account.sdk.signin;

import java.net.URISyntaxException;

import android.content.Context;

import com.nokia.account.sdk.http.HttpRequester;
import com.nokia.account.sdk.interfaces.NoaServer;
import com.nokia.account.sdk.model.OAuthToken;
import com.nokia.account.sdk.model.TokenHolder;
import com.nokia.account.sdk.request.AccessTokenRequest;
import com.nokia.account.sdk.util.NetworkError;
import com.nokia.account.sdk.util.NoaConfig;

/**
 * Stores the SDK configuration, starts the provisioning data download
 * and wraps sign-in results into a {@link TokenHolder}
 */
public final class AccountInitializer implements CompletionListener {
	
	/**
	 * Creates a new AccountInitializer instance
	 * @param appKey application key
	 * @param redirectURI redirect uri
	 * @param scope scope
	 * @param noaServer server to use
	 * @param context android context
	 * @param callback operation callback
	 */
	
    public AccountInitializer(String appKey, String redirectURI, String scope, 
    		NoaServer noaServer, Context context, CompletionListener callback)
    {
        // These static settings are written before reset() and before the download starts, so both
        // run with the values passed here.
        NoaConfig.setContext(context);
        NoaConfig.setAppKey(appKey);
        NoaConfig.setRedirectUri(redirectURI);
        NoaConfig.setScope(scope);
        NoaConfig.setServer(noaServer);
        
        NoaConfig.reset();
        
        // Receives every result from onCompleted, each one carrying a TokenHolder or null as its
        // data.
        this.callback = callback;

        ProvisioningCallback provisioningCallback = new ProvisioningCallback();
        ProvisioningManager.getInstance(provisioningCallback).startDownload();
    }

    /* (non-Javadoc)
     * @see com.nokia.account.sdk.signin.CompletionListener#onCompleted(com.nokia.account.sdk.signin.OperationResult)
     */
 
    @Override
    public void onCompleted(OperationResult message) {
    	OperationResult result = message;

        TokenHolder tokenHolder = null;
        // The class test is exact, so a subclass of TokenHolder or OAuthToken ends as
        // ErrorUnknownError with null data. Success with null data would throw at getClass().
        if( result.getErrorCode() == NetworkError.ErrorNone ) {
        	if( result.getData().getClass() == TokenHolder.class ) {
	        	tokenHolder = (TokenHolder)result.getData();
        	} else if( result.getData().getClass() == OAuthToken.class ) {
	        	OAuthToken token = (OAuthToken)result.getData();
	        	tokenHolder = new TokenHolder(token);
        	} else {
        		result.setErrorCode(NetworkError.ErrorUnknownError);
        	}
        } else {
        	// On failure the listener still gets a holder, wrapping an empty OAuthToken rather
        	// than null.
        	tokenHolder = new TokenHolder(new OAuthToken());
        }

    	result.setData(tokenHolder); 
        callback.onCompleted(result);
    }

    /**
     * Requests an access token with the refresh token of the given token
     * @param token
     */
    public void submitToken(OAuthToken token) throws URISyntaxException {
    	
    	// The response goes through SilentSignInCallback to an AccountSignInHandler built on this
    	// initializer.
    	SilentSignInCallback callback = new SilentSignInCallback( new AccountSignInHandler(this) );
    	// token must not be null; only its refresh token is sent.
    	AccessTokenRequest request = new AccessTokenRequest(token.getRefreshToken());
    	new HttpRequester( callback ).enqueueRequest( request );    	
    }

    CompletionListener callback = null;

    public boolean ready;
}
