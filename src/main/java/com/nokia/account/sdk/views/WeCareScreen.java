/*
 * Shows text with two clickable spans, one for the terms of service and one for the privacy
 * policy, on a grid layout. A span click sets tosRequested or privacyRequested and calls
 * fetchTerms. fetchTerms starts one TermsOfServiceHandler for the device language and country,
 * while inProgress blocks repeats. onCompleted receives both URLs in one ResponseEntry, opens the
 * one matching the flag that was set, clears that flag, and hides the loading indicator.
 */
package com.nokia.account.sdk.views;

import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.widget.TextView;

import com.nokia.account.sdk.analytics.AnalyticsReporter;
import com.nokia.account.sdk.util.DeviceInfo;
import com.nokia.account.sdk.util.NetworkError;
import com.nokia.account.sdk.util.NoaConfig;
import com.nokia.account.sdk.util.TraceLevel;
import com.nokia.account.sdk.util.TraceOperation;
import com.nokia.account.sdk.util.TraceStage;
import com.nokia.account.sdk.strings.StringLocalizer;
import com.nokia.account.sdk.signin.CompletionListener;
import com.nokia.account.sdk.signin.OperationResult;
import com.nokia.account.sdk.signin.TermsOfServiceHandler;
import com.nokia.account.sdk.request.ResponseEntry;
import com.nokia.account.sdk.screens.GridFormLayout;

/*
 * Screen with the links to the T&Cs and the Privacy Policy
 */
public final class WeCareScreen extends BaseScreen implements CompletionListener {

    /**
     * Set by TosClickSpan and checked first in onCompleted, so it wins if both flags are set.
     */
    boolean tosRequested = false;
    /**
     * Set by PrivacyClickSpan and used only when tosRequested is false.
     */
    boolean privacyRequested = false;
    /**
     * True from fetchTerms until onCompleted, so a click during a fetch starts no second request,
     * though the flag that click set stays true.
     */
    boolean inProgress = false;

    public WeCareScreen() {
        super(new GridFormLayout(NoaConfig.getContext()));
    }

    /**
     * initialize Populates the views with localized strings and sets links in T&Cs
     */
    @Override
    public void initialize() {
        TraceLevel level = TraceLevel.L3;
        TraceOperation operation = TraceOperation.UNKNOWN;
        TraceStage stage = TraceStage.START;
        AnalyticsReporter.logUserActivity("use_weca", null);
        AnalyticsReporter.setCurrentScreenName("WC");
        ((TextView) findView(com.nokia.account.sdk.R.id.msg1)).setText(StringLocalizer.localize("Q3"));
        ((TextView) findView(com.nokia.account.sdk.R.id.msg2)).setText(StringLocalizer.localize("R1"));
        ((TextView) findView(com.nokia.account.sdk.R.id.msg4)).setText(StringLocalizer.localize("R2"));
        TextView t = ((TextView) findView(com.nokia.account.sdk.R.id.msg3));
        SpannableStringBuilder ss = new SpannableStringBuilder();

        String txt = StringLocalizer.localize("R4");

        String tos = StringLocalizer.localize("L9");
        String privacy = StringLocalizer.localize("M5");
        // The localized sentence holds {0} and {1} placeholders, replaced by the terms and privacy
        // link texts, e.g. "Read {0} and {1}" becomes "Read Terms and Privacy".
        txt = txt.replace("{0}", tos).replace("{1}", privacy);
        ss.append(txt);
        TosClickSpan tosClickSpan = new TosClickSpan(this);
        // Span bounds come from indexOf on the final sentence, so the first occurrence of each
        // link text is linked. Each link text must appear in the sentence, since indexOf returns
        // -1 otherwise.
        ss.setSpan(tosClickSpan, txt.indexOf(tos), txt.indexOf(tos) + tos.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new PrivacyClickSpan(this), txt.indexOf(privacy), txt.indexOf(privacy) + privacy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        t.setText(ss);
        // LinkMovementMethod lets the spans receive clicks, and the transparent highlight hides
        // the pressed colour.
        t.setMovementMethod(LinkMovementMethod.getInstance());
        t.setHighlightColor(Color.TRANSPARENT);

        setStatusText(StringLocalizer.localize("S4"));
        TraceLevel exitLevel = TraceLevel.L3;
        TraceOperation exitOperation = TraceOperation.UNKNOWN;
        TraceStage exitStage = TraceStage.FINISH;
    }

    /**
     * fetchTerms starts the request that gets the URLs for the T&Cs and Privacy Policy
     */
    void fetchTerms() {
        TraceLevel level = TraceLevel.L3;
        TraceOperation operation = TraceOperation.UNKNOWN;
        TraceStage stage = TraceStage.START;
        if (inProgress == false) {
            inProgress = true;
            showLoading(true, StringLocalizer.localize("L8"));
            // The handler is given the device language and country, and it reports back to this
            // screen's onCompleted.
            TermsOfServiceHandler handler = new TermsOfServiceHandler(DeviceInfo.getLanguage(), DeviceInfo.getCountry(), this);
            handler.start();
        }
        TraceLevel exitLevel = TraceLevel.L3;
        TraceOperation exitOperation = TraceOperation.UNKNOWN;
        TraceStage exitStage = TraceStage.FINISH;
    }

    /**
     * onCompleted is called when the network operation to fetch terms is complete
     *
     * @param result the result of the network operation
     */
    @Override
    public void onCompleted(OperationResult result) {
        TraceLevel level = TraceLevel.L3;
        TraceOperation operation = TraceOperation.UNKNOWN;
        TraceStage stage = TraceStage.START;
        inProgress = false;
        Log.i("WeCareScreen", "Checking for errors");

        // On failure both request flags stay as they were, and handleError reports the code.
        if (result.getErrorCode() != NetworkError.ErrorNone) {
            showLoading(false, StringLocalizer.localize("L8"));
            TraceLevel traceLevel = TraceLevel.L1;
            TraceOperation traceOperation = TraceOperation.TOS_RETRIVAL;
            TraceStage traceStage = TraceStage.FINISH_FAILURE;
            handleError(result.getErrorCode());
        } else {
            TraceLevel traceLevel = TraceLevel.L1;
            TraceOperation traceOperation = TraceOperation.TOS_RETRIVAL;
            TraceStage traceStage = TraceStage.FINISH_SUCCESS;
            // The entry's key holds the terms URL and its value holds the privacy URL.
            String tos = ((ResponseEntry) result.getData()).key;
            String pp = ((ResponseEntry) result.getData()).value;
            // Each flag is cleared after its link opens, so the next fetch opens only what was
            // asked for.
            if (tosRequested) {
                openUri(Uri.parse(tos));
                tosRequested = false;
            } else if (privacyRequested) {
                openUri(Uri.parse(pp));
                privacyRequested = false;
            }
            showLoading(false, StringLocalizer.localize("L8"));
        }
        TraceLevel exitLevel = TraceLevel.L3;
        TraceOperation exitOperation = TraceOperation.UNKNOWN;
        TraceStage exitStage = TraceStage.FINISH;
    }
}
