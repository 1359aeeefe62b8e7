/*
 * Shows a localized sign-in form for one email address, sends the typed password through a
 * SignInHandler, and routes the result. onPasswordSubmitted starts the request with this view as
 * its completion listener, so the outcome comes back to onCompleted. A success hands a wrapped
 * token to the shared callback, pending terms open a TermsAcceptanceView, and any other error goes
 * to handleError for a dialog. The submitting flag is shared by these two methods and keeps a
 * second request from starting while one is pending.
 */
package com.nokia.account.sdk.views;

import android.net.Uri;
import android.util.Log;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import com.nokia.account.sdk.R;
import com.nokia.account.sdk.analytics.AnalyticsReporter;
import com.nokia.account.sdk.model.AuthRequest;
import com.nokia.account.sdk.model.OAuthToken;
import com.nokia.account.sdk.model.TokenHolder;
import com.nokia.account.sdk.storage.SessionManager;
import com.nokia.account.sdk.screens.ProfileScreen;
import com.nokia.account.sdk.signin.CallbackHolder;
import com.nokia.account.sdk.signin.CompletionListener;
import com.nokia.account.sdk.signin.OperationResult;
import com.nokia.account.sdk.signin.SignInHandler;
import com.nokia.account.sdk.strings.StringLocalizer;
import com.nokia.account.sdk.util.NetworkError;
import com.nokia.account.sdk.util.NoaConfig;
import com.nokia.account.sdk.util.Punycode;
import com.nokia.account.sdk.util.PunycodeException;
import com.nokia.account.sdk.util.TraceLevel;
import com.nokia.account.sdk.util.TraceOperation;
import com.nokia.account.sdk.util.TraceStage;

