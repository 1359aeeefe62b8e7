/*
 * Click listener that either leaves for the sign-in flow or opens its stored Uri through the
 * AccountFormView.
 */
package com.nokia.account.sdk.views;

import android.net.Uri;
import android.view.View;

import com.nokia.account.sdk.analytics.AnalyticsReporter;

/*
 * Switches to the sign-in screen or opens a link in the browser
 */
final class UriClickListener implements View.OnClickListener {
    final Uri uri;

    final boolean isSignIn;

    final AccountFormView callback;

    UriClickListener(AccountFormView callback, boolean isSignIn, Uri uri) {
        this.callback = callback;
        this.isSignIn = isSignIn;
        this.uri = uri;
    }

    @Override
    public void onClick(View v) {
        if (isSignIn) {
            AnalyticsReporter.logUserActivity("use_crtsgnin", null);
            // With back enabled, the current screen is popped to return to the previous one;
            // otherwise a new RegisterDobFormView is pushed.
            if (BaseScreen.isBackEnabled()) {
                BaseScreen.popScreen();
            } else {
                BaseScreen.pushScreen(new RegisterDobFormView());
            }
        } else {
            // The logged event carries the link text, so uri must be non-null on this path.
            AnalyticsReporter.logUserActivity("use_brw", AnalyticsReporter.buildParameter("use_brw_link", uri.toString()));
            callback.openUri(uri);
        }
    }
}
