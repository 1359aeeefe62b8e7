/*
 * Signs a user in and out of an account of one type through Android's AccountManager and reports
 * the results to a NoaEventsListener. performSignIn looks up the first matching account: with
 * none, it either opens the add-account UI or reports null; with one, it requests an auth token.
 * Both requests pass the same client options from NoaSettings and finish in CallBack, which
 * rebuilds userData from the returned Bundle. isSignedIn reads that userData, so it becomes true
 * only after a successful callback.
 */
package com.nokia.nstore.services;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.nokia.nstore.NStoreApplication;

public class NoaServiceHelper {
    
    static final String TAG = "NoaServiceHelper";
    
    /**
     * Values read from the ERROR_CODE entry of the result Bundle; CallBack compares only against
     * E_Success.
     */
    private static final int      E_Success                 = 0;
    private static final int      E_InvalidConsumerDetails  = 1;
    private static final int      E_UiOperationCanceled     = 2;
    private static final int      E_GeneralError            = 3;
    private static final int      E_UiUnknownError          = 4;

    private static final int      E_TermsAcceptancePending       = 5;
    private static final int      E_TermsAcceptanceDenied        = 6;
    private static final int      E_MinorRegistrationNotAllowed  = 7;

    private static final String ACCOUNT_TYPE = "com.nokia.account.noa";
    
    private static final String KEY_ERROR = "ERROR_CODE";
    private static final String KEY_CLIENT_KEY = "CLIENT_KEY";
    private static final String KEY_CLIENT_SECRET = "CLIENT_SERCRET";
    private static final String KEY_CLIENT_SERVICE_ID = "SERVICE_ID";
    private static final String KEY_CLIENT_NOA_SERVER = "SERVER";
    
    private static final String KEY_NOA_USER_ID = "USER_ID";
    private static final String KEY_NOA_TOKEN = "AUTH_TOKEN";
    private static final String KEY_NOA_EMAIL_ID = "EMAIL_ADDRESS";
    private static final String KEY_NOA_ACCOUNT_ID = "ACCOUNT_ID";
    private static final String KEY_NOA_TOKEN_EXPIRY = "TOKEN_EXPIRY";
    private static final String KEY_FIRST_NAME = "FIRST_NAME";
    private static final String KEY_LAST_NAME  = "LAST_NAME";
    private static final String KEY_COUNTRY = "COUNTRY";
    private static final String KEY_LANGUAGE = "LANGUAGE";
    private static final String KEY_GREETING_NAME = "GREETING_NAME";
    
    private static final String TOKEN_TYPE = "auth.token";
    
    private AccountManager mAccountManager = null;
    private NoaEventsListener mEventListener   = null;
    private Activity mActivity = null;
    private NoaSettings mNoaSettings = null;
    
    private NoaUserData userData = null;

    public NoaServiceHelper(NoaSettings noaData, Activity activity, NoaEventsListener eventListener ) {
        mNoaSettings       = noaData;
        mEventListener     = eventListener;
        mActivity          = activity;
        mAccountManager    = AccountManager.get(NStoreApplication.getContext());
    }

    /**
     * allowLaunchUi decides what happens when there is no account: true starts the add-account
     * flow, and false reports a null result at once. Otherwise the result arrives later in
     * CallBack.
     */
    public void performSignIn(boolean allowLaunchUi, boolean invalidateToken) {
        Account noaAccount = getNokiaAccount();
        if (noaAccount == null) {
            if (allowLaunchUi) {
                addAccount();
            } else {
                if (mEventListener != null) {
                    mEventListener.noaSignInResponse(null);
                }
            }
        } else {
            getAuthToken(noaAccount);
        }    
    }
    
    private Account getNokiaAccount() {
        // With several accounts of this type, the first one returned is used.
        Account[] matchingAccounts = mAccountManager.getAccountsByType(ACCOUNT_TYPE);
        return (matchingAccounts.length > 0) ? matchingAccounts[0] : null;
    }
    
