/*
 * Keeps the shared navigation and UI state for a flow of screens: a stack of activities, a stack
 * of screens, one loading dialog, an idle flag and a completion listener, all static. pushScreen
 * records a screen and starts an activity, and pushActivity registers an activity.
 * getCurrentActivity returns the most recently registered activity, and every UI helper here (view
 * lookup, image, status text, loading dialog, error dialog, opening a URI) works on it. popScreen
 * removes one activity and one screen together and tears everything down once no screens remain;
 * clearStacks does the teardown at once. Most UI failures are logged through AnalyticsReporter and
 * swallowed, but a failed error dialog reports ErrorUIException to the completion listener and
 * finishes the current activity.
 */
package com.nokia.account.sdk.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nokia.account.sdk.R;
import com.nokia.account.sdk.analytics.AnalyticsReporter;
import com.nokia.account.sdk.signin.CallbackHolder;
import com.nokia.account.sdk.signin.OperationResult;
import com.nokia.account.sdk.strings.StringLocalizer;
import com.nokia.account.sdk.ui.widget.LoadingDialog;
import com.nokia.account.sdk.util.NetworkError;
import com.nokia.account.sdk.util.NoaConfig;
import com.nokia.account.sdk.util.TraceLevel;
import com.nokia.account.sdk.util.TraceOperation;
import com.nokia.account.sdk.util.TraceStage;

import java.util.Stack;

/**
 * Abstract class to represent each "screen" in the flow, provides abstract 
 * methods and protected access to the UI elements
 *
 */
public abstract class BaseScreen 
{		
	/**
	 * Created on the first pushActivity; null means no activity is registered, which makes
	 * getCurrentActivity return null and pushScreen start a new task.
	 */
	private static Stack activityStack = null;
	
	/**
	 * Created on the first pushScreen; popScreen pops this and activityStack once each per call,
	 * so it relies on their tops belonging together.
	 */
	private static Stack screenStack = null;
	
	/**
	 * False while showLoading's dialog is up, true again after showLoading(false); read through
	 * isIdle.
	 */
	static boolean idle = true;
	
	/**
	 * At most one dialog exists; showLoading(true) does nothing while this is non-null.
	 */
	private static LoadingDialog loadingDialog = null;

	/**
	 * Shared across screens; the failure path of showErrorDialog calls through it, so it must be
	 * set before that path can run.
	 */
	static CallbackHolder completionListener = null; 
	
	static boolean backEnabled = true;

	String prefix = "NS";
	
	/**
	 * The view passed at construction, returned unchanged by getRootView.
	 */
	private View rootView;
		
	public BaseScreen(View root) 
	{
		this.rootView = root;
	}


	public abstract void initialize();

	/**
	 * Looks the id up in the top registered activity, so at least one activity must have been
	 * pushed first.
	 */
	protected static View findView(int id)
	{		
		return getCurrentActivity().findViewById(id);
	}

	/**
	 * The pushed activity becomes the top, so later UI helpers and findView act on it.
	 */
	public static void pushActivity(Activity activity)
	{		
		TraceLevel traceLevel = TraceLevel.L3; 
		TraceOperation traceOperation = TraceOperation.UNKNOWN; 
		TraceStage traceStage = TraceStage.START;
		
		if (null == activityStack)
		{
			activityStack = new Stack();
		}
		activityStack.add(activity);
		
		traceLevel = TraceLevel.L3; 
		traceOperation = TraceOperation.UNKNOWN; 
		traceStage = TraceStage.FINISH;
	}

	/**
	 * Any exception, such as no registered activity or no logo view in its layout, is logged as a
	 * system error and the image is not set.
	 */
	protected static void showImage(Bitmap bitmap)
	{
		TraceLevel traceLevel = TraceLevel.L3; 
		TraceOperation traceOperation = TraceOperation.UNKNOWN; 
		TraceStage traceStage = TraceStage.START;
		
		try
		{
			ImageView logo = (ImageView)getCurrentActivity().findViewById(R.id.ekNsSignin_Image_Logo);
			logo.setImageBitmap(bitmap);
		}
		catch(Exception e)
		{
			AnalyticsReporter.logError("int_errgen", AnalyticsReporter.buildParameter("int_errgen_systemerror", Log.getStackTraceString(e)));
			e.getStackTrace();
		}

		traceLevel = TraceLevel.L3; 
		traceOperation = TraceOperation.UNKNOWN; 
		traceStage = TraceStage.FINISH;
	}

