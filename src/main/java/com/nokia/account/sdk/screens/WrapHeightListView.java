/*
 * Measures a ListView tall enough to show every row at once, instead of at the height of a single
 * row.
 */
package com.nokia.account.sdk.screens;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

final class WrapHeightListView extends ListView {
    public WrapHeightListView(Context context) {
        super(context);
    }
    
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Mode 0 is UNSPECIFIED. With that mode, ListView measures its height as one child plus
        // list padding plus two fading edges, which the next line strips back off.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(0, 0));

        // Measure the height of one child
        int height = getMeasuredHeight()
                - (getListPaddingTop() + getListPaddingBottom() + (getVerticalFadingEdgeLength() * 2));
        
        // expand to fit all items if necessary
        height = (height * getCount()) + getListPaddingTop() + getListPaddingBottom();

        int actualHeightSum = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != null) {
                actualHeightSum += child.getHeight();
            }
        }

        // Heights of children that have already been laid out win over the estimate. For example,
        // with rows 48, 60 and 48 and padding 8 and 8, the result is 172. Before layout, with a
        // single-row height of 48 and a count of 3, the result is 160.
        height = actualHeightSum != 0 ? actualHeightSum + getListPaddingTop() + getListPaddingBottom() : height;
        setMeasuredDimension(getMeasuredWidth(), height);
    }
}
