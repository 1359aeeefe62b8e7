/*
 * Clickable span over the terms-of-service words on a WeCareScreen. A click logs a user activity,
 * marks the terms link as wanted, and calls fetchTerms, whose completion opens the terms URL.
 */
package com.nokia.account.sdk.views;

import android.text.style.ClickableSpan;
import android.view.View;

import com.nokia.account.sdk.analytics.AnalyticsReporter;
import com.nokia.account.sdk.util.TraceLevel;
import com.nokia.account.sdk.util.TraceOperation;
import com.nokia.account.sdk.util.TraceStage;

/*
 * Link text specialisation for the T&Cs
 */
final class TosClickSpan extends ClickableSpan {
    final WeCareScreen screen;

    TosClickSpan(WeCareScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View widget) {
        TraceLevel level = TraceLevel.L1;
        TraceOperation operation = TraceOperation.TOS_RETRIVAL;
        TraceStage stage = TraceStage.START;
        AnalyticsReporter.logUserActivity("use_tos", null);
        // Set before fetchTerms; onCompleted checks this flag before privacyRequested.
        screen.tosRequested = true;
        screen.fetchTerms();
    }
}
