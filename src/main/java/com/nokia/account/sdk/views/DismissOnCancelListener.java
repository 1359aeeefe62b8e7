/*
 * Handles cancelling ProviderSelectScreen's error dialog: it dismisses the stored dialog when one
 * is set, then reports failure through reportCancel.
 */
package com.nokia.account.sdk.views;

import android.content.DialogInterface;

final class DismissOnCancelListener implements DialogInterface.OnCancelListener {
	final ProviderSelectScreen screen;

	DismissOnCancelListener( final ProviderSelectScreen screen ) {
		this.screen=screen;
	}

	@Override
	public void onCancel( final DialogInterface dialog ) {
		if (this.screen.dialog!=null) {
			this.screen.dialog.dismiss();
		}
		ProviderSelectScreen.reportCancel();
	}
}
