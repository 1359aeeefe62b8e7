/*
 * Exchanges an access token for account details. start enqueues a TokenRequest through
 * HttpRequester with this task as the callback. onCompleted then parses the body with
 * TokenInfoParser and, on success, writes email, account id and user name into the session's
 * account info. The listener gets a new result whose data is the parser and whose code is the
 * parse outcome. If the request cannot be built, the listener is told ErrorGeneralError at once.
 */
package com.nokia.account.sdk.signin;

import android.util.Log;

import com.nokia.account.sdk.analytics.AnalyticsReporter;
import com.nokia.account.sdk.http.HttpRequester;
import com.nokia.account.sdk.http.HttpResult;
import com.nokia.account.sdk.model.AccountInfo;
import com.nokia.account.sdk.model.OAuthToken;
import com.nokia.account.sdk.request.TokenInfoParser;
import com.nokia.account.sdk.request.TokenRequest;
import com.nokia.account.sdk.storage.SessionManager;
import com.nokia.account.sdk.util.NetworkError;
import com.nokia.account.sdk.util.Punycode;
import com.nokia.account.sdk.util.PunycodeException;

import java.net.URISyntaxException;

public final class TokenExchangeTask extends ResultHelper implements
        CompletionListener {
    /**
     * Only the access token from this object is used, to build the request.
     */
    private OAuthToken credentials;
    CompletionListener listener;

    public TokenExchangeTask(OAuthToken token, CompletionListener listener2) {
        this.credentials = token;
        this.listener = listener2;
    }

    public final void start() {
        OperationResult result = new OperationResult();
        // A URISyntaxException means no request is sent, and the listener receives
        // ErrorGeneralError synchronously from start.
        try {
            new HttpRequester(this).enqueueRequest(new TokenRequest(this.credentials.getAccessToken()));
        } catch (URISyntaxException exception) {
            AnalyticsReporter.logError("int_errgen",
                    AnalyticsReporter.buildParameter("int_errgen_systemerror", Log.getStackTraceString(exception)));
            exception.getStackTrace();
            result.setErrorCode(NetworkError.ErrorGeneralError);
            this.listener.onCompleted(result);
        }
    }

    @Override
    public final void onCompleted(OperationResult initialResult) {
        if (!forwardIfError(initialResult, this.listener)) {
            HttpResult initialHttpResult = (HttpResult) initialResult.getData();
            OperationResult result = new OperationResult();
            // failOnStatus is given a throwaway result. On a rejected status, the listener gets
            // the original result, still holding the HttpResult, with ErrorGeneralError.
            if (failOnStatus(new OperationResult(), initialHttpResult.statusCode)) {
                initialResult.setErrorCode(NetworkError.ErrorGeneralError);
                this.listener.onCompleted(initialResult);
                return;
            }
            TokenInfoParser tokenInfoParser = new TokenInfoParser();
            NetworkError errorCode = tokenInfoParser.parse(initialHttpResult.content);
            // The listener gets the parser as data even when parsing fails, with the parse error
            // as the code.
            result.setErrorCode(errorCode);
            result.setData(tokenInfoParser);
            // The session is touched only when parsing succeeded.
            if (errorCode == NetworkError.ErrorNone) {
                AccountInfo accountInfo = SessionManager.getInstance().getUserInfo();
                accountInfo.setEmail(tokenInfoParser.getUserInfo().email);
                accountInfo.setAccountId(tokenInfoParser.getUserInfo().accountId);
                // If the user name cannot be Punycode-decoded, the raw value is stored instead,
                // so the save still happens.
                try {
                    accountInfo.setUserName(Punycode.decodeDomain(tokenInfoParser.getUserInfo().userName));
                } catch (PunycodeException punycodeException) {
                    AnalyticsReporter.logError("int_errgen",
                            AnalyticsReporter.buildParameter("int_errgen_systemerror", Log.getStackTraceString(punycodeException)));
                    punycodeException.getStackTrace();
                    accountInfo.setUserName(tokenInfoParser.getUserInfo().userName);
                }
                // The account info fetched above is changed in place and then written back to the
                // session.
                SessionManager.getInstance().setUserInfo(accountInfo);
            }
            this.listener.onCompleted(result);
        }
    }
}
