package com.nokia.account.sdk.interfaces;

/**
*
* This enumeration defines the various failure/success results that an application
* can receive as the result of an operation/callback invoked by it.
*/
public enum NoaError {
	/** No error.	*/
	None,
	/**	The operation requires user interface to be shown. For example,
	 *  the Sign-in operation returns an error code of this value when a user
	 *  authentication is needed.	*/
	UiAuthenticationRequired,
	/**	The consumer details supplied by the application are missing or invalid.	*/
	InvalidConsumerDetails,
	/** User initiated cancellation of a UI operation.	*/
	UiOperationCanceled,
	/** General error.	*/
	GeneralError,
	/** Network error. For example network connectivity problems.	*/
	NetworkError,
	/** Unknown exception in UI component.	*/
	UiUnknownException,
	/** Terms Acceptance is pending. The user needs
	 *  to accept terms and conditions before carrying out the operation.	*/
	TermsAcceptancePending,
	/** Terms Acceptance is denied. For example the user
	 *  won't accept terms and conditions.	*/
	TermsAcceptanceDenied,
	/** Minor registration is not allowed. */
	MinorRegistrationNotAllowed
}
