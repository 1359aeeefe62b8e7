/*
 * Builds a label with a single-line, email-style text field under it, as one RelativeLayout that
 * fills its parent. FormLayout reads the fixed id 1001 set on this layout to place the next block
 * below it. The field's own id is how other code can find the typed text.
 */
package com.nokia.account.sdk.ui.widget;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.nokia.account.sdk.R;
import com.nokia.account.sdk.util.TraceLevel;
import com.nokia.account.sdk.util.TraceOperation;
import com.nokia.account.sdk.util.TraceStage;

public final class InputFieldLayout extends RelativeLayout {
    public InputFieldLayout(Context context) {
        super(context);

        RelativeLayout.LayoutParams localLayoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Trace markers around the layout build; the values are not used further.
        TraceOperation operationStart = TraceOperation.UNKNOWN;
        TraceStage stageStart = TraceStage.START;

        TraceLevel levelStart = TraceLevel.L3;

        setLayoutParams(localLayoutParams1);
        // Changing this id also changes the target of FormLayout's BELOW rule, because that rule
        // reads getId() when it is built.
        setId(1001);

        // Text size and appearance come from AppearanceTextView with these arguments; the label
        // gets no text here.
        TextView fieldLabelView = new AppearanceTextView(context, 14.67F, android.R.attr.textAppearanceSmall);

        RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        fieldLabelView.setLayoutParams(labelParams);
        // The field below is placed relative to this id, so the label must keep a valid id.
        fieldLabelView.setId(R.id.forgotpassword);

        EditText userInputField = new EditText(context);

        userInputField.setIncludeFontPadding(false);
        userInputField.setSingleLine(true);
        userInputField.setEms(10);
        // The email-address variation of the text class asks the keyboard for an email layout.
        userInputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        userInputField.setId(R.id.uid_edit_text);
        userInputField.setEllipsize(TextUtils.TruncateAt.END);

        RelativeLayout.LayoutParams inputParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Only a 2 dp gap above the field, between it and the label; the sides and bottom stay 0.
        inputParams.setMargins(0, DensityUtils.dpToPx(context, 2.0F), 0, 0);
        inputParams.addRule(RelativeLayout.BELOW, fieldLabelView.getId());

        // The label is added without params here, but it already carries labelParams from
        // setLayoutParams above.
        addView(fieldLabelView);
        addView(userInputField, inputParams);
        TraceLevel levelEnd = TraceLevel.L3;
        TraceOperation operationEnd = TraceOperation.UNKNOWN;

        TraceStage stageEnd = TraceStage.FINISH;
    }

}
