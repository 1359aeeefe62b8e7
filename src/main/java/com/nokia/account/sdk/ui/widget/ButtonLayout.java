package com.nokia.account.sdk.ui.widget;

import android.content.Context;
import android.widget.Button;
import android.widget.RelativeLayout;
import com.nokia.account.sdk.R;
import com.nokia.account.sdk.util.TraceLevel;
import com.nokia.account.sdk.util.TraceOperation;
import com.nokia.account.sdk.util.TraceStage;

/**
 * Holds a single full-width button centred in this layout, with a small top padding.
 */
public final class ButtonLayout extends RelativeLayout {

    public ButtonLayout(Context context) {

        super(context);

        LayoutParams localLayoutParams1 = new LayoutParams(-1, -1);
        // Trace markers around the layout build; the values are not used further.
        TraceLevel traceLevel = TraceLevel.L3;
        TraceOperation operation = TraceOperation.UNKNOWN;

        TraceStage stage = TraceStage.START;

        setLayoutParams(localLayoutParams1);
        setId(2130968615);
        setGravity(17);
        // The top padding is in raw pixels, unlike the margins below, which are converted from dp.
        setPadding(0, 4, 0, 0);

        Button nextButton = new MediumButton(context);

        nextButton.setId(R.id.next_button);

        LayoutParams localLayoutParams2 = new LayoutParams(-1, -2);
        // Equal side margins of 82.67 dp, converted to pixels for the screen density, narrow the
        // full-width button evenly on both sides.
        localLayoutParams2.setMargins(DensityUtils.dpToPx(context, (float) 82.67), 0,
                DensityUtils.dpToPx(context, (float) 82.67), 0);

        nextButton.setGravity(17);

        localLayoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);

        addView(nextButton, localLayoutParams2);

        traceLevel = TraceLevel.L3;
        operation = TraceOperation.UNKNOWN;

        stage = TraceStage.FINISH;
    }

}
