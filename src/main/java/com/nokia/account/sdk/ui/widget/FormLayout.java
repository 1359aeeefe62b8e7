/*
 * Stacks a text-input block above a password block inside a RelativeLayout that fills its parent,
 * building and placing both in the constructor.
 */
package com.nokia.account.sdk.ui.widget;

import android.content.Context;
import android.widget.RelativeLayout;
import com.nokia.account.sdk.util.TraceLevel;
import com.nokia.account.sdk.util.TraceOperation;
import com.nokia.account.sdk.util.TraceStage;

public final class FormLayout extends RelativeLayout {

    /**
     * Kept as a field so its id can be read when placing the password block under it.
     */
    private InputFieldLayout inputLayout = null;

    private PasswordFieldLayout footerView = null;


    public FormLayout(Context context) {
        super(context);

        this.inputLayout = new InputFieldLayout(context);
        this.footerView = new PasswordFieldLayout(context);

        LayoutParams localLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Trace markers around the layout build; the values are not used further.
        TraceLevel traceLevel = TraceLevel.L3;
        TraceOperation operation = TraceOperation.UNKNOWN;

        TraceStage stage = TraceStage.START;

        setLayoutParams(localLayoutParams);

        // Added without params, so it keeps the MATCH_PARENT params that InputFieldLayout set on
        // itself in its constructor.
        addView(inputLayout);

        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // Relies on the id 1001 that InputFieldLayout's constructor assigns. That id is already
        // set here because the view was built before this line.
        layoutParams2.addRule(RelativeLayout.BELOW, this.inputLayout.getId());

        addView(footerView, layoutParams2);

        traceLevel = TraceLevel.L3;
        operation = TraceOperation.UNKNOWN;

        stage = TraceStage.FINISH;


    }

}
