/*
 * Clickable text span that opens the owning view's learn-more dialog for the term it was built
 * with.
 */
package com.nokia.account.sdk.views;

import android.text.style.ClickableSpan;
import android.view.View;

final class LearnMoreSpan extends ClickableSpan {
    private final String term;
    private final FacebookSignInView owner;

    LearnMoreSpan(final FacebookSignInView cowner, final String cterm) {
        owner = cowner;
        term = cterm;
    }

    @Override
    public void onClick(final View view) {
        owner.showLearnMore(term);
    }
}
