/*
 * Handles the reply to a shadow account creation request. Errors and flagged statuses go straight
 * to next. A 201 Created reply is parsed into a PlainResponse: its account id, token, secret and
 * ttl start a TokenRequestTask that reports to next, and its email, account id and user name are
 * copied into the session's stored AccountInfo. Any other status reaches next as ErrorTimeout.
 */
package com.nokia.account.sdk.signin;

import com.nokia.account.sdk.http.HttpResult;
import com.nokia.account.sdk.request.AccessTokenParser;
import com.nokia.account.sdk.request.PlainResponse;
import com.nokia.account.sdk.util.NetworkError;
import com.nokia.account.sdk.util.XmlUtil;
import com.nokia.account.sdk.model.AccountInfo;
import com.nokia.account.sdk.storage.SessionManager;

import java.net.HttpURLConnection;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Handles the shadow account creation response
 * Parses the response and requests an access token
 *
 */
public final class ShadowAccountCallback extends ResultHelper implements CompletionListener {

    public AccessTokenParser signInCallback;
    
    /**
     * next receives every error outcome of this callback and is also handed on to the token
     * request task.
     */
    public ShadowAccountCallback(CompletionListener callback, AccessTokenParser signInCallback){
    	this.signInCallback = signInCallback;
    	this.next = callback;
    }

    /* (non-Javadoc)
     * @see com.nokia.account.sdk.signin.CompletionListener#onCompleted(com.nokia.account.sdk.signin.OperationResult)
     */
 
	@Override
	public void onCompleted(OperationResult message) {
    	OperationResult result = message;

        if( forwardIfError( result, next ) ) {
        	return;
        }
    	
    	HttpResult httpResult = (HttpResult)result.getData();
        
        String data = httpResult.content;
        int statusCode = httpResult.statusCode;
        String status = result.getErrorCode().name();
        
        // tokenResponse is replaced on each call, so it only holds values from the latest reply.
        tokenResponse = new PlainResponse();

       	// When failOnStatus flags the status, the result goes to next as it is, and no token
       	// request or user info update happens.
       	if( failOnStatus( result, statusCode ) ) {
           	next.onCompleted(result);
           	return;
       	}
       	
       	switch( statusCode )
        {
            case HttpURLConnection.HTTP_CREATED:
            {
    	      	// The parse result is not checked; the token request is made in any case
    	      	parse( httpResult.content, tokenResponse );
    	      	
    	      	// Requests an access token with the values parsed from the response
    	      	TokenRequestTask tokenRequestTask = new TokenRequestTask( tokenResponse.getUserInfo().accountId, 
    	      			tokenResponse.getTokenInfo().token, 
    	      			tokenResponse.getTokenInfo().tokenSecret, 
    	      			tokenResponse.getTokenInfo().ttl, 
    	      			this.next);

    	      	tokenRequestTask.execute();      
    	      	// The stored AccountInfo is read, three of its fields are overwritten with the
    	      	// parsed values, and it is written back, so fields absent from the reply keep
    	      	// their stored values.
    	      	AccountInfo accountInfo = SessionManager.getInstance().getUserInfo();
    	      	accountInfo.setEmail(tokenResponse.getUserInfo().email);
    	      	accountInfo.setAccountId(tokenResponse.getUserInfo().accountId);
    	      	accountInfo.setUserName(tokenResponse.getUserInfo().userName);
    	      	SessionManager.getInstance().setUserInfo(accountInfo);
               break;
            }
            default:
                // Any status other than 201 that failOnStatus let through is reported to next as a
                // timeout.
                result.setErrorCode( NetworkError.ErrorTimeout );
               	next.onCompleted(result);
                return;
        }
    }
    
	 
    /**
     * points to the callback to be called on completion
     */
    public CompletionListener next;

    /**
     * Holds the parsed response used to construct the TokenRequestTask instance
     */
    PlainResponse tokenResponse;

	/**
	 * Returns ErrorContentNotFound when the XML yields no root element, else ErrorNone. The token
	 * text is copied first, then PlainResponse fills user and token info from the same root.
	 */
	private NetworkError parse( String xml, PlainResponse builder ) {
    	NetworkError error = NetworkError.ErrorNone;
    	
    	Element root = XmlUtil.parseXml(xml);
    	NetworkError failure;
    	if( root == null ) {
    		failure = NetworkError.ErrorContentNotFound;
    		return failure;
    	}

    	Node node;
    	node = XmlUtil.findChildNode( root, "tokenInfo/token" );
    	builder.tokenInfo.token = node.getTextContent();
    	
    	builder.parseUserInfo(root);
    	builder.parseTokenInfo(root);

    	node = XmlUtil.findChildNode( root, "tokenInfo/extensions/partnerID");
    	if( node != null ) {
        	node.getTextContent();
    	}

    	return error;
	}
}
