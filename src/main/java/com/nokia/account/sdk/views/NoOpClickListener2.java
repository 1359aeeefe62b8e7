/*
 * Button listener with no action; the alert dialog still dismisses itself after the press.
 */
package com.nokia.account.sdk.views;

import android.content.DialogInterface;

final class NoOpClickListener2 implements DialogInterface.OnClickListener {
    @Override
    public void onClick(final DialogInterface dialog, final int id) {

    }
}
