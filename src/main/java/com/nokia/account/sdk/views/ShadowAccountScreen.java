/*
 * Screen for linking an account through a shadow account. It fills a login-form layout with
 * localized texts, the partnerInfo and tokenType of the parsed tokens and the account name, and
 * wires the sign-in button to ShadowAccountClickListener. The screen is also its own
 * CompletionListener: the click listener sets isSubmitting and queues the request, and onCompleted
 * clears the flag, hides loading, and either passes a TokenHolder to the outer callback and clears
 * the stacks or shows an error dialog. Skipping opens a confirmation dialog whose buttons use
 * AcceptShadowListener and DenyShadowListener.
 */
package com.nokia.account.sdk.views;

import android.app.AlertDialog;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.TextView;

import com.nokia.account.sdk.R;
import com.nokia.account.sdk.analytics.AnalyticsReporter;
import com.nokia.account.sdk.signin.CompletionListener;
import com.nokia.account.sdk.signin.OperationResult;
import com.nokia.account.sdk.util.NetworkError;
import com.nokia.account.sdk.util.NoaConfig;
import com.nokia.account.sdk.util.TraceLevel;
import com.nokia.account.sdk.util.TraceOperation;
import com.nokia.account.sdk.util.TraceStage;
import com.nokia.account.sdk.screens.LoginFormLayout;
import com.nokia.account.sdk.strings.StringLocalizer;
import com.nokia.account.sdk.model.OAuthToken;
import com.nokia.account.sdk.model.TokenHolder;
import com.nokia.account.sdk.request.AccessTokenParser;

public final class ShadowAccountScreen extends BaseScreen implements CompletionListener
{
    /**
     * Parsed token data; initialize reads partnerInfo and tokenType from it, and the click
     * listener passes it to ShadowAccountCallback, so it must be non-null before initialize runs.
     */
    AccessTokenParser account = null;

    /**
     * Put in place of {0} in the third-section title and in the skip dialog message, and sent with
     * the request.
     */
    String accountName;
    
    /**
     * Terms consent state; its isTermsAccepted value sets both contact flags of the request.
     */
    TermsConsent accountHelper = new TermsConsent();
    
    /**
     * True while a request is in flight; set by ShadowAccountClickListener and cleared at the
     * start of onCompleted.
     */
    boolean isSubmitting = false;

    public ShadowAccountScreen(AccessTokenParser tokens, String accountName)
    {
        super(new LoginFormLayout(NoaConfig.getContext()));
        // Trace markers: level, operation and stage of this step
        TraceLevel startLevel = TraceLevel.L3;
        TraceOperation startOperation = TraceOperation.UNKNOWN;
        TraceStage startStage = TraceStage.START;
        this.account = tokens;
        this.accountName = accountName;
        TraceLevel finishLevel = TraceLevel.L3;
        TraceOperation finishOperation = TraceOperation.UNKNOWN;
        TraceStage finishStage = TraceStage.FINISH;
    }

    @Override
    public void initialize()
    {
        TraceLevel startLevel = TraceLevel.L3;
        TraceOperation startOperation = TraceOperation.UNKNOWN;
        TraceStage startStage = TraceStage.START;
        // Screen name under which later analytics events are reported.
        AnalyticsReporter.setCurrentScreenName( "FBSHD" );
        ((TextView) findView(R.id.second_section_title)).setText(StringLocalizer
                .localize("S2"));
        ((TextView) findView(R.id.third_section_title)).setText(StringLocalizer
                .localize("M9"));
        ((Button) findView(R.id.signin)).setText(StringLocalizer
                .localize("T5"));

        Button signin = (Button) findView(R.id.signin);

        ((TextView) findView(R.id.second_section_title))
                .setText(StringLocalizer.localize("S2").replace("{0}",
                        account.partnerInfo));

        String temp = accountName;

        ((TextView) findView(R.id.third_section_title))
                .setText(StringLocalizer.localize("M9").replace("{0}",
                        accountName));
        ((TextView) findView(R.id.tokentype)).setText(account.tokenType);

        // The click listener later reads isTermsAccepted from this helper, so its view is set up
        // before the button is wired.
        accountHelper.setupTermsView();

        // The screen is passed twice: as the screen whose fields the listener reads and as the
        // CompletionListener that gets the result.
        signin.setOnClickListener(new ShadowAccountClickListener(this, this));
        TraceLevel finishLevel = TraceLevel.L3;
        TraceOperation finishOperation = TraceOperation.UNKNOWN;
        TraceStage finishStage = TraceStage.FINISH;
    }

