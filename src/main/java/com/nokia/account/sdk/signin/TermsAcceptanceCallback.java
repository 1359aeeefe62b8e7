/*
 * Handles the token request outcome when terms acceptance is pending. On success it swaps the data
 * for an AuthRequest, built from the handler's loginData and the returned OAuthToken, and marks
 * the code ErrorTermsAcceptancePending. Failures pass through unchanged.
 */
package com.nokia.account.sdk.signin;

import com.nokia.account.sdk.model.AuthRequest;
import com.nokia.account.sdk.model.OAuthToken;
import com.nokia.account.sdk.util.NetworkError;

final class TermsAcceptanceCallback implements CompletionListener {
    final LoginResponseHandler loginHandler;

    TermsAcceptanceCallback(LoginResponseHandler handler) {
        this.loginHandler = handler;
    }

    @Override
    public final void onCompleted(OperationResult initialResult) {
        if (initialResult.getErrorCode() == NetworkError.ErrorNone) {
            AuthRequest request = new AuthRequest();
            request.setAccountId(this.loginHandler.loginData.getUserInfo().accountId);
            request.setAccessToken(this.loginHandler.loginData.getTokenInfo().token);
            // On success the result data is cast to OAuthToken, so the token request must supply
            // one.
            request.setToken((OAuthToken) initialResult.getData());
            request.setTokenSecret(this.loginHandler.loginData.getTokenInfo().tokenSecret);
            initialResult.setData(request);
            initialResult.setErrorCode(NetworkError.ErrorTermsAcceptancePending);
        }
        // Both success and failure end at the handler's original listener.
        this.loginHandler.listener.onCompleted(initialResult);
    }
}
