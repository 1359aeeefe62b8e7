/*
 * Click listener for the captcha image. It logs a user-activity event, then asks the stored
 * CaptchaScreen for a new captcha with refresh set and error cleared, so only the image is
 * replaced and the loading indicator shows.
 */
package com.nokia.account.sdk.views;

import android.view.View;

import com.nokia.account.sdk.analytics.AnalyticsReporter;

/*
 * Force a refresh of the captcha image
 */
final class CaptchaRefreshListener implements View.OnClickListener {
    final CaptchaScreen screen;

    CaptchaRefreshListener(CaptchaScreen screen) {
        this.screen = screen;
    }

    /*
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        AnalyticsReporter.logUserActivity("use_captapcrt", null);
        screen.requestCaptcha(true, false);
    }
}
