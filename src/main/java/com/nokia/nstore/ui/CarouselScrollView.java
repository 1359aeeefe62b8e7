/*
 * Scroll view that takes every touch in its area and turns horizontal drags into fake drags of the
 * assigned ViewPager. It keeps a running sum of finger movement; if that sum stays under a small
 * threshold when the finger lifts, the touch counts as a click.
 */
package com.nokia.nstore.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class CarouselScrollView extends HorizontalScrollView {

	public ViewPager pager = null;

	/**
	 * Compared against the summed movement of event.getX, in pixels.
	 */
	private static int ONCLICK_THRESHOLD = 20;
	float downX = 0;
	float moved = 0;
	boolean fakeDrag = false;
	
	public CarouselScrollView(Context context) {
		super(context);
	}

	public CarouselScrollView(Context context, AttributeSet attrs) {
		super(context,attrs);
	}

	public CarouselScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context,attrs,defStyle);
	}

	/**
	 * Always returns true, so touches never reach child views and all of them go to onTouchEvent.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
	    getParent().requestDisallowInterceptTouchEvent(true);
	    return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    getParent().requestDisallowInterceptTouchEvent(true);
	    // Without a pager, events are still consumed but nothing else happens.
	    if(pager != null) {
    	    float x = 0;
    	    switch (event.getAction()) {
    	    case MotionEvent.ACTION_DOWN:
                pager.beginFakeDrag();
                downX = event.getX();
                moved = 0;
                fakeDrag = true;
                return true;
            case MotionEvent.ACTION_UP:
                if (fakeDrag) {
                    pager.endFakeDrag();
                }
                fakeDrag = false;
                // Movement is summed with signs, so dragging back and forth can still count as a
                // click.
                if (Math.abs(moved) < ONCLICK_THRESHOLD) {
                    callOnClick();
                }
                //Fall through on purpose
            case MotionEvent.ACTION_MOVE:
                x = event.getX();
                // Offset since the previous event: downX 100 and x 112 give offset 12, and moved
                // grows by 12.
                float offset = x - downX;
                moved += offset;
                downX = x;
                if (fakeDrag) {
                    pager.fakeDragBy(offset);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (fakeDrag) {
                    pager.endFakeDrag();
                }
                fakeDrag = false;
                break;
            default:
                break;
    	    }
	    }
        return true;
	}

}
