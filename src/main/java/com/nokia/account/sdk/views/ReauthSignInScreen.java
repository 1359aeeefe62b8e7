/*
 * Shows a sign-in form for re-authenticating a known user, with the user name fixed and read-only.
 * When a provisioning list was given, providers that have a start URL are listed below the form.
 * Submitting credentials encodes the name to Punycode, starts a SignInHandler with this screen as
 * listener, and stores the login id. onCompleted then hands the token to the app's callback, opens
 * the terms view, or shows an error dialog through handleError. The inProgress flag is set on
 * submit and cleared in onCompleted, so repeat submissions are dropped while a request runs.
 */
package com.nokia.account.sdk.views;

import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nokia.account.sdk.analytics.AnalyticsReporter;
import com.nokia.account.sdk.screens.StatusScreen;
import com.nokia.account.sdk.strings.StringLocalizer;
import com.nokia.account.sdk.model.AuthRequest;
import com.nokia.account.sdk.model.FormFields;
import com.nokia.account.sdk.model.OAuthToken;
import com.nokia.account.sdk.model.TokenHolder;
import com.nokia.account.sdk.signin.CompletionListener;
import com.nokia.account.sdk.signin.OperationResult;
import com.nokia.account.sdk.signin.SignInHandler;
import com.nokia.account.sdk.storage.SessionManager;
import com.nokia.account.sdk.util.NetworkError;
import com.nokia.account.sdk.util.NoaConfig;
import com.nokia.account.sdk.util.Punycode;
import com.nokia.account.sdk.util.PunycodeException;
import com.nokia.account.sdk.util.TraceLevel;
import com.nokia.account.sdk.util.TraceOperation;
import com.nokia.account.sdk.util.TraceStage;
import com.nokia.nstore.R;

import java.util.ArrayList;

public final class ReauthSignInScreen extends AccountFormView implements CompletionListener {

	/**
	 * used while in progress to avoid in-flight duplicate requests
	 */
	boolean inProgress = false;

	/**
	 * Display form of the login id, decoded from Punycode in the constructor; if decoding fails,
	 * the raw id is used.
	 */
	String userName;

	/**
	 * Provisioning rows from ProviderSelectScreen; initialize removes the provider list when this
	 * is null.
	 */
	ArrayList providers;

	public ReauthSignInScreen( String username, ArrayList provisioningList) {
		super( new StatusScreen( NoaConfig.getContext() ) );
		// Clearing the static flag here means one enableReauthMode call yields a single reauth
		// screen, and a later ProviderSelectScreen runs the normal flow.
		ProviderSelectScreen.reauthRequested = false;
		try {
			this.userName = Punycode.decodeDomain( username ); 
		} catch (PunycodeException e) {
			// On a decode failure the stack trace is logged as a system error and the raw id is
			// shown instead.
			AnalyticsReporter.logError( "int_errgen", AnalyticsReporter.buildParameter( "int_errgen_systemerror", Log.getStackTraceString(e) ));
			e.getStackTrace();
			this.userName = username;
		}
		this.providers = provisioningList;
	}

	/**
	 * Configures and sets up state of provider list ListView
	 */
	private void showProviderList() {
		// trace markers: level, operation and stage
		TraceLevel level = TraceLevel.L3;
		TraceOperation operation = TraceOperation.UNKNOWN;
		TraceStage stage = TraceStage.START;

		// collect the remote providers
		ArrayList remoteProviders = new ArrayList();

		// Every row needs a non-null startUrl; only rows where it is non-empty are listed.
		for ( int i = 0; i < providers.size(); i++ ) {
			final String providerName = ( ( FormFields )providers.get( i ) ).name;

			// Example: of three rows whose startUrl values are empty, non-empty and non-empty,
			// only the last two reach the adapter, in their original order.
			if ( ! ( ( ( FormFields )providers.get( i ) ).startUrl.equals( "" ) ) ) {
				StringBuilder bfr = new StringBuilder();
				bfr.append( "Found provider " );
				bfr.append( ( ( FormFields )providers.get( i ) ).name );
				remoteProviders.add( providers.get( i ) );
			}
		}
		final ListView listView = ( ListView )findView( R.id.preauth_providerlist );
		// The adapter gets the filtered list, so click positions index into remoteProviders, not
		// into providers.
		listView.setAdapter( new ProviderAdapter( getCurrentActivity(), remoteProviders ) );
		listView.setDividerHeight( 0 );
		
		level = TraceLevel.L3;
		operation = TraceOperation.UNKNOWN;
		stage = TraceStage.FINISH;
	}

