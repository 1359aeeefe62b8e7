package com.nokia.account.sdk.interfaces;

import android.content.Context;
import android.util.Log;

import com.nokia.account.sdk.analytics.AnalyticsReporter;
import com.nokia.account.sdk.model.OAuthToken;
import com.nokia.account.sdk.model.TokenHolder;
import com.nokia.account.sdk.storage.SessionManager;
import com.nokia.account.sdk.signin.AccountInitializer;
import com.nokia.account.sdk.signin.CompletionListener;
import com.nokia.account.sdk.signin.DiskChecker;
import com.nokia.account.sdk.signin.OperationResult;
import com.nokia.account.sdk.signin.SignInViewLauncher;
import com.nokia.account.sdk.util.NetworkError;
import com.nokia.account.sdk.util.NoaConfig;
import com.nokia.account.sdk.util.TraceLevel;
import com.nokia.account.sdk.util.TraceOperation;
import com.nokia.account.sdk.util.TraceStage;

import java.net.URISyntaxException;
import java.util.Date;

/**
 * The starting point of access to authentication service.
 * To use NoaManager, simply construct an instance of it and register for sign-in and sign-out callbacks. Use the methods in the
 * class to perform the sign-in and sign-out operations.
 */
public class NoaManager implements CompletionListener, INoaInterface {

	/**
	 * These copies are handed to AccountInitializer. checkConsumerDetails validates the values
	 * held by NoaConfig, not these fields.
	 */
	String clientId = "";
	String clientSecret = "";
	String appKey = "";
	NoaServer server = NoaServer.Production;
	Context context = null;
	String deviceId = "";

	AccountInitializer authHandler = null;

	/**
	 * Called directly from onCompleted and signOut with no null check, so a null listener throws
	 * there.
	 */
	INoaEventListener listener;

	/**
	 * Constructor for the NoaManager class that helps to initialize all data members within the class.
	 * @param clientId The client id for the application.
	 * @param clientSecret The client secret for the application.
	 * @param appKey The application id for the application.
	 * @param server The server to use (Staging, Production, TestEfsun).
	 * @param context The application context driver for the NoaManager.
	 * @param listener The listener object for managing all application events.
	 * @param deviceId The device id; it is not used.
	 */
	public NoaManager(String clientId, String clientSecret, String appKey, NoaServer server, Context context, INoaEventListener listener, String deviceId)
	{
		// trace markers (level, operation, stage); they have no other effect
		TraceLevel startLevel = TraceLevel.L3;
		TraceOperation startOperation = TraceOperation.UNKNOWN;
		TraceStage startStage = TraceStage.START;
		
		this.clientId = clientId;
		this.clientSecret = clientSecret;
		this.appKey = appKey;
		this.server = server;
		this.context = context;
		// The deviceId argument is ignored and the field is always null after construction.
		this.deviceId = null;

		// This manager is passed as the CompletionListener, so results from AccountInitializer
		// arrive through onCompleted.
		authHandler = new AccountInitializer(this.clientId, this.clientSecret, this.appKey, this.server, this.context, this);
		signingIn = false;

		this.listener = listener;
		
		TraceLevel endLevel = TraceLevel.L3;
		TraceOperation endOperation = TraceOperation.UNKNOWN;
		TraceStage endStage = TraceStage.FINISH;
	}


	/**
	 *  Checks if the consumer details required to perform the online operation have been provided and to
	 *  report if an error has occurred in the provided details.
	 *  @return True if consumer details are good; false otherwise. Note that if consumer details are invalid, an
	 *  error is reported through the completion routine.
	 */