public final class PasswordReminderView extends AccountFormView implements
		CompletionListener {

	/**
	 * Starts empty and is replaced by the constructor argument. onPasswordSubmitted overwrites it
	 * with the domain-encoded form, so a later submit and the session login id both use the
	 * encoded address.
	 */
	private String email = "";
	/**
	 * Guards against a second sign-in while one is in flight. onPasswordSubmitted sets it, and onCompleted
	 * clears it for every result.
	 */
	boolean submitting = false;

	/**
	 * The email is stored exactly as given; it is not encoded until a password is submitted.
	 */
	public PasswordReminderView(final String email) {
		super(new ProfileScreen(NoaConfig.getContext()));
		this.email = email;
		// Trace points: level, operation and stage.
		final TraceLevel startLevel = TraceLevel.L3;
		final TraceOperation startOperation = TraceOperation.UNKNOWN;
		final TraceStage startStage = TraceStage.START;
		final TraceLevel finishLevel = TraceLevel.L3;
		final TraceOperation finishOperation = TraceOperation.UNKNOWN;
		final TraceStage finishStage = TraceStage.FINISH;
	}

	@Override
	public final void initialize() {
		final TraceLevel entryLevel = TraceLevel.L3;
		final TraceOperation entryOperation = TraceOperation.UNKNOWN;
		final TraceStage entryStage = TraceStage.START;
		super.initialize();

		// Names the screen for analytics before any view text is set.
		AnalyticsReporter.setCurrentScreenName("NOASIGNUE");

		((TextView) this.findView(R.id.forgotPasswordHeader))
				.setText(StringLocalizer.localize("O3"));

		final TextView hint = (TextView) this.findView(R.id.hint);
		hint.setText(StringLocalizer.localize("N8"));

		final TextView description1 = (TextView) this
				.findView(R.id.forgotDescription1);
		description1.setText(StringLocalizer.localize("V1"));

		final TextView description2 = (TextView) this
				.findView(R.id.forgotDescription2);
		description2.setText(StringLocalizer.localize("M1"));

		final CheckBox checkBox = (CheckBox) this
				.findView(R.id.forgotPasswordCheckBox);
		checkBox.setText(StringLocalizer.localize("M2"));

		final TextView privacyLink = (TextView) this
				.findView(R.id.privacyLinkTextView);
		privacyLink.setText(StringLocalizer.localize("P5"));

		final TraceLevel linkStartLevel = TraceLevel.L3;
		final TraceOperation linkStartOperation = TraceOperation.UNKNOWN;
		final TraceStage linkStartStage = TraceStage.START;
		// Makes the privacy text a link to the configured server URL with the reminder path
		// appended.
		this.linkify(
				(TextView) this.findView(R.id.privacyLinkTextView),
				Uri.parse(NoaConfig.getServerUrl() + "/acct/passwordReminder"),
				false);

		final TraceLevel linkFinishLevel = TraceLevel.L3;
		final TraceOperation linkFinishOperation = TraceOperation.UNKNOWN;
		final TraceStage linkFinishStage = TraceStage.FINISH;

		final Button resetBtn = (Button) this
				.findView(R.id.resetPasswordButton);
		resetBtn.setText(StringLocalizer.localize("S3"));

		this.setStatusText(StringLocalizer.localize("S4"));
		final TextView hintView = (TextView) this.findView(R.id.hint);
		hintView.setText(((String) hintView.getText()).replace("{0}",
				this.email));
		final TraceLevel exitLevel = TraceLevel.L3;
		final TraceOperation exitOperation = TraceOperation.UNKNOWN;
		final TraceStage exitStage = TraceStage.FINISH;
	}

	@Override
	protected final void handleError(final NetworkError error) {
		final TraceLevel entryLevel = TraceLevel.L3;
		final TraceOperation entryOperation = TraceOperation.UNKNOWN;
		final TraceStage entryStage = TraceStage.START;

		// Maps each sign-in error to a title and message for the dialog. Timeout and unknown
		// network share one pair of texts. The default case reuses the network message with a
		// different title.
		switch (error) {

		case ErrorInvalidCredentials: {
			final String invalidPasswordMsg = StringLocalizer.localize("K1");
			// For invalid credentials, the title is two localized strings joined with no
			// separator.
			showErrorDialog(
					StringLocalizer.localize("O9") + invalidPasswordMsg,
					StringLocalizer.localize("L7"));
			final TraceLevel exitLevel = TraceLevel.L3;
			final TraceOperation exitOperation = TraceOperation.UNKNOWN;
			final TraceStage exitStage = TraceStage.FINISH;
			break;
		}
		case ErrorSslHandshakeFailed: {
			showErrorDialog(StringLocalizer.localize("T3"),
					StringLocalizer.localize("Q4"));
			final TraceLevel exitLevel = TraceLevel.L3;
			final TraceOperation exitOperation = TraceOperation.UNKNOWN;
			final TraceStage exitStage = TraceStage.FINISH;
			break;
		}
		case ErrorTimeout:
		case ErrorUnknownNetwork: {
			showErrorDialog(StringLocalizer.localize("O8"),
					StringLocalizer.localize("M4"));
			final TraceLevel exitLevel = TraceLevel.L3;
			final TraceOperation exitOperation = TraceOperation.UNKNOWN;
			final TraceStage exitStage = TraceStage.FINISH;
			break;
		}
		default: {
			showErrorDialog(StringLocalizer.localize("O6"),
					StringLocalizer.localize("M4"));
			final TraceLevel exitLevel = TraceLevel.L3;
			final TraceOperation exitOperation = TraceOperation.UNKNOWN;
			final TraceStage exitStage = TraceStage.FINISH;
			break;
		}
		}
	}

	@Override
	protected final void onPasswordSubmitted(String password) {
		final TraceLevel signInLevel = TraceLevel.L1;
		final TraceOperation signInOperation = TraceOperation.SIGNIN;
		final TraceStage signInStage = TraceStage.START;
		final TraceLevel entryLevel = TraceLevel.L3;
		final TraceOperation entryOperation = TraceOperation.UNKNOWN;
		final TraceStage entryStage = TraceStage.START;

		// Returns at once while a request is pending, so repeated submits start no second sign-in.
		if (this.submitting) {
			final TraceLevel exitLevel = TraceLevel.L3;
			final TraceOperation exitOperation = TraceOperation.UNKNOWN;
			final TraceStage exitStage = TraceStage.FINISH;
			return;
		}

		// Set before the loading indicator and the request start, so any submit arriving meanwhile
		// hits the guard above.
		this.submitting = true;
		this.showLoading(true, StringLocalizer.localize("M7"));

		final SignInHandler signInHandler = new SignInHandler(this);
		try {
			// If encoding fails, the assignment never happens. The error is sent to analytics and
			// sign-in goes on with the email unchanged.
			email = Punycode.encodeDomain(email);
		} catch (PunycodeException e) {
			AnalyticsReporter.logError(
					"int_errgen",
					AnalyticsReporter.buildParameter(
							"int_errgen_systemerror",
							Log.getStackTraceString(e)));
			e.getStackTrace();

		}
		// The handler was built with this view, so the result arrives in onCompleted.
		signInHandler.signIn(email, password);
		// The login id is recorded as soon as the request starts, before any result is known.
		SessionManager.getInstance().setLoginId(email);
		final TraceLevel exitLevel = TraceLevel.L3;
		final TraceOperation exitOperation = TraceOperation.UNKNOWN;
		final TraceStage exitStage = TraceStage.FINISH;
	}

	@Override
	public final void onCompleted(OperationResult result) {
		final TraceLevel entryLevel = TraceLevel.L3;
		final TraceOperation entryOperation = TraceOperation.UNKNOWN;
		final TraceStage entryStage = TraceStage.START;
		// Cleared and the loading indicator hidden for every result, so the form accepts a new
		// submit after any outcome.
		submitting = false;
		this.showLoading(false, StringLocalizer.localize("M7"));
		if (result.getErrorCode() == NetworkError.ErrorNone) {
			final TraceLevel signInLevel = TraceLevel.L1;
			final TraceOperation signInOperation = TraceOperation.SIGNIN;
			final TraceStage signInStage = TraceStage.FINISH_SUCCESS;

			// On success the screen stacks are cleared. The OAuthToken in the result is replaced
			// by a TokenHolder wrapping it, and the same result object goes to the static
			// callback.
			clearStacks();
			final OAuthToken token = (OAuthToken) result.getData();
			result.setData(new TokenHolder(token));
			final CallbackHolder callbackHolder = BaseScreen.getCompletionListener();
			CallbackHolder.getCallback().onCompleted(result);
		} else {
			// With pending terms, the result data is an AuthRequest. It is handed to a
			// TermsAcceptanceView pushed on top of this one.
			if (result.getErrorCode() == NetworkError.ErrorTermsAcceptancePending) {
				final TermsAcceptanceView termsAcceptanceView = new TermsAcceptanceView(
						(AuthRequest) result.getData());
				this.pushScreen(termsAcceptanceView);
			} else {
				// Every other error code gets a dialog through the switch above.
				handleError(result.getErrorCode());
			}
			final TraceLevel exitLevel = TraceLevel.L3;
			final TraceOperation exitOperation = TraceOperation.UNKNOWN;
			final TraceStage exitStage = TraceStage.FINISH;
			final TraceLevel signInLevel = TraceLevel.L1;
			final TraceOperation signInOperation = TraceOperation.SIGNIN;
			final TraceStage signInStage = TraceStage.FINISH_FAILURE;
		}
	}

	@Override
	public final void onTextChanged(CharSequence text, int start, int before,
			int count) {
		final TraceLevel entryLevel = TraceLevel.L3;
		final TraceOperation entryOperation = TraceOperation.UNKNOWN;
		final TraceStage entryStage = TraceStage.START;

		final Button resetPasswordButton = (Button) this
				.findView(R.id.resetPasswordButton);

		// An empty change disables the reset button. Text enables it only when the password field
		// is also non-empty; otherwise the button keeps its current state.
		if (text.length() == 0) {
			resetPasswordButton.setEnabled(false);
			final TraceLevel exitLevel = TraceLevel.L3;
			final TraceOperation exitOperation = TraceOperation.UNKNOWN;
			final TraceStage exitStage = TraceStage.FINISH;
		} else if (((EditText) this
				.findView(R.id.passwordTextView)).getText().toString()
					.length() != 0) {
			resetPasswordButton.setEnabled(true);
		}
	}

}
