/*
 * Clickable span over the privacy name. A tap asks the owning screen to fetch the link URLs and
 * open the entry's value.
 */
package com.nokia.account.sdk.views;

import android.text.style.ClickableSpan;
import android.view.View;

final class PrivacyLinkSpan extends ClickableSpan {
    final TermsAcceptanceView owner;

    PrivacyLinkSpan(TermsAcceptanceView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        this.owner.requestTerms(false);
    }
}
