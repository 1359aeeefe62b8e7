/*
 * Handles a tap on the accept button of TermsAcceptanceView. It logs the tap and drops it while
 * the owner's busy flag is set; otherwise it sets that flag and shows the loading indicator. When
 * the owner still needs a login, a TokenExchangeTask runs first, and the owner's
 * TermsFetchListener sends the acceptance afterwards. Otherwise a TermsUpdateRequest is built from
 * the stored token, secret and account id and queued on an HttpRequester, whose answer goes to
 * AcceptResultListener.
 */
package com.nokia.account.sdk.views;

import android.util.Log;
import android.view.View;

import java.net.URISyntaxException;

import com.nokia.account.sdk.analytics.AnalyticsReporter;
import com.nokia.account.sdk.http.HttpRequester;
import com.nokia.account.sdk.request.TermsUpdateRequest;
import com.nokia.account.sdk.signin.LoginParams;
import com.nokia.account.sdk.signin.OperationResult;
import com.nokia.account.sdk.signin.TokenExchangeTask;
import com.nokia.account.sdk.strings.StringLocalizer;
import com.nokia.account.sdk.util.NetworkError;

final class AcceptClickListener implements View.OnClickListener {
    final TermsAcceptanceView owner;

    AcceptClickListener(TermsAcceptanceView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        AnalyticsReporter.logUserActivity("use_terac", null);
        // The busy flag is shared by every request this screen starts, so a second tap during any
        // pending accept or link request is ignored.
        if (this.owner.busy) {
            return;
        }
        this.owner.busy = true;
        BaseScreen.showLoading(true, StringLocalizer.localize("L8"));
        // Without an access token, fetch one first; the accept request follows in TermsFetchListener
        if (this.owner.needsLogin) {
            new TokenExchangeTask(this.owner.config, this.owner.completionListener2).start();
        } else {
            // AcceptResultListener is the callback for both the queued request and a
            // request-building failure, so it is the one place that clears busy on this path.
            LoginParams params = new LoginParams(this.owner.accessToken, this.owner.tokenSecret, this.owner.accountId, new AcceptResultListener(this.owner));
            OperationResult localResult = new OperationResult();
            TermsUpdateRequest acceptRequest;
            try {
                acceptRequest = new TermsUpdateRequest(params.token, params.tokenSecret, params.accountId);
            } catch (URISyntaxException e) {
                AnalyticsReporter.logError("int_errgen", AnalyticsReporter.buildParameter("int_errgen_systemerror", Log.getStackTraceString(e)));
                e.getStackTrace();
                // A URI failure is reported through the same callback as a network answer, so
                // AcceptResultListener hides the loading indicator and hands ErrorGeneralError to
                // handleError.
                localResult.setErrorCode(NetworkError.ErrorGeneralError);
                params.callback.onCompleted(localResult);
                return;
            }
            new HttpRequester(params.callback).enqueueRequest(acceptRequest);
        }
    }
}
