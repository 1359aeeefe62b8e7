/*
 * Builds a non-scrolling form screen inside the inherited footer container. It holds a column of
 * three text views (ids msg1, msg2, msg3) and a ButtonLayout row. After super.populate, the texts
 * are stacked in a vertical LinearLayout. The column and then the button row are added to footer
 * as siblings. The button row carries RelativeLayout params that give it a fixed height and pin it
 * to the parent's bottom. Nothing is stored in fields; the texts are reached by id.
 */
package com.nokia.account.sdk.screens;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nokia.account.sdk.R;
import com.nokia.account.sdk.ui.widget.AppearanceTextView;
import com.nokia.account.sdk.ui.widget.ButtonLayout;
import com.nokia.account.sdk.ui.widget.DensityUtils;
import com.nokia.account.sdk.ui.widget.HeaderBodyLayout;

public final class HeaderFormLayout extends HeaderBodyLayout {
    public HeaderFormLayout(Context context) {
        super(context);
    }

    @Override
    public final void populate(Context context) {
        // The base populate runs first; the two views built below are then added to its footer
        // field.
        super.populate(context);

        // Populate the header
        TextView titleView = new AppearanceTextView(context, 20, android.R.attr.textAppearanceMedium);
        // As on the other screens, the title is built with 20 and fills the width, while subtitle
        // and body use 16 and wrap to their content.
        titleView.setId(R.id.msg1);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.setMargins(DensityUtils.dpToPx(context, 12), DensityUtils.dpToPx(context, 17), DensityUtils.dpToPx(
                context, 12), 0);

        TextView subtitleView = new AppearanceTextView(context, 16, android.R.attr.textAppearanceMedium);
        subtitleView.setId(R.id.msg2);
        LinearLayout.LayoutParams subtitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        subtitleParams.setMargins(DensityUtils.dpToPx(context, 12), DensityUtils.dpToPx(context, 22.67F), DensityUtils.dpToPx(
                context, 12), 0);

        TextView bodyView = new AppearanceTextView(context, 16, android.R.attr.textAppearanceMedium);
        bodyView.setId(R.id.msg3);
        LinearLayout.LayoutParams bodyParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        bodyParams.setMargins(DensityUtils.dpToPx(context, 12), DensityUtils.dpToPx(context, 22.67F), DensityUtils.dpToPx(
                context, 12), 0);

        LinearLayout headerLayout = new LinearLayout(context);
        headerLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        headerParams.setMargins(DensityUtils.dpToPx(context, 12), 0, DensityUtils.dpToPx(context, 12), 0);

        headerLayout.addView(titleView, titleParams);
        headerLayout.addView(subtitleView, subtitleParams);
        // The column shows title, subtitle, body from top to bottom, in the order added.
        headerLayout.addView(bodyView, bodyParams);

        // Populate the footer
        ButtonLayout buttonLayout = new ButtonLayout(context);
        
        // The row is full width and a fixed dpToPx(59.33) tall. ALIGN_PARENT_BOTTOM is read only
        // by a RelativeLayout parent, so the pinning depends on footer's type.
        RelativeLayout.LayoutParams footerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(context, 59.33F));
        footerParams.setMargins(0, DensityUtils.dpToPx(context, 80), 0, 0);
        footerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // The column is added before the buttons, so the button row is the later child. It draws
        // on top wherever the two overlap.
        this.footer.addView(headerLayout, headerParams);

        this.footer.addView(buttonLayout, footerParams);
    }
}
