/*
 * Places an IconLabelRow header with a RelativeContainer under it. The constructor adds nothing,
 * so both fields stay null until populate builds the children; populate can be called again to
 * rebuild them.
 */
package com.nokia.account.sdk.ui.widget;

import android.content.Context;
import android.widget.RelativeLayout;

import com.nokia.account.sdk.util.TraceLevel;
import com.nokia.account.sdk.util.TraceOperation;
import com.nokia.account.sdk.util.TraceStage;

/**
 * Layout with a header and a body placed below it
 */
public class HeaderBodyLayout extends RelativeLayout {
  IconLabelRow header = null;
  public RelativeContainer  footer = null;
  /**
   *
   * @param context - application context
   */
  public HeaderBodyLayout(Context context) {
    super(context);
  }

    /**
     * @param context
     *          application context
     */
  public void populate (Context context) {
    // trace markers: start
    TraceLevel startLevel = TraceLevel.L3;
    TraceOperation startOperation = TraceOperation.UNKNOWN;
    TraceStage startStage = TraceStage.START;
    // Clearing only after an earlier populate means a repeated call replaces the old header and
    // footer rather than adding a second pair.
    if ((header != null) || (footer != null)) {
      removeAllViews();
    }
    header = (new IconLabelRow (context));
    footer = (new RelativeContainer(context));
    // layout
    this.addView(header);

    RelativeLayout.LayoutParams bottomLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT);
    // The BELOW rule anchors on the id IconLabelRow sets on itself in its constructor, which puts
    // the footer under the header row.
    bottomLp.addRule(RelativeLayout.BELOW, header.getId());
    this.addView(footer, bottomLp);
    // trace markers: finish
    TraceLevel finishLevel = TraceLevel.L3;
    TraceOperation finishOperation = TraceOperation.UNKNOWN;
    TraceStage finishStage = TraceStage.FINISH;
  }
}
