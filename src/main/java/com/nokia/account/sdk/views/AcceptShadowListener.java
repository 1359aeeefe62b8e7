/*
 * Dialog button handler that only records an analytics user activity with the action value
 * accepted; it changes no screens, so the screen behind the dialog stays shown.
 */
package com.nokia.account.sdk.views;

import android.content.DialogInterface;

import com.nokia.account.sdk.analytics.AnalyticsReporter;

final class AcceptShadowListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        AnalyticsReporter.logUserActivity("use_fbshda", AnalyticsReporter.buildParameter("use_fbshda_action", "accepted"));
    }
}
