/*
 * Dialog cancel listener holding a RegisterDobFormView. On cancel it calls the static
 * RegisterDobFormView.rejectDisallowedDob, the same call DismissClickListener makes on a button
 * click.
 */
package com.nokia.account.sdk.views;

import android.content.DialogInterface;

/*
 * Dismiss dialog on cancel
 */
final class CancelListener implements DialogInterface.OnCancelListener {
    final RegisterDobFormView screen;

    CancelListener(RegisterDobFormView screen) {
        this.screen = screen;
    }

    /*
     * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface)
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        RegisterDobFormView.rejectDisallowedDob();
    }
}
