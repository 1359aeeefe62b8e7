/*
 * Holds the decoded bitmaps of one image, keyed by scale, and the image views bound to it.
 * setBitmap adds or removes one scale and recomputes the byte total. bind, unbind and unbindAll
 * record each view with its BitmapCall in a weak map and pass the change on to that call's
 * listener.
 */
package com.nokia.nstore.storage.bitmap;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Class for managing images with multiple resolution for the same view. 
 * This class will not hold any compressed images, but decompressed bitmaps.
 */
public class ManagedBitmap {

	private final static String TAG = ManagedBitmap.class.getName();
	public final static double ORIG_SCALE = 1.0f;
	private int size = 0;
	private Map<Double, Bitmap> bitmaps;
	/**
	 * Weak keys let a view be garbage collected without an explicit unbind.
	 */
	private WeakHashMap<ImageView, BitmapCall> bindedViews;

	ManagedBitmap() {
	};

	@Override
	public ManagedBitmap clone() {
		// The copy shares the same bitmap and view maps, so a change made through either object
		// shows in both.
		ManagedBitmap clone = new ManagedBitmap();
		clone.bitmaps = this.bitmaps;
		clone.bindedViews = this.bindedViews;
		clone.size = this.size;
		return clone;
	}

	public int getAllocatedSize() {
		if (bitmaps == null)
			return 0;
		return size;
	}

	public Bitmap getBitmap(double scale) {
		return bitmaps == null ? null : bitmaps.get(scale);
	}

	public ManagedBitmap setBitmap(double scale, Bitmap origBitmap) {
		if (bitmaps == null) {
			bitmaps = new HashMap<Double, Bitmap>();
		}
		if (origBitmap != null) {
			bitmaps.put(scale, origBitmap);
		} else {
			bitmaps.remove(scale);
		}
		// The total is rebuilt from every stored bitmap each time; for example, two 100x100
		// ARGB_8888 bitmaps give 40000 + 40000 = 80000 bytes.
		int s = 0;
		for (Bitmap b : bitmaps.values()) {
			s += b.getByteCount();
		}
		size = s;
		return this;
	}

	ManagedBitmap bind(ImageView view, Bitmap resized, BitmapCall call) {
		BitmapCall.Listener listener = call.getListener();
		// Nothing is recorded when the call has no listener.
		if (listener != null) {
			if (bindedViews == null) {
				bindedViews = new WeakHashMap<ImageView, BitmapCall>();
			}
			bindedViews.put(view, call);
			if (listener != null) {
				listener.bind(view, resized, call);
			}
		}
		return this;
	}

	ManagedBitmap unbind(BitmapCall.SOURCE source, ImageView view) {
		if (bindedViews != null) {
			BitmapCall call = bindedViews.get(view);
			if (call != null) {
				bindedViews.remove(view);
				BitmapCall.Listener listener = call.getListener();
				if (listener != null) {
					call.setSource(source);
					listener.unbind(view, call);
				}
			}
		}
		return this;
	}

	ManagedBitmap unbindAll(BitmapCall.SOURCE source) {
		if (bindedViews != null) {
			// Keys are copied first because unbind removes entries from this map during the loop.
			ImageView[] views = bindedViews.keySet().toArray(
					new ImageView[bindedViews.size()]);
			for (ImageView view : views) {
				unbind(source, view);
			}
		}
		return this;
	}
	
	public int getViewsToUnbind() {
		return bindedViews == null ? 0 : bindedViews.size();
	}
}
