package com.nokia.account.sdk.views;

import android.view.View;

/*
 * Runs the form action once, the first time the field gains focus
 */
final class FocusChangeListener implements View.OnFocusChangeListener {
    final RegisterDobFormView screen;

    FocusChangeListener(RegisterDobFormView screen) {
        this.screen = screen;
    }

    /*
     * @see android.view.View.OnFocusChangeListener#onFocusChange(android.view.View, boolean)
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // initialized is a one-shot guard. It is cleared before showDatePicker, so later focus gains
        // do nothing until it is set again.
        if ((hasFocus == true) && (screen.initialized)) {
            screen.initialized = false;
            RegisterDobFormView.showDatePicker(screen);
        }
    }
}