    /**
     * Instead of leaving at once, shows a cancelable dialog about the account name and returns
     * true. The positive button (DenyShadowListener) pops two screens, while the negative one
     * (AcceptShadowListener) only logs, so this screen stays.
     */
    @Override
    protected boolean isSkippable()
    {
        TraceLevel startLevel = TraceLevel.L3;
        TraceOperation startOperation = TraceOperation.UNKNOWN;
        TraceStage startStage = TraceStage.START;

        TraceLevel dialogStartLevel = TraceLevel.L3;
        TraceOperation dialogStartOperation = TraceOperation.UNKNOWN;
        TraceStage dialogStartStage = TraceStage.START;
        AlertDialog.Builder builder = new AlertDialog.Builder(getCurrentActivity());
        builder.setMessage(StringLocalizer.localize("O7").replace("{0}", accountName))
                .setTitle(StringLocalizer.localize("N9")).setCancelable(true)
                .setIcon(0)
                .setNegativeButton(StringLocalizer.localize("S6"), new AcceptShadowListener())
                .setPositiveButton(StringLocalizer.localize("Q7"), new DenyShadowListener());
        AlertDialog alert = builder.create();
        alert.show();
        // The message view of an AlertDialog is only found after show, so the restyling has to
        // follow alert.show().
        TextView message = (TextView) alert.findViewById(android.R.id.message);
        message.setTextAppearance(getCurrentActivity(), android.R.style.TextAppearance_Medium);
        // Set after setTextAppearance, so the 16 dip size replaces the size that the medium
        // appearance gives.
        message.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        TraceLevel dialogFinishLevel = TraceLevel.L3;
        TraceOperation dialogFinishOperation = TraceOperation.UNKNOWN;
        TraceStage dialogFinishStage = TraceStage.FINISH;
        TraceLevel finishLevel = TraceLevel.L3;
        TraceOperation finishOperation = TraceOperation.UNKNOWN;
        TraceStage finishStage = TraceStage.FINISH;
        return true;
    }

    @Override
    public void onCompleted(OperationResult result)
    {
        TraceLevel startLevel = TraceLevel.L3;
        TraceOperation startOperation = TraceOperation.UNKNOWN;
        TraceStage startStage = TraceStage.START;
        // Cleared first, so the sign-in button works again after both success and failure.
        isSubmitting = false;
        showLoading(false, StringLocalizer.localize("L8"));

        if (result.getErrorCode() == NetworkError.ErrorNone)
        {
            TraceLevel successLevel = TraceLevel.L1;
            TraceOperation successOperation = TraceOperation.SHADOW_ACCOUNT;
            TraceStage successStage = TraceStage.FINISH_SUCCESS;
            AnalyticsReporter.logUserActivity("use_fbshd", null);
            // On success the result data must be an OAuthToken, or this cast throws
            // ClassCastException.
            OAuthToken authData = (OAuthToken) result.getData();
            String accessToken = authData.getAccessToken();
            String refreshToken = authData.getRefreshToken();
            // The token is wrapped in a TokenHolder, which replaces the data before the result
            // goes on.
            TokenHolder holder = new TokenHolder(authData);
            result.setData(holder);

            // The outer callback gets the result before clearStacks runs.
            completionListener.getCallback().onCompleted(result);
            clearStacks();
        }
        else
        {
            TraceLevel failureLevel = TraceLevel.L1;
            TraceOperation failureOperation = TraceOperation.SHADOW_ACCOUNT;
            TraceStage failureStage = TraceStage.FINISH_FAILURE;
            // ErrorGeneralError, which the click listener also reports when the request cannot be
            // built, gets its own message; every other code gets the network error message.
            if (result.getErrorCode() == NetworkError.ErrorGeneralError)
            {
                showErrorDialog(StringLocalizer.localize("O6"), StringLocalizer.localize("M4"));
            }
            else
            {
                showErrorDialog(StringLocalizer.localize("O8"), StringLocalizer.localize("M4"));
            }
        }
        TraceLevel finishLevel = TraceLevel.L3;
        TraceOperation finishOperation = TraceOperation.UNKNOWN;
        TraceStage finishStage = TraceStage.FINISH;
    }

}
