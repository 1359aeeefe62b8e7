/*
 * Sign-in form screen on AccountFormView with a scroll layout. initialize sets localized labels,
 * links the forgot text to the server's password reminder page and the help text to Uri.EMPTY, and
 * sets a status line. On submit it guards against a second submit, shows loading, punycode-encodes
 * the username, starts SignInHandler and stores the login id in SessionManager. As its own
 * CompletionListener, the screen's onCompleted clears the in-flight flag and then hands a
 * TokenHolder to the outer callback, opens TermsAcceptanceView when terms are pending, or shows an
 * error dialog chosen by handleError.
 */
package com.nokia.account.sdk.views;

import android.net.Uri;
import android.util.Log;
import android.widget.TextView;

import com.nokia.account.sdk.R;
import com.nokia.account.sdk.analytics.AnalyticsReporter;
import com.nokia.account.sdk.signin.CompletionListener;
import com.nokia.account.sdk.signin.OperationResult;
import com.nokia.account.sdk.signin.SignInHandler;
import com.nokia.account.sdk.util.NetworkError;
import com.nokia.account.sdk.util.NoaConfig;
import com.nokia.account.sdk.util.Punycode;
import com.nokia.account.sdk.util.PunycodeException;
import com.nokia.account.sdk.util.TraceLevel;
import com.nokia.account.sdk.util.TraceOperation;
import com.nokia.account.sdk.util.TraceStage;
import com.nokia.account.sdk.screens.ScrollFormLayout;
import com.nokia.account.sdk.strings.StringLocalizer;
import com.nokia.account.sdk.model.AuthRequest;
import com.nokia.account.sdk.model.OAuthToken;
import com.nokia.account.sdk.model.TokenHolder;
import com.nokia.account.sdk.storage.SessionManager;

public final class SignInScreen extends AccountFormView implements CompletionListener
{
    /**
     * True from the start of a submit until onCompleted; submits in between are ignored.
     */
    boolean isSigningIn = false;

    public SignInScreen()
    {
        super(new ScrollFormLayout(NoaConfig.getContext()));
    }

    @Override
    public void initialize()
    {
        super.initialize();
        // Trace markers: level, operation and stage of this step
        TraceLevel startLevel = TraceLevel.L3;
        TraceOperation startOperation = TraceOperation.UNKNOWN;
        TraceStage startStage = TraceStage.START;
        AnalyticsReporter.setCurrentScreenName("NOASIGN");
        ((TextView) findView(R.id.third_section_title)).setText(StringLocalizer.localize("O3"));
        ((TextView) findView(R.id.forgot)).setText(StringLocalizer.localize("P5"));
        ((TextView) findView(R.id.help)).setText(StringLocalizer.localize("P6"));
        TraceLevel linkLevel = TraceLevel.L3;
        TraceOperation linkOperation = TraceOperation.UNKNOWN;
        TraceStage linkStage = TraceStage.START;
        // The path is appended straight to the server URL, so getServerUrl is expected to have no
        // trailing slash, or the link gets a double slash.
        this.linkify((TextView) findView(R.id.forgot), Uri.parse(NoaConfig.getServerUrl() + "/acct/passwordReminder"), false);
        // Unlike the forgot link, the help link gets no URL and the flag set to true.
        this.linkify((TextView) findView(R.id.help), Uri.EMPTY, true);
        TraceLevel linkFinishLevel = TraceLevel.L3;
        TraceOperation linkFinishOperation = TraceOperation.UNKNOWN;
        TraceStage linkFinishStage = TraceStage.FINISH;
        setStatusText(StringLocalizer.localize("S4"));
        TraceLevel finishLevel = TraceLevel.L3;
        TraceOperation finishOperation = TraceOperation.UNKNOWN;
        TraceStage finishStage = TraceStage.FINISH;
    }

    /**
     * Maps a NetworkError to a localized error dialog: invalid credentials, unknown network errors
     * and SSL handshake failures each have their own message. Every code that no case returns for
     * ends in the general message after the switch. A null errorType makes the switch throw
     * NullPointerException.
     */
    @Override
    protected void handleError(NetworkError errorType)
    {
        TraceLevel startLevel = TraceLevel.L3;
        TraceOperation startOperation = TraceOperation.UNKNOWN;
        TraceStage startStage = TraceStage.START;
        switch (errorType)
        {
        case ErrorInvalidCredentials:
        {
            showErrorDialog(StringLocalizer.localize("P4"), StringLocalizer.localize("L3"));
            TraceLevel finishLevel = TraceLevel.L3;
            TraceOperation finishOperation = TraceOperation.UNKNOWN;
            TraceStage finishStage = TraceStage.FINISH;
            return;
        }
        case ErrorTimeout:
        {
            // a timeout falls through to the unknown network error message
            TraceLevel finishLevel = TraceLevel.L3;
            TraceOperation finishOperation = TraceOperation.UNKNOWN;
            TraceStage finishStage = TraceStage.FINISH;
        }
        case ErrorUnknownNetwork:
        {
            showErrorDialog(StringLocalizer.localize("O8"), StringLocalizer.localize("M4"));
            TraceLevel finishLevel = TraceLevel.L3;
            TraceOperation finishOperation = TraceOperation.UNKNOWN;
            TraceStage finishStage = TraceStage.FINISH;
            return;
        }
        case ErrorSslHandshakeFailed:
        {
            showErrorDialog(StringLocalizer.localize("T3"), StringLocalizer.localize("Q4"));
            TraceLevel finishLevel = TraceLevel.L3;
            TraceOperation finishOperation = TraceOperation.UNKNOWN;
            TraceStage finishStage = TraceStage.FINISH;
            return;
        }
        }

        // Reached only by codes without a returning case, e.g. ErrorGeneralError.
        showErrorDialog(StringLocalizer.localize("O6"), StringLocalizer.localize("M4"));
        TraceLevel finishLevel = TraceLevel.L3;
        TraceOperation finishOperation = TraceOperation.UNKNOWN;
        TraceStage finishStage = TraceStage.FINISH;
    }

