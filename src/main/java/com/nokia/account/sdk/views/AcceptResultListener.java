/*
 * Receives the result of the terms-acceptance request. On ErrorNone it clears the screen stacks
 * and hands a TokenHolder built from the owner's config to the app callback from CallbackHolder.
 * It then logs the choice and starts a DeviceUpdateReporter with the owner's account id and token
 * pair. On any other code it logs a decline and passes the code to the owner's handleError.
 */
package com.nokia.account.sdk.views;

import com.nokia.account.sdk.analytics.AnalyticsReporter;
import com.nokia.account.sdk.model.TokenHolder;
import com.nokia.account.sdk.signin.CallbackHolder;
import com.nokia.account.sdk.signin.CompletionListener;
import com.nokia.account.sdk.signin.DeviceUpdateReporter;
import com.nokia.account.sdk.signin.OperationResult;
import com.nokia.account.sdk.strings.StringLocalizer;
import com.nokia.account.sdk.util.NetworkError;

final class AcceptResultListener implements CompletionListener {
    final TermsAcceptanceView owner;

    AcceptResultListener(TermsAcceptanceView owner) {
        this.owner = owner;
    }

    @Override
    public final void onCompleted(OperationResult result) {
        String dismissReason;
        // Busy and the loading indicator are reset before branching, so both outcomes leave the
        // screen ready for another tap.
        this.owner.busy = false;
        BaseScreen.showLoading(false, StringLocalizer.localize("L8"));
        if (result.getErrorCode() == NetworkError.ErrorNone) {
            // The stacks are cleared before the app's listener gets the token. The device update
            // is sent only after that.
            TermsAcceptanceView.clearStacks();
            result.setData(new TokenHolder(this.owner.config));
            CallbackHolder.getCallback().onCompleted(result);
            dismissReason = "accept";
            AnalyticsReporter.logUserActivity("ser_naterup", AnalyticsReporter.buildParameter("ser_naterup_choice", dismissReason));
            DeviceUpdateReporter reporter = new DeviceUpdateReporter(this.owner.accountId, this.owner.accessToken, this.owner.tokenSecret);
            reporter.execute();
            return;
        }
        // Any error, whether network or request-building, is logged with the same choice value as
        // a refusal.
        dismissReason = "decline";
        AnalyticsReporter.logUserActivity("ser_naterup", AnalyticsReporter.buildParameter("ser_naterup_choice", dismissReason));
        this.owner.handleError(result.getErrorCode());
    }
}
