package com.nokia.nstore.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nokia.nstore.NStoreApplication;
import com.nokia.nstore.storage.bitmap.BitmapCache;
import com.nokia.nstore.storage.bitmap.BitmapCall;
import com.nokia.nstore.storage.bitmap.ImageDrawable;

import java.net.URL;

/**
 * Image loading for the callers of the older loader, done by BitmapCache. It is the listener of
 * the views it loads, and shows each bitmap when it arrives.
 */
public class BitmapWorkerTask implements BitmapCall.Listener {

    /**
     * Age in days after which cached bitmap files are deleted at start.
     */
    static final int CACHE_MAX_AGE_DAYS = 7;

    /**
     * BitmapCall holds its listener weakly, so the one listener is kept here.
     */
    private static final BitmapWorkerTask listener = new BitmapWorkerTask();

    public static void cleanupCache() {
        cleanupCache(CACHE_MAX_AGE_DAYS);
    }

    /**
     * Deletes cached bitmaps older than maxAgeDays; 0 deletes them all.
     */
    public static void cleanupCache(int maxAgeDays) {
        BitmapCache.instance().cleanup(maxAgeDays);
    }

    /**
     * The cached bitmap of url, or null when it is not cached; it does not go to the network, so
     * it can be called on the UI thread.
     */
    public static Bitmap getBitmap(URL url) {
        return BitmapCache.instance().getCachedBitmap(url.toString());
    }

    public static void loadBitmap(String url, ImageView view) {
        BitmapCache.instance().bind(url, view, listener);
    }

    @Override
    public void bind(ImageView view, Bitmap bitmap, BitmapCall call) {
        if (view != null)
            view.setImageDrawable(new ImageDrawable(NStoreApplication.getContext().getResources(), bitmap, null, call));
    }

    @Override
    public void unbind(ImageView view, BitmapCall call) {
    }
}
