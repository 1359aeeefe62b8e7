/*
 * Receives the UrlLoginTask result as the second step of opening a terms or privacy link. On
 * success it starts a TermsOfServiceHandler for the profile's language and country, with a
 * TermsUrlListener that carries the same link choice. On failure it clears busy, hides loading and
 * passes the code to handleError.
 */
package com.nokia.account.sdk.views;

import com.nokia.account.sdk.request.ProfileParser;
import com.nokia.account.sdk.signin.CompletionListener;
import com.nokia.account.sdk.signin.OperationResult;
import com.nokia.account.sdk.signin.TermsOfServiceHandler;
import com.nokia.account.sdk.strings.StringLocalizer;
import com.nokia.account.sdk.util.NetworkError;

final class RequestTermsListener implements CompletionListener {
    final TermsAcceptanceView owner;
    final boolean forceReload;

    RequestTermsListener(TermsAcceptanceView owner, boolean forceReload) {
        this.forceReload = forceReload;
        this.owner = owner;
    }

    @Override
    public final void onCompleted(OperationResult result) {
        if (result.getErrorCode() != NetworkError.ErrorNone) {
            this.owner.busy = false;
            BaseScreen.showLoading(false, StringLocalizer.localize("L8"));
            this.owner.handleError(result.getErrorCode());
            return;
        }
        // Busy and loading stay on here, and TermsUrlListener clears them when the URL lookup
        // finishes.
        TermsUrlListener listener = new TermsUrlListener(this.owner, this.forceReload);
        ProfileParser parser = (ProfileParser) result.getData();
        new TermsOfServiceHandler(parser.profile.language, parser.profile.country, listener).start();
    }
}
