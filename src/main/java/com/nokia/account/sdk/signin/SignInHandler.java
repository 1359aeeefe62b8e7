/*
 * Drives password sign-in: signIn queues a login request built from the username and password with
 * this handler as listener, and onCompleted decides the next step from the parsed token body and
 * the HTTP status. A body showing terms still pending goes back to the caller as an AuthRequest.
 * Error statuses are mapped to error codes. Otherwise the tokens are stored in the shared session
 * and a URL login task continues through SignInDoneCallback, which reads the tokens field from
 * this handler.
 */
package com.nokia.account.sdk.signin;

import android.util.Log;

import com.nokia.account.sdk.analytics.AnalyticsReporter;
import com.nokia.account.sdk.model.AuthRequest;
import com.nokia.account.sdk.model.LoginParams;
import com.nokia.account.sdk.model.OAuthToken;
import com.nokia.account.sdk.model.ParamMap;
import com.nokia.account.sdk.http.HttpRequester;
import com.nokia.account.sdk.http.HttpResult;
import com.nokia.account.sdk.request.LoginRequest;
import com.nokia.account.sdk.request.TermsAcceptanceCheck;
import com.nokia.account.sdk.request.TokenResponse;
import com.nokia.account.sdk.storage.SessionManager;
import com.nokia.account.sdk.util.NetworkError;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * Call back for account sign-in
 */
public final class SignInHandler extends ResultHelper implements CompletionListener {

    public CompletionListener callback = null;
    OAuthToken tokens;

    public SignInHandler(CompletionListener callback) {
        this.callback = callback;
    }

    /**
     * Reads the body as URL-encoded pairs and looks only at the value of the first pair, whatever
     * its name. For example, error=unauthorized_client in any case gives ErrorNotAuthorized,
     * error=invalid_grant gives ErrorInvalidCredentials, and an empty body or one that fails to
     * parse gives ErrorContentNotFound.
     */
    private static NetworkError parseErrorCode(String contents) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();

        try {
            URLEncodedUtils.parse(pairs, new Scanner(contents), "UTF8");
        } catch (Exception e) {
            AnalyticsReporter.logError("int_errgen",
                    AnalyticsReporter.buildParameter("int_errgen_systemerror", Log.getStackTraceString(e)));
            e.getStackTrace();

            return NetworkError.ErrorContentNotFound;
        }

        NetworkError err;

        if (pairs.isEmpty()) {
            return NetworkError.ErrorContentNotFound;
        }

        if ("invalid_client".equalsIgnoreCase(pairs.get(0).getValue())
                || "unauthorized_client".equalsIgnoreCase(pairs.get(0).getValue())) {
            err = NetworkError.ErrorNotAuthorized;
        } else {
            err = NetworkError.ErrorInvalidCredentials;
        }

        return err;
    }

    public void signIn(final String username, final String password) {
        ParamMap param = new LoginParams();
        param.put("username", username);
        param.put("password", password);

        LoginRequest loginRequest;
        try {
            // A bad request URI cannot be sent, so the caller gets ErrorGeneralError at once and
            // nothing is queued.
            loginRequest = new LoginRequest((LoginParams)param);
        } catch (URISyntaxException e) {
            AnalyticsReporter.logError("int_errgen",
                    AnalyticsReporter.buildParameter("int_errgen_systemerror", Log.getStackTraceString(e)));
            e.getStackTrace();
            OperationResult ret = new OperationResult();
            ret.setErrorCode(NetworkError.ErrorGeneralError);
            callback.onCompleted(ret);

            return;
        }

        HttpRequester requester = new HttpRequester(this);
        requester.enqueueRequest(loginRequest);
    }

    @Override
    public void onCompleted(OperationResult result) {
        if (!forwardIfError(result, callback )) {
            HttpResult tokenResult = (HttpResult) result.getData();
            int status = tokenResult.statusCode;

            TokenResponse response = new TokenResponse();
            response.parse(tokenResult.content);

            // A parse error reported by TokenResponse takes precedence over the HTTP status, which
            // is not consulted in that case.
            if (response.error != NetworkError.ErrorNone) {
                result.setErrorCode( response.error);
                callback.onCompleted(result);
            } else {
                // The body is parsed again, once for the tokens and once for the terms check.
                tokens = new OAuthToken(response.parse(tokenResult.content));
                TermsAcceptanceCheck parser = new TermsAcceptanceCheck(response.parse(tokenResult.content));
                NetworkError err = parser.checkTermsAccepted();

                // Pending terms stop the flow here. The tokens are saved to the session and handed
                // to the caller inside an AuthRequest, and no URL login is started.
                if (err == NetworkError.ErrorTermsAcceptancePending) {
                    OAuthToken session = tokens;
                    AuthRequest data = new AuthRequest();
                    data.setToken(session);
                    SessionManager.getInstance().setTokenInfo(session);

                    OperationResult ret = new OperationResult();
                    ret.setData(data);
                    ret.setErrorCode(err);

                    callback.onCompleted(ret);
                } else {
                    // A 400 or 401 response carries an error body, so its first value picks
                    // between not authorized and invalid credentials.
                    if (status == HttpStatus.SC_BAD_REQUEST ||
                            status == HttpStatus.SC_UNAUTHORIZED){
                        result.setErrorCode((parseErrorCode(tokenResult.content)));
                        callback.onCompleted(result);
                    } else {
                        // Any other status above 401, such as 403 or 500, is a general error.
                        // Statuses below 400, such as 200, fall through to the success path.
                        if (status > HttpStatus.SC_UNAUTHORIZED) {
                            result.setErrorCode(NetworkError.ErrorGeneralError);
                            callback.onCompleted(result);
                        } else {
                            // Tokens are stored before the URL login starts, and
                            // SignInDoneCallback reports them to the caller only once that task
                            // succeeds.
                            SessionManager.getInstance().setTokenInfo(tokens);
                            CompletionListener listener = new SignInDoneCallback(this);
                            UrlLoginTask task = new UrlLoginTask(tokens.getAccessToken(), listener);
                            task.start();
                        }
                    }
                }
            }
        }
    }
}
