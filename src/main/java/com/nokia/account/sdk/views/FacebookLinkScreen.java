/*
 * Links the user's account to an external provider account: the user enters a password, which is
 * sent with the provider's token key and the user id as a FacebookLinkRequest. The constructor
 * stores the provider and user details that initialize() puts into the localized texts and that
 * onPasswordSubmitted() packs into ExternalAuthParams. The request runs through an HttpRequester
 * wrapping an AccountLinker that gets this screen as its CompletionListener. onCompleted() then
 * either hands a TokenHolder to the globally registered callback, opens terms acceptance, or shows
 * an error dialog. Skipping asks for confirmation before popping two screens.
 */
package com.nokia.account.sdk.views;

import android.app.AlertDialog;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.nokia.account.sdk.R;
import com.nokia.account.sdk.analytics.AnalyticsReporter;
import com.nokia.account.sdk.model.AccountInfo;
import com.nokia.account.sdk.model.AuthRequest;
import com.nokia.account.sdk.model.ExternalAuthParams;
import com.nokia.account.sdk.model.OAuthToken;
import com.nokia.account.sdk.model.TokenHolder;
import com.nokia.account.sdk.http.HttpRequester;
import com.nokia.account.sdk.request.FacebookLinkRequest;
import com.nokia.account.sdk.screens.SummaryScreen;
import com.nokia.account.sdk.storage.SessionManager;
import com.nokia.account.sdk.signin.AccountLinker;
import com.nokia.account.sdk.signin.CallbackHolder;
import com.nokia.account.sdk.signin.CompletionListener;
import com.nokia.account.sdk.signin.OperationResult;
import com.nokia.account.sdk.strings.StringLocalizer;
import com.nokia.account.sdk.util.NetworkError;
import com.nokia.account.sdk.util.NoaConfig;

import java.net.URISyntaxException;

public final class FacebookLinkScreen extends AccountFormView implements CompletionListener {

	private String userId = "";
	private String userName = "";
	private String providerName = "";
	private String providerId = "";
	
	/**
	 * Set while a link request is pending; onPasswordSubmitted ignores any submit while it is
	 * true, and onCompleted clears it.
	 */
	boolean linkInProgress = false;
	
	/**
	 * tokenKey becomes the external token key and pName the lowercased partner id; uname fills the
	 * label placeholder, and uid fills the fb_project placeholder and is also sent as the
	 * username.
	 */
	public FacebookLinkScreen(final String uid, final String uname, final String tokenKey, final String pName) {
		
		super(new SummaryScreen(NoaConfig.getContext()));
		providerId = tokenKey;
		providerName = pName;
		userId = uid;
		userName = uname;
	}
	
	@Override
	public final void initialize() {
		super.initialize();
		
		AnalyticsReporter.setCurrentScreenName("FBLNK");
		
		TextView txt1 = (TextView) this.findView(R.id.label);
		txt1.setText(StringLocalizer.localize("S2"));
		TextView txt2 = (TextView) this.findView(R.id.fb_project);
		txt2.setText(StringLocalizer.localize("N8"));
		TextView txt3 = (TextView) this.findView(R.id.fb_project2);
		txt3.setText(StringLocalizer.localize("O4"));
		TextView txt4 = (TextView) this.findView(R.id.fb_project3);
		txt4.setText(StringLocalizer.localize("M1"));
		
		CheckBox ck = (CheckBox) this.findView(R.id.newsletter_signup);
		ck.setText(StringLocalizer.localize("M2"));
		TextView txt5 = (TextView) this.findView(R.id.msg);
		txt5.setText(StringLocalizer.localize("P5"));
		
		// Turns the msg text into a link to the password reminder page, built from the configured
		// server URL.
		linkify((TextView) findView(R.id.msg), Uri.parse(NoaConfig.getServerUrl() + "/acct/passwordReminder"), false);

		Button submit = (Button) this.findView(R.id.next);
		submit.setText(StringLocalizer.localize("T5"));
		
		this.setStatusText(StringLocalizer.localize("S4"));
		// The {0} placeholders can only be filled after the localized texts above are set: label
		// takes the user name and fb_project the user id, so a text "Hi {0}" with userName "ann"
		// becomes "Hi ann".
		String msg = (String) ((TextView)this.findView(R.id.label)).getText();
		msg = msg.replace("{0}", userName);
		((TextView)this.findView(R.id.label)).setText(msg);
		
		msg = (String) ((TextView)this.findView(R.id.fb_project)).getText();
		msg = msg.replace("{0}", userId);
		((TextView)this.findView(R.id.fb_project)).setText(msg);
		
		((EditText) this.findView(R.id.dialog_password)).setOnFocusChangeListener(new ScrollOnFocusListener());
	}

	
	@Override
	protected final void handleError(final NetworkError error) {
		// Timeout and unknown-network errors share one dialog, invalid credentials adds the
		// localized K1 text to the title, an SSL handshake failure gets its own dialog, and every
		// other code gets the generic one.
		switch (error) {
		case ErrorTimeout:
		case ErrorUnknownNetwork:
			showErrorDialog(StringLocalizer.localize("O8"), StringLocalizer.localize("M4"));
			break;
		case ErrorInvalidCredentials:
			String loginId = StringLocalizer.localize("K1");
			showErrorDialog(StringLocalizer.localize("O9") + loginId, StringLocalizer.localize("L7"));
			break;
		case ErrorSslHandshakeFailed:
			showErrorDialog(StringLocalizer.localize("T3"), StringLocalizer.localize("Q4"));
			break;
		default:
			showErrorDialog(StringLocalizer.localize("O6"), StringLocalizer.localize("M4"));
			break;
		}
	}

