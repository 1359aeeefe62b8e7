/*
 * Shows an app icon with a numeric badge that is kept in step with the update count from the
 * MyApps singleton. The badge's starting value is parsed from the inflated layout and then applied
 * by setBadgeValue. setBadgeValue hides the badge at zero and adjusts the image padding to match.
 * While the view is attached, a weakly held UpdatesListener is registered with MyApps, and each
 * run of it posts a badge refresh to the view's handler. The padding and badge value are saved to
 * a SavedState parcel and restored from it.
 */
package com.nokia.nstore.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nokia.nstore.MyApps;
import com.nokia.nstore.R;

import java.lang.ref.WeakReference;

public class MyAppsActionView extends RelativeLayout {
	public final static String TAG = MyAppsActionView.class.getName();

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the view, so the badge
	 * updates that UpdatesListener posts run on that thread.
	 */
	private final Handler mHandler = new Handler();
	/**
	 * Non-null only while the view is attached; unregistering needs the same instance that was
	 * registered.
	 */
	private Runnable mUpdatesListener;

	private TextView mBadge;
	private ImageView mImage;
	/**
	 * Padding read from the inflated image; setBadgeValue restores it while the badge shows and
	 * sets it to zero while the badge is hidden.
	 */
	private int initialPaddingRight;
	private int initialPaddingTop;
	private int badgeValue;

	public MyAppsActionView(Context context) {
		super(context);
		initialize(context);
	}

	public MyAppsActionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	private void initialize(Context context) {
		final LayoutInflater inflater =
				(LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.menuitem_myapps_view, this, true);

		mBadge = (TextView) findViewById(R.id.menuitem_myapps_badge);
		mImage = (ImageView) findViewById(R.id.menuitem_myapps_image);

		initialPaddingRight = mImage.getPaddingRight();
		initialPaddingTop = mImage.getPaddingTop();

		// The layout's badge text must parse as an integer, or Integer.parseInt throws
		// NumberFormatException. Because badgeValue now matches that text, the call below only
		// sets visibility and padding and leaves the text alone.
		badgeValue = Integer.parseInt(mBadge.getText().toString());

		initInstance();
	}

	/**
	 * Reapplies visibility and padding for the current badgeValue; it is also called after state
	 * is restored.
	 */
	public void initInstance() {
		setBadgeValue(badgeValue);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mUpdatesListener = new UpdatesListener(this);
		// Running the listener once before registering it shows the current count at once, without
		// waiting for the next update notice.
		mUpdatesListener.run();

		MyApps.instance().registerUpdatesListener(mUpdatesListener);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		MyApps.instance().unregisterUpdatesListener(mUpdatesListener);
		mUpdatesListener = null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * Keeps only a weak reference, so being registered with the MyApps singleton does not keep a
	 * detached view alive. If the view has been collected, the next run unregisters this listener.
	 */
	static private class UpdatesListener implements Runnable {

		private WeakReference<MyAppsActionView> mView;

		public UpdatesListener(MyAppsActionView view) {
			mView = new WeakReference<MyAppsActionView>(view);
		}

		@Override
		public void run() {
			MyAppsActionView view = mView.get();
			if (view != null) {
				final MyAppsActionView fView = view;
				long now = SystemClock.uptimeMillis();

				// Posting at the current uptime queues the refresh to run as soon as the handler's
				// looper reaches it. Whichever thread calls run, the badge is then changed on the
				// view's own thread.
				view.mHandler.postAtTime(new Runnable() {

					@Override
					public void run() {
						fView.setBadgeValue(MyApps.instance().getUpdatesCount());
					}
				}, now);
			} else {
				MyApps.instance().unregisterUpdatesListener(this);
			}
		}
	}

	public Integer getBadgeValue() {
		return badgeValue;
	}

	/**
	 * Shows the badge with the given value, or hides it when the value is 0.
	 */
	public void setBadgeValue(Integer value) {

		int newPaddingTop = initialPaddingTop;
		int newPaddingRight = initialPaddingRight;
		// The value is unboxed here, so a null argument throws NullPointerException.
		if (value == 0) {
			mBadge.setVisibility(View.GONE);
			newPaddingTop = 0;
			newPaddingRight = 0;
		} else {
			mBadge.setVisibility(View.VISIBLE);
		}

		// Padding is reset only when it differs, so repeated updates with the same visibility
		// don't trigger a layout pass. Example: with initial padding top 6 and right 4, a value of
		// 0 sets both to 0 and calls requestLayout; a later value of 3 sets them back to 6 and 4.
		if (newPaddingTop != mImage.getPaddingTop()
				|| newPaddingRight != mImage.getPaddingRight()) {
			mImage.setPadding(mImage.getPaddingLeft(), 
					 newPaddingTop, 
					 newPaddingRight, 
					 mImage.getPaddingBottom());
			requestLayout();
		}

		Log.d(TAG, "Setting badge value! Existing: " + badgeValue + ", new: " + value);

		// The text is rewritten and the view invalidated only when the value actually changes.
		if (value != badgeValue) {
			badgeValue = value;
			mBadge.setText(value.toString());
			invalidate();
		}
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}
		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());

		initialPaddingRight = ss.initialPaddingRight;
		initialPaddingTop = ss.initialPaddingTop;
		badgeValue = ss.badgeValue;
		// The text must be set here because initInstance calls setBadgeValue, which skips the text
		// when the value equals badgeValue, and that is now always true.
		mBadge.setText(String.valueOf(badgeValue));

		initInstance();
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		SavedState ss = new SavedState(superState);

		ss.initialPaddingRight = initialPaddingRight;
		ss.initialPaddingTop = initialPaddingTop;
		ss.badgeValue = badgeValue;

		return ss;
	}

	public static class SavedState extends BaseSavedState {
		int initialPaddingRight;
		int initialPaddingTop;
		int badgeValue;

		SavedState(Parcelable superState) {
			super(superState);
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);

			// The fields are written in the order right padding, top padding, badge value; the
			// Parcel constructor must read them in that same order.
			out.writeInt(initialPaddingRight);
			out.writeInt(initialPaddingTop);
			out.writeInt(badgeValue);
		}

		// required field that makes Parcelables from a Parcel
		public static final Parcelable.Creator<SavedState> CREATOR =
				new Parcelable.Creator<SavedState>() {
					public SavedState createFromParcel(Parcel in) {
						return new SavedState(in);
					}

					public SavedState[] newArray(int size) {
						return new SavedState[size];
					}
				};

		private SavedState(Parcel in) {
			super(in);

			initialPaddingRight = in.readInt();
			initialPaddingTop = in.readInt();
			badgeValue = in.readInt();
		}

		@Override
		public String toString() {
			return MyAppsActionView.class.getName() + ". "
					+ "Initial padding right:" + initialPaddingRight
					+ ", padding top: " + initialPaddingTop;
		}
	}
}