	private boolean checkConsumerDetails() {
		TraceLevel startLevel = TraceLevel.L3;
		TraceOperation startOperation = TraceOperation.UNKNOWN;
		TraceStage startStage = TraceStage.START;
		
		boolean status = false;
		
    try{
    		// getScope() has no null check. A null scope throws and ends in the catch below with
    		// the same InvalidConsumerDetails result.
    		if ((NoaConfig.getAppKey()!= null && !NoaConfig.getAppKey().equals("")) &&
				(NoaConfig.getRedirectUri() != null && !NoaConfig.getRedirectUri().equals("")) &&
				(NoaConfig.getServer() != null) &&
				(!NoaConfig.getScope().equals("")) &&
				(NoaConfig.getContext() != null))
    		{
    			status = true;
    			TraceLevel endLevel = TraceLevel.L3;
    			TraceOperation endOperation = TraceOperation.UNKNOWN;
    			TraceStage endStage = TraceStage.FINISH;
			}
			else
			{
				// Failure is reported through onCompleted, which calls listener.onSignIn, or through
				// listener.onSignOut when the caller is signOut; either way signingIn is cleared.
				OperationResult errRes = new OperationResult();
				errRes.setErrorCode(NetworkError.ErrorInvalidConsumerDetails);
				reportConsumerDetailsError(errRes);
				TraceLevel endLevel = TraceLevel.L3;
				TraceOperation endOperation = TraceOperation.UNKNOWN;
				TraceStage endStage = TraceStage.FINISH;
			}
	}
		catch(Exception ex)
		{
			AnalyticsReporter.logError("int_errgen", AnalyticsReporter.buildParameter("int_errgen_systemerror", Log.getStackTraceString(ex)));
			ex.getStackTrace();
			OperationResult errRes = new OperationResult();
			errRes.setErrorCode(NetworkError.ErrorInvalidConsumerDetails);
			reportConsumerDetailsError(errRes);
			TraceLevel endLevel = TraceLevel.L3;
			TraceOperation endOperation = TraceOperation.UNKNOWN;
			TraceStage endStage = TraceStage.FINISH;
		}
		
		return status;
	}

	private void reportConsumerDetailsError(OperationResult errRes) {
		if (signingOut) {
			listener.onSignOut(NoaError.InvalidConsumerDetails);
			signingIn = false;
		} else {
			onCompleted(errRes);
		}
	}

