/*
 * Runs a single BitmapCall off the main thread on AsyncTask's shared pool, handing it to the
 * listener's process method, which BitmapCache implements.
 */
package com.nokia.nstore.storage.bitmap;

import android.os.AsyncTask;
import android.util.Log;

import java.util.concurrent.RejectedExecutionException;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public class BitmapTask extends AsyncTask<BitmapCall, BitmapCall, Void> {
	private static final String TAG = BitmapTask.class.getName();
	
	private BitmapCall call;
	private Listener listener;
	
	public BitmapTask(Listener listener)
	{
		this.listener = listener;
	}

	public BitmapCall getActiveCall()
	{
		return call;
	}

	public void handle(BitmapCall call)
	{
		this.call = call;
		try
		{
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, call);
		}
		catch (RejectedExecutionException ree)
		{
			// A rejected task never runs, so the view keeps its placeholder.
			Log.w(TAG, ree.getMessage());
		}
		catch (Throwable t)
		{
			Log.w(TAG, "execute task error: " + t.getMessage());
		}
	}

	public HttpClient getClient()
	{
		// Each call gets a new client; BitmapCache.process shuts its connection manager down when
		// done.
		HttpClient mHttpClient = new DefaultHttpClient();
		return mHttpClient;
	}

	@Override
	protected Void doInBackground(BitmapCall... callArray)
	{
		if(callArray.length > 0)
		{
			if(callArray.length > 1)
			{
				// handle always passes exactly one call, so more than one is refused.
				throw new RuntimeException("I'm not handling more than 1 call request in a single work!");
			}
			BitmapCall call = callArray[0];
			listener.process(this, call);
		}
		return null;
	}

	public interface Listener
	{
		void process(BitmapTask caller, BitmapCall call);
	}
}
