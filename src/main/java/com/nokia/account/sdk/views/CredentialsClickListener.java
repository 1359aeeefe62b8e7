package com.nokia.account.sdk.views;

import android.view.View;
import android.widget.EditText;

/*
 * Passes the text of the given fields to the form when clicked
 */
final class CredentialsClickListener implements View.OnClickListener {
    final AccountFormView callback;

    final EditText userField;
    final EditText passwordField;

    /**
     * userField may be null. In that case only the password field's text is passed, through
     * onPasswordSubmitted. passwordField must never be null.
     */
    CredentialsClickListener(AccountFormView callback, EditText userField, EditText passwordField) {
        this.callback = callback;
        this.userField = userField;
        this.passwordField = passwordField;
    }

    @Override
    public void onClick(View v) {
        // A non-null user field selects onCredentialsSubmitted with both texts. Otherwise
        // onPasswordSubmitted gets the password alone.
        if (userField != null) {
            callback.onCredentialsSubmitted(userField.getText().toString(), passwordField.getText().toString());
        } else {
            callback.onPasswordSubmitted(passwordField.getText().toString());
        }
    }
}
