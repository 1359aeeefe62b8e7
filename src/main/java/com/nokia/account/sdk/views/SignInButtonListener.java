/*
 * Click handler for the sign-in button: logs a user-activity event, then pushes a new SignInScreen
 * onto the screen stack.
 */
package com.nokia.account.sdk.views;

import android.view.View;

import com.nokia.account.sdk.analytics.AnalyticsReporter;

final class SignInButtonListener implements View.OnClickListener {
	@Override
	public void onClick(final View v) {
		AnalyticsReporter.logUserActivity("use_sgnbtnlnd", null);
		SignInScreen screen = new SignInScreen();
		BaseScreen.pushScreen(screen);
	}
}
