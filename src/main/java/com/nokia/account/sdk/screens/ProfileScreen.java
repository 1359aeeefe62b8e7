/*
 * Shows a profile page below what the base populate provides. A scrollable vertical column holds a
 * header text, two value texts, a PasswordFieldLayout, an info text and a ButtonLayout. The
 * password field is built before the column, but the addView calls alone set the order, so it
 * lands between the value texts and the info text. The texts get ids, several of which
 * SummaryScreen and StatusScreen also use for their own views.
 */
package com.nokia.account.sdk.screens;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nokia.account.sdk.R;
import com.nokia.account.sdk.ui.widget.AppearanceTextView;
import com.nokia.account.sdk.ui.widget.ButtonLayout;
import com.nokia.account.sdk.ui.widget.DensityUtils;
import com.nokia.account.sdk.ui.widget.HeaderBodyLayout;
import com.nokia.account.sdk.ui.widget.PasswordFieldLayout;

public final class ProfileScreen extends HeaderBodyLayout {
	public ProfileScreen(final Context context) {
		super(context);

	}

	/**
	 * The base populate runs first. Every view below goes into the inherited footer.
	 */
	@Override
	public final void populate(final Context context) {

		// Super
		super.populate(context);

		// This field is created ahead of the column. Its place on screen comes from the addView
		// call that follows personalDataText.
		PasswordFieldLayout passwordLayout = new PasswordFieldLayout(context);
		LinearLayout.LayoutParams passwordParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		passwordParams.setMargins(DensityUtils.dpToPx(context, 12f), DensityUtils.dpToPx(context, 22.67f), DensityUtils.dpToPx(context, 12f), 0);

		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// 12dp here, 12dp on the scroll view and 12dp on each row put the text 36dp in from each
		// side of the footer.
		contentParams.setMargins(DensityUtils.dpToPx(context, 12f), 0, DensityUtils.dpToPx(context, 12f), 0);

		ScrollView scrollView = new ScrollView(context);
		scrollView.setHorizontalScrollBarEnabled(false);
		LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		scrollParams.setMargins(DensityUtils.dpToPx(context, 12f), 0, DensityUtils.dpToPx(context, 12f), 0);

		TextView headerText = new AppearanceTextView(context, 16.0f, android.R.attr.textAppearanceMedium);
		headerText.setId(R.id.pr_header_text);
		LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		headerParams.setMargins(DensityUtils.dpToPx(context, 12f), DensityUtils.dpToPx(context, 17f), DensityUtils.dpToPx(context, 12f), 0);

		// From here on each view is added right after it is built, except the password field,
		// which was built earlier.
		content.addView(headerText, headerParams);

		TextView emailText = new AppearanceTextView(context, 16.0f, android.R.attr.textAppearanceMedium);
		// summ_email is the same id SummaryScreen gives its email text.
		emailText.setId(R.id.summ_email);
		LinearLayout.LayoutParams emailParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		emailParams.setMargins(DensityUtils.dpToPx(context, 12f), DensityUtils.dpToPx(context, 22.67f), DensityUtils.dpToPx(context, 12f), 0);

		content.addView(emailText, emailParams);

		TextView personalDataText = new AppearanceTextView(context, 16.0f, android.R.attr.textAppearanceMedium);
		// Although named personalDataText, this view is registered under R.id.summ_country, so a
		// lookup of that id returns it.
		personalDataText.setId(R.id.summ_country);
		LinearLayout.LayoutParams personalDataParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		personalDataParams.setMargins(DensityUtils.dpToPx(context, 12f), DensityUtils.dpToPx(context, 22.67f), DensityUtils.dpToPx(context, 12f), 0);

		content.addView(personalDataText, personalDataParams);

		content.addView(passwordLayout, passwordParams);

		TextView infoText = new AppearanceTextView(context, 16.0f, android.R.attr.textAppearanceMedium);
		// This text uses the same nlp_terms_of_use id and 12.67dp top gap as the terms text in
		// SummaryScreen.
		infoText.setId(R.id.nlp_terms_of_use);
		LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		infoParams.setMargins(DensityUtils.dpToPx(context, 12f), DensityUtils.dpToPx(context, 12.67f), DensityUtils.dpToPx(context, 12f), 0);

		content.addView(infoText, infoParams);

		// Button layout
		{
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 59.33f));
			// A 50dp gap sits above the fixed 59.33dp button row, the same spacing SummaryScreen
			// uses.
			params.setMargins(0, DensityUtils.dpToPx(context, 50), 0, 0);
			content.addView(new ButtonLayout(context), params);
		}

		// A ScrollView holds one direct child, so the column goes in whole, and the scroll view is
		// what footer receives.
		scrollView.addView(content, contentParams);
		footer.addView(scrollView, scrollParams);
		
	}

}
