/*
 * Builds a list screen by placing views straight into the inherited footer with RelativeLayout
 * rules, without a scroll view. A title, a ListView, a description, a MediumButton and a bottom
 * text are each anchored BELOW the previous view by its id. createMarginParams supplies the shared
 * full-width params with 12dp side margins and a caller-chosen top margin. Each rule refers to an
 * id, so a view gets its id before the next view's rule is built.
 */
package com.nokia.account.sdk.screens;

import android.content.Context;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nokia.account.sdk.R;
import com.nokia.account.sdk.ui.widget.AppearanceTextView;
import com.nokia.account.sdk.ui.widget.DensityUtils;
import com.nokia.account.sdk.ui.widget.HeaderBodyLayout;
import com.nokia.account.sdk.ui.widget.MediumButton;

public final class ListActionScreen extends HeaderBodyLayout {

	public ListActionScreen(final Context context) {
		super(context);
	}

	/**
	 * topMarginPx goes through dpToPx like the side margins, so callers pass dp values such as 17f
	 * or 42f. The bottom margin is always 0.
	 */
	private static RelativeLayout.LayoutParams createMarginParams(final Context context, final float topMarginPx) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins( //
				DensityUtils.dpToPx(context, 12f), //
				DensityUtils.dpToPx(context, topMarginPx), //
				DensityUtils.dpToPx(context, 12f), //
				DensityUtils.dpToPx(context, 0f) //
		);
		return params;
	}

	@Override
	public final void populate(final Context context) {
		super.populate(context);

		// TITLE
		TextView titleTopTextView = new AppearanceTextView(context, 16, android.R.attr.textAppearanceMedium);
		titleTopTextView.setId(R.id.top_text);
		RelativeLayout.LayoutParams paramsTitle = createMarginParams(context, 17f);
		footer.addView(titleTopTextView, paramsTitle);

		ListView listView = new ListView(context);
		listView.setId(R.id.content);
		RelativeLayout.LayoutParams params = createMarginParams(context, 16f);
		// Without this rule the list would be drawn at the footer's top-left, on top of the title.
		params.addRule(RelativeLayout.BELOW, titleTopTextView.getId());
		footer.addView(listView, params);
		
		TextView descriptionTextView = new AppearanceTextView(context, 16, android.R.attr.textAppearanceMedium);
		descriptionTextView.setId(R.id.bottom_text);
		RelativeLayout.LayoutParams paramsDesc = createMarginParams(context, 42f);
		// The 42dp top gap here separates the list from the description.
		paramsDesc.addRule(RelativeLayout.BELOW, listView.getId());
		footer.addView(descriptionTextView, paramsDesc);

		Button button = new MediumButton(context);
		button.setId(R.id.nlp_help_receiving_button);

		// The button is 136.67dp wide rather than full width and has only left and top margins, so
		// it does not use createMarginParams.
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(context, 136.67f), RelativeLayout.LayoutParams.WRAP_CONTENT);
		params2.setMargins(DensityUtils.dpToPx(context, 12), DensityUtils.dpToPx(context, 14), 0, 0);
		params2.addRule(RelativeLayout.BELOW, descriptionTextView.getId()); // below the description text view

		footer.addView(button, params2);

		TextView disclaimerDbgView = new AppearanceTextView(context, 14.67f, android.R.attr.textAppearanceMedium);
		disclaimerDbgView.setId(R.id.nlp_help_text);
		// The int 42 widens to float, giving the same gap as the 42f used for the description.
		RelativeLayout.LayoutParams paramsDisclaimer = createMarginParams(context, 42);
		paramsDisclaimer.addRule(RelativeLayout.BELOW, button.getId());
		footer.addView(disclaimerDbgView, paramsDisclaimer);

	}

}
