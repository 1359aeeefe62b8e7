/*
 * Click listener tied to one RegisterDobFormView. Each click calls the static showDatePicker with
 * that stored form, so the date picker opens for it.
 */
package com.nokia.account.sdk.views;

import android.view.View;

/*
 * Runs the form action on click
 */
final class ActionClickListener implements View.OnClickListener {
    final RegisterDobFormView screen;

    ActionClickListener(RegisterDobFormView screen) {
        this.screen = screen;
    }

    /*
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        RegisterDobFormView.showDatePicker(screen);
    }
}
