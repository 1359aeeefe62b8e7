/*
 * Runs in two steps: execute builds the OAuth 2.0 request and queues it on an HttpRequester with
 * this object as listener, and the requester later calls onCompleted with the reply. A request
 * that cannot be built ends at once with ErrorGeneralError. Reply failures go through the
 * inherited forwardIfError and failOnStatus helpers, and a null XML root gives
 * ErrorContentNotFound. A successful reply ends with one OperationResult carrying an OAuthToken.
 */
package com.nokia.account.sdk.signin;

import android.util.Log;

import com.nokia.account.sdk.analytics.AnalyticsReporter;
import com.nokia.account.sdk.http.HttpRequester;
import com.nokia.account.sdk.http.HttpResult;
import com.nokia.account.sdk.model.OAuthToken;
import com.nokia.account.sdk.request.OAuth20TokenRequest;
import com.nokia.account.sdk.request.TokenResult;
import com.nokia.account.sdk.util.NetworkError;
import com.nokia.account.sdk.util.TraceLevel;
import com.nokia.account.sdk.util.TraceOperation;
import com.nokia.account.sdk.util.TraceStage;

import java.net.URISyntaxException;
import java.util.Calendar;
import java.util.Date;

import org.w3c.dom.Element;

/**
 * Requests an OAuth 2.0 token for accessToken and turns the XML reply into an OAuthToken for
 * callback. The token is of type Bearer, and its expiry is the current time plus expiresInSeconds.
 */
public final class TokenRequestTask extends ResultHelper implements CompletionListener {

    private String accountId;
    private String accessToken;
    private String tokenSecret;
    CompletionListener callback;
    /**
     * Lifetime in seconds, added to the clock when the reply is handled; see onCompleted for the
     * cast to int.
     */
    private long expiresInSeconds;

    public TokenRequestTask(String accountId, String accessToken,
                            String tokenSecret, long expiresInSeconds,
                            CompletionListener callback) {
        this.accessToken = accessToken;
        this.tokenSecret = tokenSecret;
        this.expiresInSeconds = expiresInSeconds;
        this.callback = callback;
        this.accountId = accountId;
    }

    /**
     * The listener is called directly here only on the build failure below; otherwise the result
     * arrives later through onCompleted.
     */
    public final void execute() {
        TraceLevel traceLevel = TraceLevel.L3;
        TraceOperation traceOperation = TraceOperation.UNKNOWN;
        TraceStage traceStage = TraceStage.START;

        OperationResult rval = new OperationResult();

        OAuth20TokenRequest request;
        try {
            request = new OAuth20TokenRequest(this.accessToken,
                    this.tokenSecret);
        } catch (URISyntaxException e) {
            AnalyticsReporter.logError("int_errgen",
                    AnalyticsReporter.buildParameter("int_errgen_systemerror", Log.getStackTraceString(e)));

            e.getStackTrace();
            // No data is set, so the listener gets only the error code, and the return skips both
            // queuing and the device report.
            rval.setErrorCode(NetworkError.ErrorGeneralError);
            this.callback.onCompleted(rval);

            traceLevel = TraceLevel.L3;
            traceOperation = TraceOperation.UNKNOWN;
            traceStage = TraceStage.FINISH;

            return;
        }

        traceLevel = TraceLevel.L2;
        traceOperation = TraceOperation.UNKNOWN;
        traceStage = TraceStage.NETWORK_START;

        HttpRequester mRequester = new HttpRequester(this);

        mRequester.enqueueRequest(request);
        // The report starts right after enqueueing, without waiting for the token reply.
        DeviceUpdateReporter deviceUpdateReporter = new DeviceUpdateReporter(this.accountId, this.accessToken, this.tokenSecret);
        deviceUpdateReporter.execute();

        traceLevel = TraceLevel.L3;
        traceOperation = TraceOperation.UNKNOWN;
        traceStage = TraceStage.FINISH;
    }

