/*
 * Lays out a form screen with a single text input below what the base populate provides. A
 * vertical column takes, in this order, a header text, a FormLayout, an info text, a row pairing
 * an EditText with a help text, and a ButtonLayout. The column goes into a ScrollView that carries
 * its own id, and that scroll view is the one child added to the inherited footer. Resource ids
 * let other code find the edit field and the texts. No text, listener or input type is set here.
 */
package com.nokia.account.sdk.screens;

import android.content.Context;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nokia.account.sdk.R;
import com.nokia.account.sdk.ui.widget.AppearanceTextView;
import com.nokia.account.sdk.ui.widget.ButtonLayout;
import com.nokia.account.sdk.ui.widget.DensityUtils;
import com.nokia.account.sdk.ui.widget.FormLayout;
import com.nokia.account.sdk.ui.widget.HeaderBodyLayout;

public final class InputFormScreen extends HeaderBodyLayout {
	public InputFormScreen(final Context context) {
		super(context);

	}

	/**
	 * The base populate runs first. All views below go into the inherited footer.
	 */
	@Override
	public final void populate(final Context context) {

		// super
		super.populate(context);

		// holder layout
		LinearLayout content = new LinearLayout(context);
		// Vertical orientation stacks each added view under the previous one, so the order of the
		// addView calls below is the order on screen.
		content.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		contentParams.setMargins(DensityUtils.dpToPx(context, 12f), 0, DensityUtils.dpToPx(context, 12f), 0);

		TextView headerTextView = new AppearanceTextView(context, 16.0f, android.R.attr.textAppearanceMedium);
		headerTextView.setId(R.id.ipf_header_text);
		LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The header starts 36dp from each side of the footer: 12dp here, plus 12dp on content and
		// 12dp on the scroll view.
		headerParams.setMargins(DensityUtils.dpToPx(context, 12f), DensityUtils.dpToPx(context, 17f), DensityUtils.dpToPx(context, 12f), 0);

		content.addView(headerTextView, headerParams);

		// The form layout

		FormLayout formLayout = new FormLayout(context);
		LinearLayout.LayoutParams formParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		formParams.setMargins(DensityUtils.dpToPx(context, 12f), DensityUtils.dpToPx(context, 20.67f), DensityUtils.dpToPx(context, 12f), 0);

		content.addView(formLayout, formParams);

		// text layout
		{
			// text
			TextView textView = new AppearanceTextView(context, 14.67f, android.R.attr.textAppearanceMedium);
			textView.setId(R.id.ipf_info_text);
			LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			textParams.setMargins(DensityUtils.dpToPx(context, 12f), DensityUtils.dpToPx(context, 14.67f), DensityUtils.dpToPx(context, 12f), 0);

			content.addView(textView, textParams);

			LinearLayout inlineEditTextLayout = new LinearLayout(context);
			LinearLayout.LayoutParams inlineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Only a 2dp top gap separates the edit row from the info text above it.
			inlineParams.setMargins(DensityUtils.dpToPx(context, 12f), DensityUtils.dpToPx(context, 2f), DensityUtils.dpToPx(context, 12f), 0);
			inlineEditTextLayout.setOrientation(LinearLayout.HORIZONTAL);
			{
				// inline edit
				EditText inlineEdit = new EditText(context);
				// This id is how the typed input can be reached later with findViewById.
				inlineEdit.setId(R.id.input_edit_text);
				// Gravity.LEFT is absolute, so the text stays on the left side even in
				// right-to-left locales.
				int gravity = Gravity.LEFT;
				inlineEdit.setGravity(gravity);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// The edit field has weight 1 and the help text has none. Any row width the help
				// text leaves unused therefore goes to the edit field.
				params.weight = 1;
				inlineEditTextLayout.addView(inlineEdit, params);
			}

			{
				// inline help
				TextView inlineText = new TextView(context);
				// The help text wraps to its content and sits to the right of the edit field, in
				// the order the two were added.
				inlineText.setId(R.id.input_edit_text_help);
				inlineEditTextLayout.addView(inlineText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			content.addView(inlineEditTextLayout, inlineParams);
		}

		// Button layout
		{
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 59.33f));
			// A 61dp top margin pushes the fixed 59.33dp button row well below the input row.
			params.setMargins(0, DensityUtils.dpToPx(context, 61), 0, 0);

			content.addView(new ButtonLayout(context), params);
		}

		// Content layout
		{
			// The scroll view is built only after content is complete. The id R.id.ipf_content
			// makes it findable like the other views.
			ScrollView contentLayout = new ScrollView(context);
			contentLayout.setHorizontalScrollBarEnabled(false);
			contentLayout.setId(R.id.ipf_content);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(DensityUtils.dpToPx(context, 12f), 0, DensityUtils.dpToPx(context, 12f), 0);

			// A ScrollView accepts a single direct child, which is why every row lives in content.
			contentLayout.addView(content, contentParams);
			footer.addView(contentLayout, params);
		}
	}

}
