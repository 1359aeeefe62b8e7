package com.nokia.account.sdk.views;

import android.content.DialogInterface;

/**
 * Unlike CloseOnClickListener, this leaves the current screen in place.
 */
final class NoOpDialogListener implements DialogInterface.OnClickListener {
	// button was clicked, just dismiss dialog
	@Override
	public final void onClick(final DialogInterface dlg, final int id) {
	}
}
