package com.nokia.account.sdk.views;

import android.view.View;
import android.widget.EditText;

import com.nokia.account.sdk.util.TraceLevel;
import com.nokia.account.sdk.util.TraceOperation;
import com.nokia.account.sdk.util.TraceStage;

/*
 * Submit captcha for the account creation
 */
final class CaptchaSubmitListener implements View.OnClickListener {
    final CaptchaScreen screen;

    CaptchaSubmitListener(CaptchaScreen captchaScreen) {
        this.screen = captchaScreen;
    }

    /*
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        TraceLevel level = TraceLevel.L1;
        TraceOperation operation = TraceOperation.CREATE_ACCOUNT;
        TraceStage stage = TraceStage.START;
        // Stored in the static field before submitRegistration runs, so getCaptchaText returns the
        // submitted text from then on.
        CaptchaScreen.captchaText = ((EditText) BaseScreen.findView(com.nokia.account.sdk.R.id.captchaTxt)).getText().toString();
        // The terms acceptance state is passed to the callback on every submit click.
        screen.callback.submitRegistration(screen.captchaHelper.isTermsAccepted());
    }
}
