/*
 * Plain holder for the signed-in user's account id, email, auth token and user name, filled in by
 * NoaServiceHelper's callback.
 */
package com.nokia.nstore.services;

public class NoaUserData {
    private String mAccountId;
    private String mEmailAddress;
    private String mToken;
    private String mUserName;
    
    public void setUserData(String accountId, String emailId, String token, String userName) {
        mAccountId = accountId;
        mEmailAddress = emailId;
        mUserName = userName;
        mToken = token;
    }
    
    /**
     * Sets empty strings rather than null, which NoaServiceHelper.isSignedIn reads as signed out.
     */
    public void clearAllData() {
        mAccountId = "";
        mEmailAddress ="";
        mUserName ="";
        mToken="";
    }
    
    public String AccountId() {
        return mAccountId;
    }
    
    public String EmailAddress() {
        return mEmailAddress;
    }
    
    public String Token() {
        return mToken;
    }
    
    public String UserName() {
        return mUserName;
    }
}
