/*
 * Stacks three children with RelativeLayout BELOW rules: a small label, a single-line masked
 * password field, and a check box. Each child has a fixed id so callers can find them to set text
 * or read the entry. The field's rule anchors on the label's id and the check box's rule on the
 * field's id, so each id is set before the rule that uses it.
 */
package com.nokia.account.sdk.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.nokia.account.sdk.util.TraceLevel;
import com.nokia.account.sdk.util.TraceOperation;
import com.nokia.account.sdk.util.TraceStage;
import com.nokia.nstore.R;

/**
 * Password layout
 */
public final class PasswordFieldLayout extends RelativeLayout {

  public PasswordFieldLayout(Context context) {
    super(context);

    // trace markers: start
    TraceLevel startLevel = TraceLevel.L3;
    TraceOperation startOperation = TraceOperation.UNKNOWN;
    TraceStage startStage = TraceStage.START;
    // password label
    AppearanceTextView label = new AppearanceTextView(context, 14.67f, android.R.attr.textAppearanceSmall);
    label.setId(R.id.res_password_label);
    label.setIncludeFontPadding (false);
    RelativeLayout.LayoutParams labelLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                                                          RelativeLayout.LayoutParams.WRAP_CONTENT);
    labelLp.setMargins(0, DensityUtils.dpToPx(context, 19.33f), 0, 0);

    // password field
    EditText field = new EditText(context);
    field.setId(R.id.res_password_edit);
    // Combining TYPE_CLASS_TEXT with TYPE_TEXT_VARIATION_PASSWORD tells the keyboard this is a
    // password entry.
    field.setInputType(InputType.TYPE_CLASS_TEXT|
                       InputType.TYPE_TEXT_VARIATION_PASSWORD);
    field.setEms(10);
    // IME_ACTION_DONE shows a Done key, and setSingleLine keeps Enter from adding new lines.
    field.setImeOptions(EditorInfo.IME_ACTION_DONE);
    field.setIncludeFontPadding (false);
    field.setSingleLine(true);
    // A password input type can switch a TextView to a monospace font; setting the default
    // typeface after it restores the normal font.
    field.setTypeface(Typeface.DEFAULT);
    // This has to come after setSingleLine, which installs its own single-line transformation;
    // calling them in the reverse order would remove the masking.
    field.setTransformationMethod(new PasswordTransformationMethod());

    RelativeLayout.LayoutParams fieldLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                                                          RelativeLayout.LayoutParams.WRAP_CONTENT);
    fieldLp.setMargins(0, DensityUtils.dpToPx(context, 2f), 0, 0);
    fieldLp.addRule(RelativeLayout.BELOW, label.getId());

    // check box below the field
    CheckBox checkBox = new CheckBox(context);
    checkBox.setId(R.id.res_password_checkbox);
    // The size is set before the appearance, so if textAppearanceSmall resolves and defines a text
    // size, setTextAppearance replaces this 14.67dp.
    checkBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.67f);
    Resources.Theme theme = context.getTheme();
    TypedValue tv = new TypedValue();
    if(theme.resolveAttribute(android.R.attr.textAppearanceSmall, tv, true)) {
      checkBox.setTextAppearance (context, tv.data);
    }

    // A multi-line check box lets long option text wrap under the field.
    checkBox.setSingleLine(false);

    RelativeLayout.LayoutParams checkBoxLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                                                             RelativeLayout.LayoutParams.WRAP_CONTENT);
    checkBoxLp.setMargins(0, DensityUtils.dpToPx(context, 1.67f), 0, 0);
    // Anchoring on the field's id places the check box under the field, which sits under the
    // label.
    checkBoxLp.addRule(RelativeLayout.BELOW, field.getId());

    this.addView(label, labelLp);
    this.addView(field, fieldLp);
    this.addView(checkBox, checkBoxLp);
    // trace markers: finish
    TraceLevel finishLevel = TraceLevel.L3;
    TraceOperation finishOperation = TraceOperation.UNKNOWN;
    TraceStage finishStage = TraceStage.FINISH;
  }
}
