/*
 * Closes the owning view's learn-more dialog when the back key reaches it, because that dialog is
 * built non-cancelable and would otherwise ignore back.
 */
package com.nokia.account.sdk.views;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DismissOnBackKeyListener implements DialogInterface.OnKeyListener {
    private final FacebookSignInView owner;

    DismissOnBackKeyListener(final FacebookSignInView cowner) {
        owner = cowner;
    }

    @Override
    public boolean onKey(final DialogInterface dialog, final int keyCode,
            final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                if (owner.learnMoreDialog != null) {
                    owner.learnMoreDialog.dismiss();
                }
            } catch (Exception ex) {

            }
        }
        // Returning false leaves the key event unconsumed, so the dialog's default key handling
        // still runs after the dismiss.
        return false;
    }
}
