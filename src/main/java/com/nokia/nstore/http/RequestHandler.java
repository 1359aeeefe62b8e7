package com.nokia.nstore.http;

import android.os.Handler;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class RequestHandler
{
	private static final String TAG = "NStore:RequestHandler";

	private static final int FIXED_POOL_SIZE = 5;

	private long requestId = 0;
	private static RequestHandler requestQueueInstance = null;
	private Vector<RequestQueueRunnable> runnables;
	private final ExecutorService pool;

	public static final int CANCEL = -2;
	public static final int GENERAL = -1;
	public static final int NONE = 0;
	public static final int OK = 1;

	public static final int ACTION = 0;
	public static final int CONTENT = 1;
	public static final int IMAGE = 2;
	private final Handler uiHandler;

	public static RequestHandler instance()
	{
		if (requestQueueInstance == null)
		{
			Log.d(TAG, "Create new instance of RequestHandler ");
			requestQueueInstance = new RequestHandler();
		}
		return requestQueueInstance;
	}

	public RequestHandler()
	{
		runnables = new Vector<RequestQueueRunnable>();
		pool = Executors.newFixedThreadPool(FIXED_POOL_SIZE);
		uiHandler = new Handler();
	}

	public long getRequestId()
	{
		return ++requestId;
	}

	/**
	 * Send a HTTP request. If the requests method type is GET the method will perform the request on the RequestQueueRunnable class, otherwise 
	 * a new Thread which runs a PostRequestRunnable will be created. 
	 * This method is invoked when we want to activate some callback upon successful/unsuccessful http request by the server
	 *
	 * @param request Specify the request method, GET/POST and enter the uri of the request
	 * @param listener specify on which class to invoke a callback after the request has ended
	 * @return the id of the current request which can be cancelled
	 */
	public long sendRequest(Request request, RequestListener listener)
	{
		RequestQueueRunnable rq;
		PostRequestRunnable ps;

		long id = getRequestId();

		if (request.getMethod().equals(Request.GET))
		{
			rq = new RequestQueueRunnable(id,request,listener,uiHandler,this);
			runnables.add(rq);
			pool.execute(rq);
		}
		else if (request.getMethod().equals(Request.POST))
		{
			ps = new PostRequestRunnable(id,request, listener);
			Thread t = new Thread(ps);
			t.start();
		}

		return id;
	}
	
	/**
	 * Send a HTTP request. If the requests method type is GET the method will perform the request on the RequestQueueRunnable class, otherwise 
	 * a new Thread which runs a PostRequestRunnable will be created. 
	 * This method is invoked when we want to activate some callback upon successful/unsuccessful http request by the server
	 *
	 * @param request Specify the request method, GET/POST and enter the uri of the request
	 * @param listener specify on which class to invoke a callback after the request has ended
	 * @param noProgress whether to skip progress updates for GET requests
	 * @return the id of the current request which can be cancelled
	 */
	public long sendRequest(Request request, RequestListener listener, boolean noProgress)
	{
		RequestQueueRunnable rq;
		PostRequestRunnable ps;

		long id = getRequestId();

		if (request.getMethod().equals(Request.GET))
		{
			rq = new RequestQueueRunnable(id,request,listener,uiHandler,this,noProgress);
			runnables.add(rq);
			pool.execute(rq);
		}
		else if (request.getMethod().equals(Request.POST))
		{
			ps = new PostRequestRunnable(id,request, listener);
			Thread t = new Thread(ps);
			t.start();
		}

		return id;
	}

	/**
	 * Cancels a request with the specified id
	 *
	 * @param id Unique id of the request
	 * 
	 * @return true - if the request has been cancelled, or false - if no request was cancelled
	 */
	public boolean cancel(long id)
	{
		boolean taskFound = false;
		RequestQueueRunnable rq;
		Enumeration<RequestQueueRunnable> iter = runnables.elements();

		while (iter.hasMoreElements())
		{

			rq = iter.nextElement();
			if (rq.id == id)
			{
				rq.cancel();
				Log.i(TAG, "request cancelled : " + id);
				taskFound = true;
				break;
			}
		}
		return taskFound;
	}

	/**
	 * Removes the RequestQueueRunnable from the runnables Vector
	 * 
	 * @param rqr object of RequestQueueRunnable to be removed
	 */
	public void requestComplete(RequestQueueRunnable rqr)
	{
		runnables.remove(rqr);
	}

	public class PostRequestRunnable implements Runnable
	{

		long id;
		Request request;
		RequestListener listener;
		JSONObject object = null;

		public PostRequestRunnable(long id,Request request, RequestListener listener)
		{
			this.id = id;
			this.request = request;
			this.listener = listener;
		}

		public void run()
		{

			HttpClient client = new DefaultHttpClient();

			HttpPost post = new HttpPost(request.getUri());
			Log.d(TAG, "request:" + id + " " + request.getUri());

			try
			{
				HttpResponse resp = client.execute(post);

				int status = resp.getStatusLine().getStatusCode();

				if (status == 200)
				{
					InputStream content = resp.getEntity().getContent();

					ByteArrayOutputStream bResponse = new ByteArrayOutputStream();

					// The whole response body is kept
					try
					{
						int b;
						while ((b = content.read()) != -1)
							bResponse.write(b);
					}
					finally
					{
						content.close();
					}

					String response = new String(bResponse.toByteArray());

					object = new JSONObject(response);

				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				client.getConnectionManager().shutdown();
			}

			if (listener != null)
			{
				if (object != null)
				{
					if(listener.requestListenerRequiresUiHandler()){
						uiHandler.post(new Runnable(){
							public void run() {
								listener.requestSuccess(id, object);
							}
						});
					}else{
						listener.requestSuccess(id, object);
					}

				}
				else
				{
					if(listener.requestListenerRequiresUiHandler()){
						uiHandler.post(new Runnable(){
							public void run() {
								listener.requestFailure(id, RequestHandler.GENERAL, RequestHandler.NONE, "");
							}
						});
					}else{
						listener.requestFailure(id, RequestHandler.GENERAL, RequestHandler.NONE, "");
					}				
				}
			}
		}

	}

}
