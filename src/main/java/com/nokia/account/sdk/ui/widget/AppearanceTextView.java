package com.nokia.account.sdk.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Text view with customized appearance
 */
public final class AppearanceTextView extends TextView {

  /**
   *
   * @param context
   *          application Context
   * @param textSizeInDP
   *          text size for TextView
   * @param apperance
   *          appearance for TextView
   */
  public AppearanceTextView(Context context, float textSizeInDP, int apperance) {
    super(context);

    // Turning font padding off removes the extra space above and below the glyphs, so the view
    // height fits the text.
    setIncludeFontPadding(false);

    // A size of 0 means "take it from the theme": the appearance attribute is resolved, and
    // applied only if it resolves. Any other size resolves the appearance attribute the same
    // way, then sets the size in dp.
    if (textSizeInDP == 0) {
      Resources.Theme theme = context.getTheme();
      TypedValue tv = new TypedValue();
      if(theme.resolveAttribute(apperance, tv, true)) {
        setTextAppearance (context, tv.data);
      }
    } else {
      Resources.Theme theme = context.getTheme();
      TypedValue tv = new TypedValue();
      if(theme.resolveAttribute(apperance, tv, true)) {
        setTextAppearance (context, tv.data);
      }
      setTextSize (TypedValue.COMPLEX_UNIT_DIP,  textSizeInDP);
    }
  }
}
