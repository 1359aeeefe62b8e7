/*
 * Loads images into ImageViews from three layers: an in-memory LRU of ManagedBitmap entries sized
 * in bytes, files in the app cache directory named after the url's hashCode, and an HTTP GET.
 * action decides whether a view needs a new BitmapCall, installs a placeholder ImageDrawable that
 * records the task, and hands the call to a BitmapTask, whose background thread calls process.
 * process tries memory, then file, then network, and publishProgress posts the outcome to the main
 * thread, where onProgress binds the bitmap only if the view still points at the same task.
 * UNBIND_NOW skips the task and the posting and runs on the caller's thread.
 */
package com.nokia.nstore.storage.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.nokia.nstore.NStoreApplication;
import com.nokia.nstore.R;
import com.nokia.nstore.omniture.http.HttpCall;
import com.nokia.nstore.util.SystemDeviceInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;

public class BitmapCache implements BitmapTask.Listener {
	
	static final String TAG = BitmapCache.class.getName();
	
	/**
	 * This is the cache budget in bytes, since sizeOf reports each entry's allocated size: 1024 *
	 * 1024 * 8 is 8,388,608.
	 */
	static final int MAX_CACHE_SIZE = 1024 * 1024 * 8;
	static final int MAX_BITMAP_SIZE_FOR_MEMORY = 1024 * 1024;
	
	private static BitmapCache instance = null;
	
	LruCache<String, ManagedBitmap> cache = new LruCache<String, ManagedBitmap>(MAX_CACHE_SIZE)
	{
		@Override
		protected int sizeOf(String key, ManagedBitmap value) {
			return value.getAllocatedSize();
		}
		
        @Override 
        protected void entryRemoved(boolean evicted, String key, final ManagedBitmap oldValue, ManagedBitmap newValue) 
        {
        	// Only true evictions with a changed value unbind views; a put that replaces an entry
        	// arrives here with evicted false and returns early.
        	if(!evicted || oldValue == newValue)
        		return;
        	
        	int viewsToUnbind = oldValue.getViewsToUnbind();
			if (viewsToUnbind > 0)
			{
				// Unbinding touches views, so it is posted to the main looper rather than run on
				// whatever thread caused the eviction.
				handler.post(new Runnable() 
				{
					@Override
					public void run()
					{
						oldValue.unbindAll(BitmapCall.SOURCE.CACHE);
					}
				});
			}
        }
	};
	
	Handler handler = new Handler(Looper.getMainLooper());
	
	static Bitmap mPlaceHolderBitmap = BitmapFactory.decodeResource(NStoreApplication.getContext().getResources(), R.drawable.blank_image);
	
	private BitmapCache()
	{
	}
	
	/**
	 * Creates the shared cache on first call; every bind and unbind then goes through this one
	 * object and its single LRU.
	 */
	public static BitmapCache instance()
	{
		if(instance == null)
		{
			instance = new BitmapCache();
		}
		return instance;
	}

	public int getCacheSize()
	{
		return cache.size();
	}
	
	/**
	 * The bitmap of url from memory or from the cache dir, without going to the network; null
	 * when neither holds it.
	 */
	public Bitmap getCachedBitmap(String url)
	{
		ManagedBitmap managedBitmap = cache.get(url);
		Bitmap bitmap = (managedBitmap != null) ? managedBitmap.getBitmap(ManagedBitmap.ORIG_SCALE) : null;
		// The file name is the url's hashCode, the same name process writes to.
		File cacheFile = new File(NStoreApplication.getContext().getCacheDir().toString(), String.valueOf(url.hashCode()));
		if (bitmap == null && cacheFile.exists())
		{
			bitmap = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
		}
		return bitmap;
	}

	/**
	 * Deletes the cached bitmap files older than maxAgeDays; 0 deletes them all and empties the
	 * memory cache too.
	 */
	public void cleanup(int maxAgeDays)
	{
		if (maxAgeDays == 0)
		{
			cache.evictAll();
		}
		// 24L makes the product long: 30 days is 2,592,000,000 ms, which would overflow an int,
		// whose maximum is 2,147,483,647.
		long oldest = System.currentTimeMillis() - maxAgeDays * 24L * 60 * 60 * 1000;
		File[] files = NStoreApplication.getContext().getCacheDir().listFiles();
		for (int i = 0; files != null && i < files.length; i++)
		{
			// only the files named after a url hash are bitmaps
			if (files[i].getName().matches("-?[0-9]+") && (maxAgeDays == 0 || files[i].lastModified() < oldest))
			{
				files[i].delete();
			}
		}
	}

