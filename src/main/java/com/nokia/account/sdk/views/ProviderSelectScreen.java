/*
 * Runs the first step of sign-in. initialize shows a loading indicator and starts the provisioning
 * download with this screen as its completion listener. onCompleted then picks the next screen or
 * an error dialog from the result's error code. showProviders replaces this screen with a
 * re-authentication screen when the static reauthRequested flag is set, with a plain sign-in
 * screen when there are no brandings, or with a provider list otherwise. enableReauthMode takes
 * effect only if called before the download completes, and ReauthSignInScreen clears the flag
 * again. Both ways out of the error dialog end in reportCancel, which reports failure to the app's
 * callback.
 */
package com.nokia.account.sdk.views;

import android.app.AlertDialog;
import android.util.TypedValue;
import android.widget.TextView;

import com.nokia.account.sdk.analytics.AnalyticsReporter;
import com.nokia.account.sdk.ui.widget.HeaderBodyLayout;
import com.nokia.account.sdk.strings.StringLocalizer;
import com.nokia.account.sdk.model.FormFields;
import com.nokia.account.sdk.signin.CompletionListener;
import com.nokia.account.sdk.signin.OperationResult;
import com.nokia.account.sdk.signin.ProvisioningManager;
import com.nokia.account.sdk.request.ProvisioningResponse;
import com.nokia.account.sdk.storage.SessionManager;
import com.nokia.account.sdk.util.NetworkError;
import com.nokia.account.sdk.util.NoaConfig;
import com.nokia.account.sdk.util.TraceLevel;
import com.nokia.account.sdk.util.TraceOperation;
import com.nokia.account.sdk.util.TraceStage;

import java.util.ArrayList;

public final class ProviderSelectScreen extends BaseScreen implements CompletionListener {
	/**
	 * when set, the provider selection is followed by a re-authentication of the stored user.
	 */
	public static boolean reauthRequested = false;
	/**
	 * Kept so the dismiss listeners can close the dialog opened by showFlowEndingErrorDialog; it
	 * stays null until an error is shown.
	 */
	AlertDialog dialog = null;

	public ProviderSelectScreen() {
		super( new HeaderBodyLayout( NoaConfig.getContext() ) );
	}

	private static void showProviders( final ArrayList<FormFields> brandings ) {
		// trace markers: level, operation and stage
		TraceLevel level = TraceLevel.L3;
		TraceOperation operation = TraceOperation.UNKNOWN;
		TraceStage stage = TraceStage.START;
		
		// The current screen is popped before the next one is pushed, so the next screen takes its
		// place.
		popScreen();
        backEnabled = true;
        
        // Reauth takes precedence over a null list: with reauthRequested set and no brandings,
        // ReauthSignInScreen receives null and removes its provider list.
        if (reauthRequested) {
        	String lastUser = SessionManager.getInstance().getLoginId();
        	pushScreen( new ReauthSignInScreen( lastUser, brandings ));
        } else if (brandings == null) {
    		// no providers available: plain sign-in
        	backEnabled = false;
        	// Back is turned off only for the plain sign-in screen; the other branches keep the
        	// true set above.
        	pushScreen( new SignInScreen() );
        } else {
        	pushScreen( new ProviderListScreen( brandings ) );
        }
        
        // Marks loading as over; initialize set it to false before the download started.
        idle = true;

		level = TraceLevel.L3;
		operation = TraceOperation.UNKNOWN;
		stage = TraceStage.FINISH;
	}

	private void showFlowEndingErrorDialog( final String message, final String title ) {
		// trace markers: level, operation and stage
		TraceLevel level = TraceLevel.L3;
		TraceOperation operation = TraceOperation.UNKNOWN;
		TraceStage stage = TraceStage.START;

		final AlertDialog.Builder builder = new AlertDialog.Builder( getCurrentActivity() );
		builder.setMessage( message ).setTitle( title ).setCancelable( true ).setIcon( 0 ).setPositiveButton( StringLocalizer
				.localize( "N6" ), new DismissOnClickListener( this ) ).setOnCancelListener( new DismissOnCancelListener( this ) );
		// The field is set before show(), so both dismiss listeners can find the dialog when they
		// fire.
		dialog = builder.create();
		dialog.show();
		// The message view is looked up after show(), because AlertDialog creates its content
		// views only once it is shown.
		TextView textView = ( TextView )dialog.findViewById(android.R.id.message);
		textView.setTextAppearance(getCurrentActivity(), android.R.style.TextAppearance_Medium);
		// The size is set after the appearance so that the 16dip value replaces the size that
		// TextAppearance_Medium brings.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		
		level = TraceLevel.L3;
		operation = TraceOperation.UNKNOWN;
		stage = TraceStage.FINISH;
	}

