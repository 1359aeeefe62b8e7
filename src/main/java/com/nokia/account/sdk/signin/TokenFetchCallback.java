/*
 * Receives the token exchange result. On success it reads the account id, token and token secret
 * from the returned TokenInfoParser and runs a DeviceUpdateReporter with them. A failed result is
 * dropped without notifying anyone.
 */
package com.nokia.account.sdk.signin;

import com.nokia.account.sdk.request.TokenInfoParser;
import com.nokia.account.sdk.util.NetworkError;

/**
 * callback for token exchange
 */
final class TokenFetchCallback implements CompletionListener {

    @Override
    public void onCompleted( OperationResult result ) {
        if (result.getErrorCode() == NetworkError.ErrorNone) {
            TokenInfoParser info = (TokenInfoParser)result.getData();
            DeviceUpdateReporter reporter = new DeviceUpdateReporter(info.getUserInfo().accountId,
                                                                     info.getTokenInfo().token, info.getTokenInfo().tokenSecret);
            reporter.execute();
        }
    }

}
