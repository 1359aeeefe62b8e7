/*
 * Fills a text view, found by a fixed resource id, with a localized message. The placeholder is
 * replaced by a localized link name, and that name becomes a TermsClickSpan.
 */
package com.nokia.account.sdk.views;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.nokia.account.sdk.strings.StringLocalizer;

public final class TermsLinkHelper {
    static void showTermsText() {
        TextView termsText = (TextView) BaseScreen.findView(2130968585);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        String msg = StringLocalizer.localize("K2");
        String termsStr = StringLocalizer.localize("Q8");
        // Offsets come from the replaced text. For example, "See {0}" with "terms" gives "See
        // terms" and a span from 4 to 9. indexOf finds only the first match.
        msg = msg.replace("{0}", termsStr);
        ssb.append(msg);
        ssb.setSpan(new TermsClickSpan(), msg.indexOf(termsStr), msg.indexOf(termsStr) + termsStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsText.setText(ssb);
        // LinkMovementMethod is what lets the span receive taps.
        termsText.setMovementMethod(LinkMovementMethod.getInstance());
        termsText.setHighlightColor(Color.TRANSPARENT);
    }
}
