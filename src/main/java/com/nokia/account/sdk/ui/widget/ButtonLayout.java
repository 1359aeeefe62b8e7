/*
 * Builds a full-size RelativeLayout holding one centered MediumButton with the next-button id, so
 * code holding the layout can find the button by that id. All the work happens in the constructor,
 * and nothing is kept afterwards.
 */
package com.nokia.account.sdk.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.RelativeLayout;
import com.nokia.account.sdk.R;
import com.nokia.account.sdk.util.TraceLevel;
import com.nokia.account.sdk.util.TraceOperation;
import com.nokia.account.sdk.util.TraceStage;

public final class ButtonLayout extends RelativeLayout {

    public ButtonLayout(Context context) {

        super(context);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Trace markers around the layout build; the values are not used further.
        TraceLevel traceLevel = TraceLevel.L3;
        TraceOperation operation = TraceOperation.UNKNOWN;

        TraceStage stage = TraceStage.START;

        setLayoutParams(layoutParams);
        setId(2130968615);
        setGravity(Gravity.CENTER);
        // setPadding takes raw pixels, so this 4 is not scaled by density, unlike the margins
        // below.
        setPadding(0, 4, 0, 0);

        Button nextButton = new MediumButton(context);

        nextButton.setId(R.id.next_button);

        LayoutParams buttonParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Equal side margins on a MATCH_PARENT width set the button's width. Example: on a parent
        // 360 dp wide it is about 360 − 2 × 82.67 ≈ 194.7 dp.
        buttonParams.setMargins(DensityUtils.dpToPx(context, 82.67f), 0,
                DensityUtils.dpToPx(context, 82.67f), 0);

        nextButton.setGravity(Gravity.CENTER);

        buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        addView(nextButton, buttonParams);

        traceLevel = TraceLevel.L3;
        operation = TraceOperation.UNKNOWN;

        stage = TraceStage.FINISH;
    }

}
