/*
 * Extends SeekBar so that a TextView showing the current progress is drawn above the thumb, in a
 * strip added on top of the bar. The TextView never joins the view tree; this class measures it,
 * lays it out and draws it by hand. This class sets itself as the superclass's change listener,
 * refreshes the number on each progress change and passes the callback on to an outside listener.
 * Touch dragging and D-pad keys are handled here too, and both are mirrored when Utils reports a
 * right-to-left layout.
 */
package com.nokia.nstore.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nokia.nstore.R;
import com.nokia.nstore.util.Utils;

public class NumberedSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {
	public final static String TAG = NumberedSeekBar.class.getName();

	private final Rect mTmpRect = new Rect();
	private TextView mNumber;
	/**
	 * -1 means no clipping; any other value is taken off both the top and the bottom of the
	 * number's background bounds when it is drawn.
	 */
	private int numberClipWidth = -1;

	/**
	 * X position of a touch-down inside a scrolling container; dragging starts only after the
	 * finger moves farther than mScaledTouchSlop from here.
	 */
	private float mTouchDownX;
	private boolean mIsDragging;
	private int mScaledTouchSlop;
	private OnSeekBarChangeListener progressListener;

	/**
	 * Added to the computed progress only when a touch falls inside the padded track area.
	 */
	float mTouchProgressOffset;
	boolean mIsUserSeekable = true;

