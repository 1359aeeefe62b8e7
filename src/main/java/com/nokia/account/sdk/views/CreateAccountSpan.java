/*
 * Clickable text span that, when tapped, logs a user-activity analytics event and then pushes a
 * new RegisterDobFormView onto the screen stack.
 */
package com.nokia.account.sdk.views;

import android.text.style.ClickableSpan;
import android.view.View;

import com.nokia.account.sdk.analytics.AnalyticsReporter;

final class CreateAccountSpan extends ClickableSpan {

	@Override
	public final void onClick(final View widget) {
		AnalyticsReporter.logUserActivity("use_crtbtnlnd", null);
		BaseScreen.pushScreen(new RegisterDobFormView());
	}
}
