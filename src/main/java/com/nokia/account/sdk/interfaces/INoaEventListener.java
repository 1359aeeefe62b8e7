package com.nokia.account.sdk.interfaces;

/**
 * This interface defines the callback methods that an application must implement to register for
 * Sign-in and Sign-out notification.
 */
public interface INoaEventListener {
	
	/** Method called when a request for signing in an account has been completed 
	 *  @param error NoaError Enum that indicates the result of the sign-in request.
	 */
	void onSignIn(NoaError error, Account noaAccount);

	/** Method called when a request for signing out an account has been completed
	 *  @param error NoaError Enum that indicates the result of the sign-out request. */
	void onSignOut(NoaError error);
}