	/**
	 * Not guarded: it needs a registered activity, and Android throws ActivityNotFoundException
	 * when no app handles the URI.
	 */
	protected static void openUri(Uri uri)
	{
		TraceLevel traceLevel = TraceLevel.L3; 
		TraceOperation traceOperation = TraceOperation.UNKNOWN; 
		TraceStage traceStage = TraceStage.START;
		
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
		getCurrentActivity().startActivity(browserIntent);

		traceLevel = TraceLevel.L3; 
		traceOperation = TraceOperation.UNKNOWN; 
		traceStage = TraceStage.FINISH;
	}

	protected boolean isSkippable()
	{
		return false;
	}
	
	public static void setCompletionListener(final CallbackHolder completionListener)
	{
		BaseScreen.completionListener = completionListener;
	}
	


	/**
	 * The screen is pushed before startActivity, so it is already the top screen when the launched
	 * activity runs. With no registered activity a new NokiaAccountActivity task is launched;
	 * otherwise the current activity's own intent is sent again, starting another instance of it.
	 */
	public static void pushScreen(BaseScreen screen)
	{
		TraceLevel traceLevel = TraceLevel.L3; 
		TraceOperation traceOperation = TraceOperation.UNKNOWN; 
		TraceStage traceStage = TraceStage.START;
		
		Intent intent;
		if (null == getCurrentActivity())
		{
			intent = new Intent(NoaConfig.getContext(), NokiaAccountActivity.class);
			// Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a context
			// that is not an activity, as happens here before any activity is registered.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		else
		{
			intent = getCurrentActivity().getIntent();
		}
		
		if (null == screenStack)
		{
			screenStack = new Stack();
		}

		screenStack.add(screen);

		NoaConfig.getContext().startActivity(intent);
		
		traceLevel = TraceLevel.L3; 
		traceOperation = TraceOperation.UNKNOWN; 
		traceStage = TraceStage.FINISH;
	}

	/**
	 * show=true with no dialog creates one and marks the flow busy; show=true while a dialog
	 * exists changes nothing, not even its text; show=false dismisses any dialog and marks the
	 * flow idle. For example, showLoading(true, "a") then showLoading(true, "b") still shows "a".
	 */
	protected static void showLoading(boolean show, String text)
	{		
		TraceLevel traceLevel = TraceLevel.L3; 
		TraceOperation traceOperation = TraceOperation.UNKNOWN; 
		TraceStage traceStage = TraceStage.START;
		
		if (show && null == loadingDialog)
		{
			loadingDialog = new LoadingDialog(getCurrentActivity());
			// Not cancelable, so the back key cannot close it and leave idle false with no dialog
			// visible.
			loadingDialog.setCancelable(false);
			loadingDialog.show();
			loadingDialog.setMessage(text);
			idle = false;
		}	
		else if (!show)
		{
			try
			{
				if (loadingDialog != null)
				{
					loadingDialog.dismiss();
					loadingDialog.dismiss();
					// Cleared so the next showLoading(true) builds a new dialog.
					loadingDialog = null;
				}
			}
			catch (Exception e)
			{
				// failing to hide the loading dialog is ignored
			}
			// Set even when there was no dialog or dismissing it threw.
			idle = true;
		}
		
		traceLevel = TraceLevel.L3; 
		traceOperation = TraceOperation.UNKNOWN; 
		traceStage = TraceStage.FINISH;
	}

	/**
	 * Same pattern as showImage: any failure finding or updating the status view is logged and
	 * ignored.
	 */
	protected static void setStatusText(final String text)
	{
		TraceLevel traceLevel = TraceLevel.L3; 
		TraceOperation traceOperation = TraceOperation.UNKNOWN; 
		TraceStage traceStage = TraceStage.START;
		
		try
		{
			TextView statusText = (TextView)getCurrentActivity().findViewById(R.id.ekNsSignin_Text_Status);
			statusText.setText(text);
		}
		catch(Exception e)
		{
			AnalyticsReporter.logError("int_errgen", AnalyticsReporter.buildParameter("int_errgen_systemerror", Log.getStackTraceString(e)));
			e.getStackTrace();
		}
		
		traceLevel = TraceLevel.L3; 
		traceOperation = TraceOperation.UNKNOWN; 
		traceStage = TraceStage.FINISH;
	}

	/**
	 * Tests for null, not for zero size: an allocated but empty stack returns false. The stack is
	 * null before the first pushScreen and after clearStacks or a popScreen that removed the last
	 * screen.
	 */
	static boolean isStackEmpty()
	{
		return (screenStack == null);
	}

	/**
	 * Needs a non-null, non-empty stack; lastElement throws NoSuchElementException on an empty
	 * one.
	 */
	static BaseScreen getTopScreen()
	{
		return (BaseScreen)screenStack.lastElement();
	}

	public static boolean isIdle()
	{
		return idle;
	}

	/**
	 * Finishes every registered activity in push order, then drops both stacks, so the next
	 * pushScreen starts a new task and getCurrentActivity returns null until an activity is
	 * pushed.
	 */
	protected static void clearStacks()
	{
		TraceLevel traceLevel = TraceLevel.L3; 
		TraceOperation traceOperation = TraceOperation.UNKNOWN; 
		TraceStage traceStage = TraceStage.START;
		
		if( null != activityStack)
		{			
			for	(int i = 0; i < activityStack.size(); ++i)
			{
				Activity currentActivity = (Activity)activityStack.get(i);
				currentActivity.finish();
			}
			
			activityStack.clear();
		}
		
		if ( null != screenStack )
		{
			screenStack.clear();
		}
		
		traceLevel = TraceLevel.L3; 
		traceOperation = TraceOperation.UNKNOWN; 
		traceStage = TraceStage.START;
		
		activityStack = null;
		screenStack = null;
		
		traceLevel = TraceLevel.L3; 
		traceOperation = TraceOperation.UNKNOWN; 
		traceStage = TraceStage.FINISH;
		
		traceLevel = TraceLevel.L3; 
		traceOperation = TraceOperation.UNKNOWN; 
		traceStage = TraceStage.FINISH;
	}

	public static CallbackHolder getCompletionListener()
	{
		return completionListener;
	}

	/**
	 * Maps each error to a localized dialog; the first key is passed as showErrorDialog's message
	 * and the second as its title. ErrorTimeout falls through and shows the same dialog as
	 * ErrorUnknownNetwork.
	 */
	protected void handleError(NetworkError error)
	{
		TraceLevel traceLevel = TraceLevel.L3; 
		TraceOperation traceOperation = TraceOperation.UNKNOWN; 
		TraceStage traceStage = TraceStage.START;
		
		switch (error)
		{
			case ErrorInvalidCredentials:
				showErrorDialog(StringLocalizer.localize("P4"),StringLocalizer.localize("L7"));
				traceLevel = TraceLevel.L3; 
				traceOperation = TraceOperation.UNKNOWN; 
				traceStage = TraceStage.FINISH;
				break;
				
			case ErrorTimeout:
				traceLevel = TraceLevel.L3; 
				traceOperation = TraceOperation.UNKNOWN; 
				traceStage = TraceStage.FINISH;
				// falls through to the network error dialog
			
			case ErrorUnknownNetwork:
				showErrorDialog(StringLocalizer.localize("O8"),StringLocalizer.localize("M4"));
				traceLevel = TraceLevel.L3; 
				traceOperation = TraceOperation.UNKNOWN; 
				traceStage = TraceStage.FINISH;
				break;
				
			case ErrorSslHandshakeFailed:
				showErrorDialog(StringLocalizer.localize("T3"),StringLocalizer.localize("Q4"));
				traceLevel = TraceLevel.L3; 
				traceOperation = TraceOperation.UNKNOWN; 
				traceStage = TraceStage.FINISH;
				break;

			default:
				showErrorDialog(StringLocalizer.localize("O6"),StringLocalizer.localize("M4"));
				traceLevel = TraceLevel.L3; 
				traceOperation = TraceOperation.UNKNOWN; 
				traceStage = TraceStage.FINISH;
		}	
	}

	/**
	 * Returns null only when the stack has not been created or was dropped; a created but empty
	 * stack makes lastElement throw NoSuchElementException.
	 */
	protected static Activity getCurrentActivity()
	{ 
		TraceLevel traceLevel = TraceLevel.L3; 
		TraceOperation traceOperation = TraceOperation.UNKNOWN; 
		TraceStage traceStage = TraceStage.START;
		
		if (null == activityStack)
		{
			return null;
		}
		else
		{
			traceLevel = TraceLevel.L3; 
			traceOperation = TraceOperation.UNKNOWN; 
			traceStage = TraceStage.FINISH;
			return (Activity)activityStack.lastElement();
		}
	}

	/**
	 * Builds a cancelable dialog with one localized button whose null listener only dismisses it.
	 */
	protected void showErrorDialog(String message, String title)
	{		
		try
		{
			TraceLevel traceLevel = TraceLevel.L3; 
			TraceOperation traceOperation = TraceOperation.UNKNOWN; 
			TraceStage traceStage = TraceStage.START;
			
			AlertDialog.Builder builder = new AlertDialog.Builder(getCurrentActivity());
			builder.setMessage(message)
					.setTitle(title)
					.setCancelable(true).setIcon(0)
					.setPositiveButton(StringLocalizer.localize("N6"), null);

			AlertDialog dialog = builder.create();
			dialog.show();
			
			// -- change the dialog's message text size
	        TextView textView = (TextView)dialog.findViewById(android.R.id.message);
	        textView.setTextAppearance(getCurrentActivity(), android.R.style.TextAppearance_Medium);
	        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16); 
		}
		catch (Exception e)
		{
			AnalyticsReporter.logError("int_errgen", AnalyticsReporter.buildParameter("int_errgen_systemerror", Log.getStackTraceString(e)));
			e.getStackTrace();
			OperationResult operationResult = new OperationResult();			
			operationResult.setErrorCode(NetworkError.ErrorUIException);
			
			// Reached on any failure while building or styling the dialog; the completion listener
			// must be set, since it is used directly here.
			CallbackHolder callback = BaseScreen.getCompletionListener(); 
			callback.getCallback().onCompleted(operationResult);
			
			// Only the activity is finished; both stacks keep their entries.
			BaseScreen.getCurrentActivity().finish();

			TraceLevel traceLevel = TraceLevel.L3; 
			TraceOperation traceOperation = TraceOperation.UNKNOWN; 
			TraceStage traceStage = TraceStage.FINISH;
		}
	}