	@Override
	public void initialize() {
		// trace markers: level, operation and stage
		TraceLevel level = TraceLevel.L3;
		TraceOperation operation = TraceOperation.UNKNOWN;
		TraceStage stage = TraceStage.START;
		
		AnalyticsReporter.setCurrentScreenName( "SS" );
		setStatusText( StringLocalizer.localize( "S4" ) );
		idle = false;
		
		showLoading( true, StringLocalizer.localize( "L8" ) );

		// getInstance takes this screen as the listener, so the download result comes back through
		// onCompleted below.
		ProvisioningManager.getInstance( this ).startDownload();
		
		level = TraceLevel.L3;
		operation = TraceOperation.UNKNOWN;
		stage = TraceStage.FINISH;
	}

	@Override
	public void onCompleted( final OperationResult result ) {
		// trace markers: level, operation and stage
		TraceLevel level = TraceLevel.L3;
		TraceOperation operation = TraceOperation.UNKNOWN;
		TraceStage stage = TraceStage.START;
		
		showLoading( false, StringLocalizer.localize( "L8" ) );

		// ErrorNone and ErrorProvDataNotModified both take the brandings from the
		// ProvisioningResponse in the result data, and ErrorNonFedRegion shows no providers. The
		// general and SSL errors get their own messages, any other code gets a generic message,
		// and each dialog ends the flow.
		if ( result.getErrorCode() == NetworkError.ErrorNone ) {
			showProviders( ( ( ProvisioningResponse )( result.getData() ) ).brandings );
		} else if ( result.getErrorCode() == NetworkError.ErrorGeneralError ) {
			showFlowEndingErrorDialog( StringLocalizer.localize( "O6" ), StringLocalizer.localize( "M4" ) );
		} else if (result.getErrorCode() == NetworkError.ErrorSslHandshakeFailed) {
			showFlowEndingErrorDialog( StringLocalizer.localize( "T3" ), StringLocalizer.localize( "Q4" ) );

		} else if (result.getErrorCode() == NetworkError.ErrorNonFedRegion ) {
			// Passing null leads to the plain sign-in screen, or to a reauth screen without a
			// provider list when reauthRequested is set.
			showProviders(null);
		} else if (result.getErrorCode() == NetworkError.ErrorProvDataNotModified) {
			showProviders( ( ( ProvisioningResponse )( result.getData() ) ).brandings );
		} else {
			showFlowEndingErrorDialog( StringLocalizer.localize( "O8" ), StringLocalizer.localize( "M4" ) );
		}
		
		level = TraceLevel.L3;
		operation = TraceOperation.UNKNOWN;
		stage = TraceStage.FINISH;
	}

	public static void enableReauthMode() {
		// The flag is read only when the download completes, in showProviders.
		reauthRequested = true;
	}

	/**
	 * this method is used from static context
	 */
	public static void reportCancel() {
		// Any exception from the callback or from clearStacks is caught and dropped, so closing
		// the dialog never throws.
		try {
			// trace markers: level, operation and stage
			TraceLevel level = TraceLevel.L3;
			TraceOperation operation = TraceOperation.UNKNOWN;
			TraceStage stage = TraceStage.START;
			OperationResult result = new OperationResult();
			// A cancel reaches the app as ErrorGeneralError, the same code a failed flow gives,
			// and the screen stacks are cleared after the callback returns.
			result.setErrorCode( NetworkError.ErrorGeneralError );
			completionListener.getCallback().onCompleted( result );
			clearStacks();
			level = TraceLevel.L3;
			operation = TraceOperation.UNKNOWN;
			stage = TraceStage.FINISH;
		} catch(Exception e) {
			// nop
		}
	}
}
