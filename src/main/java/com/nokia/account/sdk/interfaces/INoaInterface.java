package com.nokia.account.sdk.interfaces;

/**
 * This interface defines the Sign-in and Sign-out methods that an application instance must invoke to perform
 * the respective operations.
 */
public interface INoaInterface {
	/** 
	 *  This method is used to start a sign-in process or check for any sign-in status from a
	 *  previous request.
	 *  @return <code>true</code> if a Sign-in operation can be initiated (if a previous
     *  sign-in process is completed), else returns <code>false</code>.
	 *  @param bShowUi This is to suggest if a user interface (UI) can be shown on the client device.
	 *  A value of <code>true</code> means a UI can be shown. A value of <code>false</code> means no UI
	 *  will be presented.
	 *  @param userInitiated This is to suggest if this action is the outcome of an user action. For
	 *  example the user has clicked a button to start a Sign-in operation. A value of <code>true</code>
	 *  means that the Sign-in operation is being performed due to a user initiated action. A value of
	 *  <code>false</code> means otherwise.
	 */	
	boolean signIn(boolean bShowUi, boolean userInitiated);
	/** 
	 *  This method is used to start a sign-out process or check for any sign-out status from a
	 *  previous request.
	 *  @return <code>true</code> if a sign-out operation can be initiated (if a previous sign-out
	 *  process is completed), else returns <code>false</code>.
	 */
	boolean signOut();
}
