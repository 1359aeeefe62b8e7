package com.nokia.account.sdk.views;

import android.content.DialogInterface;

/*
 * Dialog click listener that does nothing
 */
final class NoOpClickListener implements DialogInterface.OnClickListener {

    /**
     * Clicking runs nothing beyond the dialog's own default behaviour.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {}
}
