/*
 * Placeholder drawable that BitmapCache puts on a view to record which call and which task are
 * loading into it. The task is held weakly, so getActiveHandler may return null.
 */
package com.nokia.nstore.storage.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class ImageDrawable extends BitmapDrawable
{
	private BitmapCall call;
	private final WeakReference<BitmapTask> activeHandler;

	public ImageDrawable(Resources res, Bitmap bitmap, BitmapTask handler, BitmapCall call)
	{
		super(res, bitmap);
		ImageView view = call.getView();
		if(view != null)
		{
			view.setImageBitmap(bitmap);
		}
		this.activeHandler = new WeakReference<BitmapTask>(handler);
		this.call = call;
	}

	public BitmapTask getActiveHandler()
	{
		return activeHandler.get();
	}
	
	public BitmapCall getBitmapCall()
	{
		return call;
	}
}
