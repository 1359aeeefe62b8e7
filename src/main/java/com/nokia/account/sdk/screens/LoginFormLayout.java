/*
 * Builds a login-style screen in the inherited footer container. It has a scrolling column of
 * three text views and a CheckBoxRowLayout, plus a ButtonLayout row. The texts carry ids
 * second_section_title, third_section_title and tokentype, so other code can find and fill them.
 * The column is wrapped in a ScrollView, and that ScrollView and the button row are added to
 * footer as siblings. As a result, the buttons sit outside the scroll area and stay in place while
 * the column scrolls.
 */
package com.nokia.account.sdk.screens;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nokia.account.sdk.R;
import com.nokia.account.sdk.ui.widget.AppearanceTextView;
import com.nokia.account.sdk.ui.widget.ButtonLayout;
import com.nokia.account.sdk.ui.widget.CheckBoxRowLayout;
import com.nokia.account.sdk.ui.widget.DensityUtils;
import com.nokia.account.sdk.ui.widget.HeaderBodyLayout;

public final class LoginFormLayout extends HeaderBodyLayout {
    public LoginFormLayout(Context context) {
        super(context);
    }

    @Override
    public final void populate(Context context) {
        // The base populate runs first; footer receives the scroll view and the button row at the
        // end.
        super.populate(context);

        // Populate the header
        TextView titleView = new AppearanceTextView(context, 16, android.R.attr.textAppearanceMedium);
        titleView.setId(R.id.second_section_title);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.setMargins(DensityUtils.dpToPx(context, 12), DensityUtils.dpToPx(context, 17), DensityUtils.dpToPx(
                context, 12), 0);

        TextView subtitleView = new AppearanceTextView(context, 16, android.R.attr.textAppearanceMedium);
        subtitleView.setId(R.id.third_section_title);
        LinearLayout.LayoutParams subtitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        subtitleParams.setMargins(DensityUtils.dpToPx(context, 12), DensityUtils.dpToPx(context, 22.67F), DensityUtils.dpToPx(
                context, 12), 0);

        TextView legendView = new AppearanceTextView(context, 16, android.R.attr.textAppearanceMedium);
        legendView.setId(R.id.tokentype);
        LinearLayout.LayoutParams legendParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        legendParams.setMargins(DensityUtils.dpToPx(context, 12), DensityUtils.dpToPx(context, 22.67F), DensityUtils.dpToPx(
                context, 12), 0);

        // Despite its name, this column also holds the check-box row, so it is the whole scrolling
        // body.
        LinearLayout headerLayout = new LinearLayout(context);
        headerLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        headerParams.setMargins(DensityUtils.dpToPx(context, 12), 0, DensityUtils.dpToPx(context, 12), 0);

        ScrollView contentScrollView = new ScrollView(context);
        // Only the horizontal scrollbar is hidden; vertical scrolling is unchanged.
        contentScrollView.setHorizontalScrollBarEnabled(false);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        contentParams.setMargins(DensityUtils.dpToPx(context, 12), 0, DensityUtils.dpToPx(context, 12), 0);

        headerLayout.addView(titleView, titleParams);
        headerLayout.addView(subtitleView, subtitleParams);
        headerLayout.addView(legendView, legendParams);
        
        CheckBoxRowLayout checkBoxRow = new CheckBoxRowLayout(context);
        // The check-box row has a fixed dpToPx(59.33) height, the same as the button row below.
        // Its top gap is dpToPx(39.33), larger than the dpToPx(22.67) between text rows.
        LinearLayout.LayoutParams checkBoxRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 59.33F));
        checkBoxRowParams.setMargins(DensityUtils.dpToPx(context, 12), DensityUtils.dpToPx(context, 39.33F), DensityUtils.dpToPx(context, 12), 0);
        headerLayout.addView(checkBoxRow, checkBoxRowParams);
        
        
        // Populate the form footer
        ButtonLayout buttonLayout = new ButtonLayout(context);

        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(context, 59.33F));
        // This rule is read only when footer is a RelativeLayout. It carries no top margin, so it
        // sits flush with the parent's bottom edge.
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // A ScrollView accepts a single direct child, so any new row belongs in headerLayout and
        // not in contentScrollView.
        contentScrollView.addView(headerLayout, headerParams);

        // The scroll content has no rule keeping it above the buttons. The button row, added after
        // it, draws over the scroll content wherever they overlap.
        this.footer.addView(contentScrollView, contentParams);
        this.footer.addView(buttonLayout, buttonParams);
    }
}
