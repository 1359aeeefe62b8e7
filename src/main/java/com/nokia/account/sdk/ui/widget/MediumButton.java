/*
 * A Button with the platform Medium text appearance, then resized to 18dp.
 */
package com.nokia.account.sdk.ui.widget;

import android.content.Context;
import android.util.TypedValue;
import android.widget.Button;

/**
 * Button
 */
public final class MediumButton extends Button {

  public MediumButton(Context context) {
    super(context);

    setTextAppearance(context, android.R.style.TextAppearance_Medium);
    // This runs after setTextAppearance, so the 18dp size replaces the size taken from the
    // appearance.
    setTextSize (TypedValue.COMPLEX_UNIT_DIP, 18);
  }
}
