package com.nokia.account.sdk.views;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nokia.account.sdk.strings.StringLocalizer;

/**
 * Client of the partner sign-in page. A page that does not finish within two minutes is stopped
 * by TimeoutTimer. A page under the partner's end URL is not loaded but handed to the view's
 * redirect handler, and load errors go to the view's error handler.
 */
final class AccountWebViewClient extends WebViewClient {
    final WebSignInView webCallback;
    private TimeoutTimer timer = null;

    AccountWebViewClient(WebSignInView webCallback) {
        this.webCallback = webCallback;
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        stopTimer();
        // The end URL is the redirect_uri; an empty one matches no page.
        if (webCallback.clientId.length() > 0 && url.startsWith(webCallback.clientId)) {
            view.stopLoading();
            webCallback.handleRedirectUrl(url);
            return;
        }
        BaseScreen.showLoading(true, StringLocalizer.localize("L8")); //$NON-NLS-1$
        timer = new TimeoutTimer(this);
        timer.start();
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        stopTimer();
        BaseScreen.showLoading(false, StringLocalizer.localize("L8")); //$NON-NLS-1$
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        stopTimer();
        webCallback.handleLoadError(view, errorCode);
    }
}
