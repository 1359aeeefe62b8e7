package com.nokia.account.sdk.ui.widget;

import android.content.Context;

/**
 * Converts density-independent pixels to screen pixels
 */
public final class DensityUtils {

  /**
   * Rounds to the nearest pixel: 12dp at density 1.5 gives 18px.
   */
  public static int dpToPx(Context context, float dp) {
    return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
  }
}
