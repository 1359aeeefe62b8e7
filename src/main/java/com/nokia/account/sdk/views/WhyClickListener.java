/*
 * Click listener for the form's explanation link. It logs a user activity, then asks the
 * RegisterDobFormView to show a dialog built from three localized strings, passed in the order
 * showDialog takes them.
 */
package com.nokia.account.sdk.views;

import android.view.View;

import com.nokia.account.sdk.analytics.AnalyticsReporter;
import com.nokia.account.sdk.strings.StringLocalizer;

/*
 * Shows an explanation dialog when clicked
 */
final class WhyClickListener implements View.OnClickListener {
    final RegisterDobFormView screen;

    WhyClickListener(RegisterDobFormView screen) {
        this.screen = screen;
    }

    /*
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        AnalyticsReporter.logUserActivity("use_whycrt", null);
        screen.showDialog(StringLocalizer.localize("V2"), StringLocalizer.localize("W7"), StringLocalizer.localize("N6"));
    }
}
