/*
 * Handles the submit click on ShadowAccountScreen. It guards against a second submit, shows a
 * loading indicator, builds a ShadowAccountRequest from contact flags, the callback's
 * signInCallback and the account name, and queues it on an HttpRequester. The screen's
 * isSubmitting flag is shared state: this listener sets it and the screen clears it in its own
 * onCompleted. If the request cannot be built, a general error result goes to signinCallback.next
 * and nothing is queued.
 */
package com.nokia.account.sdk.views;

import android.util.Log;
import android.view.View;

import com.nokia.account.sdk.analytics.AnalyticsReporter;
import com.nokia.account.sdk.signin.CompletionListener;
import com.nokia.account.sdk.signin.OperationResult;
import com.nokia.account.sdk.signin.ShadowAccountCallback;
import com.nokia.account.sdk.util.NetworkError;
import com.nokia.account.sdk.util.TraceLevel;
import com.nokia.account.sdk.util.TraceOperation;
import com.nokia.account.sdk.util.TraceStage;
import com.nokia.account.sdk.strings.StringLocalizer;
import com.nokia.account.sdk.model.ContactFlags;
import com.nokia.account.sdk.http.HttpRequester;
import com.nokia.account.sdk.request.ShadowAccountRequest;

import java.net.URISyntaxException;

final class ShadowAccountClickListener implements View.OnClickListener
{
    /**
     * Screen whose account, accountName, accountHelper and isSubmitting fields are read and
     * written here.
     */
    final ShadowAccountScreen screen;

    final CompletionListener listener;

    ShadowAccountClickListener(ShadowAccountScreen screen, CompletionListener listener)
    {
        this.screen = screen;
        this.listener = listener;
    }

    @Override
    public final void onClick(View v)
    {
        // Trace markers: level, operation and stage of this step
        TraceLevel startLevel = TraceLevel.L1;
        TraceOperation startOperation = TraceOperation.SHADOW_ACCOUNT;
        TraceStage startStage = TraceStage.START;
        // A click while a request is in flight is ignored, so a double tap sends one request.
        if (this.screen.isSubmitting)
        {
            TraceLevel busyLevel = TraceLevel.L3;
            TraceOperation busyOperation = TraceOperation.UNKNOWN;
            TraceStage busyStage = TraceStage.FINISH;
            return;
        }

        // Set before any other work, so later clicks return early until the screen's onCompleted
        // resets it.
        this.screen.isSubmitting = true;

        BaseScreen.showLoading(true, StringLocalizer.localize("L8"));
        ShadowAccountCallback signinCallback = new ShadowAccountCallback(listener, screen.account);

        // Both contact flags follow the same terms-consent answer, so they are either both set or
        // both cleared.
        ContactFlags flags = new ContactFlags();
        flags.setEmail(this.screen.accountHelper.isTermsAccepted());
        flags.setMobile(this.screen.accountHelper.isTermsAccepted());

        String temp = this.screen.accountName;
        TraceLevel requestLevel = TraceLevel.L3;
        TraceOperation requestOperation = TraceOperation.UNKNOWN;
        TraceStage requestStage = TraceStage.START;
        ShadowAccountRequest authRequest = null;
        try
        {
            // If this throws, authRequest stays null and the catch below returns before anything
            // is queued.
            authRequest = new ShadowAccountRequest(flags, signinCallback.signInCallback, temp);
        }
        catch (URISyntaxException e)
        {
            AnalyticsReporter.logError("int_errgen", AnalyticsReporter.buildParameter("int_errgen_systemerror", Log.getStackTraceString(e)));
            e.getStackTrace();
            // The fresh result carries only ErrorGeneralError; ShadowAccountScreen.onCompleted
            // shows its general-error dialog for that code when the result reaches it.
            OperationResult result = new OperationResult();
            result.setErrorCode(NetworkError.ErrorGeneralError);
            signinCallback.next.onCompleted(result);
            TraceLevel errorLevel = TraceLevel.L3;
            TraceOperation errorOperation = TraceOperation.UNKNOWN;
            TraceStage errorStage = TraceStage.FINISH;
            return;
        }

        TraceLevel networkLevel = TraceLevel.L2;
        TraceOperation networkOperation = TraceOperation.SHADOW_ACCOUNT;
        TraceStage networkStage = TraceStage.NETWORK_START;
        // The callback is given to the requester, so the response is handled by it after the
        // request runs, not in this method.
        HttpRequester r = new HttpRequester(signinCallback);
        r.enqueueRequest(authRequest);

        TraceLevel finishLevel = TraceLevel.L3;
        TraceOperation finishOperation = TraceOperation.UNKNOWN;
        TraceStage finishStage = TraceStage.FINISH;
    }
}