	public void bind(String url, ImageView view, BitmapCall.Listener listener)
	{
		action(BitmapCall.TYPE.BIND, url, 1.0d, mPlaceHolderBitmap, view, null, listener);
	}
	
	public void bind(String url, ImageView view, int bindId, BitmapCall.Listener listener)
	{
		action(BitmapCall.TYPE.BIND, url, 1.0d, mPlaceHolderBitmap, view, Integer.valueOf(bindId), listener);
	}

	public void bind(String url, Bitmap bitmap, ImageView view, BitmapCall.Listener listener)
	{
		action(BitmapCall.TYPE.BIND, url, 1.0d, bitmap, view, null, listener);
	}
	
	public void bind(String url, double size, Bitmap placeHolder, ImageView view, BitmapCall.Listener listener)
	{
		action(BitmapCall.TYPE.BIND, url, size, placeHolder, view, null, listener);
	}
	
	public void unbind(String url, Bitmap bitmap, ImageView view, BitmapCall.Listener listener)
	{
		action(BitmapCall.TYPE.UNBIND, url, 1.0d, bitmap, view, null, listener);
	}
	
	public void unbind(String url, double size, Bitmap bitmap, ImageView view, BitmapCall.Listener listener)
	{
		action(BitmapCall.TYPE.UNBIND, url, size, bitmap, view, null, listener);
	}
	
	public void unbindNow(String url, double size, Bitmap bitmap, ImageView view, BitmapCall.Listener listener)
	{
		action(BitmapCall.TYPE.UNBIND_NOW, url, size, bitmap, view, null, listener);
	}

	public void action(BitmapCall.TYPE type, String url, double scale, Bitmap placeHolder, ImageView view, Integer bindId, BitmapCall.Listener listener)
	{
		// A null url is ignored, so the view keeps whatever it shows.
		if(url == null) {
			return;
		}
		
		boolean makeNewCall = true;
		ImageDrawable assignedImage = getAssignedDrawable(view);
		if (assignedImage != null)
		{
			BitmapCall lastCall = assignedImage.getBitmapCall();
			String lastCallUrl = lastCall.getURL();
			BitmapTask activeTask = assignedImage.getActiveHandler();
			
			// When lastCallUrl is null the first test is true and stops evaluation before equals
			// could throw; a different url or type cancels the view's running task.
			if ((lastCallUrl == null && url != null) || !lastCallUrl.equals(url) || lastCall.getType() != type)
			{
				if (activeTask != null)
				{
					activeTask.cancel(false);
				}
			}
			else
			{
				// The same request, already finished and drawn, needs no new call.
				if (lastCall.getState() == HttpCall.STATE.CLOSED && assignedImage.getBitmap() != null)
				{
					makeNewCall = false;
				}
			}
		}
		
		if (makeNewCall)
		{
			BitmapCall call = new BitmapCall(type, url, scale, placeHolder, view, listener);
			if (bindId != null) {
				call.setBindId(bindId);
			}
			// UNBIND_NOW runs process on the current thread with no task, so caller is null along
			// that path.
			if (type == BitmapCall.TYPE.UNBIND_NOW)
			{
				process(null, call);
			}
			else
			{
				BitmapTask task = new BitmapTask(this);
				// This runs before the task starts so that, if the call is still in DRAFT state,
				// the placeholder ImageDrawable pointing at this task is already on the view when
				// results arrive.
				onProgress(task, call, null, null);
				task.handle(call);
			}
		}
	}
    
