/*
 * Lists named error outcomes: ErrorNone first, then network, proxy, content, protocol,
 * authentication and account-related failures. The enum carries no codes or messages of its own.
 */
package com.nokia.account.sdk.util;

/**
 * Constants keep their declared order in ordinal() and values(), so inserting or reordering
 * entries shifts both.
 */
public enum NetworkError
{
	ErrorNone, ErrorConnectionRefused, ErrorRemoteHostClosed, ErrorHostNotFound, ErrorTimeout, ErrorOperationCanceled, ErrorSslHandshakeFailed, ErrorTemporaryNetworkFailure, ErrorProxyConnectionRefused, ErrorProxyConnectionClosed, ErrorProxyNotFound, ErrorProxyTimeout, ErrorProxyAuthenticationRequired, ErrorContentAccessDenied, ErrorContentOperationNotPermitted, ErrorContentNotFound, ErrorAuthenticationRequired, ErrorContentReSend, ErrorProtocolUnknown, ErrorProtocolInvalidOperation, ErrorUnknownNetwork, ErrorUnknownProxy, ErrorUnknownContent, ErrorProtocolFailure, ErrorInvalidMessageFormat, ErrorNotAuthorized, ErrorInvalidCredentials, ErrorServiceDisallowed, ErrorTokenNotFound, ErrorUnknownService, ErrorShadowAccount, ErrorLinkAccount, ErrorInvalidConsumerDetails, ErrorUiAuthenticationRequired, ErrorUiOperationIsCancelled, ErrorProvDataNotModified, ErrorNonFedRegion, ErrorTermsAcceptancePending, ErrorTermsAcceptanceDenied, ErrorGeneralError, ErrorUnknownError, ErrorEmailAddressAlreadyReserved, ErrorInvalidPassword, ErrorInvalidEmailAddress, ErrorInvalidCaptcha, ErrorInvalidServiceTag, ErrorDisallowedDOB, ErrorNokiaMailDisallowed, ErrorUIException, ErrorSecurityCodeRequired;
	
	/**
	 * Returns a fresh array of all constants in declaration order, which the caller may change
	 * without affecting any other caller.
	 */
	public static NetworkError[] copyValues()
	{
		return (NetworkError[]) values().clone();
	}
}
