/*
 * Continues an acceptance that needed a login, using the TokenExchangeTask result started by
 * AcceptClickListener. It stores the returned token, secret and account id on the owner and clears
 * needsLogin. It then sends the same TermsUpdateRequest that AcceptClickListener sends directly,
 * and AcceptResultListener finishes the flow. On a failed exchange it ends the request itself by
 * clearing busy, hiding loading and passing the code to handleError.
 */
package com.nokia.account.sdk.views;

import android.util.Log;

import java.net.URISyntaxException;

import com.nokia.account.sdk.analytics.AnalyticsReporter;
import com.nokia.account.sdk.http.HttpRequester;
import com.nokia.account.sdk.request.TermsUpdateRequest;
import com.nokia.account.sdk.request.TokenInfoParser;
import com.nokia.account.sdk.signin.CompletionListener;
import com.nokia.account.sdk.signin.LoginParams;
import com.nokia.account.sdk.signin.OperationResult;
import com.nokia.account.sdk.strings.StringLocalizer;
import com.nokia.account.sdk.util.NetworkError;

final class TermsFetchListener implements CompletionListener {
    final TermsAcceptanceView owner;

    TermsFetchListener(TermsAcceptanceView owner) {
        this.owner = owner;
    }

    @Override
    public final void onCompleted(OperationResult result) {
        if (result.getErrorCode() == NetworkError.ErrorNone) {
            TokenInfoParser parser = (TokenInfoParser) result.getData();
            this.owner.accessToken = parser.getTokenInfo().token;
            this.owner.accountId = parser.getUserInfo().accountId;
            this.owner.tokenSecret = parser.getTokenInfo().tokenSecret;
            // With needsLogin cleared, a later tap after a failed acceptance skips the exchange
            // and reuses these stored credentials.
            this.owner.needsLogin = false;
            LoginParams params = new LoginParams(this.owner.accessToken, this.owner.tokenSecret, this.owner.accountId, new AcceptResultListener(this.owner));
            OperationResult localResult = new OperationResult();
            TermsUpdateRequest acceptRequest;
            try {
                acceptRequest = new TermsUpdateRequest(params.token, params.tokenSecret, params.accountId);
            } catch (URISyntaxException e) {
                AnalyticsReporter.logError("int_errgen", AnalyticsReporter.buildParameter("int_errgen_systemerror", Log.getStackTraceString(e)));
                e.getStackTrace();
                // Reported through AcceptResultListener, which resets busy and loading and routes
                // the code to handleError.
                localResult.setErrorCode(NetworkError.ErrorGeneralError);
                params.callback.onCompleted(localResult);
                return;
            }
            // Busy and loading stay on until AcceptResultListener receives the answer.
            new HttpRequester(params.callback).enqueueRequest(acceptRequest);
        } else {
            this.owner.busy = false;
            BaseScreen.showLoading(false, StringLocalizer.localize("L8"));
            this.owner.handleError(result.getErrorCode());
        }
    }
}
