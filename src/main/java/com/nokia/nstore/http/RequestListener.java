package com.nokia.nstore.http;

import org.json.JSONObject;

public interface RequestListener
{
	/**
	 * Called when the request gets a response from the server (not necessarily a positive response, but a response)
	 * @param id ID of request that was specified when creating Request Handler
	 * @param object contains the response of the server
	 */
	void requestSuccess(long id, JSONObject object);

	/**
	 * Called when an unsuccessful response from the server has been received
	 * @param id ID of request that was specified when creating Request Handler
	 * @param errorType type of error
	 * @param errorCode error code of the server
	 * @param reason comment specifying more details regarding the error
	 */
	void requestFailure(long id, int errorType, int errorCode,String reason);
	/**
	 * Called whenever the downloading info should be displayed to the user.
	 * @param id ID of request that was specified when creating Request Handler
	 * @param total the total number of bytes downloaded up to the current point.
	 */
	void onProgressUpdate(long id, long total);
	/**
	 * @return  A boolean determining if the Listener present in the requestHandler should or should not be run on the uiHandler.
	 * Use this method in cases where the Listener will be updating views, or else the UI might be in undetermined state and RunTime Exception might occur
	 */
	boolean requestListenerRequiresUiHandler();
}
