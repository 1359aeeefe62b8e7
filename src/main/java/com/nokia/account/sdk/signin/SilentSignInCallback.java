/*
 * Turns the reply to an access token request into a sign-in result for callback. A 200 or 201
 * reply yields an OAuthToken. When the terms check reports acceptance pending, the token is stored
 * in the session and a new result carries it in an AuthRequest; otherwise the original result
 * carries the bare token with ErrorNone. Status 400 maps to ErrorInvalidCredentials, other
 * statuses to ErrorUnknownNetwork, and thrown exceptions to ErrorUnknownError.
 */
package com.nokia.account.sdk.signin;

import android.util.Log;

import com.nokia.account.sdk.analytics.AnalyticsReporter;
import com.nokia.account.sdk.http.HttpResult;
import com.nokia.account.sdk.model.AuthRequest;
import com.nokia.account.sdk.model.OAuthToken;
import com.nokia.account.sdk.request.TermsAcceptanceCheck;
import com.nokia.account.sdk.request.TokenResponse;
import com.nokia.account.sdk.storage.SessionManager;
import com.nokia.account.sdk.util.NetworkError;

import java.net.HttpURLConnection;

/**
 * Handles the silent sign-in response
 * Parses the response 
 *
 */
final class SilentSignInCallback extends ResultHelper implements CompletionListener {

	/**
	 * An Instance for silent sign in callback
	 * @param callback
	 */
	public SilentSignInCallback ( CompletionListener callback )
	{
		this.callback = callback;
	}

    @Override
    public void onCompleted(OperationResult message){
		OperationResult result = message;

    	try
    	{
	        if( forwardIfError( result, callback ) ) {
			     return;
			}
	    	
	    	HttpResult httpResult = (HttpResult)result.getData();
	        switch (httpResult.statusCode)
	        {
	            case HttpURLConnection.HTTP_OK:
	            case HttpURLConnection.HTTP_CREATED:
	                final TokenResponse xmlParser = new TokenResponse();
	
	                // The content is parsed twice, once to build the token and once for the terms
	                // check.
	                OAuthToken token = new OAuthToken(xmlParser.parse(httpResult.content));
	                NetworkError errorCode = new TermsAcceptanceCheck(xmlParser.parse(httpResult.content)).checkTermsAccepted();
	                if(errorCode == NetworkError.ErrorTermsAcceptancePending){
	                	
	                	AuthRequest authRequest = new AuthRequest();
	                	authRequest.setToken(token);
	                	SessionManager sessionManager = SessionManager.getInstance();
	                	sessionManager.setTokenInfo(token);
	    				// A new result is built instead of reusing the incoming one, so the caller
	    				// gets the AuthRequest together with the pending-terms code.
	    				OperationResult res  = new OperationResult();
	    				res.setData((AuthRequest) authRequest);
	    				res.setErrorCode(errorCode);
	    				callback.onCompleted(res);
	    				return;
	                }
	                result.setErrorCode(NetworkError.ErrorNone);
	                result.setData(token);
	                callback.onCompleted(result);
	                return;
	
	            case HttpURLConnection.HTTP_BAD_REQUEST:
	                result.setErrorCode(NetworkError.ErrorInvalidCredentials);
	                break;
	
	            default:
	                result.setErrorCode(NetworkError.ErrorUnknownNetwork);
	        }
    	}
    	catch( Exception e )
        {
        	// Any exception in the handling, such as a failed cast of the data to HttpResult or a
        	// parse error, is logged with its stack trace and turned into ErrorUnknownError.
        	AnalyticsReporter.logError("int_errgen", AnalyticsReporter.buildParameter("int_errgen_systemerror", Log.getStackTraceString(e)));
    		e.getStackTrace();
    		result.setErrorCode(NetworkError.ErrorUnknownError);
        }
    	// Reached for status 400, other statuses and exceptions; the success paths return before
    	// this point.
    	callback.onCompleted(result);
	}

	private CompletionListener callback;
}
