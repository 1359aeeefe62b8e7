/*
 * Fetches a profile from a given URL and stores it in the session. start builds a
 * GetProfileRequest and enqueues it with this task as the callback; if building the request
 * throws, the listener receives ErrorGeneralError immediately. onCompleted parses the body with
 * ProfileParser. On success it copies email, account id and the Punycode-decoded user name into
 * the session's account info. The listener always gets a new result carrying the parser.
 */
package com.nokia.account.sdk.signin;

import android.util.Log;

import com.nokia.account.sdk.analytics.AnalyticsReporter;
import com.nokia.account.sdk.http.HttpRequester;
import com.nokia.account.sdk.http.HttpResult;
import com.nokia.account.sdk.model.AccountInfo;
import com.nokia.account.sdk.request.GetProfileRequest;
import com.nokia.account.sdk.request.ProfileParser;
import com.nokia.account.sdk.storage.SessionManager;
import com.nokia.account.sdk.util.NetworkError;
import com.nokia.account.sdk.util.Punycode;
import com.nokia.account.sdk.util.PunycodeException;

public final class UrlLoginTask extends ResultHelper implements CompletionListener {
    private CompletionListener listener;
    /**
     * Replaced by the constructor argument.
     */
    String url = "";

    public UrlLoginTask(String profileUrl, CompletionListener callback) {
        this.url = profileUrl;
        this.listener = callback;
    }

    public final void start() {
        OperationResult result = new OperationResult();
        GetProfileRequest request;
        try {
            request = new GetProfileRequest(this.url);
        } catch (Exception e) {
            AnalyticsReporter.logError("int_errgen",
                    AnalyticsReporter.buildParameter("int_errgen_systemerror", Log.getStackTraceString(e)));
            e.getStackTrace();
            result.setErrorCode(NetworkError.ErrorGeneralError);
            this.listener.onCompleted(result);
            return;
        }
        new HttpRequester(this).enqueueRequest(request);
    }

    @Override
    public final void onCompleted(OperationResult initialResult) {
        if (!forwardIfError(initialResult, this.listener)) {
            HttpResult initialHttpResult = (HttpResult) initialResult.getData();
            OperationResult result = new OperationResult();
            // The listener receives result, the same object passed to failOnStatus, on this path.
            if (failOnStatus(result, initialHttpResult.statusCode)) {
                initialResult.setErrorCode(NetworkError.ErrorGeneralError);
                this.listener.onCompleted(result);
                return;
            }
            ProfileParser parser = new ProfileParser();
            NetworkError errorCode = parser.parseProfile(initialHttpResult.content);
            result.setErrorCode(errorCode);
            result.setData(parser);
            // On a parse error the session is left untouched.
            if (errorCode != NetworkError.ErrorNone) {
                this.listener.onCompleted(result);
                return;
            }
            AccountInfo accountInfo = SessionManager.getInstance().getUserInfo();
            accountInfo.setEmail(parser.profile.email);
            accountInfo.setAccountId(parser.profile.accountId);
            // Starting from the raw name means a Punycode failure falls through and stores the
            // undecoded value.
            String userName = parser.profile.userName;
            try {
                userName = Punycode.decodeDomain(parser.profile.userName);
            } catch (PunycodeException punycodeException) {
                AnalyticsReporter.logError("int_errgen",
                        AnalyticsReporter.buildParameter("int_errgen_systemerror", Log.getStackTraceString(punycodeException)));
                punycodeException.getStackTrace();
            }
            accountInfo.setUserName(userName);
            SessionManager.getInstance().setUserInfo(accountInfo);
            this.listener.onCompleted(result);
        }
    }
}