	@Override
	public void initialize() {
		// The base class setup runs first, and this screen's texts and listeners are applied after
		// it.
		super.initialize();

		// trace markers: level, operation and stage
		TraceLevel level = TraceLevel.L3;
		TraceOperation operation = TraceOperation.UNKNOWN;
		TraceStage stage = TraceStage.START;
		
		AnalyticsReporter.setCurrentScreenName( "REA" );
		// build forgot password and sign up strings
		( ( TextView )findView( R.id.preauth_newuser ) ).setText( StringLocalizer.localize( "R9" ) );
		( ( TextView )findView( R.id.preauth_title ) ).setText( StringLocalizer.localize( "S8" ) );
		( ( TextView )findView( R.id.preauth_forgotpassword ) ).setText( StringLocalizer.localize( "P5" ) );
		( ( TextView )findView( R.id.preauth_nonfedproviders ) ).setText( StringLocalizer.localize( "L2" ) );
		level = TraceLevel.L3;
		operation = TraceOperation.UNKNOWN;
		stage = TraceStage.START;
		final TextView tvPreauthNewUser = ( TextView )findView( R.id.preauth_newuser );
		// The localized text is read back and wrapped in an anchor with an empty href so it looks
		// like a link, while the tap itself is handled by UnauthClickListener.
		tvPreauthNewUser.setOnClickListener( new UnauthClickListener( this ) );
		final String text = ( String )tvPreauthNewUser.getText();
		tvPreauthNewUser.setText( Html.fromHtml( "<a href=\"\">" + text + "</a>" ) );

		// The forgot-password link is the server URL from NoaConfig with the password reminder
		// path appended.
		linkify( ( TextView )findView( R.id.preauth_forgotpassword ), Uri.parse( NoaConfig.getServerUrl() + "/acct/passwordReminder" ), false );
		
		level = TraceLevel.L3;
		operation = TraceOperation.UNKNOWN;
		stage = TraceStage.FINISH;

		setStatusText( StringLocalizer.localize( "S4" ) );

		final EditText usernameView = ( EditText )findView( R.id.preauth_username );

		// The decoded name is shown but cannot be edited here, so the form keeps the stored user.
		usernameView.setText( userName );
		usernameView.setEnabled( false );
		// read-only field: no key input and no focus
		usernameView.setKeyListener( null );
		usernameView.setFocusable( false );
		
		// providers is null when ProviderSelectScreen ran in reauth mode and got
		// ErrorNonFedRegion; in that case the title changes and the caption and list views are
		// taken out of the layout.
		if ( providers != null ) {
			showProviderList();
			// found something, we need to display text
			( ( TextView )findView( R.id.preauth_nonfedproviders ) ).setVisibility( View.VISIBLE );
		} else {
			// no providers: hide the provider list and its caption
			( ( TextView )findView( R.id.preauth_title ) ).setText( StringLocalizer.localize( "O3" ) );
			final TextView textView = ( TextView )findView( R.id.preauth_nonfedproviders );
			// Both parents must be LinearLayouts, or these casts throw ClassCastException.
			final LinearLayout layout = ( LinearLayout )textView.getParent();
			layout.removeView( textView );
			final ListView listView = ( ListView )findView( R.id.preauth_providerlist );
			final LinearLayout layout2 = ( LinearLayout )listView.getParent();
			layout2.removeView( listView );
		}

		level = TraceLevel.L3;
		operation = TraceOperation.UNKNOWN;
		stage = TraceStage.FINISH;
	}

	@Override
	protected void onCredentialsSubmitted( final String username, final String password ) {
		// trace markers: level, operation and stage
		TraceLevel level = TraceLevel.L1;
		TraceOperation operation = TraceOperation.REAUTH_SIGNIN;
		TraceStage stage = TraceStage.START;
		level = TraceLevel.L3;
		operation = TraceOperation.UNKNOWN;
		stage = TraceStage.START;
		level = TraceLevel.L3;
		operation = TraceOperation.UNKNOWN;
		stage = TraceStage.START;

		// A second submit while a request is running does nothing, because the flag is cleared
		// only in onCompleted.
		if ( inProgress ) {
			// a request is already running
			level = TraceLevel.L3;
			operation = TraceOperation.UNKNOWN;
			stage = TraceStage.FINISH;
		} else {
			inProgress = true;

			String punycode = username;
			try {
				// If encoding fails, the name is sent to the server as typed.
				punycode = Punycode.encodeDomain(username);
			} catch (PunycodeException e) {
				AnalyticsReporter.logError( "int_errgen", AnalyticsReporter.buildParameter( "int_errgen_systemerror", Log.getStackTraceString(e) ));
				level = TraceLevel.L3;
				operation = TraceOperation.UNKNOWN;
				stage = TraceStage.FINISH;
				e.getStackTrace();
			}

			showLoading( true, StringLocalizer.localize( "M7" ) );
			final SignInHandler handler = new SignInHandler( this );
			handler.signIn( punycode, password );

			// The login id is stored as given, not in encoded form, right after the request
			// starts. The next reauth screen reads it back through getLoginId and decodes it in
			// the constructor.
			SessionManager.getInstance().setLoginId( username );
			
			level = TraceLevel.L3;
			operation = TraceOperation.UNKNOWN;
			stage = TraceStage.FINISH;
		}
	}

