/*
 * Pops the current screen off the BaseScreen stack when its dialog is cancelled.
 */
package com.nokia.account.sdk.views;

import android.content.DialogInterface;

final class CloseOnCancelListener implements DialogInterface.OnCancelListener {
    @Override
    public final void onCancel(DialogInterface dialog) {
        BaseScreen.popScreen();
    }
}