	/** Completion routine is called here either from signIn or signOut and the status of the operation returned */
	@Override
	public void onCompleted(OperationResult result) {
		TraceLevel startLevel = TraceLevel.L3;
		TraceOperation startOperation = TraceOperation.UNKNOWN;
		TraceStage startStage = TraceStage.START;
		AnalyticsReporter.logUserActivity("api_notsi", null);
		// A null result, or a null error code in the switch, throws here before the listener is
		// called.
		NetworkError err = result.getErrorCode();

		TraceLevel switchLevel = TraceLevel.L3;
		TraceOperation switchOperation = TraceOperation.UNKNOWN;
		TraceStage switchStage = TraceStage.START;
		
		NoaError noaErr = NoaError.None;
		switch(err)
		{
		case ErrorNone:
			{
				TraceLevel caseLevel = TraceLevel.L3;
				TraceOperation caseOperation = TraceOperation.UNKNOWN;
				TraceStage caseStage = TraceStage.FINISH;
				noaErr = NoaError.None; 
			}
			break;
		// Invalid credentials are reported to the application as NetworkError, not as a separate
		// code.
		case ErrorInvalidCredentials:
		case ErrorTimeout:
		case ErrorContentNotFound:
		case ErrorUnknownNetwork:
		case ErrorProtocolUnknown:
			{
				TraceLevel caseLevel = TraceLevel.L3;
				TraceOperation caseOperation = TraceOperation.UNKNOWN;
				TraceStage caseStage = TraceStage.FINISH;
				noaErr = NoaError.NetworkError;
			}
			break;
		case ErrorInvalidConsumerDetails:
			{
				TraceLevel caseLevel = TraceLevel.L3;
				TraceOperation caseOperation = TraceOperation.UNKNOWN;
				TraceStage caseStage = TraceStage.FINISH;
				noaErr = NoaError.InvalidConsumerDetails;
			}
			break;
		case ErrorUiAuthenticationRequired:
			{
				TraceLevel caseLevel = TraceLevel.L3;
				TraceOperation caseOperation = TraceOperation.UNKNOWN;
				TraceStage caseStage = TraceStage.FINISH;
				noaErr = NoaError.UiAuthenticationRequired;
			}
			break;
		case ErrorUiOperationIsCancelled:
			{
				TraceLevel caseLevel = TraceLevel.L3;
				TraceOperation caseOperation = TraceOperation.UNKNOWN;
				TraceStage caseStage = TraceStage.FINISH;
				noaErr = NoaError.UiOperationCanceled;
			}
			break;
		case ErrorGeneralError:
			{
				TraceLevel caseLevel = TraceLevel.L3;
				TraceOperation caseOperation = TraceOperation.UNKNOWN;
				TraceStage caseStage = TraceStage.FINISH;
				noaErr = NoaError.GeneralError;
			}
			break;
		case ErrorUIException:
			{
				TraceLevel caseLevel = TraceLevel.L3;
				TraceOperation caseOperation = TraceOperation.UNKNOWN;
				TraceStage caseStage = TraceStage.FINISH;
				noaErr = NoaError.UiUnknownException;
			}
			break;	
		case ErrorTermsAcceptancePending:
			{
				TraceLevel caseLevel = TraceLevel.L3;
				TraceOperation caseOperation = TraceOperation.UNKNOWN;
				TraceStage caseStage = TraceStage.FINISH;
				noaErr = NoaError.TermsAcceptancePending;
			}
			break;	
		case ErrorTermsAcceptanceDenied:
			{
				TraceLevel caseLevel = TraceLevel.L3;
				TraceOperation caseOperation = TraceOperation.UNKNOWN;
				TraceStage caseStage = TraceStage.FINISH;
				noaErr = NoaError.TermsAcceptanceDenied;
			}
			break;
		case ErrorDisallowedDOB:
			{
				TraceLevel caseLevel = TraceLevel.L3;
				TraceOperation caseOperation = TraceOperation.UNKNOWN;
				TraceStage caseStage = TraceStage.FINISH;
				noaErr = NoaError.MinorRegistrationNotAllowed;
			}
			break;
		// Any code not listed above, including ones added to NetworkError later, becomes
		// GeneralError.
		default:
			{
				TraceLevel caseLevel = TraceLevel.L3;
				TraceOperation caseOperation = TraceOperation.UNKNOWN;
				TraceStage caseStage = TraceStage.FINISH;
				noaErr = NoaError.GeneralError;
			}
		}
		
		String errString = noaErr.name();
        // On failure the listener receives this empty Account rather than null.
        Account account = new Account();
		if(noaErr == NoaError.None)
		{
			try
			{
				TraceLevel buildLevel = TraceLevel.L3;
				TraceOperation buildOperation = TraceOperation.UNKNOWN;
				TraceStage buildStage = TraceStage.START;
                // Assumes the data is a TokenHolder and that SessionManager has a profile. A
                // failed cast or a null profile lands in the catch below. The account then stays
                // empty because the assignment to account comes last.
                TokenHolder holder = (TokenHolder)result.getData();
                Account noaAcct = new Account();

                TokenInfo noaToken = new TokenInfo();
                noaToken.setToken(holder.getToken().getAccessToken());
                noaToken.setTokenExpiry(holder.getToken().getExpiresAt());
                noaAcct.setTokenInfo(noaToken);
                UserInfo noaUserInfo = new UserInfo();
                noaUserInfo.setAccountId(SessionManager.getInstance().getUserInfo().accountId);
                noaUserInfo.setEmail(SessionManager.getInstance().getUserInfo().email);
                noaUserInfo.setUserName(SessionManager.getInstance().getUserInfo().userName);
                noaAcct.setUserInfo(noaUserInfo);
                account = noaAcct;
                TraceLevel builtLevel = TraceLevel.L3;
                TraceOperation builtOperation = TraceOperation.UNKNOWN;
                TraceStage builtStage = TraceStage.FINISH;

                AnalyticsReporter.logUserActivity("api_sis", null);
			}
			catch(Exception ex)
			{
	            AnalyticsReporter.logError("int_errgen", AnalyticsReporter.buildParameter("int_errgen_systemerror", Log.getStackTraceString(ex)));
				ex.getStackTrace();
				noaErr = NoaError.GeneralError;
				TraceLevel failLevel = TraceLevel.L3;
				TraceOperation failOperation = TraceOperation.UNKNOWN;
				TraceStage failStage = TraceStage.FINISH;
                AnalyticsReporter.logUserActivity("api_sif", AnalyticsReporter.buildParameter("api_sif_err", noaErr.toString()));
			}

			//Save our token for the session
            try {
                // Runs even when building the Account failed above, so a token can be stored while
                // the caller is told GeneralError. A storage failure is only logged and does not
                // change noaErr.
                TokenHolder holder = (TokenHolder)result.getData();
                SessionManager.getInstance().setTokenInfo(holder.getToken());
                SessionManager.getInstance().save();
            }
            catch (Exception ex) {
                AnalyticsReporter.logError("int_errdisk", AnalyticsReporter.buildParameter("int_errdisk_diskerror", Log.getStackTraceString(ex)));
				ex.getStackTrace();
				TraceLevel diskLevel = TraceLevel.L3;
				TraceOperation diskOperation = TraceOperation.UNKNOWN;
				TraceStage diskStage = TraceStage.FINISH;
            }
		}
		else
		{
		    AnalyticsReporter.logUserActivity("api_sif", AnalyticsReporter.buildParameter("api_sif_err", noaErr.toString()));
		}

		TraceLevel endLevel = TraceLevel.L3;
		TraceOperation endOperation = TraceOperation.UNKNOWN;
		TraceStage endStage = TraceStage.FINISH;
		// The listener runs before signingIn is cleared. A signIn or signOut call made from inside
		// onSignIn returns false.
		listener.onSignIn(noaErr, account);

        // Elapsed time since the timestamp set in signIn or signOut. Example: start 1000 ms and
        // now 1850 ms gives "850".
        AnalyticsReporter.logUserActivity("api_tmsi", AnalyticsReporter.buildParameter("api_tmsi_time",String.valueOf(System.currentTimeMillis() - AnalyticsReporter.startTimeMillis)));
		AnalyticsReporter.stopSession();

        signingIn = false;
	}

