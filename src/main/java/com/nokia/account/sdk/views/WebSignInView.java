/*
 * Sign-in through a web page: initialize loads the start URL in a WebView driven by
 * AccountWebViewClient, and handleLoadError and handleRedirectUrl take load failures and redirect
 * URLs. A redirect is sorted by substring into cancel, error, invalid-client or authorization-code
 * cases. A code is exchanged through an OAuthTokenRequest queued on an HttpRequester with a
 * SignInHandler, and onCompleted then passes the token to the app's callback or pushes the terms
 * screen. Back navigation steps through the web history first through isSkippable.
 */
package com.nokia.account.sdk.views;

import android.app.AlertDialog;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.nokia.account.sdk.R;
import com.nokia.account.sdk.analytics.AnalyticsReporter;
import com.nokia.account.sdk.interfaces.NoaError;
import com.nokia.account.sdk.model.AuthRequest;
import com.nokia.account.sdk.model.OAuthToken;
import com.nokia.account.sdk.model.TokenHolder;
import com.nokia.account.sdk.http.HttpRequester;
import com.nokia.account.sdk.request.OAuthTokenRequest;
import com.nokia.account.sdk.signin.CallbackHolder;
import com.nokia.account.sdk.signin.CompletionListener;
import com.nokia.account.sdk.signin.OperationResult;
import com.nokia.account.sdk.signin.SignInHandler;
import com.nokia.account.sdk.strings.StringLocalizer;
import com.nokia.account.sdk.ui.widget.WebViewLayout;
import com.nokia.account.sdk.util.NetworkError;
import com.nokia.account.sdk.util.NoaConfig;

import java.net.URISyntaxException;
import java.util.HashMap;

