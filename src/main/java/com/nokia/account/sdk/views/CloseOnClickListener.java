/*
 * Pops the current BaseScreen whenever any dialog button it is attached to is clicked.
 */
package com.nokia.account.sdk.views;

import android.content.DialogInterface;

final class CloseOnClickListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dlg, int id) {
		BaseScreen.popScreen();
	}
}