	/**
	 * Shared busy flag for signIn and signOut. It is set on entry and cleared only at the end of
	 * onCompleted and signOut. It is read and written without locking.
	 */
	boolean signingIn;

	/** Set while signOut checks the consumer details, so a failure goes to onSignOut. */
	private boolean signingOut = false;

	/**
     * This method is used to start a sign-in process or check for any sign-in status from a
     * previous request.
     * @param showUi This is to suggest if a user interface (UI) can be shown on the client device.
     * A value of true means a UI can be shown. A value of false means no UI
     * will be presented.
     * @param userInitiated This is to suggest if this action is the outcome of a user action. For
     * example the user has clicked a button to start a Sign-in operation. A value of true
     * means that the Sign-in operation is being performed due to a user initiated action. A value of
     * false means otherwise.
     *
     * @return True if signing in; false if already signing in.
     */	
	@Override
	public boolean signIn(final boolean showUi, final boolean userInitiated){
		TraceLevel startLevel = TraceLevel.L3;
		TraceOperation startOperation = TraceOperation.UNKNOWN;
		TraceStage startStage = TraceStage.START;
				
		String sign = Boolean.toString(signingIn);
		
		boolean status = false;
		// A second request while one is in progress returns false and produces no callback.
		if(signingIn) {
			//Fail the new login attempt here.
			TraceLevel busyLevel = TraceLevel.L3;
			TraceOperation busyOperation = TraceOperation.UNKNOWN;
			TraceStage busyStage = TraceStage.START;
			return status;
		}
		else {
			/*set timeStamp */
			AnalyticsReporter.startTimeMillis = System.currentTimeMillis();
			// From here on signIn returns true. Any failure below is delivered through
			// onCompleted, which clears the flag.
			status = true;
			signingIn = true;
			
			try {
				//Check for required application information, reject if issues were found;
				if(!checkConsumerDetails())
				{
					// The error has already been delivered via onCompleted, so true is returned
					// even though no request was made.
					return status;
				}
				//setup the login call
				String showUIValue = "";
				// The analytics parameter is two digits, showUi then userInitiated. Example: true,
				// false gives "10".
				showUIValue = (showUi)?"1":"0";
				String userInitiatedValue = "";
				userInitiatedValue = (userInitiated)?"1":"0";
                AnalyticsReporter.logUserActivity("api_si", AnalyticsReporter.buildParameter("api_si_params",showUIValue+userInitiatedValue));

				TraceLevel requestLevel = TraceLevel.L3;
				TraceOperation requestOperation = TraceOperation.UNKNOWN;
				TraceStage requestStage = TraceStage.START;
				// Set on every call, so the launcher and authHandler see this request's choice.
				authHandler.ready = showUi;

				OAuthToken noaToken = SessionManager.getInstance().getTokenInfo();

				// Without UI, an invalid token is reported as UiAuthenticationRequired through
				// authHandler, not through this.onCompleted directly.
				if (!noaToken.isValid()) {
					TraceLevel invalidLevel = TraceLevel.L3;
					TraceOperation invalidOperation = TraceOperation.UNKNOWN;
					TraceStage invalidStage = TraceStage.START;
					if (showUi) {
						//Shows the Webview for sign in, and then signs in
						new SignInViewLauncher(authHandler).show();
						TraceLevel shownLevel = TraceLevel.L3;
						TraceOperation shownOperation = TraceOperation.UNKNOWN;
						TraceStage shownStage = TraceStage.FINISH;
					} else {
						OperationResult errRes = new OperationResult();
						errRes.setErrorCode(NetworkError.ErrorUiAuthenticationRequired);
						authHandler.onCompleted(errRes);
						TraceLevel notShownLevel = TraceLevel.L3;
						TraceOperation notShownOperation = TraceOperation.UNKNOWN;
						TraceStage notShownStage = TraceStage.FINISH;
					}
					TraceLevel invalidEndLevel = TraceLevel.L3;
					TraceOperation invalidEndOperation = TraceOperation.UNKNOWN;
					TraceStage invalidEndStage = TraceStage.FINISH;
				} else if (userInitiated) {
					TraceLevel silentLevel = TraceLevel.L1;
					TraceOperation silentOperation = TraceOperation.SILENT_SIGNIN;
					TraceStage silentStage = TraceStage.START;
					authHandler.submitToken(noaToken);
					TraceLevel submittedLevel = TraceLevel.L3;
					TraceOperation submittedOperation = TraceOperation.UNKNOWN;
					TraceStage submittedStage = TraceStage.FINISH;
				} else {
					TraceLevel checkLevel = TraceLevel.L3;
					TraceOperation checkOperation = TraceOperation.UNKNOWN;
					TraceStage checkStage = TraceStage.START;
					Date today = new Date();
					TraceLevel checkedLevel = TraceLevel.L3;
					TraceOperation checkedOperation = TraceOperation.UNKNOWN;
					TraceStage checkedStage = TraceStage.FINISH;
					// Date.after is strict, so an expiry equal to now counts as not expired and
					// the stored token is returned without a network call.
					if (today.after(noaToken.getExpiresAt())) {
						//Renew the token if it is expired
						authHandler.submitToken(noaToken);
						TraceLevel renewedLevel = TraceLevel.L3;
						TraceOperation renewedOperation = TraceOperation.UNKNOWN;
						TraceStage renewedStage = TraceStage.FINISH;
					} else {
						//Send the token back to consumer
						authHandler.onCompleted(new OperationResult(NetworkError.ErrorNone, noaToken));
						TraceLevel reusedLevel = TraceLevel.L3;
						TraceOperation reusedOperation = TraceOperation.UNKNOWN;
						TraceStage reusedStage = TraceStage.FINISH;
					}
				}
			}
			catch(URISyntaxException ex){
				AnalyticsReporter.logError("int_errgen", AnalyticsReporter.buildParameter("int_errgen_systemerror", Log.getStackTraceString(ex)));
				OperationResult result = new OperationResult(NetworkError.ErrorGeneralError, null);
				TraceLevel failLevel = TraceLevel.L1;
				TraceOperation failOperation = TraceOperation.SILENT_SIGNIN;
				TraceStage failStage = TraceStage.FINISH_FAILURE;
				this.onCompleted(result);
				TraceLevel resumeLevel = TraceLevel.L3;
				TraceOperation resumeOperation = TraceOperation.UNKNOWN;
				TraceStage resumeStage = TraceStage.START;
				ex.getStackTrace();
			}
			catch(Exception ex)
			{
				AnalyticsReporter.logError("int_errgen", AnalyticsReporter.buildParameter("int_errgen_systemerror", Log.getStackTraceString(ex)));
				TraceLevel failLevel = TraceLevel.L1;
				TraceOperation failOperation = TraceOperation.SILENT_SIGNIN;
				TraceStage failStage = TraceStage.FINISH_FAILURE;
				OperationResult result = new OperationResult(NetworkError.ErrorGeneralError, null);
				this.onCompleted(result);
				TraceLevel resumeLevel = TraceLevel.L3;
				TraceOperation resumeOperation = TraceOperation.UNKNOWN;
				TraceStage resumeStage = TraceStage.START;
				ex.getStackTrace();
			}
		}		
		TraceLevel endLevel = TraceLevel.L3;
		TraceOperation endOperation = TraceOperation.UNKNOWN;
		TraceStage endStage = TraceStage.START;
		// true means the request was accepted, not that sign-in succeeded. The outcome arrives
		// through onSignIn.
		return status;
	}

