package com.nokia.account.sdk.interfaces;

import com.nokia.account.sdk.util.TraceLevel;
import com.nokia.account.sdk.util.TraceOperation;
import com.nokia.account.sdk.util.TraceStage;

/**
 * The Account class contains basic user account information like AccountId, username and email address.
 * In addition to that it also contains the access token details.
 */
public class  Account{

	/**
	 * Both parts start as fresh holders. A new Account never returns null from its getters unless
	 * a setter later stores null.
	 */
	public Account() {
		tokenInfo = new TokenInfo();
		userInfo = new UserInfo();
	}

	/**
	 * Package-private and final, so only classes in this package can replace the parts. The
	 * reference is stored as given, without a copy, and null is accepted.
	 */
	final void setTokenInfo(TokenInfo tokenInfo) {
        // trace markers (level, operation, stage); they have no other effect
        TraceLevel enterLevel = TraceLevel.L3;
        TraceOperation enterOperation = TraceOperation.UNKNOWN;
        TraceStage enterStage = TraceStage.START;
        this.tokenInfo = tokenInfo;
        TraceLevel exitLevel = TraceLevel.L3;
        TraceOperation exitOperation = TraceOperation.UNKNOWN;
        TraceStage exitStage = TraceStage.FINISH;
	}

	final void setUserInfo(UserInfo userInfo) {
        TraceLevel enterLevel = TraceLevel.L3;
        TraceOperation enterOperation = TraceOperation.UNKNOWN;
        TraceStage enterStage = TraceStage.START;
        this.userInfo = userInfo;
        TraceLevel exitLevel = TraceLevel.L3;
        TraceOperation exitOperation = TraceOperation.UNKNOWN;
        TraceStage exitStage = TraceStage.FINISH;
	}
	   
	/**
	 * Get the TokenInfo instance associated with the Account.
	 * @return The TokenInfo instance
	 */	
	public TokenInfo getTokenInfo() {
		// Returns the held instance, so callers share it with this Account.
		return tokenInfo;
	}

	/**
	 * Get the UserInfo instance associated with the Account.
	 * @return The UserInfo instance
	 */	
	public UserInfo getUserInfo() {
		return userInfo;
	}
	
	private TokenInfo tokenInfo;
	private UserInfo userInfo;
}
