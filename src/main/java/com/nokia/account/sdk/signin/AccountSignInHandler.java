/*
 * Routes the outcome of a sign-in attempt to an AccountInitializer. Success is passed on first and
 * then followed by a token exchange whose result goes to a SilentSignInHandler. Invalid-credential
 * and pending-terms errors open UI only when the initializer's ready flag is set. When ready is
 * false, those errors are reported back instead, and the credential case is rewritten to
 * ErrorUiAuthenticationRequired. All other error codes are forwarded unchanged.
 */
package com.nokia.account.sdk.signin;

import com.nokia.account.sdk.model.AuthRequest;
import com.nokia.account.sdk.model.TokenHolder;
import com.nokia.account.sdk.util.NetworkError;
import com.nokia.account.sdk.util.TraceLevel;
import com.nokia.account.sdk.util.TraceOperation;
import com.nokia.account.sdk.util.TraceStage;
import com.nokia.account.sdk.views.ProviderSelectScreen;
import com.nokia.account.sdk.views.BaseScreen;
import com.nokia.account.sdk.views.TermsAcceptanceView;

final class AccountSignInHandler implements CompletionListener {

    /**
     * The initializer object to call when sign-in completes
     */
    final AccountInitializer callback;

    /**
     * Constructs a new sign-in handler that will notify the given initializer object
     * once signed in.
     *
     * @param callback the initializer to call the callback of
     */
    AccountSignInHandler(AccountInitializer callback) {
        this.callback = callback;
    }

    /**
     * Called when sign-in phase is complete. Notifies the initializer about
     * the result, or shows a sign-in or terms acceptance view when silent
     * sign-in fails and the initializer allows it.
     *
     * @param result OperationResult that contains token holder or error
     */
    @Override
    public final void onCompleted(OperationResult result) {
        TraceLevel traceLevel;
        TraceOperation traceOperation;
        TraceStage traceStage;

        if (result.getErrorCode() == NetworkError.ErrorNone) {
            // The initializer is told of success before the exchange starts, so its callback runs
            // however TokenExchangeTask later ends; the cast below needs the result data to be a
            // TokenHolder.
            callback.onCompleted(result);
            TokenHolder tokenHolder = (TokenHolder) result.getData();

            traceLevel = TraceLevel.L3;
            traceOperation = TraceOperation.UNKNOWN;
            traceStage = TraceStage.START;

            // The exchange result never reaches the initializer; SilentSignInHandler only acts on
            // it by starting a device update report.
            new TokenExchangeTask(tokenHolder.getToken(),
                new SilentSignInHandler()
            ).start();

            traceLevel = TraceLevel.L3;
            traceOperation = TraceOperation.UNKNOWN;
            traceStage = TraceStage.FINISH;

            traceLevel = TraceLevel.L3;
            traceOperation = TraceOperation.UNKNOWN;
            traceStage = TraceStage.FINISH;

        } else if (result.getErrorCode() == NetworkError.ErrorInvalidCredentials) {
			traceLevel = TraceLevel.L1;
			traceOperation = TraceOperation.SILENT_SIGNIN;
			traceStage = TraceStage.FINISH_FAILURE;

            if (callback.ready) {
                SignInViewLauncher viewLauncher = new SignInViewLauncher(callback);
                // Reauth mode is switched on before show, so the provider selection screen is
                // already in that mode when the launcher displays it.
                ProviderSelectScreen.enableReauthMode();
                viewLauncher.show();

                traceLevel = TraceLevel.L3;
                traceOperation = TraceOperation.UNKNOWN;
                traceStage = TraceStage.FINISH;
            }
            else {
                // When ready is false no view is launched, and the code is changed so the caller
                // learns that an interactive sign-in is needed.
                result.setErrorCode(NetworkError.ErrorUiAuthenticationRequired);
                callback.onCompleted(result);

                traceLevel = TraceLevel.L3;
                traceOperation = TraceOperation.UNKNOWN;
                traceStage = TraceStage.FINISH;
            }
        } else if (result.getErrorCode() == NetworkError.ErrorTermsAcceptancePending) {
            traceLevel = TraceLevel.L1;
            traceOperation = TraceOperation.SILENT_SIGNIN;
            traceStage = TraceStage.FINISH_FAILURE;

            if (callback.ready) {
                SignInViewLauncher viewLauncher = new SignInViewLauncher(callback);
                AuthRequest authRequest = (AuthRequest) result.getData();

                traceLevel = TraceLevel.L3;
                traceOperation = TraceOperation.UNKNOWN;
                traceStage = TraceStage.START;

                // The holder instance carries nothing itself: setCallback is static, so the
                // launcher's listener goes into the one field shared by every CallbackHolder, and
                // setting it before pushScreen puts it in place before the terms view can
                // complete.
                CallbackHolder callbackHolder = new CallbackHolder();
                CallbackHolder.setCallback(viewLauncher.callback);

                BaseScreen.setCompletionListener(callbackHolder);
                TermsAcceptanceView tacView = new TermsAcceptanceView(authRequest);
                BaseScreen.pushScreen(tacView);

                traceLevel = TraceLevel.L3;
                traceOperation = TraceOperation.UNKNOWN;
                traceStage = TraceStage.FINISH;
            }
            else {
                // Passed on unchanged, keeping ErrorTermsAcceptancePending and the AuthRequest
                // data for the caller.
                callback.onCompleted(result);

                traceLevel = TraceLevel.L3;
                traceOperation = TraceOperation.UNKNOWN;
                traceStage = TraceStage.FINISH;
            }
        }
        else {
			traceLevel = TraceLevel.L1;
			traceOperation = TraceOperation.SILENT_SIGNIN;
			traceStage = TraceStage.FINISH_FAILURE;
            callback.onCompleted(result);
        }

        traceLevel = TraceLevel.L3;
        traceOperation = TraceOperation.UNKNOWN;
        traceStage = TraceStage.FINISH;
    }
}
