/*
 * Builds a vertical column of four text views inside the inherited footer container and wraps it
 * in a ScrollView. After super.populate, it creates each text view with an id and its margin
 * params. It stacks them in a LinearLayout in addView order, puts that column into the ScrollView,
 * and adds the ScrollView to footer. No view is kept in a field, so other code reaches the texts
 * only through their ids.
 */
package com.nokia.account.sdk.screens;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nokia.account.sdk.R;
import com.nokia.account.sdk.ui.widget.AppearanceTextView;
import com.nokia.account.sdk.ui.widget.DensityUtils;
import com.nokia.account.sdk.ui.widget.HeaderBodyLayout;

public final class GridFormLayout extends HeaderBodyLayout {
    public GridFormLayout(Context context) {
        super(context);
    }

    @Override
    public final void populate(Context context) {
        // The base populate runs first, and every view below ends up in the inherited footer
        // field, so footer must be usable once this call returns.
        super.populate(context);

        // Populate the header
        TextView titleView = new AppearanceTextView(context, 20, android.R.attr.textAppearanceMedium);
        // The ids are how other code finds these views to fill in their text. The footnote view
        // gets msg3 and the footer view gets msg4, so the ids do not follow the order the views
        // are built in.
        titleView.setId(R.id.msg1);
        // The title alone is built with 20 and spans the full width (MATCH_PARENT). The other
        // three texts use 16 and wrap to their content.
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.setMargins(DensityUtils.dpToPx(context, 12), DensityUtils.dpToPx(context, 17), DensityUtils.dpToPx(
                context, 12), 0);

        TextView subtitleView = new AppearanceTextView(context, 16, android.R.attr.textAppearanceMedium);
        subtitleView.setId(R.id.msg2);
        LinearLayout.LayoutParams subtitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        subtitleParams.setMargins(DensityUtils.dpToPx(context, 12), DensityUtils.dpToPx(context, 22.67F), DensityUtils
                .dpToPx(context, 12), 0);

        TextView footerView = new AppearanceTextView(context, 16, android.R.attr.textAppearanceMedium);
        footerView.setId(R.id.msg4);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.setMargins(DensityUtils.dpToPx(context, 12), DensityUtils.dpToPx(context, 22.67F), DensityUtils.dpToPx(
                context, 12), 0);

        // Populate the form footer
        TextView footnoteView = new AppearanceTextView(context, 16, android.R.attr.textAppearanceMedium);
        footnoteView.setId(R.id.msg3);
        LinearLayout.LayoutParams footnoteParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        footnoteParams.setMargins(DensityUtils.dpToPx(context, 12), DensityUtils.dpToPx(context, 22.67F), DensityUtils.dpToPx(
                context, 12), 0);

        LinearLayout contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        contentParams.setMargins(DensityUtils.dpToPx(context, 12), 0, DensityUtils.dpToPx(context, 12), 0);

        ScrollView scrollView = new ScrollView(context);
        // A ScrollView scrolls only vertically, so this just hides the horizontal bar. Text taller
        // than the footer scrolls up and down instead of being cut off.
        scrollView.setHorizontalScrollBarEnabled(false);
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        scrollParams.setMargins(DensityUtils.dpToPx(context, 12), 0, DensityUtils.dpToPx(context, 12), 0);

        // Add the View
        contentView.addView(titleView, titleParams);
        // subtitleView and footerView share the textParams object, so a runtime change to it moves
        // both views.
        contentView.addView(subtitleView, textParams);
        contentView.addView(footerView, textParams);
        // Children stack top to bottom in the order they are added: title, subtitle, footer text
        // (msg4), then footnote (msg3).
        contentView.addView(footnoteView, footnoteParams);

        // A ScrollView accepts only one direct child, so any further rows must be added to
        // contentView, not to scrollView.
        scrollView.addView(contentView, contentParams);
        this.footer.addView(scrollView, scrollParams);
    }

}
