package com.nokia.account.sdk.views;

final class StopLoadingRunnable implements Runnable {

    final TimeoutTimer timer;

    StopLoadingRunnable(TimeoutTimer timer) {
        this.timer = timer;
    }

    /**
     * Posted through runOnUiThread, because WebView methods must be called on the UI thread.
     */
    @Override
    public final void run() {
        // Stop loading and report the failure with error code -6
        timer.owner.webCallback.webView.stopLoading();
        timer.owner.webCallback.handleLoadError(timer.owner.webCallback.webView, -6);
    }
}
