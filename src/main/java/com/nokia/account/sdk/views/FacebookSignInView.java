/*
 * Sign-in form for a partner account, where the account name fills every "{0}" placeholder in the
 * localized texts and serves, lowercased, as the partner id. initialize fills the texts and adds a
 * clickable learn-more link whose LearnMoreSpan calls back into showLearnMore.
 * onCredentialsSubmitted builds a token request and queues it on an HttpRequester with a
 * LoginResponseHandler built around this view, and onCompleted later routes the outcome by error
 * code. The signingIn flag is set on submit and cleared in onCompleted, and learnMoreDialog is
 * shared with DismissOnBackKeyListener so it can close the dialog.
 */
package com.nokia.account.sdk.views;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.TextView;

import com.nokia.account.sdk.R;
import com.nokia.account.sdk.analytics.AnalyticsReporter;
import com.nokia.account.sdk.model.AuthRequest;
import com.nokia.account.sdk.model.LoginParams;
import com.nokia.account.sdk.model.OAuthToken;
import com.nokia.account.sdk.model.TokenHolder;
import com.nokia.account.sdk.http.HttpRequester;
import com.nokia.account.sdk.request.AccessTokenParser;
import com.nokia.account.sdk.request.FacebookTokenCreationRequest;
import com.nokia.account.sdk.storage.SessionManager;
import com.nokia.account.sdk.signin.CallbackHolder;
import com.nokia.account.sdk.signin.CompletionListener;
import com.nokia.account.sdk.signin.LoginResponseHandler;
import com.nokia.account.sdk.signin.OperationResult;
import com.nokia.account.sdk.strings.StringLocalizer;
import com.nokia.account.sdk.screens.DetailsScreen;
import com.nokia.account.sdk.util.CryptoUtils;
import com.nokia.account.sdk.util.DeviceInfo;
import com.nokia.account.sdk.util.NetworkError;
import com.nokia.account.sdk.util.NoaConfig;

import java.net.URISyntaxException;

