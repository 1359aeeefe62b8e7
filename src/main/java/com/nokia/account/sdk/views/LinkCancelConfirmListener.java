/*
 * Confirms leaving the link flow: logs the decline as user activity, then pops two screens off the
 * BaseScreen stack.
 */
package com.nokia.account.sdk.views;

import android.content.DialogInterface;

import com.nokia.account.sdk.analytics.AnalyticsReporter;

final class LinkCancelConfirmListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(final DialogInterface dlg, final int id) {
		AnalyticsReporter.logUserActivity("use_fblnkde", null);
		BaseScreen.popScreen();
		BaseScreen.popScreen();
	}
}