	public NumberedSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context, attrs, 0);
	}

	public NumberedSeekBar(Context context) {
		this(context, null);
	}

	/**
	 * 
	 * Template TextView used for creating a number for the seekbar. Use text
	 * colour, background and padding to style it.
	 */
	private void initialize(Context context, AttributeSet attrs, int defStyle) {
		// Styled attribute index 0 is the layout resource for the number and index 1 is the clip
		// width; both fall back to -1 when absent.
		int numberResourceId = -1;

		if (attrs != null) {
			TypedArray a =
					context.obtainStyledAttributes(attrs,
							R.styleable.NumberedSeekBar,
							defStyle,
							0);
			numberResourceId = a.getResourceId(
					0,
					-1);
			numberClipWidth = a.getDimensionPixelSize(
					1,
					numberClipWidth);

			a.recycle();
		}

		if (numberResourceId != -1) {
			final LayoutInflater inflater =
					(LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mNumber = (TextView) inflater.inflate(numberResourceId, null);
			mNumber.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		} else {
			// With no layout given, a plain bold TextView with transparent text is used, so the
			// number still takes up its measured space.
			mNumber = new TextView(context);
			mNumber.setVisibility(View.VISIBLE);
			mNumber.setTypeface(null, Typeface.BOLD);
			mNumber.setTextColor(Color.TRANSPARENT);
			mNumber.setBackgroundColor(0x00AAAAAA);
			mNumber.setPadding(0, 0, 0, 0);
			mNumber.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		}

		mNumber.setText(Integer.valueOf(getProgress()).toString());
		mScaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		initInstance();
	}

	public void initInstance() {
		// Calls the superclass setter directly, because this class's own override only stores the
		// outside listener.
		super.setOnSeekBarChangeListener(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int dh = super.getMeasuredHeight();
		int dw = super.getMeasuredWidth();

		mNumber.measure(
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// The number is measured with no limit and its height is added above the bar; the width is
		// left as is. Example: a 32 px bar plus a 20 px number asks for 52 px before
		// resolveSizeAndState applies the parent's spec.
		dh += mNumber.getMeasuredHeight();

		setMeasuredDimension(resolveSizeAndState(dw, widthMeasureSpec, 0),
				resolveSizeAndState(dh, heightMeasureSpec, 0));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The superclass is given the height without the number strip, so the track and thumb are
		// sized to the bar area only.
		super.onSizeChanged(w, h - mNumber.getMeasuredHeight(), oldw, oldh);
		mNumber.setText(Integer.toString(getProgress()));
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		Rect thumbBounds = getThumb().getBounds();
		int numberWidth = thumbBounds.width();
		// The number's width from its previous layout is used when that is wider than the thumb;
		// on the first layout it is 0, so the thumb width is used.
		if (mNumber.getWidth() > numberWidth) {
			numberWidth = mNumber.getWidth();
		}

		mNumber.layout(0, 0, numberWidth, mNumber.getMeasuredHeight());
	}

	/**
	 * Ensures that superclass is drawn below the number (if any).
	 */
	@Override
	public void onDraw(Canvas canvas) {
		int saveCount;

		saveCount = canvas.save();
		// Shifting down by the number's height draws the bar under the number strip. In
		// right-to-left mode the bar is also turned 180 degrees about its centre, which mirrors
		// it.
		canvas.translate(0, mNumber.getHeight());
		if (isRtl()) {
			final float py = (getHeight() - mNumber.getHeight()) / 2.0f;
			final float px = getWidth() / 2.0f;
			canvas.rotate(180, px, py);
		}
		super.onDraw(canvas);
		canvas.restoreToCount(saveCount);

		Rect thumbBounds = getThumb().getBounds();
		int numberLeft = thumbBounds.left;

		if (isRtl()) {
			int w = getWidth();
			int pl = getPaddingLeft();
			int pr = getPaddingRight();
			w -= pl + pr;
			w -= getThumb().getIntrinsicWidth();
			int toffset = getThumbOffset();
			// Mirrors the thumb's left edge to match the rotated bar. Example: width 300, padding
			// 16 on each side, a thumb 32 wide and offset 16 give w = 236 and numberLeft = 268 -
			// left. A thumb at left 16 gives 252, which is where the rotation puts it, since 300 -
			// 48 = 252.
			numberLeft = w + toffset * 2 - thumbBounds.left;
		}

		saveCount = canvas.save();
		canvas.translate(numberLeft, 0);

		if (numberClipWidth != -1) {
			Rect r = mTmpRect;
			// The clip rectangle comes from the number's background bounds, so the number must
			// have a background whenever numberClipWidth is set.
			mNumber.getBackground().copyBounds(r);
			r.bottom -= numberClipWidth;
			r.top += numberClipWidth;
			canvas.clipRect(r);
		}
		mNumber.draw(canvas);
		canvas.restoreToCount(saveCount);
	}

	protected boolean isRtl() {
		return Utils.isLayoutRtl();
	}

	@Override
	public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener l) {
		// Stores the listener without passing it to super, so the superclass keeps reporting to
		// this object, which forwards each callback.
		progressListener = l;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		mNumber.setText(Integer.toString(progress));
		if (progressListener != null) {
			progressListener.onProgressChanged(seekBar, progress, fromUser);
		}
	}

	@Override
	public boolean isInScrollingContainer() {
		ViewParent p = getParent();
		// Returns true if any ViewGroup ancestor delays pressed state, as scrolling containers do.
		// A touch-down then waits for movement before a drag starts.
		while (p != null && p instanceof ViewGroup) {
			if (((ViewGroup) p).shouldDelayChildPressedState()) {
				return true;
			}
			p = p.getParent();
		}
		return false;
	}

	private void attemptClaimDrag() {
		final ViewParent mParent = getParent();
		if (mParent != null) {
			// Stops a scrolling parent from taking over the touch stream once a drag has begun.
			mParent.requestDisallowInterceptTouchEvent(true);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When enabled and seekable, every event is consumed (returns true); otherwise none are.
		if (!mIsUserSeekable || !isEnabled()) {
			return false;
		}

		Drawable mThumb = getThumb();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Inside a scrolling container only the touch-down X is recorded; elsewhere the drag
			// begins at once. The no-argument onStartTrackingTouch and onStopTrackingTouch only
			// set mIsDragging.
			if (isInScrollingContainer()) {
				mTouchDownX = event.getX();
			} else {
				setPressed(true);
				if (mThumb != null) {
					// This may be within the padding region.
					invalidate(mThumb.getBounds());
				}
				onStartTrackingTouch();
				trackTouchEvent(event);
				attemptClaimDrag();
			}
			break;

		case MotionEvent.ACTION_MOVE:
			if (mIsDragging) {
				trackTouchEvent(event);
			} else {
				final float x = event.getX();
				if (Math.abs(x - mTouchDownX) > mScaledTouchSlop) {
					setPressed(true);
					if (mThumb != null) {
						invalidate(mThumb.getBounds());
					}

					onStartTrackingTouch();
					trackTouchEvent(event);
					attemptClaimDrag();
				}
			}
			break;

		case MotionEvent.ACTION_UP:
			if (mIsDragging) {
				trackTouchEvent(event);
				onStopTrackingTouch();
				setPressed(false);
			} else {
				// A touch that never became a drag, such as a tap or a touch in a scroll container
				// that stayed within the slop, still jumps the progress to the lift position.
				onStartTrackingTouch();
				trackTouchEvent(event);
				onStopTrackingTouch();
			}

			invalidate();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mIsDragging) {
				onStopTrackingTouch();
				setPressed(false);
			}
			invalidate();
			break;
		}
		return true;
	}

	/**
	 * Maps the touch position to progress, mirrored in RTL layouts.
	 */
	private void trackTouchEvent(MotionEvent event) {
		final int width = getWidth();
		// Positions outside the padded track clamp the scale to 0 or 1, and in those cases
		// mTouchProgressOffset is not added. LTR example: width 200, padding 10 on each side, so
		// available is 180; x = 100 gives scale 90/180 = 0.5, which is progress 50 of a max of
		// 100.
		final int available = width - getPaddingLeft() - getPaddingRight();
		int x = (int) event.getX();
		float scale;
		float progress = 0.0f;

		if (isRtl()) {
			if (x > width - getPaddingRight()) {
				scale = 0.0f;
			} else if (x < getPaddingLeft()) {
				scale = 1.0f;
			} else {
				// Mirrored scale: with the same numbers, x = 100 gives (180 - 100 + 10)/180 = 0.5,
				// and x = 10 gives 1.0, which is max.
				scale = (float) (available - x + getPaddingLeft()) / (float) available;
				progress = mTouchProgressOffset;
			}
		} else {
			if (x < getPaddingLeft()) {
				scale = 0.0f;
			} else if (x > width - getPaddingRight()) {
				scale = 1.0f;
			} else {
				scale = (float) (x - getPaddingLeft()) / (float) available;
				progress = mTouchProgressOffset;
			}
		}

		final int max = getMax();
		progress += scale * max;

		// The cast drops the fraction, so 49.9 becomes 49.
		setProgress((int) progress);
	}

	/**
	 * Moves progress with the D-pad, mirrored in RTL layouts.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		int mKeyProgressIncrement = getKeyProgressIncrement();

		if (isEnabled()) {
			int progress = getProgress();
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				// Each step is checked against the bound before it is taken, so a press at the
				// limit returns false. Keys other than left and right also return false, and none
				// of them reach SeekBar's own key handling.
				if (isRtl() ? progress < getMax() : progress > 0) {
					if (isRtl()) {
						setProgress(progress + mKeyProgressIncrement);
					} else {
						setProgress(progress - mKeyProgressIncrement);
					}
					handled = true;
				}
				break;

			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (isRtl() ? progress > 0 : progress < getMax()) {
					if (isRtl()) {
						setProgress(progress - mKeyProgressIncrement);
					} else {
						setProgress(progress + mKeyProgressIncrement);
					}
					handled = true;
				}
				break;
			}
		}

		return handled;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if (progressListener != null) {
			progressListener.onStartTrackingTouch(seekBar);
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (progressListener != null) {
			progressListener.onStopTrackingTouch(seekBar);
		}
	}

	void onStartTrackingTouch() {
		mIsDragging = true;
	}

	void onStopTrackingTouch() {
		mIsDragging = false;
	}
}
