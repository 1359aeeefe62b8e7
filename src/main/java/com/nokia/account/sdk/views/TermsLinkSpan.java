/*
 * Clickable span over the terms name. A tap calls requestTerms(true), so the key of the fetched
 * URL entry is opened.
 */
package com.nokia.account.sdk.views;

import android.text.style.ClickableSpan;
import android.view.View;

final class TermsLinkSpan extends ClickableSpan {
    final TermsAcceptanceView owner;

    TermsLinkSpan(TermsAcceptanceView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        this.owner.requestTerms(true);
    }
}
