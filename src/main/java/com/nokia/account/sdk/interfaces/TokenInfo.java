package com.nokia.account.sdk.interfaces;

import com.nokia.account.sdk.util.TraceLevel;
import com.nokia.account.sdk.util.TraceOperation;
import com.nokia.account.sdk.util.TraceStage;

import java.util.Date;

/**
 * The class to handle access token information.
 */
public class TokenInfo{
	/**
	 * Package-private, so only this package creates instances. The default is an empty token with
	 * an expiry equal to the moment of construction, so it is already past by the time it is read.
	 */
	TokenInfo() {
		token = new String();
		tokenExpiry = new Date();
	}

	/**
	 * Values are stored as given; null is accepted and returned by the getters.
	 */
	final void setToken(String token) {
        // trace markers (level, operation, stage); they have no other effect
        TraceLevel enterLevel = TraceLevel.L3;
        TraceOperation enterOperation = TraceOperation.UNKNOWN;
        TraceStage enterStage = TraceStage.START;
		this.token = token;
        TraceLevel exitLevel = TraceLevel.L3;
        TraceOperation exitOperation = TraceOperation.UNKNOWN;
        TraceStage exitStage = TraceStage.FINISH;
	}

	final void setTokenExpiry(Date tokenExpiry) {
        TraceLevel enterLevel = TraceLevel.L3;
        TraceOperation enterOperation = TraceOperation.UNKNOWN;
        TraceStage enterStage = TraceStage.START;
		this.tokenExpiry = tokenExpiry;
        TraceLevel exitLevel = TraceLevel.L3;
        TraceOperation exitOperation = TraceOperation.UNKNOWN;
        TraceStage exitStage = TraceStage.FINISH;
	}
	   
    /**
     * Get the current access token.
     * @return The token
     */
	public String getToken()
	{
		return token;
	}
	
    /**
     * Get the expiry time of the current access token.
     * @return The expiry time
     */
	public Date getTokenExpiry()
	{
		// Returns the stored Date itself, so changing it changes this TokenInfo.
		return tokenExpiry;
	}
	
	private String token = "";
	private Date tokenExpiry;
}
