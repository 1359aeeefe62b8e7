/*
 * Fills the inherited footer with a scrollable status page after the base populate. The page has a
 * right-aligned top text, an email text, a FormLayout, a terms text, a device text that starts
 * invisible, a WrapHeightListView and a ButtonLayout. Every view and its params are built first
 * and then added to one vertical container in a single block, so that block alone fixes the
 * on-screen order. Ids on the texts and the list let other code find and fill them. The list
 * shares the R.id.content id with the ListView in ListActionScreen.
 */
package com.nokia.account.sdk.screens;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nokia.account.sdk.R;
import com.nokia.account.sdk.ui.widget.AppearanceTextView;
import com.nokia.account.sdk.ui.widget.ButtonLayout;
import com.nokia.account.sdk.ui.widget.DensityUtils;
import com.nokia.account.sdk.ui.widget.FormLayout;
import com.nokia.account.sdk.ui.widget.HeaderBodyLayout;

public final class StatusScreen extends HeaderBodyLayout {

	public StatusScreen(final Context context) {
		super(context);
	}

	@Override
	public final void populate(final Context context) {
		super.populate(context);

		TextView textView = new AppearanceTextView(context, 16.0f, android.R.attr.textAppearanceMedium);
		textView.setId(R.id.exp_top_text);
		// setGravity aligns the text inside the view. textParams.gravity below moves the
		// wrap-sized view itself to the right edge of the column. Because the width wraps, the
		// second setting is what visibly places it.
		textView.setGravity(Gravity.RIGHT);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		textParams.setMargins(DensityUtils.dpToPx(context, 12f), DensityUtils.dpToPx(context, 17f), DensityUtils.dpToPx(context, 12f), 0);
		textParams.gravity = Gravity.RIGHT;

		TextView emailText = new AppearanceTextView(context, 16.0f, android.R.attr.textAppearanceMedium);
		emailText.setId(R.id.exp_email);
		LinearLayout.LayoutParams emailParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		emailParams.setMargins(DensityUtils.dpToPx(context, 12f), DensityUtils.dpToPx(context, 22.67f), DensityUtils.dpToPx(context, 12f), 0);

		FormLayout formLayout = new FormLayout(context);
		LinearLayout.LayoutParams formParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		formParams.setMargins(DensityUtils.dpToPx(context, 12f), DensityUtils.dpToPx(context, 22.67f), DensityUtils.dpToPx(context, 12f), 0);

		TextView tt = new AppearanceTextView(context, 16.0f, android.R.attr.textAppearanceMedium);
		tt.setId(R.id.nlp_terms_of_use);
		LinearLayout.LayoutParams ttParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ttParams.setMargins(DensityUtils.dpToPx(context, 12f), DensityUtils.dpToPx(context, 12.67f), DensityUtils.dpToPx(context, 12f), 0);

		TextView deviceTextView = new AppearanceTextView(context, 16.0f, android.R.attr.textAppearanceMedium);
		deviceTextView.setId(R.id.exp_device);
		// The view is INVISIBLE rather than GONE, so it still takes its height and 37.33dp top
		// margin. Showing it later does not shift the list below it.
		deviceTextView.setVisibility(View.INVISIBLE);

		LinearLayout.LayoutParams deviceParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		deviceParams.setMargins(DensityUtils.dpToPx(context, 12f), DensityUtils.dpToPx(context, 37.33f), DensityUtils.dpToPx(context, 12f), 0);

		// This list sits inside a ScrollView, and a WrapHeightListView is used here.
		// ListActionScreen has no scroll view and uses a plain ListView.
		WrapHeightListView listView = new WrapHeightListView(context);

		listView.setId(com.nokia.account.sdk.R.id.content);
		LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		listParams.setMargins(DensityUtils.dpToPx(context, 12f), DensityUtils.dpToPx(context, 16f), DensityUtils.dpToPx(context, 12f), 0);

		LinearLayout internalBodyLayout = new LinearLayout(context);
		internalBodyLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams internalBodyParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// 12dp here, 12dp on the scroll view and 12dp on each child put the rows 36dp from the
		// footer's sides. The button row has no side margins and sits at 24dp.
		internalBodyParams.setMargins(DensityUtils.dpToPx(context, 12f), 0, DensityUtils.dpToPx(context, 12f), 0);
		
		ScrollView scrollView = new ScrollView(context);
		scrollView.setHorizontalScrollBarEnabled(false);
		LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		scrollParams.setMargins(DensityUtils.dpToPx(context, 12f), 0, DensityUtils.dpToPx(context, 12f), 0);

		// These calls are the only place that sets order: top text, email, form, terms, device,
		// list, then buttons.
		internalBodyLayout.addView(textView, textParams);
		internalBodyLayout.addView(emailText, emailParams);
		internalBodyLayout.addView(formLayout, formParams);
		internalBodyLayout.addView(tt, ttParams);
		internalBodyLayout.addView(deviceTextView, deviceParams);
		internalBodyLayout.addView(listView, listParams);

		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 59.33f));
		// A 26.67dp gap separates the list from the fixed 59.33dp button row.
		buttonParams.setMargins(0, DensityUtils.dpToPx(context, 26.67f), 0, 0);

		internalBodyLayout.addView(new ButtonLayout(context), buttonParams);
		// A ScrollView takes a single direct child, which is why every row sits in
		// internalBodyLayout.
		scrollView.addView(internalBodyLayout, internalBodyParams);
		footer.addView(scrollView, scrollParams);
	}
}
