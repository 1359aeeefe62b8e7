package com.nokia.nstore.http;

import android.os.Handler;
import android.util.Log;

import com.nokia.nstore.NStoreApplication;
import com.nokia.nstore.util.GZipFile;
import com.nokia.nstore.util.SystemDeviceInfo;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLConnection;

import org.json.JSONObject;

public class RequestClient
{
	private static final String TAG = "NStore:RequestClient";
	private static String APPLICATION_MIMETYPE = "application/zip";
	public int err = 0;
	public int code = 0;
	public String reason = "";
	private boolean cancel = false;
	private HttpURLConnection urlConnection = null;
	private RequestListener listener = null;
	private Handler uiHandler;//set with the UI handler
	private boolean noProgress = false;//when true, no progress updates are posted
	
	/**
	 *Request Client constructor
	 * @param listener the listener
	 * @param uiHandler The UI handler used to post progress updates.
	 */
	public RequestClient(Handler uiHandler, RequestListener listener)
	{
		this.listener = listener;
		this.uiHandler = uiHandler;//set this to the UI handler
		this.noProgress = false;
	}
	
	/**
	 * Request Client constructor
	 * @param listener the listener
	 * @param uiHandler The UI handler used to post progress updates. Not used if noProgress is set to true.
	 * @param noProgress whether to skip progress updates to the listener
	 */
	public RequestClient(Handler uiHandler, RequestListener listener, boolean noProgress)
	{
		this.listener = listener;
		this.uiHandler = uiHandler;//set this to the UI handler
		this.noProgress = noProgress;
	}
	

	/**
	 * Cancel the request
	 */
	public void cancel() 
	{
		cancel = true;
		
	}

	/**
	 * This method should be called by RequestQueueRunnable when the request type is GET
	 * @param id request id
	 * @param request request object with uri
	 * @return the method returns a JSONObject with the data returned by the request or null if an error occurs
	 */
	public JSONObject get(final long id, Request request)
	{
		err = 0;
		
		URI uri = request.getUri();
		Log.d(TAG,"RequestClient::get Request: " + id + " " + request.getUri().toString());
		JSONObject obj = null;
		try
		{
			urlConnection = (HttpURLConnection) uri.toURL().openConnection();
			//Send request
			urlConnection.setDoInput(true);
			urlConnection.setRequestMethod(request.getMethod());
			urlConnection.setInstanceFollowRedirects(true);
			urlConnection.setRequestProperty("Accept", "*/*");
			urlConnection.setRequestProperty("X-Ovi-Store-Client", SystemDeviceInfo.getClientPlatform() + "-" + SystemDeviceInfo.getClientVersion());
			if(request.getAllowGzipEncoding())
				urlConnection.setRequestProperty("Accept-Encoding", "gzip");
			else
				urlConnection.setRequestProperty("Accept-Encoding", "identity");
				
			code = urlConnection.getResponseCode();
			reason = urlConnection.getResponseMessage();
			if (code != 200) {
				err = 1;
			}
			Log.d(TAG,"RequestClient::get encoding: " + urlConnection.getRequestProperty("Accept-Encoding"));
		}
		catch (java.lang.Exception e)
		{
			err = -1;
			code = e.hashCode();
			reason = e.getMessage();
			Log.e(TAG,"RequestClient::get Connection Exception: " + e.toString() + " reason: " + reason);
		}
		if (request.getMimeType().isEmpty())
		{
			try {
				StringBuffer buffer = getData();
				if (buffer != null) { obj = new JSONObject(buffer.toString()); }
				
				if (obj != null && obj.has("error")) {
					err = 1;
					reason = obj.getString("error");
					if (obj.has("error_code")) {
						code = Integer.parseInt(obj.getString("error_code"));
					}
				}
			} catch (java.lang.Exception e) {
				err = -1;
				code = e.hashCode();
				reason = e.getMessage();
				Log.e(TAG,"RequestClient::get Json Exception: " + e.toString() + " reason: " + reason);
			}
		}
		else if (request.getMimeType().equals("text/plain"))
		{
			try {
				StringBuffer buffer = getData();
				if (buffer != null) { obj = new JSONObject(); obj.put("text", buffer.toString()); }
			} catch (java.lang.Exception e) {
				err = -1;
				code = e.hashCode();
				reason = e.getMessage();
				Log.e(TAG,"RequestClient::get Text Exception: " + e.toString() + " reason: " + reason);
			}
		}
		else
		{
			File file = new File(NStoreApplication.getDownloadDir(), Long.toHexString(id));
			String filestr = file.toString();

			Log.d(TAG,"request:" + id + " returned file " + filestr);
			try
			{
				InputStream is = new BufferedInputStream(urlConnection.getInputStream());
				String mimetype = URLConnection.guessContentTypeFromStream(is);
				Log.d(TAG,"request:" + id + " downloaded file mime type " + mimetype);

				FileOutputStream fos = new FileOutputStream(filestr);
				long total = 0;
				int count;
				byte[] buffer = new byte[1024];

				try {
				while ((count = is.read(buffer)) != -1) {
					if (cancel) { break; }
					fos.write(buffer, 0, count);
					total += count;
					if (listener != null && !noProgress) {
						final long cpyTotal = total;
						uiHandler.post(new Runnable() {  
							public void run() {  
								listener.onProgressUpdate(id, cpyTotal);
							}  
						});
					}
				}
				} finally {
					fos.close();
				}

				file.setReadable(true, false);
				if (!APPLICATION_MIMETYPE.equalsIgnoreCase(mimetype)) {
					reason = "wrong mimetype:" + mimetype + " expecting:" + APPLICATION_MIMETYPE;
					Log.e(TAG,"RequestClient::get File Failed reason: " + reason);
				}
				if (err == 0) {
					obj = new JSONObject("{ file: \"" + filestr + "\" }");
				}
			}
			catch (java.lang.Exception e)
			{
				err = 1;
				reason = e.getMessage();
				Log.e(TAG,"RequestClient::get File Exception: " + e.toString() + " reason: " + reason);
			}
		}

		if(reason == null)
			reason = "";
		Log.d(TAG,"Response: " + id + " " + obj);
		// A not-found error from the server yields an empty result instead of null
		if (obj == null && reason.startsWith("E#juniper.404")) { obj = new JSONObject(); }
		if (urlConnection != null) {
			urlConnection.disconnect();
			urlConnection = null;
		}
		if (cancel) {
			err = -2;
			reason = "cancel";
			obj = null;
		}

		return obj;
	}
	
	/**
	 * Get data from request by reading the Input Stream
	 * @return returns the data found in the Input Stream (unless an exception is thrown) 
	 */
	private StringBuffer getData() {
		StringBuffer buffer = null;
		try {
			InputStream is;
			String contentEncoding = urlConnection.getHeaderField("Content-Encoding");
			if (contentEncoding != null && "gzip".equals(contentEncoding)) {
				GZipFile gzip = new GZipFile(urlConnection.getInputStream());
				byte[] bytes = gzip.decode();
				is = new ByteArrayInputStream(bytes);
			} else {
				is = new BufferedInputStream(urlConnection.getInputStream());
			}
			BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			buffer = new StringBuffer();
			String line;
			while ((line=br.readLine()) != null) {
				buffer.append(line).append('\n');
			}
		} catch (java.lang.Exception e) {
			err = -1;
			code = e.hashCode();
			reason = e.getMessage();
           	Log.e(TAG,"getData " + reason);
		}
		return buffer;
	}
}
