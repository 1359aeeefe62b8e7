/*
 * Shows a full-screen translucent dialog with a spinning ProgressBar above a centered text line,
 * dimming what lies behind it. The constructor builds the view tree and attaches it. setMessage
 * then finds the label by the id assigned in the constructor and replaces its text, so it relies
 * on that tree being in place.
 */
package com.nokia.account.sdk.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nokia.account.sdk.util.TraceLevel;
import com.nokia.account.sdk.util.TraceOperation;
import com.nokia.account.sdk.util.TraceStage;
import com.nokia.nstore.R;

/**
 * Loading dialog
 */

public final class LoadingDialog extends Dialog {

  /**
   *
   * @param context
   *          application Context
   */
  public LoadingDialog(Context context) {
    super(context, android.R.style.Theme_Translucent);

    // requestWindowFeature has to run before content is added, which addContentView does further
    // down; called after that point, it throws AndroidRuntimeException.
    requestWindowFeature (Window.FEATURE_NO_TITLE);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    WindowManager.LayoutParams lp = getWindow().getAttributes();
    // dimAmount runs from 0 (no dimming) to 1 (fully black); 0.7 darkens the screen behind the
    // dialog strongly, and it only takes effect because FLAG_DIM_BEHIND is set.
    lp.dimAmount = 0.7f;
    // The attributes are written back so the window picks up the changed dim amount.
    getWindow().setAttributes(lp);

    // trace markers: start
    TraceLevel startLevel = TraceLevel.L3;
    TraceOperation startOperation = TraceOperation.UNKNOWN;
    TraceStage startStage = TraceStage.START;
    LinearLayout layout = new LinearLayout(context);
    LinearLayout.LayoutParams lpLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                       LinearLayout.LayoutParams.MATCH_PARENT);
    // CENTER gravity on a MATCH_PARENT vertical layout places the spinner and the label in the
    // middle of the screen.
    layout.setGravity(Gravity.CENTER);
    layout.setOrientation(LinearLayout.VERTICAL);

    ProgressBar progress = new ProgressBar(context);
    LinearLayout.LayoutParams progressLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                         LinearLayout.LayoutParams.WRAP_CONTENT);
    progressLp.gravity = Gravity.CENTER;
    layout.addView(progress, progressLp);

    TextView label = new TextView(context);
    LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                     LinearLayout.LayoutParams.WRAP_CONTENT);
    label.setGravity(Gravity.CENTER);
    // The label's id comes from R.xml.preferences; setMessage looks the label up by this same id.
    label.setId(R.xml.preferences);
    layout.addView(label, textLp);

    addContentView(layout, lpLayout);
    // trace markers: finish
    TraceLevel finishLevel = TraceLevel.L3;
    TraceOperation finishOperation = TraceOperation.UNKNOWN;
    TraceStage finishStage = TraceStage.FINISH;
  }

  public final void setMessage (String text) {
    // trace markers: start
    TraceLevel startLevel = TraceLevel.L3;
    TraceOperation startOperation = TraceOperation.UNKNOWN;
    TraceStage startStage = TraceStage.START;
    // The lookup goes through the dialog's content views, where the constructor added the label
    // under this id.
    TextView textLabel = (TextView)findViewById(R.xml.preferences);
    textLabel.setText(text);
    // trace markers: finish
    TraceLevel finishLevel = TraceLevel.L3;
    TraceOperation finishOperation = TraceOperation.UNKNOWN;
    TraceStage finishStage = TraceStage.FINISH;
  }
}
