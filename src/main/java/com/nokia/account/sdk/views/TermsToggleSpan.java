/*
 * Makes the terms phrase in the consent text clickable. A click logs an analytics event, shows a
 * cancelable dialog with a localized title, message and dismiss-only button, then flips the bound
 * checkbox. So one tap both opens the dialog and toggles consent. In the implicit variant the span
 * sits in the legal text and toggles a hidden checkbox, which isTermsAccepted ignores.
 */
package com.nokia.account.sdk.views;

import android.app.AlertDialog;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nokia.account.sdk.analytics.AnalyticsReporter;
import com.nokia.account.sdk.strings.StringLocalizer;
import com.nokia.account.sdk.util.TraceLevel;
import com.nokia.account.sdk.util.TraceOperation;
import com.nokia.account.sdk.util.TraceStage;

final class TermsToggleSpan extends ClickableSpan
{
	/**
	 * The checkbox flipped by each click; setupTermsView passes the terms checkbox.
	 */
	final CheckBox checkBox;

	TermsToggleSpan(CheckBox checkBox) 
	{
		this.checkBox = checkBox;
	}

	@Override
	public void onClick(View widget) 
	{
		TraceLevel traceLevel = TraceLevel.L3; 
		TraceOperation traceOperation = TraceOperation.UNKNOWN; 
		TraceStage traceStage = TraceStage.START;
		
		AnalyticsReporter.logUserActivity("use_smcnw", null);

		AlertDialog.Builder builder = new AlertDialog.Builder(BaseScreen.getCurrentActivity());
		builder.setMessage(StringLocalizer.localize("P7")).setTitle(StringLocalizer.localize("M3")).setCancelable(true).setIcon(0)
				.setNegativeButton(StringLocalizer.localize("S5"), new CancelClickListener());
				
		AlertDialog dialog = builder.create();
		dialog.show();
		
		// -- change the dialog's message text size
        TextView textView = (TextView)dialog.findViewById(android.R.id.message);
        textView.setTextAppearance(BaseScreen.getCurrentActivity(), android.R.style.TextAppearance_Medium);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16); 

		traceLevel = TraceLevel.L3; 
		traceOperation = TraceOperation.UNKNOWN; 
		traceStage = TraceStage.FINISH;
		
		// Flipping runs after the dialog is shown, so a tap on the link both opens the dialog and
		// changes the checkbox.
		if (checkBox.isChecked())
		{
			checkBox.setChecked(false);
		}
		else
		{
			checkBox.setChecked(true);
		}
	}
}
