package com.nokia.nstore.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that reports its size changes to a ListViewOnResizeListener, with its id and the new
 * and old size.
 */
public class ListViewExt extends ListView {

    private ListViewOnResizeListener onResizeListener = null;

    public ListViewExt(Context context) {
        super(context);
    }

    public ListViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewExt(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void SetOnResizeListener(ListViewOnResizeListener listener) {
        onResizeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (onResizeListener != null) {
            onResizeListener.OnListViewResize(getId(), w, h, oldw, oldh);
        }
    }
}
