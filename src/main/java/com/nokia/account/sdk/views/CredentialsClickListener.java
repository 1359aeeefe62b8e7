package com.nokia.account.sdk.views;

import android.view.View;
import android.widget.EditText;

/*
 * Passes the text of the given fields to the form when clicked
 */
final class CredentialsClickListener implements View.OnClickListener {
    final AccountFormView callback;

    final EditText firstText;
    final EditText secondText;

    /**
     * emailView may be null. In that case only the second field's text is passed, through onInfo.
     * errorView must never be null.
     */
    CredentialsClickListener(AccountFormView callback, EditText emailView, EditText errorView) {
        this.callback = callback;
        this.firstText = emailView;
        this.secondText = errorView;
    }

    @Override
    public void onClick(View v) {
        // A non-null first field selects onAlert with both texts. Otherwise onInfo gets the second
        // text alone.
        if (firstText != null) {
            callback.onAlert(firstText.getText().toString(), secondText.getText().toString());
        } else {
            callback.onInfo(secondText.getText().toString());
        }
    }
}
