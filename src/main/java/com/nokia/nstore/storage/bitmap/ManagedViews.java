/*
 * Tracks image views by the bind id of their BitmapCall in two maps, one for bound views and one
 * for unbound views. Each entry holds a weak view reference and its call. addBinded and
 * addUnbinded move an id from one map to the other. rebind and unbind replay every live entry
 * through BitmapCache with the given listener and drop the entries whose view was collected.
 */
package com.nokia.nstore.storage.bitmap;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Class which keeps track of binded and unbinded views.
 *
 */
public class ManagedViews {
	public final static String TAG = ManagedViews.class.getName() ;

	/**
	 * Entry for binded view.
	 *
	 */
    class BindEntry
    {
        WeakReference<ImageView> view;
        BitmapCall call;
        
        BindEntry(ImageView view, BitmapCall call)
        {
            // The weak reference lets the view be collected while its entry is still held.
            this.view = new WeakReference<ImageView>(view);
            this.call = call;
        }
    }
    
	Map<Integer, BindEntry> unbindedViews;
	Map<Integer, BindEntry> bindedViews;
    
	public boolean isBinded(ImageView view)
	{
	    // Matches the view's hashCode against the bind ids that serve as keys.
	    return getBinded().containsKey(view.hashCode()) ;
	}
    
    public Bitmap getBitmap(ImageView imageView) {
		Drawable drawable = imageView.getDrawable() ;
		// A null drawable also fails the instanceof test, so null is returned for it too.
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable)drawable).getBitmap() ;
		}
		return null ;
	}
	
	public void rebind(BitmapCall.Listener l)
	{
	    Map<Integer, BindEntry> unbinded = getUnbinded() ;
	    if (unbinded.size() != 0) {
	        Log.d(TAG, "*** Rebinding all unbinded views!");
	        // Keys are copied to an array so that entries can be removed from the map inside the
	        // loop.
	        Integer[] iter = unbinded.keySet().toArray(new Integer[unbinded.size()]) ;
	        for (Integer bindId : iter) {
	            BindEntry entry = unbinded.get(bindId) ;
	            ImageView view = entry.view.get() ;
	            if (view != null) {
	                BitmapCache.instance().bind(
	                        entry.call.getURL(),
	                        entry.call.getScale(),
	                        entry.call.getPlaceHolder(),
	                        view,
	                        l);
	            } else {
	                // The view was garbage collected, so its entry cannot be rebound and is
	                // dropped.
	                unbinded.remove(bindId) ;
	            }
	        }
	    }
	}
	
	public void unbind(BitmapCall.Listener l)
	{
	    Map<Integer, BindEntry> binded = getBinded() ;
	    if (binded.size() != 0) {
	        Log.d(TAG, "*** Unbinding all binded views!");
	        // The keys are copied here as in rebind, and entries for collected views are removed
	        // instead of unbound.
	        Integer[] iter = binded.keySet().toArray(new Integer[binded.size()]) ;
	        for (Integer bindId : iter) {
	            BindEntry entry = binded.get(bindId) ;
	            ImageView view = entry.view.get() ;
	            if (view != null) {
	                BitmapCache.instance().unbind(
	                        entry.call.getURL(),
	                        entry.call.getScale(),
	                        entry.call.getPlaceHolder(),
	                        view,
	                        l);
	            } else {
	                binded.remove(bindId) ;
	            }
	        }
	    }
	}
	
	public void addBinded(ImageView view, BitmapCall call) {
	    // Putting into one map and removing from the other keeps a bind id in only one of them, as
	    // long as it is changed through these two methods.
	    getBinded().put(call.getBindId(), new BindEntry(view, call)) ;
	    getUnbinded().remove(call.getBindId()) ;
	}
	
    public void addUnbinded(ImageView view, BitmapCall call) {
        getUnbinded().put(call.getBindId(), new BindEntry(view, call)) ;
        getBinded().remove(call.getBindId()) ;
	}
	
	public int getBindedCount()
	{
	    return getBinded().size() ;
	}
	
    public int getUnbindedCount()
    {
        return getUnbinded().size() ;
    }
	
	private Map<Integer, BindEntry> getUnbinded() {
	    // The maps are created on first use, so both counts are 0 before anything is added.
	    if (unbindedViews == null) {
	        unbindedViews =  new HashMap<Integer, BindEntry>() ;
	    }
	    return unbindedViews ;
	}
	
    private Map<Integer, BindEntry> getBinded() {
        if (bindedViews == null) {
            bindedViews =  new HashMap<Integer, BindEntry>() ;
        }
        return bindedViews ;
    }
	
}
