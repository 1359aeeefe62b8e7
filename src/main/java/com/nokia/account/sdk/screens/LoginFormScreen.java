/*
 * Builds a sign-in form below what the base populate provides. A vertical column holds an info
 * text, an input label, an image row, a small label, a single-line KeyboardEditText, a
 * CheckBoxRowLayout, another text and a ButtonLayout. The column sits in a ScrollView, which is
 * the only view added to the inherited footer. The check box row and its params are created before
 * the column is filled but added in the middle, so only the addView calls decide position. Ids let
 * other code fill the texts and image and read the input. Nothing here sets content or listeners.
 */
package com.nokia.account.sdk.screens;

import android.content.Context;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nokia.account.sdk.R;
import com.nokia.account.sdk.ui.widget.AppearanceTextView;
import com.nokia.account.sdk.ui.widget.ButtonLayout;
import com.nokia.account.sdk.ui.widget.CheckBoxRowLayout;
import com.nokia.account.sdk.ui.widget.DensityUtils;
import com.nokia.account.sdk.ui.widget.HeaderBodyLayout;
import com.nokia.account.sdk.ui.widget.KeyboardEditText;

public final class LoginFormScreen extends HeaderBodyLayout {
	public LoginFormScreen(final Context context) {
		super(context);
	}

	/**
	 * The base populate runs first. Everything built below goes into the inherited footer.
	 */
	@Override
	public final void populate(final Context context) {
		super.populate(context);

		// body inner layout
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		contentParams.setMargins(DensityUtils.dpToPx(context, 12f), 0, DensityUtils.dpToPx(context, 12f), 0);

		// This row is created here, but it is only added after the input field further down.
		// Moving this declaration does not change its place on screen.
		CheckBoxRowLayout checkBox = new CheckBoxRowLayout(context);
		LinearLayout.LayoutParams checkBoxParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		checkBoxParams.setMargins(DensityUtils.dpToPx(context, 12f), DensityUtils.dpToPx(context, 22.67f), DensityUtils.dpToPx(context, 12f), 0);

		ScrollView scrollView = new ScrollView(context);
		scrollView.setHorizontalScrollBarEnabled(false);
		LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		scrollParams.setMargins(DensityUtils.dpToPx(context, 12f), 0, DensityUtils.dpToPx(context, 12f), 0);
		{
			// text top
			TextView textView = new AppearanceTextView(context, 16.0f, android.R.attr.textAppearanceMedium);
			textView.setId(R.id.nlp_info_text);
			LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			textParams.setMargins(DensityUtils.dpToPx(context, 12f), DensityUtils.dpToPx(context, 17f), DensityUtils.dpToPx(context, 12f), 0);
			// Each block below builds one view and adds it at once, so within this section the
			// build order matches the screen order.
			content.addView(textView, textParams);

			// The input label uses size 20, larger than the 16.0f info text above it.
			TextView textInputLabelView = new AppearanceTextView(context, 20, android.R.attr.textAppearanceMedium);
			textInputLabelView.setId(R.id.text_input_label);
			LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			labelParams.setMargins(DensityUtils.dpToPx(context, 12f), DensityUtils.dpToPx(context, 17f), DensityUtils.dpToPx(context, 12f), 0);
			content.addView(textInputLabelView, labelParams);

			LinearLayout imageRowLayout = new LinearLayout(context);
			LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			rowParams.setMargins(DensityUtils.dpToPx(context, 12f), DensityUtils.dpToPx(context, 20.67f), DensityUtils.dpToPx(context, 12f), 0);
			imageRowLayout.setOrientation(LinearLayout.HORIZONTAL);
			{
				// image
				ImageView imageView = new ImageView(context);
				imageView.setId(R.id.nlp_image);
				// The image has a fixed 207.33 x 55.33dp box. With weight 1, it also takes any row
				// width beyond the 317.33dp that the image (207.33), the side text (100) and its
				// margin (10) use.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dpToPx(context, 207.33f), DensityUtils.dpToPx(context, 55.33f));
				params.weight = 1;
				imageRowLayout.addView(imageView, params);
			}

			{
				// text beside the image
				TextView imageText = new TextView(context);
				imageText.setId(R.id.nlp_image_text);
				// The side text matches the image's 55.33dp height so the two line up in the row.
				// Its 10dp left margin is the gap between them.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dpToPx(context, 100f), DensityUtils.dpToPx(context, 55.33f));
				params.setMargins(DensityUtils.dpToPx(context, 10f), 0, 0, 0);
				imageRowLayout.addView(imageText, params);
			}

			content.addView(imageRowLayout, rowParams);

			{
				TextView textHeadView = new AppearanceTextView(context, 14.67f, android.R.attr.textAppearanceSmall);
				textHeadView.setId(R.id.nlp_input_label);
				// Font padding is turned off on this label and on the field below, so the 2dp gap
				// between them is the real visual gap.
				textHeadView.setIncludeFontPadding(false);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(DensityUtils.dpToPx(context, 12f), DensityUtils.dpToPx(context, 19.33f), DensityUtils.dpToPx(context, 12f), 0);
				content.addView(textHeadView, params);
			}
			// Input field

			{
				EditText inputField = new KeyboardEditText(context);
				inputField.setId(R.id.nlp_input_edit_text);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(DensityUtils.dpToPx(context, 12f), DensityUtils.dpToPx(context, 2), DensityUtils.dpToPx(context, 12f), 0);

				inputField.setEms(10);
				// IME_ACTION_DONE shows a Done action on the soft keyboard. Together with
				// setSingleLine(true), Enter triggers that action instead of inserting a new line.
				inputField.setImeOptions(EditorInfo.IME_ACTION_DONE);
				inputField.setIncludeFontPadding(false);
				inputField.setSingleLine(true);
				content.addView(inputField, params);

			}

			// check box row
			{
				content.addView(checkBox, checkBoxParams);
			}

			// text
			{
				TextView termsTextView = new AppearanceTextView(context, 16.0f, android.R.attr.textAppearanceMedium);
				// This text is registered under R.id.dt_country_text, so a lookup of that id
				// within this screen returns this view.
				termsTextView.setId(R.id.dt_country_text);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(DensityUtils.dpToPx(context, 12f), DensityUtils.dpToPx(context, 22.67f), DensityUtils.dpToPx(context, 12f), 0);
				content.addView(termsTextView, params);
			}

			// Button layout
			{
				ButtonLayout buttonLayout = new ButtonLayout(context);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 59.33f));
				// A 39dp top margin separates the fixed 59.33dp button row from the text above it.
				params.setMargins(0, DensityUtils.dpToPx(context, 39), 0, 0);
				content.addView(buttonLayout, params);
			}
		}

		// A ScrollView takes one direct child, so the whole column goes in as that child.
		scrollView.addView(content, contentParams);
		footer.addView(scrollView, scrollParams);
	}

}