    private void addAccount() {
        Bundle options = new Bundle();
        options.putString(KEY_CLIENT_KEY, mNoaSettings.consumerKey());
        options.putString(KEY_CLIENT_SECRET,  mNoaSettings.consumerSecret());
        options.putString(KEY_CLIENT_SERVICE_ID,  mNoaSettings.serviceId());
        options.putString(KEY_CLIENT_NOA_SERVER,  mNoaSettings.noaServer().name());
        // Passing mActivity lets AccountManager launch the authenticator screens itself; because
        // the handler is null, the outcome is delivered to CallBack on the main thread.
        mAccountManager.addAccount(ACCOUNT_TYPE, TOKEN_TYPE, null, options, mActivity, new CallBack(), null);
    }
    
    /**
     * Removes the first account of the type; SignOutCallBack notifies the listener without
     * checking the removal result, and with no account the listener is told at once.
     */
    public void removeAcount() {
        Log.d(TAG, "remove account...");
        Account account = getNokiaAccount();
        if (account != null) {
            Log.d(TAG, "remove account");
            mAccountManager.removeAccount(account, new SignOutCallBack(), null);
        } else {
            if (mEventListener != null) {
                mEventListener.signOutResponse();
            }
        }
    }

    private void getAuthToken(Account account) {
        Bundle options = new Bundle();
        options.putString(KEY_CLIENT_KEY, mNoaSettings.consumerKey());
        options.putString(KEY_CLIENT_SECRET,  mNoaSettings.consumerSecret());
        options.putString(KEY_CLIENT_SERVICE_ID,  mNoaSettings.serviceId());
        options.putString(KEY_CLIENT_NOA_SERVER,  mNoaSettings.noaServer().name());
        mAccountManager.getAuthToken(account, ACCOUNT_TYPE, options, mActivity, new CallBack(), null);        
    }
    
    /**
     * True only when the last callback produced user data with a non-empty email address; after
     * NoaUserData.clearAllData the email is empty, so this returns false.
     */
    public boolean isSignedIn() {
        if (userData != null && userData.EmailAddress() != null && (userData.EmailAddress().length() != 0)) {
            return true;
        } else {
            return false;
        }
    }
    
    class CallBack implements AccountManagerCallback<Bundle> {
        @Override
        public void run(AccountManagerFuture<Bundle> future) {
            // Cleared first, so that any failure path below leaves the helper signed out and
            // reports null.
            userData = null;
            try {
                Bundle bnd = future.getResult();
                // Bundle.getInt returns 0 for a missing key, and 0 equals E_Success, so a result
                // without ERROR_CODE is treated as success.
                int errorCode = bnd.getInt(KEY_ERROR);
                if (errorCode == E_Success) {
                    String authToken = bnd.getString(KEY_NOA_TOKEN);
                    String userName = bnd.getString(KEY_NOA_USER_ID);
                    String accountId = bnd.getString(KEY_NOA_ACCOUNT_ID);
                    String emailId = bnd.getString(KEY_NOA_EMAIL_ID);
                    userData = new NoaUserData();
                    userData.setUserData(accountId, emailId, authToken, userName);
                } else {
                    Log.e(TAG, "AccountManagerCallback error:" + errorCode);
                }
            } catch (Exception e) {
                // getResult throws when the operation was canceled or failed; the exception is
                // logged and userData stays null.
                Log.e(TAG, "CallBack " + e.getMessage());
            }
            // The listener is called in every case, with null for any failure.
            if (mEventListener != null) {
                mEventListener.noaSignInResponse(userData);
            }
        }
    }
    
    class SignOutCallBack implements AccountManagerCallback<Boolean> {
        @Override
        public void run(AccountManagerFuture<Boolean> future) {
            if (mEventListener != null) {
                mEventListener.signOutResponse();
            }
        }
    }
}
