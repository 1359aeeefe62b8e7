/*
 * Handles the error dialog's positive button the same way as a cancel: it dismisses
 * ProviderSelectScreen's stored dialog when set, then reports failure through reportCancel.
 */
package com.nokia.account.sdk.views;

import android.content.DialogInterface;

final class DismissOnClickListener implements DialogInterface.OnClickListener {
	final ProviderSelectScreen screen;

	DismissOnClickListener( final ProviderSelectScreen screen ) {
		this.screen = screen;
	}

	@Override
	public void onClick( final DialogInterface dialog, final int which ) {
		if (screen.dialog != null) {
			screen.dialog.dismiss();
		}
		ProviderSelectScreen.reportCancel();
	}
}
