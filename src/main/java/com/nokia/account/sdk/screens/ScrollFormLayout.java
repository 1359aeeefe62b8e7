/*
 * Builds a sign-in form whose entire content scrolls, with the buttons included. One vertical
 * column holds, from top to bottom, a subtitle, a FormLayout, two text rows with ids forgot and
 * help, and a ButtonLayout. That column is the sole child of a ScrollView with id
 * signin_scrollview, the only view this class adds to the inherited footer. Because the buttons
 * live inside the column, they scroll with the rest rather than staying pinned. No state is kept
 * in fields.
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

public final class ScrollFormLayout extends HeaderBodyLayout {
    public ScrollFormLayout(Context context) {
        super(context);
    }

    @Override
    public final void populate(Context context) {
        // The base populate runs first; the single scroll view is added to footer at the very end.
        super.populate(context);

        // The column is created first because each later view is added to it right after being
        // built. The order of the addView calls is the on-screen order.
        LinearLayout headerLayout = new LinearLayout(context);
        headerLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        headerParams.setMargins(DensityUtils.dpToPx(context, 12), 0, DensityUtils.dpToPx(context, 12), 0);
        
        // Populate the header
        TextView subtitleView = new AppearanceTextView(context, 16, android.R.attr.textAppearanceMedium);
        subtitleView.setId(R.id.third_section_title);
        LinearLayout.LayoutParams subtitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // No title view exists here, so the subtitle takes the dpToPx(17) top gap that the title
        // uses on the other screens.
        subtitleParams.setMargins(DensityUtils.dpToPx(context, 12), DensityUtils.dpToPx(context, 17), DensityUtils.dpToPx(
                context, 12), 0);
        headerLayout.addView(subtitleView, subtitleParams);
        
        // Populate the form body
        FormLayout formLayout = new FormLayout(context);
        // The form wraps its content width instead of filling the row. Its top gap, dpToPx(20.67),
        // is slightly smaller than the text-row gaps on the other screens.
        LinearLayout.LayoutParams formParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        formParams.setMargins(DensityUtils.dpToPx(context, 12), DensityUtils.dpToPx(context, 20.67F), DensityUtils
                .dpToPx(context, 12), 0);
        headerLayout.addView(formLayout, formParams);

        // Populate the form footer
        TextView detailView = new AppearanceTextView(context, 16, android.R.attr.textAppearanceMedium);
        detailView.setId(R.id.forgot);
        LinearLayout.LayoutParams detailParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        detailParams.setMargins(DensityUtils.dpToPx(context, 12), DensityUtils.dpToPx(context, 14.67F), DensityUtils.dpToPx(
                context, 12), 0);
        headerLayout.addView(detailView, detailParams);
        
        TextView footerView = new AppearanceTextView(context, 16, android.R.attr.textAppearanceMedium);
        footerView.setId(R.id.help);
        LinearLayout.LayoutParams footerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The larger dpToPx(41.33) top gap separates the help text from the forgot text above it.
        footerParams.setMargins(DensityUtils.dpToPx(context, 12), DensityUtils.dpToPx(context, 41.33F), DensityUtils.dpToPx(
                context, 12), 0);
        headerLayout.addView(footerView, footerParams);

        // Populate the buttons
        ButtonLayout buttonLayout = new ButtonLayout(context);

        // These are LinearLayout params, because the button row's parent is the column, not
        // footer. So no bottom-alignment rule applies, and the row simply follows the help text
        // after a dpToPx(51) gap.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(context, 59.33F));
        buttonParams.setMargins(0, DensityUtils.dpToPx(context, 51), 0, 0);
        headerLayout.addView(buttonLayout, buttonParams);

        ScrollView contentScrollView = new ScrollView(context);
        contentScrollView.setHorizontalScrollBarEnabled(false);
        // The id makes the scroll view reachable by lookup, in the same way as the text views.
        contentScrollView.setId(R.id.signin_scrollview);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        contentParams.setMargins(DensityUtils.dpToPx(context, 12), 0, DensityUtils.dpToPx(context, 12), 0);
        // The column is the ScrollView's single allowed child. Further rows must go into
        // headerLayout.
        contentScrollView.addView(headerLayout, headerParams);

        this.footer.addView(contentScrollView, contentParams);
    }
}
