/*
 * Switches a password field between masked and plain text, following the checked state of a
 * checkbox that is read at click time. Each click logs that state to analytics, then swaps the
 * field's transformation method and moves the cursor to the end of the text.
 */
package com.nokia.account.sdk.views;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.nokia.account.sdk.analytics.AnalyticsReporter;
import com.nokia.account.sdk.util.TraceLevel;
import com.nokia.account.sdk.util.TraceOperation;
import com.nokia.account.sdk.util.TraceStage;

final class PasswordVisibilityListener implements View.OnClickListener
{
    final CheckBox showPasswordBox;

    final EditText passwordField;

    PasswordVisibilityListener(CheckBox showPassword, EditText password)
    {
        this.showPasswordBox = showPassword;
        this.passwordField = password;
    }

    @Override
    public final void onClick(View v)
    {
        // Trace markers: level, operation and stage of this step
        TraceLevel startLevel = TraceLevel.L3;
        TraceOperation startOperation = TraceOperation.UNKNOWN;
        TraceStage startStage = TraceStage.START;
        // A CheckBox toggles itself before its click listener runs, so isChecked here already
        // gives the new state, both for the log and for the branch below.
        AnalyticsReporter.logUserActivity("use_shwpa", AnalyticsReporter.buildParameter("use_shwpa_state", Boolean.valueOf(this.showPasswordBox.isChecked())));
        if (this.showPasswordBox.isChecked())
        {
            // A null transformation method shows the raw characters.
            this.passwordField.setTransformationMethod(null);
            // Puts the cursor after the last character, e.g. at index 6 for a 6-character
            // password, so typing goes on at the end.
            this.passwordField.setSelection(this.passwordField.getText().length());
            TraceLevel shownLevel = TraceLevel.L3;
            TraceOperation shownOperation = TraceOperation.UNKNOWN;
            TraceStage shownStage = TraceStage.START;
        }
        else
        {
            // A new PasswordTransformationMethod masks the characters again.
            this.passwordField.setTransformationMethod(new PasswordTransformationMethod());
            this.passwordField.setSelection(this.passwordField.getText().length());
        }
    }
}
