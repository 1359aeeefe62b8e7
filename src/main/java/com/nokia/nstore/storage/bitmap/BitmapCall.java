/*
 * Holds one bind or unbind request for BitmapCache: its url, scale, placeholder, target view and
 * listener, plus the HttpCall state that process and onProgress advance. The view and listener are
 * held weakly so a pending request does not keep them alive, and their getters may return null
 * once they are collected.
 */
package com.nokia.nstore.storage.bitmap;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nokia.nstore.omniture.http.HttpCall;

import java.lang.ref.WeakReference;

public class BitmapCall extends HttpCall
{
	public static final int ACTION_DEFAULT = -1;

	public enum TYPE
	{
		BIND,
		UNBIND,
		UNBIND_NOW
	}
	
	public enum SOURCE
	{
		CACHE,
		APP
	}
	
	public enum CACHE
	{
		VIEW,
		MEMORY,
		FILESYSTEM,
		NETWORK
	}
	
	public interface Listener
	{
		void bind(ImageView view, Bitmap bitmap, BitmapCall call);
		void unbind(ImageView view, BitmapCall call);
	}

	private double scale;
	private int bindId;
	private TYPE type;
	private SOURCE source = SOURCE.APP;
	private int sourceAction = ACTION_DEFAULT;
	/**
	 * BitmapCache sets this to MEMORY, FILESYSTEM or NETWORK when a bitmap is found; it stays null
	 * otherwise.
	 */
	private BitmapCall.CACHE loadedFrom;
	private WeakReference<ImageView> view;
	private String url;
	private Bitmap placeHolder;
	private final WeakReference<Listener> listener;

	public BitmapCall(TYPE type, String url, double scale, Bitmap placeHolder, ImageView view, Listener listener)
	{
		super(null, true);
		this.type = type;
		this.url = url;
		this.scale = scale;
		this.placeHolder = placeHolder;
		this.view = new WeakReference<ImageView>(view);
		this.listener = new WeakReference<Listener>(listener);
		// The view's hashCode serves as the bind id unless BitmapCache.action overrides it with an
		// explicit bindId.
		this.bindId = view.hashCode();
	}

	public int getBindId()
	{
		return bindId;
	}

	public void setBindId(int bindId)
	{
		this.bindId = bindId;
	}
	
	public TYPE getType()
	{
		return type;
	}
	
	public SOURCE getSource()
	{
		return source;
	}
	
	public void setSource(SOURCE s)
	{
		source = s;
	}
	
	public int getSourceAction()
	{
		return sourceAction;
	}
	
	public void setSourceAction(int sourceAction)
	{
		this.sourceAction = sourceAction;
	}
	
	public ImageView getView()
	{
		return view.get();
	}
	
	public double getScale()
	{
		return scale;
	}
	
	public Bitmap getPlaceHolder()
	{
		return placeHolder;
	}
	
	public String getURL()
	{
		return url;
	}
	
	public BitmapCall setLoadedFrom(BitmapCall.CACHE cacheType)
	{
		loadedFrom = cacheType;
		return this;
	}
	
	public BitmapCall.CACHE getLoadedFrom()
	{
		return loadedFrom;
	}

	public Listener getListener()
	{
		return listener.get();
	}
}
