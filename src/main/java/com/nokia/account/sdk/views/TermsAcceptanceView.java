/*
 * Screen that asks the user to accept updated terms. initialize fills its texts, makes the terms
 * and privacy names inside one message clickable and wires the accept button. Tapping a name runs
 * requestTerms, and the button runs AcceptClickListener. Skipping reports
 * ErrorTermsAcceptanceDenied to the app callback. The fields hold the credentials later requests
 * use, while busy is shared with every listener, blocks new requests while one is pending, and is
 * cleared by whichever listener ends that request.
 */
package com.nokia.account.sdk.views;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.Button;
import android.widget.TextView;

import com.nokia.account.sdk.R;
import com.nokia.account.sdk.analytics.AnalyticsReporter;
import com.nokia.account.sdk.model.AuthRequest;
import com.nokia.account.sdk.model.OAuthToken;
import com.nokia.account.sdk.screens.HeaderFormLayout;
import com.nokia.account.sdk.signin.CallbackHolder;
import com.nokia.account.sdk.signin.CompletionListener;
import com.nokia.account.sdk.signin.DiskChecker;
import com.nokia.account.sdk.signin.OperationResult;
import com.nokia.account.sdk.signin.UrlLoginTask;
import com.nokia.account.sdk.strings.StringLocalizer;
import com.nokia.account.sdk.util.NetworkError;
import com.nokia.account.sdk.util.NoaConfig;

public final class TermsAcceptanceView extends BaseScreen {
    OAuthToken config = null;
    String accessToken = "";
    String accountId = "";
    String tokenSecret = "";
    /**
     * Cleared by the constructor when an access token is given, and by TermsFetchListener once a
     * token exchange succeeds.
     */
    boolean needsLogin = true;
    boolean busy = false;

    public TermsAcceptanceView(AuthRequest request) {
        super(new HeaderFormLayout(NoaConfig.getContext()));
        this.config = request.token;
        this.accessToken = request.accessToken;
        this.accountId = request.accountId;
        this.tokenSecret = request.tokenSecret;
        // An empty access token means the acceptance must wait for a token exchange based on
        // config.
        if (!this.accessToken.equals("")) {
            this.needsLogin = false;
        }
    }

    /**
     * One instance receives every token exchange that AcceptClickListener starts for this screen.
     */
    CompletionListener completionListener2 = new TermsFetchListener(this);

    // true opens the terms link, false the privacy link
    final void requestTerms(boolean first) {
        // Drops the tap while an accept or link request is pending. RequestTermsListener clears
        // busy on failure, and TermsUrlListener clears it at the end.
        if (this.busy) {
            return;
        }
        this.busy = true;
        showLoading(true, StringLocalizer.localize("L8"));
        CompletionListener listener = new RequestTermsListener(this, first);
        new UrlLoginTask(this.config.getAccessToken(), listener).start();
    }

    @Override
    public final void initialize() {
        AnalyticsReporter.setCurrentScreenName("TU");
        ((TextView) findView(R.id.msg1)).setText(StringLocalizer.localize("S1"));
        ((TextView) findView(R.id.msg2)).setText(StringLocalizer.localize("S9"));
        ((Button) findView(R.id.next_button)).setText(StringLocalizer.localize("O5"));

        TextView termsText = (TextView) findView(R.id.msg3);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        String msg = StringLocalizer.localize("T2");
        String termsStr = StringLocalizer.localize("L9");
        String privacyStr = StringLocalizer.localize("M5");
        // Placeholders are replaced before the span offsets are taken, so indexOf searches the
        // final text. For example, "Accept {0} and {1}" with "Terms" and "Privacy" becomes "Accept
        // Terms and Privacy", with spans 7–12 and 17–24. indexOf returns only the first match of
        // each name.
        msg = msg.replace("{0}", termsStr);
        msg = msg.replace("{1}", privacyStr);
        ssb.append(msg);
        ssb.setSpan(new TermsLinkSpan(this), msg.indexOf(termsStr), msg.indexOf(termsStr) + termsStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new PrivacyLinkSpan(this), msg.indexOf(privacyStr), msg.indexOf(privacyStr) + privacyStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsText.setText(ssb);
        // LinkMovementMethod delivers taps to the ClickableSpans, and the transparent highlight
        // hides the pressed-link colour.
        termsText.setMovementMethod(LinkMovementMethod.getInstance());
        termsText.setHighlightColor(Color.TRANSPARENT);

        ((Button) findView(R.id.next_button)).setOnClickListener(new AcceptClickListener(this));
    }

    @Override
    public final boolean isSkippable() {
        // Skipping counts as declining: the stacks are cleared, disk space is checked, and the app
        // callback gets ErrorTermsAcceptanceDenied.
        AnalyticsReporter.logUserActivity("use_terde", null);
        BaseScreen.clearStacks();
        DiskChecker.checkDiskSpace();
        OperationResult result = new OperationResult();
        result.setErrorCode(NetworkError.ErrorTermsAcceptanceDenied);
        CallbackHolder.getCallback().onCompleted(result);
        return true;
    }
}
