/*
 * Dialog button handler that records an analytics user activity with the action value denied, then
 * calls BaseScreen.popScreen twice in a row.
 */
package com.nokia.account.sdk.views;

import android.content.DialogInterface;

import com.nokia.account.sdk.analytics.AnalyticsReporter;

final class DenyShadowListener implements DialogInterface.OnClickListener
{

    @Override
    public final void onClick(DialogInterface dialog1, int whichButton)
    {
        AnalyticsReporter.logUserActivity("use_fbshda", AnalyticsReporter.buildParameter("use_fbshda_action", "denied"));
        BaseScreen.popScreen();
        BaseScreen.popScreen();
    }
}
