/*
 * Tracks which terms-consent variant applies and builds the terms checkbox from it.
 * fetchTermsStatus sends a consent variant query whose reply TermsStatusCallback stores in
 * tickState. setupTermsView reads tickState to show either a checkbox or, for the implicit
 * variant, plain legal text, with the terms phrase made clickable through TermsToggleSpan.
 * isTermsAccepted combines tickState with the checkbox and logs both values. Each of these reads
 * tickState as it stands when called, which is preticked until a reply arrives or setTickState
 * runs.
 */
package com.nokia.account.sdk.views;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nokia.account.sdk.R;
import com.nokia.account.sdk.analytics.AnalyticsReporter;
import com.nokia.account.sdk.http.HttpRequester;
import com.nokia.account.sdk.request.ConsentQueryVariantRequest;
import com.nokia.account.sdk.request.ConsentVariant;
import com.nokia.account.sdk.strings.StringLocalizer;
import com.nokia.account.sdk.util.TraceLevel;
import com.nokia.account.sdk.util.TraceOperation;
import com.nokia.account.sdk.util.TraceStage;

import java.net.URISyntaxException;
import java.util.HashMap;

public final class TermsConsent 
{
	/**
	 * Written by TermsStatusCallback and setTickState, read by setupTermsView and isTermsAccepted;
	 * setTickState never sets implicit.
	 */
	static ConsentVariant tickState = ConsentVariant.preticked;
	
	/**
	 * Creates the view for the terms checkbox
	 */
	static void setupTermsView()
	{
		// Needs a registered current activity whose layout holds both terms views.
		CheckBox checkBox = (CheckBox)BaseScreen.findView(R.id.ekNsSignin_Checkbox_Terms);
		
	    SpannableStringBuilder checkboxText = new SpannableStringBuilder();
	    String usTermsOfService = StringLocalizer.localize("K9");
	    String termsText = StringLocalizer.localize("J1");
	    
	    // The localized phrase replaces the {0} placeholder, and the span covers its first
	    // occurrence. Example: "Accept {0}" with "terms" gives "Accept terms", spanning 7 to 12.
	    // If the phrase is missing from the result, indexOf gives -1 and setSpan throws.
	    usTermsOfService = usTermsOfService.replace("{0}", termsText);
	    
	    checkboxText.append(usTermsOfService);
	    checkboxText.setSpan(new TermsToggleSpan(checkBox), usTermsOfService.indexOf(termsText), 
	    		usTermsOfService.indexOf(termsText) + termsText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        checkBox.setText(checkboxText);
		// LinkMovementMethod lets the ClickableSpan receive taps; the transparent highlight hides
		// the tap highlight.
		checkBox.setMovementMethod(LinkMovementMethod.getInstance());
		checkBox.setHighlightColor(Color.TRANSPARENT);
		
		// Only preticked starts checked; unticked and implicit both start unchecked.
		if (tickState == ConsentVariant.preticked)
		{
			checkBox.setChecked(true);
		}
		else
		{
			checkBox.setChecked(false);
		}
		
		TextView legalText = (TextView)BaseScreen.findView(R.id.ekNsSignin_Text_Terms);

		// For implicit consent the checkbox is hidden and the same clickable text goes to the
		// legal text view; for other variants the legal text view is hidden.
		if (tickState == ConsentVariant.implicit)
		{
			checkBox.setVisibility(View.GONE);
			
			legalText.setText(checkboxText);
			legalText.setMovementMethod(LinkMovementMethod.getInstance());
			legalText.setHighlightColor(Color.TRANSPARENT);
		}
		else
		{
			legalText.setVisibility(View.GONE);
		}
	}

	static void setTickState(final boolean tick)
	{
		tickState = tick ? ConsentVariant.preticked : ConsentVariant.unticked; 
	}
	
	/**
	 * Download the terms status.
	 */
	public static void fetchTermsStatus()
	{
		TraceLevel traceLevel = TraceLevel.L3; 
		TraceOperation traceOperation = TraceOperation.UNKNOWN; 
		TraceStage traceStage = TraceStage.START;
		
		ConsentQueryVariantRequest request;
		// If building the request fails, the error is logged and no request is sent, so tickState
		// keeps its current value.
		try
		{
			request = new ConsentQueryVariantRequest();
		}
		catch (URISyntaxException e)
		{			
			AnalyticsReporter.logError("int_errgen", AnalyticsReporter.buildParameter("int_errgen_systemerror", Log.getStackTraceString(e)));
			e.getStackTrace();
			return;
		}
		
		// The reply, success or failure, is handled by TermsStatusCallback, which updates
		// tickState.
		new HttpRequester(new TermsStatusCallback()).enqueueRequest(request);
		
		traceLevel = TraceLevel.L3; 
		traceOperation = TraceOperation.UNKNOWN; 
		traceStage = TraceStage.FINISH;
	}
	
	/**
	 * Checks whether terms are accepted or not
	 * @return if terms ticked, returns true
	 */
	static boolean isTermsAccepted()
	{
		boolean result = false;
		// Implicit consent counts as accepted without reading the checkbox, which is hidden in
		// that variant.
		if (tickState == ConsentVariant.implicit)
		{
			result = true;
		}
		else
		{
			CheckBox consentTicked = (CheckBox) BaseScreen.findView(R.id.ekNsSignin_Checkbox_Terms);
			result = consentTicked.isChecked();
		}
		
		// Logs the variant before user input next to the final state. Example: variant unticked
		// with the box checked logs unticked's label first and preticked's label as the final
		// value.
		HashMap<String, String> activityParams = AnalyticsReporter.buildParameter("use_smcact_original", tickState.getLabel());
		activityParams.put("use_smcact_final", result ? ConsentVariant.preticked.getLabel() : ConsentVariant.unticked.getLabel());
		
		AnalyticsReporter.logUserActivity("use_smcact", activityParams);
		
		return result;
	}
}
