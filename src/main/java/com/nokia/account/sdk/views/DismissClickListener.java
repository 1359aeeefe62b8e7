/*
 * Dialog button listener for a RegisterDobFormView. Any button click runs the static
 * rejectDisallowedDob, the same step CancelListener takes when the dialog is cancelled.
 */
package com.nokia.account.sdk.views;

import android.content.DialogInterface;

/*
 * Dismiss dialog on click
 */
final class DismissClickListener implements DialogInterface.OnClickListener {
    final RegisterDobFormView screen;

    DismissClickListener(RegisterDobFormView screen) {
        this.screen = screen;
    }

    /*
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        RegisterDobFormView.rejectDisallowedDob();
    }
}