	@Override
	protected final void onPasswordSubmitted(final String semantics) {
		if(this.linkInProgress)
		{
			return;
		}
			
			this.linkInProgress = true;
			this.showLoading(true, StringLocalizer.localize("M7"));
			// The submitted value goes out as the password, with userId as the username and the
			// lowercased provider name as the partner id, so "Facebook" becomes "facebook".
			ExternalAuthParams authParam = new ExternalAuthParams();
			authParam.setExternalTokenKey(providerId);
			authParam.setUsername(userId);
			authParam.setPassword(semantics);
			
			authParam.setPartnerId(this.providerName.toLowerCase());
						
			// The HttpRequester hands the response to the linker, which was built with this screen
			// as its completion listener.
			AccountLinker linker = new AccountLinker(this);
			OperationResult result = new OperationResult();
			try {
				FacebookLinkRequest request = new FacebookLinkRequest(authParam);
				final HttpRequester requester = new HttpRequester(linker);
				requester.enqueueRequest(request);
			} catch (URISyntaxException e) {
				AnalyticsReporter.logError("int_errgen",
						AnalyticsReporter.buildParameter("int_errgen_systemerror", Log.getStackTraceString(e)));
				e.getStackTrace();
				result.setErrorCode(NetworkError.ErrorGeneralError);
				linker.callback.onCompleted(result);
			}
	}

	@Override
	protected final boolean isSkippable() {
		// Builds a confirmation dialog with the provider name in place of {0}: the negative button
		// only dismisses it, and the positive one pops two screens via LinkCancelConfirmListener.
		AlertDialog.Builder builder = new AlertDialog.Builder(super.getCurrentActivity());
		final String message = StringLocalizer.localize("O7");
		builder.setMessage(message.replace("{0}", this.providerName))
		.setTitle(StringLocalizer.localize("N9"))
		.setCancelable(true)
		.setIcon(0)
		.setNegativeButton(StringLocalizer.localize("S6"), new NoOpDialogListener())
		.setPositiveButton(StringLocalizer.localize("Q7"), new LinkCancelConfirmListener());
		final AlertDialog dlg = builder.create();
		dlg.show();
		// The message view is looked up only after show(), once the dialog content exists, and is
		// restyled to medium text at 16dp.
		final TextView  msg = (TextView) dlg.findViewById(android.R.id.message);
		msg.setTextAppearance(super.getCurrentActivity(), android.R.style.TextAppearance_Medium);
		msg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		// Returns true right after showing the dialog, without waiting for the user's choice.
		return true;
	}

	@Override
	public final void onCompleted(final OperationResult result) {
		// Cleared before the result is examined, so any outcome, errors included, allows another
		// submit.
		this.linkInProgress = false;
		this.showLoading(false, StringLocalizer.localize("M7"));
			if(result.getErrorCode() == NetworkError.ErrorNone)
			{
				AnalyticsReporter.logUserActivity("use_fblnk", null);
				// On success the screen stacks are cleared, and the OAuthToken in the result is
				// wrapped in a TokenHolder before the result goes to the callback held in
				// CallbackHolder.
				clearStacks();
				
				result.setData(new TokenHolder((OAuthToken) result.getData()));
				CallbackHolder.getCallback().onCompleted(result);
			}
			else if(result.getErrorCode() == NetworkError.ErrorTermsAcceptancePending) 
			{
				
				// When terms acceptance is pending, the result carries an AuthRequest; its account
				// id and this screen's userId are saved to the session's user info, then the terms
				// screen opens with that same request.
				AuthRequest authReq = (AuthRequest) result.getData();
				AccountInfo accountInfo = SessionManager.getInstance().getUserInfo();
				accountInfo.setAccountId(authReq.accountId);
				accountInfo.setUserName(this.userId);
				SessionManager.getInstance().setUserInfo(accountInfo);
				BaseScreen.pushScreen(new TermsAcceptanceView((AuthRequest) result.getData()));
			}
			else
			{
				this.handleError(result.getErrorCode());
			}
	}
	
	@Override
	public final void  onTextChanged(final CharSequence s, final int start,
			final int before, final int count) {
		// Next is disabled when the changed text is empty, and enabled only when the password
		// field also has text; in any other case its state is left as it was.
		Button next = (Button) findView(R.id.next);
		
		if (s.length() == 0) {
			next.setEnabled(false);
		} else {
			EditText e = (EditText)findView(R.id.dialog_password);
			String e1 = e.getText().toString();
			if (e1.length() != 0) {
				next.setEnabled(true);
			}
		}
			
	}
}
