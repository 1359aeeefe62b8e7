package com.nokia.account.sdk.views;

import android.content.DialogInterface;
import android.view.KeyEvent;

/*
 * Dismiss dialog on pressing the back key
 */
final class BackKeyListener implements DialogInterface.OnKeyListener {
    final AccountFormView screen;

    BackKeyListener(AccountFormView screen) {
        this.screen = screen;
    }

    /*
     * @see android.content.DialogInterface.OnKeyListener#onKey(android.content.DialogInterface, int, android.view.KeyEvent)
     *
     * Dismisses the account dialog when the back key is pressed
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Any exception thrown while dismissing is swallowed, so key handling never propagates an
        // error.
        try {
            if ((keyCode == KeyEvent.KEYCODE_BACK) && (screen.dialog != null)) {
                screen.dialog.dismiss();
            }
        } catch (Exception e) {
        }

        // Returning false leaves the key event unconsumed, so the dialog's own handling of the key
        // still runs.
        return false;
    }
}