	boolean canExit()
	{
		return false;
	}

	protected static boolean isBackEnabled()
	{
		return backEnabled;
	}

	/**
	 * Needs screenStack and activityStack to be non-null and activityStack to hold at least one
	 * activity. Returns true only when screens remain after the pop, and false when the stack was
	 * already empty or the last screen was removed. Example: with two screens and two activities,
	 * the first call finishes the top activity and returns true; the second finishes the last one,
	 * drops both stacks and returns false.
	 */
	public static boolean popScreen()
	{
		TraceLevel traceLevel = TraceLevel.L3; 
		TraceOperation traceOperation = TraceOperation.UNKNOWN; 
		TraceStage traceStage = TraceStage.START;
		
		boolean closedCompletely = false;
		
		if (!screenStack.isEmpty())
		{
			Activity activityToClose = (Activity)activityStack.pop();
			screenStack.pop();
			activityToClose.finish();

			if(screenStack.isEmpty())
			{
				// Finishes any activities still registered once no screen is left, such as ones
				// pushed without a matching screen.
				for	(int i = 0; i < activityStack.size(); ++i)
				{
					Activity currentActivity = (Activity)activityStack.get(i);
					currentActivity.finish();
				}
				activityStack.clear();
				activityStack = null;
				screenStack = null;

				closedCompletely = false;
			}
			else
			{
				traceLevel = TraceLevel.L3; 
				traceOperation = TraceOperation.UNKNOWN; 
				traceStage = TraceStage.FINISH;
				
				closedCompletely = true;
			}
		}
		
		return closedCompletely;
	}

	public final View getRootView()
	{
		return rootView;
	}
}