    @Override
    public final void onCompleted(OperationResult result) {
        TraceLevel traceLevel = TraceLevel.L2;
        TraceOperation traceOperation = TraceOperation.UNKNOWN;
        TraceStage traceStage = TraceStage.NETWORK_FINISH;

        traceLevel = TraceLevel.L3;
        traceOperation = TraceOperation.UNKNOWN;
        traceStage = TraceStage.START;

        // Continues only when forwardIfError returns false, after which the data is cast to
        // HttpResult.
        if (!forwardIfError(result, this.callback)) {
            HttpResult response = (HttpResult) result.getData();

            OperationResult operationResult = new OperationResult();

            if (failOnStatus(operationResult, response.statusCode)) {
                // On a rejected status, the incoming result, still holding its HttpResult data, is
                // forwarded with ErrorGeneralError, and the empty operationResult is dropped.
                result.setErrorCode(NetworkError.ErrorGeneralError);
                this.callback.onCompleted(result);

                traceLevel = TraceLevel.L3;
                traceOperation = TraceOperation.UNKNOWN;
                traceStage = TraceStage.FINISH;

                return;
            }

            TokenResult accessTokenResult = new TokenResult();

            traceLevel = TraceLevel.L3;
            traceOperation = TraceOperation.UNKNOWN;
            traceStage = TraceStage.START;

            // A null root from parseXml is reported as ErrorContentNotFound with no data, and no
            // token is built.
            Element root = com.nokia.account.sdk.util.XmlUtil.parseXml(response.content);
            if (root == null) {
                accessTokenResult.result = NetworkError.ErrorContentNotFound;
                operationResult.setErrorCode(NetworkError.ErrorContentNotFound);
                this.callback.onCompleted(operationResult);
                return;
            } else {
                // The access token comes from the accessToken child, and the value kept as
                // tokenSecret comes from extensions/refreshToken, which becomes the refresh token
                // below.
                accessTokenResult.accessToken = com.nokia.account.sdk.util.XmlUtil.findChildNode(root, "accessToken").getTextContent();
                accessTokenResult.tokenSecret = com.nokia.account.sdk.util.XmlUtil.findChildNode(root, "extensions/refreshToken").getTextContent();

                traceLevel = TraceLevel.L3;
                traceOperation = TraceOperation.UNKNOWN;
                traceStage = TraceStage.FINISH;
            }

            traceLevel = TraceLevel.L3;
            traceOperation = TraceOperation.UNKNOWN;
            traceStage = TraceStage.START;

            traceLevel = TraceLevel.L3;
            traceOperation = TraceOperation.UNKNOWN;
            traceStage = TraceStage.START;

            // Populate the token object
            OAuthToken retToken = new OAuthToken();
            retToken.setAccessToken(accessTokenResult.accessToken);
            retToken.setRefreshToken(accessTokenResult.tokenSecret);

            // Compute the expiry time and set as a Date
            Calendar expDate = Calendar.getInstance();
            // Expiry counts from the moment the reply is handled, not from when the request was
            // sent: with expiresInSeconds 3600 and the reply handled at 10:00:00, the token
            // expires at 11:00:00. The cast keeps only the low 32 bits of the long, so values
            // beyond Integer.MAX_VALUE do not carry over as given.
            expDate.add(Calendar.SECOND, (int) this.expiresInSeconds);
            Date expireDate = expDate.getTime();
            retToken.setExpiresAt(expireDate);
            retToken.setExpiresAt(expireDate);
            retToken.setTokenType("Bearer");

            // Success is reported with the OAuthToken as data; the token type is fixed to Bearer,
            // since the reply is not read for it.
            operationResult.setErrorCode(NetworkError.ErrorNone);
            operationResult.setData(retToken);

            traceLevel = TraceLevel.L3;
            traceOperation = TraceOperation.UNKNOWN;
            traceStage = TraceStage.FINISH;

            this.callback.onCompleted(operationResult);

            traceLevel = TraceLevel.L3;
            traceOperation = TraceOperation.UNKNOWN;
            traceStage = TraceStage.FINISH;
        }
    }
}
