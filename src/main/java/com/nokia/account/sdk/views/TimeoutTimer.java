package com.nokia.account.sdk.views;

import android.app.Activity;
import android.os.CountDownTimer;

/**
 * Timer stopping a page load that takes too long
 */
final class TimeoutTimer extends CountDownTimer {

    final AccountWebViewClient owner;

    TimeoutTimer(AccountWebViewClient owner){
        // Times out after 120000 ms, which is two minutes. The 1 ms tick interval has no effect,
        // since onTick is empty.
        super(120000, 1);
        this.owner = owner;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // No need to override this function
    }

    @Override
    public final void onFinish() {
        // Time out expired
        // Stop loading!
        Activity activity = BaseScreen.getCurrentActivity();
        // With no current activity, the timeout is dropped and loading is not stopped.
        if(activity != null) {
            activity.runOnUiThread(new StopLoadingRunnable(this));
        }
    }
}
