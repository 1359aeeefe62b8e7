/*
 * Finishes sign-in after the URL login step. On success it reports the owner's stored tokens to
 * the owner's caller and then starts a token exchange whose result goes to TokenFetchCallback. On
 * failure the result is passed on to the caller.
 */
package com.nokia.account.sdk.signin;

import com.nokia.account.sdk.util.NetworkError;

final class SignInDoneCallback implements CompletionListener {

    final SignInHandler owner;

    SignInDoneCallback(SignInHandler sigInHandler) {
        owner = sigInHandler;
    }

    @Override
    public void onCompleted(OperationResult result) {
        if (result.getErrorCode() == NetworkError.ErrorNone) {
            OperationResult ret = new OperationResult();
            ret.setErrorCode(NetworkError.ErrorNone);
            ret.setData(owner.tokens);
            owner.callback.onCompleted(ret);
            CompletionListener listener = new TokenFetchCallback();
            TokenExchangeTask task = new TokenExchangeTask(owner.tokens, listener);
            task.start();
        } else {
            result.setErrorCode(result.getErrorCode());
            owner.callback.onCompleted(result);
        }
    }

}