    @Override
    protected void onCredentialsSubmitted(String username, String password)
    {
        TraceLevel signInLevel = TraceLevel.L1;
        TraceOperation signInOperation = TraceOperation.SIGNIN;
        TraceStage signInStage = TraceStage.START;
        // An all-digit username such as 5551234 is logged as a mobile-number sign-in; this runs
        // before the busy check, so it is logged even when the submit is then ignored. A null
        // username throws here.
        if (username.matches("[0-9]+"))
        {
            AnalyticsReporter.logUserActivity("use_sgnmob", null);
        }
        TraceLevel startLevel = TraceLevel.L3;
        TraceOperation startOperation = TraceOperation.UNKNOWN;
        TraceStage startStage = TraceStage.START;
        if (isSigningIn)
        {
            TraceLevel busyLevel = TraceLevel.L3;
            TraceOperation busyOperation = TraceOperation.UNKNOWN;
            TraceStage busyStage = TraceStage.FINISH;
            return;
        }

        // Set before the request starts, so a repeated submit returns early until onCompleted
        // clears it.
        isSigningIn = true;

        this.showLoading(true, StringLocalizer.localize("M7"));
        SignInHandler signinHandler = new SignInHandler(this);
        try
        {
            // If encoding fails, the error is logged and the username is used as typed.
            username = Punycode.encodeDomain(username);
        }
        catch (PunycodeException e)
        {
            AnalyticsReporter.logError("int_errgen", AnalyticsReporter.buildParameter("int_errgen_systemerror", Log.getStackTraceString(e)));
            e.getStackTrace();
        }
        // The handler was built with this screen as its listener.
        signinHandler.signIn(username, password);
        // The encoded username is stored right after signIn is called, before any result, so it is
        // kept even when sign-in later fails.
        SessionManager.getInstance().setLoginId(username);
        TraceLevel finishLevel = TraceLevel.L3;
        TraceOperation finishOperation = TraceOperation.UNKNOWN;
        TraceStage finishStage = TraceStage.FINISH;
    }


    @Override
    public void onCompleted(OperationResult result)
    {
        TraceLevel startLevel = TraceLevel.L3;
        TraceOperation startOperation = TraceOperation.UNKNOWN;
        TraceStage startStage = TraceStage.START;
        // Cleared first, so the form can be submitted again whatever the outcome.
        isSigningIn = false;
        showLoading(false, StringLocalizer.localize("M7"));
        if (result.getErrorCode() == NetworkError.ErrorNone)
        {
            TraceLevel successLevel = TraceLevel.L1;
            TraceOperation successOperation = TraceOperation.SIGNIN;
            TraceStage successStage = TraceStage.FINISH_SUCCESS;
            // Unlike ShadowAccountScreen, the stacks are cleared before the outer callback gets
            // the result.
            clearStacks();
            // On success the data must be an OAuthToken, or the cast throws; the TokenHolder
            // replaces it in the result.
            TokenHolder holder = new TokenHolder((OAuthToken) result.getData());
            result.setData(holder);

            completionListener.getCallback().onCompleted(result);
        }
        else
        {
            if (result.getErrorCode() == NetworkError.ErrorTermsAcceptancePending)
            {
                // For pending terms the result data must be an AuthRequest, which goes to the
                // terms screen instead of an error dialog.
                pushScreen(new TermsAcceptanceView((AuthRequest) result.getData()));
            }
            else
            {
                AnalyticsReporter.logError("use_caperrcrt", null);
                handleError(result.getErrorCode());
            }
            // Logged for every failure, pending terms included.
            AnalyticsReporter.logUserActivity("use_pserrsgnin", null);
            TraceLevel finishLevel = TraceLevel.L3;
            TraceOperation finishOperation = TraceOperation.UNKNOWN;
            TraceStage finishStage = TraceStage.FINISH;
            TraceLevel failureLevel = TraceLevel.L1;
            TraceOperation failureOperation = TraceOperation.SIGNIN;
            TraceStage failureStage = TraceStage.FINISH_FAILURE;
        }
    }
}
