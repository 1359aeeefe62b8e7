/*
 * Clickable span over the privacy-policy words on a WeCareScreen. A click logs a user activity,
 * marks the privacy link as wanted, and calls fetchTerms, whose completion opens the privacy URL.
 */
package com.nokia.account.sdk.views;

import android.text.style.ClickableSpan;
import android.view.View;

import com.nokia.account.sdk.analytics.AnalyticsReporter;
import com.nokia.account.sdk.util.TraceLevel;
import com.nokia.account.sdk.util.TraceOperation;
import com.nokia.account.sdk.util.TraceStage;

/*
 * Link text specialisation for the Privacy Policy
 */
final class PrivacyClickSpan extends ClickableSpan {
    final WeCareScreen screen;

    PrivacyClickSpan(WeCareScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View widget) {
        TraceLevel level = TraceLevel.L1;
        TraceOperation operation = TraceOperation.TOS_RETRIVAL;
        TraceStage stage = TraceStage.START;
        AnalyticsReporter.logUserActivity("use_pp", null);
        // Set before fetchTerms so that WeCareScreen.onCompleted knows which link to open.
        screen.privacyRequested = true;
        screen.fetchTerms();
    }
}
