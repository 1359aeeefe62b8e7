/*
 * Builds a row holding a multi-line check box and a text label, each given a fixed resource id so
 * callers can look them up with findViewById and set their text or state. The check box gets extra
 * top padding scaled by screen density, and both children get the same dp-converted margins before
 * being added, check box first.
 */
package com.nokia.account.sdk.ui.widget;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nokia.account.sdk.util.TraceLevel;
import com.nokia.account.sdk.util.TraceOperation;
import com.nokia.account.sdk.util.TraceStage;
import com.nokia.nstore.R;

/**
 * CheckBox row layout
  */
public final class CheckBoxRowLayout extends RelativeLayout {

  public CheckBoxRowLayout(Context context) {
    super(context);

    // trace markers: start
    TraceLevel startLevel = TraceLevel.L3;
    TraceOperation startOperation = TraceOperation.UNKNOWN;
    TraceStage startStage = TraceStage.START;
    // check box
    CheckBox radio = new CheckBox(context);
    radio.setId(R.id.res_checkboxlayout_checkbox);
    // Allowing several lines and clearing the ellipsize mode lets long check box text wrap instead
    // of being cut off with an ellipsis.
    radio.setSingleLine(false);
    radio.setEllipsize(null);
    // extra top padding of 5dp
    float scale = getResources().getDisplayMetrics().density;
    // Density converts 5dp to pixels: at a density of 2.0, 5 * 2.0 = 10 pixels are added to the
    // existing top padding, with the int cast dropping any fraction.
    radio.setPadding(radio.getPaddingLeft(), (int) (5 * scale) + radio.getPaddingTop(), radio.getPaddingRight(),
                     radio.getPaddingBottom());

    LinearLayout.LayoutParams radioLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                      LinearLayout.LayoutParams.WRAP_CONTENT);
    radioLp.setMargins(DensityUtils.dpToPx(context, 12f), DensityUtils.dpToPx(context, 39.33f), DensityUtils.dpToPx(context, 12f), 0);

    // check box label
    AppearanceTextView label = new AppearanceTextView(context, 16, android.R.attr.textAppearanceMedium);
    label.setId(R.id.res_checkboxlayout_text);

    LinearLayout.LayoutParams labelLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                      LinearLayout.LayoutParams.WRAP_CONTENT);
    labelLp.setMargins(DensityUtils.dpToPx(context, 12f), DensityUtils.dpToPx(context, 39.33f),DensityUtils.dpToPx(context, 12f), 0);

    // Adding order fixes child order: the check box is child 0 and the label child 1.
    this.addView(radio, radioLp);
    this.addView(label, labelLp);
    // trace markers: finish
    TraceLevel finishLevel = TraceLevel.L3;
    TraceOperation finishOperation = TraceOperation.UNKNOWN;
    TraceStage finishStage = TraceStage.FINISH;
  }
}