    /**
     * Returns the view's drawable only when it is an ImageDrawable; null for a null view or any
     * other drawable.
     */
    private static ImageDrawable getAssignedDrawable(ImageView imageView) 
    {
        if (imageView != null)
        {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof ImageDrawable)
            {
                return (ImageDrawable)drawable;
            }
        }
        return null;
    }

	@Override
	public void process(BitmapTask caller, BitmapCall call)
	{
		String url = call.getURL();
		Double scale = call.getScale();
		switch (call.getType())
		{
		case BIND:
		{
			final String key = url;
			ManagedBitmap managedBitmap;  
	        // Get-or-insert happens under the cache lock so that two tasks for one url end up
	        // sharing a single ManagedBitmap entry.
	        synchronized (cache)
	        {
	        	managedBitmap = cache.get(key);  
	        	if (managedBitmap == null) 
	        	{  
	            	managedBitmap = new ManagedBitmap();
	            	ManagedBitmap result = cache.put(key, managedBitmap);
	            	if (result == null)
	            	{
	            		cache.get(key);
	            	}
	            }  
	        }

			Bitmap bitmap = managedBitmap.getBitmap(scale);
	        if (bitmap != null)
	        {
				publishProgress(caller, ((BitmapCall) call.setState(HttpCall.STATE.FINISHED)).setLoadedFrom(BitmapCall.CACHE.MEMORY), managedBitmap, bitmap);
			}
			else
			{
				// files in the cache directory are named after the url hash
				String filename = String.valueOf(url.hashCode());
				File cacheFile = new File(NStoreApplication.getContext().getCacheDir().toString(), filename);
	    		if (cacheFile.exists()) 
	    		{
		    		try 
		    		{
		    			bitmap = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
		    		}
		    		catch (Throwable t)
		    		{
		    			Log.e(TAG, "process bitmap decode file error: " + t.getMessage());
		    		}
	    		}

	    		if (bitmap != null)
	    		{
	    			// Scaling multiplies both sides and truncates: a 200 x 101 bitmap at 0.5
	    			// becomes 100 x 50.
	    			if (scale != 1.0d)
	    			{
	    				bitmap = Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth() * scale), (int)(bitmap.getHeight() * scale), false);
	    			}
	    			// The new entry is put under the same key; that replacing put does not unbind
	    			// any views, since entryRemoved ignores non-evictions.
	    			managedBitmap = managedBitmap.clone().setBitmap(scale, bitmap);
	    			cache.put(key, managedBitmap);
					publishProgress(caller, ((BitmapCall) call.setState(HttpCall.STATE.FINISHED)).setLoadedFrom(BitmapCall.CACHE.FILESYSTEM), managedBitmap, bitmap);
	    		}
	    		else
	    		{
	    			// An empty url cannot be fetched, so the call ends as CANCEL and the
	    			// placeholder stays.
	    			if ("".equalsIgnoreCase(url))
	    			{
	    				publishProgress(caller, (BitmapCall) call.setState(HttpCall.STATE.CANCEL), managedBitmap, bitmap);
	    				return;
	    			}
	    			
		    		HttpGet get = (HttpGet)call.getRequest();
		    		if (get == null)
		    		{
		    			get = new HttpGet(url);
		    			call.setRequest(get);
		    		}

			    	get.setHeader("Accept", "*/*");
		    		get.setHeader("X-Ovi-Store-Client", SystemDeviceInfo.getModel());

		    		String product = SystemDeviceInfo.getPlatformVersion();
		    		
		    		if (product != null)
		    		{
			    		int ind = product.indexOf('/', 0); 
			    		if (ind != -1)
			    		{
			    			product = product.substring(0, ind);
			    		}
		    		}
		    		
		    		HttpClient client = caller.getClient();
		    		try
			    	{
			    		HttpResponse resp = client.execute(call.getRequest());
			    		int statusCode = resp.getStatusLine().getStatusCode();
			    		if(statusCode == HttpStatus.SC_OK)
			    		{	
			    		    InputStream in = resp.getEntity().getContent();
			    		    bitmap = BitmapFactory.decodeStream(in);
			    		    in.close();

			    		    FileOutputStream out = new FileOutputStream(cacheFile);
			    		    boolean written = false;
			    		    try
			    		    {
			    		    	// The file keeps the downloaded size, because scaling happens only
			    		    	// after saving. A stream that does not decode leaves bitmap null,
			    		    	// and this call then throws into the Throwable branch below.
			    		    	written = bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
			    		    }
			    		    finally
			    		    {
			    		    	out.close();
			    		    	// A failed write deletes the file so that a later lookup does not
			    		    	// find a partial image.
			    		    	if (!written)
			    		    	{
			    		    		cacheFile.delete();
			    		    	}
			    		    }

			    			if (scale != 1.0d)
			    			{
			    				bitmap = Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth() * scale), (int)(bitmap.getHeight() * scale), false);
			    			}

			    			managedBitmap = managedBitmap.clone().setBitmap(scale, bitmap);
			    			cache.put(key, managedBitmap);
							publishProgress(caller, ((BitmapCall) call.setState(HttpCall.STATE.FINISHED)).setLoadedFrom(BitmapCall.CACHE.NETWORK), managedBitmap, bitmap);
			    		} 
			    		else 
			    		{
							// A non-200 status still ends as FINISHED, but with a null bitmap and
							// no loadedFrom.
							publishProgress(caller, (BitmapCall) call.setState(HttpCall.STATE.FINISHED), managedBitmap, null);
			    		}
			    	}
		    		catch (java.net.SocketTimeoutException ste) 
					{
						publishProgress(caller, (BitmapCall) call.setState(HttpCall.STATE.RESPONSE_TIMEOUT).setException(ste), managedBitmap, null);
					}
		    		catch (ConnectTimeoutException cte) 
		    		{
						publishProgress(caller, (BitmapCall) call.setState(HttpCall.STATE.RESPONSE_TIMEOUT).setException(cte), managedBitmap, null);
		    		} 
		    		catch (Throwable t) 
			    	{
		    			Log.d(TAG, " Exception while sending request! Message: " + t.getMessage(), t);
			    		publishProgress(caller, (BitmapCall) call.setState(HttpCall.STATE.EXCEPTION).setException(t), managedBitmap, null);
			    	}
		    		finally
		    		{
			    		if (client != null)
			    		{
			    			// getClient builds a new client for each call, so its connections are
			    			// shut down here whatever the outcome.
			    			client.getConnectionManager().shutdown();
			    		}
		    		}
	    		}
			}
			break;
		}
		case UNBIND_NOW:
		case UNBIND:
		{
			// The entry may be null; onProgress then falls back to the call's listener.
			ManagedBitmap managedBitmap = cache.get(url);
			publishProgress(caller, (BitmapCall) call.setState(HttpCall.STATE.FINISHED), managedBitmap, null);
			break;
		}
		}
	}
	
	private void publishProgress(final BitmapTask caller, final BitmapCall call, final ManagedBitmap managedBitmap, final Bitmap bitmap)
	{
		switch (call.getType()) 
		{
		// UNBIND_NOW reports on the calling thread; every other type is posted to the main looper
		// because onProgress changes views.
		case UNBIND_NOW:
		{
			onProgress(caller, call, managedBitmap, bitmap);
			break;
		}
			default:
		{
			handler.post(new Runnable() 
			{
				@Override
				public void run()
				{
					onProgress(caller, call, managedBitmap, bitmap);
				}
			});
		}
		}
	}
	
	public void onProgress(final BitmapTask caller, final BitmapCall call, final ManagedBitmap managedBitmap, final Bitmap bitmap) 
	{
		final ImageView view = call.getView();
		final BitmapCall.Listener listener = call.getListener();
		switch (call.getType()) 
		{
		case UNBIND_NOW:
		case UNBIND:
		{
			switch(call.getState())
			{
			case FINISHED:
			{
				if(managedBitmap != null)
				{
					// With an entry, ManagedBitmap handles the unbind; without one, the call's
					// listener is told directly if it is still reachable.
					managedBitmap.unbind(call.getSource(), view);
				}
				else
				{
					if(listener != null)
					{
						call.setSource(call.getSource());
						listener.unbind(view, call);
					}
				}
				call.setState(HttpCall.STATE.CLOSED);
			}
			default:
			{
				break;
			}
			}
			break;
		}
			case BIND:
			{
				// A DRAFT call gets the placeholder ImageDrawable, which ties the view to this
				// caller.
				if (call.getState() == HttpCall.STATE.DRAFT)
				{
					view.setImageDrawable(new ImageDrawable(NStoreApplication.getContext().getResources(), call.getPlaceHolder(), caller, call));
				}
		    	ImageDrawable assignedImage = getAssignedDrawable(view);
		    	BitmapTask task = (assignedImage != null) ? assignedImage.getActiveHandler() : null;
		    	// Results are dropped when the view now points at another task, as when it was
		    	// rebound to a different url, or when this task was cancelled.
		    	if (task == null || caller == task)
		    	{
		    		if (!caller.isCancelled())
		    		{
		    			switch(call.getState())
		    			{
		    				case FINISHED:
		    				case CANCEL:
		    				case EXCEPTION:
		    				case RESPONSE_TIMEOUT:
		    				{
		    					// Only FINISHED binds; CANCEL, EXCEPTION and RESPONSE_TIMEOUT
		    					// leave the placeholder, and all four close and clear the call.
		    					if (call.getState() == HttpCall.STATE.FINISHED) 
								{
						    		managedBitmap.bind(view, bitmap, call);
								}
		    		    		call.setState(HttpCall.STATE.CLOSED);
								call.clearCall();
				    			break;
		    				}
		    				default:
		    				{
		    					break;
				    		}
		    			}
		    		}
		    	}
		    	break;
		    }
		    default:
		    {
		    	break;
		    }
		}
	}
}