	/**
	 * This method is used to start a sign-out process or check for any sign-out status from a
	 * previous request.
	 * @return True if signing out; false otherwise.
	 */	
	@Override
	public boolean signOut() {
		TraceLevel startLevel = TraceLevel.L3;
		TraceOperation startOperation = TraceOperation.UNKNOWN;
		TraceStage startStage = TraceStage.START;
		boolean status = false;
		// Blocked while a sign-in is running, because both operations share one flag.
		if(signingIn)
		{
			//Fail the new sign out attempt here.
			TraceLevel busyLevel = TraceLevel.L3;
			TraceOperation busyOperation = TraceOperation.UNKNOWN;
			TraceStage busyStage = TraceStage.START;
			return status;
		}
		else
		{
			TraceLevel beginLevel = TraceLevel.L3;
			TraceOperation beginOperation = TraceOperation.UNKNOWN;
			TraceStage beginStage = TraceStage.START;
			/*set timeStamp*/
            AnalyticsReporter.startTimeMillis = System.currentTimeMillis();

			status = true;
			signingIn = true;
			// A failed check is reported through onSignOut with InvalidConsumerDetails. The flag
			// is already cleared at that point.
			boolean detailsOk;
			signingOut = true;
			try {
				detailsOk = checkConsumerDetails();
			} finally {
				signingOut = false;
			}
			if(detailsOk == false)
			{
				return status;
			}
			
            AnalyticsReporter.logUserActivity("api_so", null);
            // Measured after the consumer check but before the disk check and the callback.
            AnalyticsReporter.logUserActivity("api_tmso", AnalyticsReporter.buildParameter("api_tmso_time", String.valueOf(System.currentTimeMillis() - AnalyticsReporter.startTimeMillis)));

			TraceLevel logoutLevel = TraceLevel.L3;
			TraceOperation logoutOperation = TraceOperation.UNKNOWN;
			TraceStage logoutStage = TraceStage.START;
			TraceLevel logoutEndLevel = TraceLevel.L3;
			TraceOperation logoutEndOperation = TraceOperation.UNKNOWN;
			TraceStage logoutEndStage = TraceStage.FINISH;

			// The sign-out outcome is the disk-space check result, or a failure to clear the
			// session. It is delivered synchronously, before signOut returns.
			NoaError logoutStatus = DiskChecker.checkDiskSpace();
			// The stored session ends with the sign-out, so the next sign-in asks for the account.
			if (logoutStatus == NoaError.None) {
				try {
					SessionManager.getInstance().clear();
				} catch (Exception ex) {
					AnalyticsReporter.logError("int_errdisk", AnalyticsReporter.buildParameter("int_errdisk_diskerror", Log.getStackTraceString(ex)));
					logoutStatus = NoaError.GeneralError;
				}
			}
			listener.onSignOut(logoutStatus);

            AnalyticsReporter.logUserActivity("api_notso", null);
            // Cleared after the callback, so signIn or signOut called from inside onSignOut
            // returns false.
            signingIn = false;
		}
		TraceLevel endLevel = TraceLevel.L3;
		TraceOperation endOperation = TraceOperation.UNKNOWN;
		TraceStage endStage = TraceStage.START;
		return status;
	}
}
