package com.nokia.account.sdk.interfaces;

import com.nokia.account.sdk.util.TraceLevel;
import com.nokia.account.sdk.util.TraceOperation;
import com.nokia.account.sdk.util.TraceStage;

/**
 *
 * The class to hold on to user info.
 */
public class UserInfo {

    /**
     * The constructor is public but the setters are package-private. Outside this package an
     * instance keeps these empty strings.
     */
    public UserInfo() {
		accountId = "";
		userName = "";
		email = "";
	}
	
    /**
     * Values are stored as given. NoaManager copies the session profile fields here, so a null
     * field there makes the matching getter return null.
     */
    final void setAccountId(String accountId)
	{
        // trace markers (level, operation, stage); they have no other effect
        TraceLevel enterLevel = TraceLevel.L3;
        TraceOperation enterOperation = TraceOperation.UNKNOWN;
        TraceStage enterStage = TraceStage.START;
		this.accountId = accountId;
        TraceLevel exitLevel = TraceLevel.L3;
        TraceOperation exitOperation = TraceOperation.UNKNOWN;
        TraceStage exitStage = TraceStage.FINISH;
	}
		   
    final void setUserName(String userName)
	{
        TraceLevel enterLevel = TraceLevel.L3;
        TraceOperation enterOperation = TraceOperation.UNKNOWN;
        TraceStage enterStage = TraceStage.START;
		this.userName = userName;
        TraceLevel exitLevel = TraceLevel.L3;
        TraceOperation exitOperation = TraceOperation.UNKNOWN;
        TraceStage exitStage = TraceStage.FINISH;
	}
	
    final void setEmail(String email)
	{
        TraceLevel enterLevel = TraceLevel.L3;
        TraceOperation enterOperation = TraceOperation.UNKNOWN;
        TraceStage enterStage = TraceStage.START;
		this.email = email;
        TraceLevel exitLevel = TraceLevel.L3;
        TraceOperation exitOperation = TraceOperation.UNKNOWN;
        TraceStage exitStage = TraceStage.FINISH;
	}
	
    /**
     * Get the account ID.
     * @return The account ID
     */
	public String getAccountId()
	{
		// Empty string until set, never null unless null was stored.
		return accountId;
	}

    /**
     * Get the user name.
     * @return The user name
     */
	public String getUserName()
	{
		return userName;
	}
		   
    /**
     * Get the email address.
     * @return The email address
     */
	public String getEmail()
	{
		return email;
	}
	
	private String accountId = "";
	private String userName = "";
	private String email = "";
}
