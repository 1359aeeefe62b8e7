/*
 * Builds a read-only details page below whatever the base populate sets up. A vertical column
 * stacks a header text, a FormLayout, three more text views and a ButtonLayout. The column sits
 * inside a ScrollView, which is the one view added to the inherited footer. The text views get
 * resource ids so other code can look them up and fill them, because nothing here sets any text.
 * Every view and its params are created before anything is attached, so the order on screen comes
 * only from the sequence of addView calls further down.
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
import com.nokia.account.sdk.ui.widget.FormLayout;
import com.nokia.account.sdk.ui.widget.HeaderBodyLayout;

public final class DetailsScreen extends HeaderBodyLayout {
	
	public DetailsScreen(final Context context) {
		super(context);

	}

	/**
	 * The base populate runs first. All views below go into the inherited footer.
	 */
	@Override
	public final void populate(final Context context) {
		
		// Super
		super.populate(context);
		
		// The id is the only link between this view and the code that fills it. Every text view on
		// this screen is built with the same 16.0f and textAppearanceMedium arguments.
		TextView headerText = new AppearanceTextView(context, 16.0f, android.R.attr.textAppearanceMedium);
		headerText.setId(R.id.dt_header_text);
		LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// These 12dp side margins add to the 12dp on content and the 12dp on the scroll view, so
		// the header text starts 36dp in from each side of the footer.
		headerParams.setMargins(DensityUtils.dpToPx(context, 12f), DensityUtils.dpToPx(context, 17f), DensityUtils.dpToPx(context, 12f), 0);
		
		FormLayout formLayout = new FormLayout(context);
		LinearLayout.LayoutParams formParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The form gets a 20.67dp top gap, slightly less than the 22.67dp used between the value
		// rows that follow it.
		formParams.setMargins(DensityUtils.dpToPx(context, 12f), DensityUtils.dpToPx(context, 20.67f), DensityUtils.dpToPx(context, 12f), 0);
		
		TextView xboxxuidText = new AppearanceTextView(context, 16.0f, android.R.attr.textAppearanceMedium);
		xboxxuidText.setId(R.id.dt_xboxxuid_text);
		LinearLayout.LayoutParams xboxxuidParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The three value rows share the same 22.67dp top gap and 12dp sides, so they read as one
		// evenly spaced block.
		xboxxuidParams.setMargins(DensityUtils.dpToPx(context, 12f), DensityUtils.dpToPx(context, 22.67f), DensityUtils.dpToPx(context, 12f), 0);
		
		TextView xblgamertagText = new AppearanceTextView(context, 16.0f, android.R.attr.textAppearanceMedium);
		xblgamertagText.setId(R.id.dt_xblgamertag_text);
		LinearLayout.LayoutParams xblgamertagParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		xblgamertagParams.setMargins(DensityUtils.dpToPx(context, 12f), DensityUtils.dpToPx(context, 22.67f), DensityUtils.dpToPx(context, 12f), 0);
		
		TextView countryText = new AppearanceTextView(context, 16.0f, android.R.attr.textAppearanceMedium);
		countryText.setId(R.id.dt_country_text);
		LinearLayout.LayoutParams countryParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		countryParams.setMargins(DensityUtils.dpToPx(context, 12f), DensityUtils.dpToPx(context, 22.67f), DensityUtils.dpToPx(context, 12f), 0);

		// A ScrollView accepts only one direct child, so every row is gathered in this vertical
		// container first.
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		contentParams.setMargins(DensityUtils.dpToPx(context, 12f), 0, DensityUtils.dpToPx(context, 12f), 0);

		ScrollView scrollView = new ScrollView(context);
		scrollView.setHorizontalScrollBarEnabled(false);
		LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		scrollParams.setMargins(DensityUtils.dpToPx(context, 12f), 0, DensityUtils.dpToPx(context, 12f), 0);
		
		// In a vertical LinearLayout, the order of addView calls is the top-to-bottom order:
		// header, form, the three value rows, then buttons.
		content.addView(headerText, headerParams);
		content.addView(formLayout, formParams);
		content.addView(xboxxuidText, xboxxuidParams);
		content.addView(xblgamertagText, xblgamertagParams);
		content.addView(countryText, countryParams);
		
		// Button layout
		{
			// The button row has a fixed 59.33dp height instead of wrapping. It has no side
			// margins, so it sits at 24dp from the footer edge, 12dp wider on each side than the
			// text rows.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 59.33f));
			params.setMargins(0, DensityUtils.dpToPx(context, 22.67f), 0, 0);
			content.addView(new ButtonLayout(context), params);
		}

		scrollView.addView(content, contentParams);
		// The scroll view is the only child this method gives to footer. The column travels inside
		// it.
		footer.addView(scrollView, scrollParams);
	}

}
