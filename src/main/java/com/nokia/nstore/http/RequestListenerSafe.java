package com.nokia.nstore.http;

import android.util.Log;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * A safe wrapper around a request listener that handles the case where the listener may disappear.
 * The enclosed request listener is only weakly referenced, so it may be gone by the time the request completes.
 * In the case where the designated listener is no longer available, the callback will simply be dropped.
 */
public class RequestListenerSafe implements RequestListener
{
	private static final String TAG = "NStore:RequestListenerSafe";
	
	public static RequestListenerSafe wrap(RequestListener listener)
	{
		RequestListenerSafe sl = new RequestListenerSafe(listener);
		return sl;
	}

	
	private WeakReference<RequestListener> listener;
	private RequestListenerSafe(RequestListener listener)
	{
		//weakly reference the enclosed listener
		this.listener = new WeakReference<RequestListener>(listener);
	}
	
	//Clearing the reference of the listener stored at Weak Reference 
	public void clearReference()
	{
		listener.clear();
	}
	
	@Override
	public boolean requestListenerRequiresUiHandler()
	{
		RequestListener l = listener.get();
		return l != null ? l.requestListenerRequiresUiHandler() : false;
	}
	
	@Override
	public void requestSuccess(long id, JSONObject object)
	{
		RequestListener l = listener.get();
		if(l != null)
			l.requestSuccess(id, object);
		else
			Log.d(TAG, "requestSuccess recevied when listener is null, id = " + id);
	}

	@Override
	public void requestFailure(long id, int errorType, int errorCode, String reason)
	{
		RequestListener l = listener.get();
		if(l != null)
			l.requestFailure(id, errorType, errorCode, reason);
		else
			Log.d(TAG, "requestFailure recevied when listener is null, id = " + id);
	}

	@Override
	public void onProgressUpdate(long id, long total)
	{
		RequestListener l = listener.get();
		if(l != null)
			l.onProgressUpdate(id, total);
	}
}