public final class FacebookSignInView extends AccountFormView implements
        CompletionListener {
    /**
     * Package-private so DismissOnBackKeyListener can dismiss it; null until the first
     * showLearnMore, then the most recently created dialog.
     */
    AlertDialog learnMoreDialog = null;
    /**
     * True from a submit until onCompleted runs; while set, further submits are ignored.
     */
    boolean signingIn = false;
    private String accountName = ""; //$NON-NLS-1$
    private Bitmap avatar;
    TermsConsent helper = new TermsConsent();

    /**
     * The account name is used both as display text and, lowercased, as the partner id in
     * LoginParams.
     */
    public FacebookSignInView(final String accountName, final Bitmap avatar) {
        super(new DetailsScreen(NoaConfig.getContext()));
        this.accountName = accountName;
        this.avatar = avatar;
    }

    @Override
    public final void initialize() {
        super.initialize();

        AnalyticsReporter.logUserActivity("use_sgnfb", null); //$NON-NLS-1$
        AnalyticsReporter.setCurrentScreenName("FBSIGN");
        showImage(avatar);
        setStatusText(accountName);

        ((TextView) findView(R.id.PrivacyHeading_TextView)).setText(StringLocalizer.localize("K3")); //$NON-NLS-1$
        ((TextView) findView(R.id.PrivacyPolicy_TextView)).setText(StringLocalizer.localize("R8")); //$NON-NLS-1$
        ((TextView) findView(R.id.ShareInfoFbtext)).setText(StringLocalizer.localize("L6")); //$NON-NLS-1$
        ((TextView) findView(R.id.LearnMore_TextView)).setText(StringLocalizer.localize("K2")); //$NON-NLS-1$

        TextView atext = (TextView) findView(R.id.Link_Title);
        TextView btext = (TextView) findView(R.id.Link_Description);
        atext.setText(StringLocalizer.localize("O2").replace("{0}", //$NON-NLS-1$ //$NON-NLS-2$
                accountName));

        btext.setText(StringLocalizer.localize("P2").replace("{0}", //$NON-NLS-1$ //$NON-NLS-2$
                accountName));

        TextView privateHeading = (TextView) findView(R.id.PrivacyHeading_TextView);
        // The cast holds only because the text was set from a plain String above; a styled
        // CharSequence here would throw ClassCastException.
        String headingText = (String) privateHeading.getText();
        headingText = headingText.replace("{0}", accountName);
        privateHeading.setText(headingText);

        TextView learnTextView = (TextView) findView(R.id.PrivacyPolicy_TextView);

        String tempText = (String) learnTextView.getText();
        tempText = tempText.replace("{0}", accountName);

        SpannableStringBuilder tempSpannableStringBuilder = new SpannableStringBuilder();
        // A space separates the policy sentence from the appended link text, e.g. "Read the
        // policy" and "Learn more" become "Read the policy Learn more".
        tempText = tempText + " ";
        final String learnMoreText2 = StringLocalizer.localize("N7"); //$NON-NLS-1$
        tempText += learnMoreText2;

        final String cAccountName = accountName;
        tempSpannableStringBuilder.append(tempText);
        // The span covers the first occurrence of the link text; in the example above that is
        // characters 16 to 26. If the policy sentence already contains the same words, the earlier
        // occurrence gets the link instead.
        tempSpannableStringBuilder.setSpan(new LearnMoreSpan(this,
                cAccountName), tempText.indexOf(learnMoreText2),
                tempText.indexOf(learnMoreText2) + learnMoreText2.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        learnTextView.setText(tempSpannableStringBuilder);
        // Without LinkMovementMethod the ClickableSpan never receives taps.
        learnTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight stops the tapped link text from showing a selection color.
        learnTextView.setHighlightColor(Color.TRANSPARENT);

        TextView shareInfoTextView = (TextView) findView(R.id.ShareInfoFbtext);
        tempText = (String) shareInfoTextView.getText();
        tempText = tempText.replace("{0}", accountName);
        shareInfoTextView.setText(tempText);

        TermsLinkHelper.showTermsText();

        TermsConsent.fetchTermsStatus();
    }

    @Override
    protected final void onCredentialsSubmitted(final String username, final String password) {
        // All-digit usernames are logged as a separate event, and this happens before the guard,
        // so taps during a running sign-in are logged too.
        if (username.matches("[0-9]+")) { //$NON-NLS-1$
            AnalyticsReporter.logUserActivity("use_fbsgnmob", null); //$NON-NLS-1$
        }

        // Drops duplicate submits until the pending request completes.
        if (signingIn) {
            return;
        }
        signingIn = true;
        showLoading(true, StringLocalizer.localize("M7")); //$NON-NLS-1$

        LoginParams obj = new LoginParams();
        obj.setUsername(username);
        obj.setPassword(password);
        obj.setPartnerId(accountName.toLowerCase());

        LoginResponseHandler handler = new LoginResponseHandler(this);

        FacebookTokenCreationRequest request = null;
        try {
            // The request carries an HMAC-SHA1 value computed from the device id and a fixed
            // string.
            request = new FacebookTokenCreationRequest(obj, CryptoUtils
                    .hmacSha1(DeviceInfo.getDeviceId(NoaConfig.getContext()),
                            "AOL")); //$NON-NLS-1$
        } catch (URISyntaxException e) {
            AnalyticsReporter.logError(
                    "int_errgen",
                    AnalyticsReporter.buildParameter("int_errgen_systemerror",
                            Log.getStackTraceString(e)));
            e.getStackTrace();
            // Building the request failed, so a general error goes to the handler's listener and
            // takes the same route as a failed server call.
            OperationResult result = new OperationResult();
            result.setErrorCode(NetworkError.ErrorGeneralError);
            handler.listener.onCompleted(result);
        }

        if (request != null) {
            new HttpRequester(handler).enqueueRequest(request);
        }

        // The login id is stored even when the request could not be built.
        SessionManager.getInstance().setLoginId(username);
    }

    /**
     * Shows a non-cancelable dialog whose message is three localized paragraphs separated by blank
     * lines, with term filled into the middle one.
     */
    final void showLearnMore(final String term) {
        AnalyticsReporter.logUserActivity("use_lmfb", null); //$NON-NLS-1$
        AlertDialog.Builder builder = new AlertDialog.Builder(
                getCurrentActivity());
        // Because the dialog is non-cancelable, back is handled only through this key listener.
        builder.setOnKeyListener(new DismissOnBackKeyListener(this));

        final StringBuilder sb = new StringBuilder();

        sb.append(StringLocalizer.localize("N3")); //$NON-NLS-1$
        sb.append("\n\n"); //$NON-NLS-1$
        sb.append(StringLocalizer.localize("N4").replace("{0}", term)); //$NON-NLS-1$ //$NON-NLS-2$
        sb.append("\n\n"); //$NON-NLS-1$
        sb.append(StringLocalizer.localize("N5")); //$NON-NLS-1$

        builder.setMessage(sb.toString()).setTitle(StringLocalizer.localize("N1")) //$NON-NLS-1$ //$NON-NLS-2$
                .setCancelable(false).setIcon(0).setNeutralButton(StringLocalizer.localize("S5"), //$NON-NLS-1$
                        new NoOpClickListener2());

        // Kept in the field so the back-key listener can reach it.
        learnMoreDialog = builder.create();

        learnMoreDialog.show();
        // The message view exists only after show() has created the dialog's content, so this
        // lookup must follow show().
        TextView textView = (TextView) learnMoreDialog
                .findViewById(android.R.id.message);
        textView.setTextAppearance(getCurrentActivity(),
                android.R.style.TextAppearance_Medium);
        // Set after setTextAppearance so that 16 dip overrides the size coming from the
        // appearance.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
    }

    @Override
    public final void onCompleted(final OperationResult result) {
        // Cleared first so that any outcome, success or error, allows a new submit.
        signingIn = false;

        if (result.getErrorCode() == NetworkError.ErrorNone) {
            AnalyticsReporter.logUserActivity("use_fbret", null); //$NON-NLS-1$
            showLoading(false, StringLocalizer.localize("M7")); //$NON-NLS-1$
            clearStacks();
            // On success the result data must be an OAuthToken; it is wrapped in a TokenHolder
            // before the result is passed to the app's callback.
            TokenHolder holder = new TokenHolder((OAuthToken) result.getData());
            result.setData(holder);
            CallbackHolder.getCallback().onCompleted(result);
        } else {
            // Each remaining branch casts the result data to the type its error code carries, so a
            // mismatched payload would throw ClassCastException.
            if (result.getErrorCode() == NetworkError.ErrorInvalidCredentials) {
                showErrorDialog(StringLocalizer.localize("O1").replace("{0}", //$NON-NLS-1$ //$NON-NLS-2$
                        accountName), StringLocalizer.localize("Q1").replace(
                        "{0}", accountName)); //$NON-NLS-1$ //$NON-NLS-2$
                AnalyticsReporter.logUserActivity("use_fb2step", null); //$NON-NLS-1$
            } else if (result.getErrorCode() == NetworkError.ErrorLinkAccount) {
                // Change to link screen
                AccessTokenParser data = (AccessTokenParser) result.getData();
                FacebookLinkScreen linkscreen = new FacebookLinkScreen(data
                        .getUserInfo().userName, data.accessToken,
                        data.tokenSecret, accountName);
                pushScreen(linkscreen);
            } else if (result.getErrorCode() == NetworkError.ErrorShadowAccount) {
                AccessTokenParser data = (AccessTokenParser) result.getData();
                ShadowAccountScreen shadowAccountScreen = new ShadowAccountScreen(
                        data, accountName.toLowerCase());
                pushScreen(shadowAccountScreen);
            } else if (result.getErrorCode() == NetworkError.ErrorTermsAcceptancePending) {
                final AuthRequest authRequest = (AuthRequest) result.getData();
                TermsAcceptanceView termsAcceptenceView = new TermsAcceptanceView(
                        authRequest);
                pushScreen(termsAcceptenceView);
            } else if (result.getErrorCode() == NetworkError.ErrorSslHandshakeFailed) {
                showErrorDialog(
                        StringLocalizer.localize("T3"), StringLocalizer.localize("Q4")); //$NON-NLS-1$ //$NON-NLS-2$
            } else if (result.getErrorCode() == NetworkError.ErrorSecurityCodeRequired) {
                // The username field is locked and the password field cleared so that only the
                // password is typed again.
                showErrorDialog(StringLocalizer.localize("X2"), //$NON-NLS-1$
                        StringLocalizer.localize("X1")); //$NON-NLS-1$
                ((EditText) findView(R.id.UserName_EditText)).setEnabled(false);
                ((EditText) findView(R.id.Password_EditText)).setText(""); //$NON-NLS-1$
            } else {
                showErrorDialog(StringLocalizer.localize("R6").replace("{0}", //$NON-NLS-1$ //$NON-NLS-2$
                        accountName), StringLocalizer.localize("N2").replace("{0}", //$NON-NLS-1$ //$NON-NLS-2$
                        accountName));
            }
            // Runs after every error branch, including the ones that push a new screen.
            showLoading(false, StringLocalizer.localize("M7")); //$NON-NLS-1$
        }
    }
}
