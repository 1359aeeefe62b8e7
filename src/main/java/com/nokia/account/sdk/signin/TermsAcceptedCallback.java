/*
 * Wraps the token result of a link that still awaits terms acceptance. On success it builds an
 * AuthRequest from the linker's parsed account id, token and token secret plus the returned
 * OAuthToken, and relabels the result as ErrorTermsAcceptancePending. Failed results go to the
 * linker's caller unchanged.
 */
package com.nokia.account.sdk.signin;

import com.nokia.account.sdk.model.AuthRequest;
import com.nokia.account.sdk.model.OAuthToken;
import com.nokia.account.sdk.util.NetworkError;

/**
 * callback for terms acceptance
 */
final class TermsAcceptedCallback implements CompletionListener {

    final AccountLinker linker;

    TermsAcceptedCallback(AccountLinker linker) {
        this.linker = linker;
    }

    @Override
    public void onCompleted( OperationResult result ) {
        if (result.getErrorCode() == NetworkError.ErrorNone) {
            AuthRequest data = new AuthRequest();
            data.setAccountId(linker.linkSession.getUserInfo().accountId);
            data.setAccessToken(linker.linkSession.getTokenInfo().token);
            OAuthToken tokens = (OAuthToken) result.getData();
            data.setToken(tokens);
            data.setTokenSecret(linker.linkSession.getTokenInfo().tokenSecret);
            result.setData(data);
            result.setErrorCode(NetworkError.ErrorTermsAcceptancePending);
        }

        linker.callback.onCompleted(result);
    }
}
