/*
 * Last step of opening a link: receives the TermsOfServiceHandler result and always clears busy
 * and the loading indicator. On success it parses one URL from the returned ResponseEntry and
 * opens it through TermsAcceptanceView.openUri. On failure it passes the code to handleError.
 */
package com.nokia.account.sdk.views;

import android.net.Uri;

import com.nokia.account.sdk.request.ResponseEntry;
import com.nokia.account.sdk.signin.CompletionListener;
import com.nokia.account.sdk.signin.OperationResult;
import com.nokia.account.sdk.strings.StringLocalizer;
import com.nokia.account.sdk.util.NetworkError;

final class TermsUrlListener implements CompletionListener {
    final TermsAcceptanceView owner;
    final boolean useFirstUrl;

    TermsUrlListener(TermsAcceptanceView owner, boolean useFirstUrl) {
        this.useFirstUrl = useFirstUrl;
        this.owner = owner;
    }

    @Override
    public final void onCompleted(OperationResult result) {
        this.owner.busy = false;
        BaseScreen.showLoading(false, StringLocalizer.localize("L8"));
        if (result.getErrorCode() != NetworkError.ErrorNone) {
            this.owner.handleError(result.getErrorCode());
            return;
        }
        // true, set by the terms span, picks the entry's key, and false, from the privacy span,
        // picks its value.
        String miniUrl = this.useFirstUrl ? ((ResponseEntry) result.getData()).key : ((ResponseEntry) result.getData()).value;
        TermsAcceptanceView.openUri(Uri.parse(miniUrl));
    }
}
