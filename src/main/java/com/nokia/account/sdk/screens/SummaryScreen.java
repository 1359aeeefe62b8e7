/*
 * Builds a summary page below what the base populate provides. A vertical column holds a larger
 * head text, email and country texts, a PasswordFieldLayout, a terms text and a ButtonLayout. That
 * column is the only child of a ScrollView, which is the one view added to the inherited footer.
 * Every view and its params are created first and attached afterwards in one block, so that block
 * alone fixes the on-screen order. ProfileScreen registers views under the same summ_email,
 * summ_country and nlp_terms_of_use ids.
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

public final class SummaryScreen extends HeaderBodyLayout {
	public SummaryScreen(final Context context) {
		super(context);
		
	}

	/**
	 * The base populate runs first. All views below go into the inherited footer.
	 */
	@Override
	public final void populate(final Context context) {
		super.populate(context);

		// Size 20 makes the head text larger than the 16 used by the other texts on this screen.
		TextView headTextView = new AppearanceTextView(context, 20, android.R.attr.textAppearanceMedium);
		headTextView.setId(R.id.summ_top_text);
		LinearLayout.LayoutParams headParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		headParams.setMargins(DensityUtils.dpToPx(context, 12f), DensityUtils.dpToPx(context, 17f), DensityUtils.dpToPx(context, 12f), 0);

		TextView emailTextView = new AppearanceTextView(context, 16, android.R.attr.textAppearanceMedium);
		emailTextView.setId(R.id.summ_email);
		LinearLayout.LayoutParams emailParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The value rows wrap their width, while the head and terms texts use MATCH_PARENT and
		// span the whole column.
		emailParams.setMargins(DensityUtils.dpToPx(context, 12f), DensityUtils.dpToPx(context, 22.67f), DensityUtils.dpToPx(context, 12f), 0);

		TextView countryTextView = new AppearanceTextView(context, 16, android.R.attr.textAppearanceMedium);
		countryTextView.setId(R.id.summ_country);
		LinearLayout.LayoutParams countryParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		countryParams.setMargins(DensityUtils.dpToPx(context, 12f), DensityUtils.dpToPx(context, 22.67f), DensityUtils.dpToPx(context, 12f), 0);

		PasswordFieldLayout passwordFieldLayout = new PasswordFieldLayout(context);
		LinearLayout.LayoutParams passwordParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The password field gets the same 22.67dp top gap as the two value rows above it.
		passwordParams.setMargins(DensityUtils.dpToPx(context, 12f), DensityUtils.dpToPx(context, 22.67f), DensityUtils.dpToPx(context, 12f), 0);

		TextView termsOfUseTextView = new AppearanceTextView(context, 16, android.R.attr.textAppearanceMedium);
		termsOfUseTextView.setId(R.id.nlp_terms_of_use);
		LinearLayout.LayoutParams termsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// A smaller 12.67dp gap keeps the terms text closer to the password field than the rows
		// above are to each other.
		termsParams.setMargins(DensityUtils.dpToPx(context, 12f), DensityUtils.dpToPx(context, 12.67f), DensityUtils.dpToPx(context, 12f), 0);

		LinearLayout internalBodyLayout = new LinearLayout(context);
		internalBodyLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams internalBodyParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// 12dp here, 12dp on the scroll view and 12dp on each row put the text 36dp from the
		// footer's sides.
		internalBodyParams.setMargins(DensityUtils.dpToPx(context, 12f), 0, DensityUtils.dpToPx(context, 12f), 0);
		
		ScrollView scrollView = new ScrollView(context);
		scrollView.setHorizontalScrollBarEnabled(false);
		LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		scrollParams.setMargins(DensityUtils.dpToPx(context, 12f), 0, DensityUtils.dpToPx(context, 12f), 0);

		// The on-screen order follows these calls: head, email, country, password, terms, then
		// buttons.
		internalBodyLayout.addView(headTextView, headParams);
		internalBodyLayout.addView(emailTextView, emailParams);
		internalBodyLayout.addView(countryTextView, countryParams);
		internalBodyLayout.addView(passwordFieldLayout, passwordParams);
		internalBodyLayout.addView(termsOfUseTextView, termsParams);

		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 59.33f));
		// A 50dp gap sits above the button row, whose height is fixed at 59.33dp instead of
		// wrapping its content.
		buttonParams.setMargins(0, DensityUtils.dpToPx(context, 50), 0, 0);

		internalBodyLayout.addView(new ButtonLayout(context), buttonParams);
		// A ScrollView holds one direct child, hence the single internalBodyLayout.
		scrollView.addView(internalBodyLayout, internalBodyParams);
		footer.addView(scrollView, scrollParams);
	}
}
