package com.nokia.nstore.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

public class ScreenSnapshot {
    private static final String TAG = "NStore:ScreenSnapshot";

    private static BitmapDrawable image = null;

    public static void takeScreenshot(Activity activity) {
        View v = activity.getWindow().getDecorView();
        // The cache stays enabled after this call; the bitmap from getDrawingCache is copied. A new
        // capture replaces any snapshot not yet fetched.
        v.setDrawingCacheEnabled(true);
        Bitmap cache = v.getDrawingCache();
        image = new BitmapDrawable(activity.getResources(), cache != null ? Bitmap.createBitmap(cache) : null);
    }

    public static Drawable getScreenshot() {
        // Returns null if nothing has been captured since the previous call.
        Drawable d = image;
        // The snapshot is handed out only once.
        image = null;
        return d;
    }
}