public final class WebSignInView extends BaseScreen implements
        CompletionListener {
    private String startUrl = "";
    /**
     * Sent with the authorization code in the token request.
     */
    String clientId = "";
    private String partnerName = ""; //$NON-NLS-1$
    /**
     * Null until initialize runs; handleLoadError and isSkippable dereference it, so they need
     * initialize to have run first.
     */
    WebView webView = null;

    public WebSignInView(final String cstartUrl, final String cclientId,
            final String cpartnerName) {
        super(new WebViewLayout(NoaConfig.getContext()));
        startUrl = cstartUrl;
        clientId = cclientId;
        partnerName = cpartnerName;
    }

    @Override
    public void initialize() {
        AnalyticsReporter.logUserActivity("use_sgnnfb",
                AnalyticsReporter.buildParameter("use_sgnnfb_partner",
                        partnerName)); //$NON-NLS-1$ //$NON-NLS-2$
        AnalyticsReporter.setCurrentScreenName("DWEB");
        // Show the sign-in page in a web view
        webView = (WebView) findView(R.id.webView);
        // JavaScript is on for the sign-in page, while app caching and password saving are off.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setSavePassword(false);
        webView.setWebViewClient(new AccountWebViewClient(this));
        webView.loadUrl(startUrl);
    }

    /**
     * Returns to the previous page when the history allows, otherwise blanks the view so the
     * failed page is not left showing.
     */
    final void handleLoadError(final WebView view, final int errorCode) {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            view.loadData("", "", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        showLoading(false, StringLocalizer.localize("L8")); //$NON-NLS-1$
        // A failed host lookup gets its own message; every other error code gets the generic
        // partner error text.
        if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
            showErrorDialog(StringLocalizer.localize("O8"), //$NON-NLS-1$
                    StringLocalizer.localize("M4")); //$NON-NLS-1$
        } else {
            showErrorDialog(
                    StringLocalizer.localize("R6").replace("{0}", //$NON-NLS-1$ //$NON-NLS-2$
                            partnerName),
                    StringLocalizer.localize("N2").replace("{0}",
                            partnerName));
        }
    }

    final void handleRedirectUrl(final String url) {
        if (url.contains("operationcancelled")) { //$NON-NLS-1$
            showLoading(false, StringLocalizer.localize("L8")); //$NON-NLS-1$
            BaseScreen.clearStacks();
        } else if (url.contains("generalerror")) {//$NON-NLS-1$
            showLoading(false, StringLocalizer.localize("L8")); //$NON-NLS-1$
            handleError(NetworkError.ErrorGeneralError);
        } else if (url.contains("invalidserviceid")//$NON-NLS-1$
                || url.contains("invalidclientid")) {//$NON-NLS-1$
            // The error is logged together with the app key before the app's callback gets
            // ErrorInvalidConsumerDetails.
            HashMap<String, String> parameters = AnalyticsReporter
                    .buildParameter(
                            "ser_naerrcl_err", NoaError.InvalidConsumerDetails.toString()); //$NON-NLS-1$
            parameters.put(
                    "ser_naerrcl_ck", NoaConfig.getAppKey());
            AnalyticsReporter.logError("ser_naerrcl", parameters); //$NON-NLS-1$
            showLoading(false, StringLocalizer.localize("L8")); //$NON-NLS-1$
            clearStacks();
            OperationResult opResult = new OperationResult();
            opResult.setErrorCode(NetworkError.ErrorInvalidConsumerDetails);
            CallbackHolder.getCallback().onCompleted(opResult);
        } else if (url.contains("code")) { //$NON-NLS-1$
            showLoading(true, StringLocalizer.localize("L8")); //$NON-NLS-1$
            Uri typedUrl = Uri.parse(url);
            // getQueryParameter returns null when "code" occurs only outside the query string.
            String authcode = typedUrl.getQueryParameter("code"); //$NON-NLS-1$
            SignInHandler handler = new SignInHandler(this);
            OAuthTokenRequest request = null;

            try {
                request = new OAuthTokenRequest(authcode, clientId);
            } catch (URISyntaxException e) {
                AnalyticsReporter.logError("int_errgen",
                        AnalyticsReporter.buildParameter(
                                "int_errgen_systemerror",
                                Log.getStackTraceString(e)));
                e.getStackTrace();
                // Token request creation failed; a general error goes through the handler's
                // callback, and the return skips the enqueue.
                OperationResult result = new OperationResult();
                result.setErrorCode(NetworkError.ErrorGeneralError);
                handler.callback.onCompleted(result);
                return;
            }

            new HttpRequester(handler).enqueueRequest(request);
        } else {
            // Any other redirect reports a general error straight to the app's callback.
            showLoading(false, StringLocalizer.localize("L8")); //$NON-NLS-1$
            OperationResult opResult = new OperationResult();
            opResult.setErrorCode(NetworkError.ErrorGeneralError);
            CallbackHolder.getCallback().onCompleted(opResult);
        }
    }

    /**
     * Show error dialog on screen
     * 
     * @param message
     *            message
     * @param title
     *            title
     */
    @Override
    protected final void showErrorDialog(final String message,
            final String title) {
        // Cancelable dialog whose button and cancel actions use the Close listeners.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    getCurrentActivity());
            builder.setMessage(message).setTitle(title).setCancelable(true)
                    .setIcon(0)
                    .setPositiveButton(StringLocalizer.localize("N6"),//$NON-NLS-1$
                            new CloseOnClickListener());
            builder.setOnCancelListener(new CloseOnCancelListener());

            AlertDialog alert = builder.create();
            alert.show();
            TextView textView = (TextView) alert
                    .findViewById(android.R.id.message);
            textView.setTextAppearance(getCurrentActivity(),
                    android.R.style.TextAppearance_Medium);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        } catch (Exception e) {
            AnalyticsReporter.logError(
                    "int_errgen",
                    AnalyticsReporter.buildParameter("int_errgen_systemerror",
                            Log.getStackTraceString(e)));
            e.getStackTrace();
            OperationResult result = new OperationResult();
            result.setErrorCode(NetworkError.ErrorUIException);
            CallbackHolder.getCallback().onCompleted(result);
            clearStacks();
        }
    }

    /**
     * Returns true only when it moved the web view one page back, so back first walks through the
     * page history.
     */
    @Override
    public boolean isSkippable() {
        boolean result = false;
        if (webView.canGoBack()) {
            webView.goBack();
            result = true;
        }
        return result;
    }

    @Override
    public void onCompleted(final OperationResult result) {
        // Loading is hidden before any branch, so every outcome ends it.
        showLoading(false, StringLocalizer.localize("L8")); //$NON-NLS-1$
        if (result.getErrorCode() == NetworkError.ErrorNone) {
            clearStacks();
            // On success the result data must be an OAuthToken; it is wrapped in a TokenHolder
            // before the result goes to the app's callback.
            TokenHolder holder = new TokenHolder((OAuthToken) result.getData());
            result.setData(holder);
            CallbackHolder.getCallback().onCompleted(result);
        } else {
            if (result.getErrorCode() == NetworkError.ErrorTermsAcceptancePending) {
                final AuthRequest authRequest = (AuthRequest) result.getData();
                TermsAcceptanceView termsAcceptenceView = new TermsAcceptanceView(
                        authRequest);
                pushScreen(termsAcceptenceView);
            } else {
                // Error codes other than pending terms go to the inherited handleError.
                handleError(result.getErrorCode());
            }
        }
    }

}