	@Override
	public void onCompleted( final OperationResult result ) {
		// trace markers: level, operation and stage
		TraceLevel level = TraceLevel.L3;
		TraceOperation operation = TraceOperation.UNKNOWN;
		TraceStage stage = TraceStage.START;
		
		// clear lock, allow user to submit again
		inProgress = false;
		showLoading( false, StringLocalizer.localize( "M7" ) );
		if ( result.getErrorCode() == NetworkError.ErrorNone ) {

			level = TraceLevel.L1;
			operation = TraceOperation.REAUTH_SIGNIN;
			stage = TraceStage.FINISH_SUCCESS;
			// On success the screen stacks are cleared before the callback runs. The result's
			// OAuthToken data is replaced in the same result object by a TokenHolder wrapping it,
			// so the app receives a TokenHolder.
			clearStacks();
			OAuthToken tokens = ( OAuthToken )result.getData();
			
			result.setData( new TokenHolder(tokens) );
			completionListener.getCallback().onCompleted( result );
		} else {
			if ( result.getErrorCode() == NetworkError.ErrorTermsAcceptancePending) {
				// When terms acceptance is pending, the result data is an AuthRequest, which is
				// handed to a new TermsAcceptanceView pushed on top of this screen.
				pushScreen( new TermsAcceptanceView( (AuthRequest)result.getData() ));
			} else {
			    // Other failures are logged and then mapped to a dialog by handleError; this
			    // screen is not popped, so the form stays open for another attempt.
			    AnalyticsReporter.logError("use_pserrreau", null);

				handleError(result.getErrorCode());
			}
			level = TraceLevel.L3;
			operation = TraceOperation.UNKNOWN;
			stage = TraceStage.FINISH;
			level = TraceLevel.L1;
			operation = TraceOperation.REAUTH_SIGNIN;
			stage = TraceStage.FINISH_FAILURE;
		}
	}

	@Override
	protected void handleError( final NetworkError error ) {
		// trace markers: level, operation and stage
		TraceLevel level = TraceLevel.L3;
		TraceOperation operation = TraceOperation.UNKNOWN;
		TraceStage stage = TraceStage.START;
		// Invalid credentials, timeout or unknown network, SSL failure and all other codes each
		// map to one pair of strings. The SSL and default cases use the same string keys that
		// ProviderSelectScreen uses for those errors.
		switch ( error ) {
			case ErrorInvalidCredentials:
				// incorrect password
				showErrorDialog(StringLocalizer.localize("T4"), StringLocalizer.localize("O9"));
				level = TraceLevel.L3;
				operation = TraceOperation.UNKNOWN;
				stage = TraceStage.FINISH;
				break;
			case ErrorTimeout:
				level = TraceLevel.L3;
				operation = TraceOperation.UNKNOWN;
				stage = TraceStage.FINISH;
				// a timeout is reported like an unknown network error
			case ErrorUnknownNetwork:
				showErrorDialog(StringLocalizer.localize("O8"), StringLocalizer.localize("M4"));
				level = TraceLevel.L3;
				operation = TraceOperation.UNKNOWN;
				stage = TraceStage.FINISH;
				break;
			case ErrorSslHandshakeFailed:
				showErrorDialog(StringLocalizer.localize("T3"), StringLocalizer.localize("Q4"));
				level = TraceLevel.L3;
				operation = TraceOperation.UNKNOWN;
				stage = TraceStage.FINISH;
				break;
			default:
				showErrorDialog(StringLocalizer.localize("O6"), StringLocalizer.localize("M4"));
				level = TraceLevel.L3;
				operation = TraceOperation.UNKNOWN;
				stage = TraceStage.FINISH;
				break;
		}
	}
}
