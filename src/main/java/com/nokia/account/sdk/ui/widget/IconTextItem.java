/*
 * Builds a horizontal row of a 30.67dp square ImageView and an 18dp text label. The row and both
 * children get fixed ids so callers can find them and supply the image and text, which this
 * constructor leaves empty.
 */
package com.nokia.account.sdk.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nokia.account.sdk.util.TraceLevel;
import com.nokia.account.sdk.util.TraceOperation;
import com.nokia.account.sdk.util.TraceStage;
import com.nokia.nstore.R;

/**
 * Item with icon and label
 */
public final class IconTextItem extends LinearLayout {

  /**
   * @param context
   *          application Context
   */
  public IconTextItem(Context context) {
    super(context);
    // trace markers: start
    TraceLevel startLevel = TraceLevel.L3;
    TraceOperation startOperation = TraceOperation.UNKNOWN;
    TraceStage startStage = TraceStage.START;
    //this view is the container for the icon and the label
    setId(R.drawable.actions_share);
    setOrientation(LinearLayout.HORIZONTAL);

    ImageView icon = new ImageView(context);
    LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(DensityUtils.dpToPx(context, 30.67f),
                                                                     DensityUtils.dpToPx(context, 30.67f));
    // A 4dp margin above and below the icon sets the row's height; the label's MATCH_PARENT height
    // and CENTER gravity then center the text against it.
    iconLp.setMargins(0, DensityUtils.dpToPx(context, 4f), 0, DensityUtils.dpToPx(context, 4f));
    icon.setId(R.id.provimg);

    AppearanceTextView label = new AppearanceTextView(context, 18, android.R.attr.textAppearanceMedium);
    label.setId(R.id.provname);
    LinearLayout.LayoutParams labelLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                      LinearLayout.LayoutParams.MATCH_PARENT);
    labelLp.setMargins(DensityUtils.dpToPx(context, 10.67f),0,0,0);
    label.setGravity(Gravity.CENTER);

    // This bottom padding of 10 is in raw pixels, not converted through DensityUtils like the
    // margins.
    this.setPadding(0, 0, 0, 10);

    this.addView(icon, iconLp);
    this.addView(label, labelLp);
    // trace markers: finish
    TraceLevel finishLevel = TraceLevel.L3;
    TraceOperation finishOperation = TraceOperation.UNKNOWN;
    TraceStage finishStage = TraceStage.FINISH;
  }
}
