/*
 * Runs one request on the shared worker thread: marks the requester as awaiting, calls the
 * blocking execute, then posts the result as a CompletionTask to the handler, which enqueueRequest
 * binds to the main looper.
 */
package com.nokia.account.sdk.http;

import android.os.Handler;

import com.nokia.account.sdk.request.BaseRequest;
import com.nokia.account.sdk.signin.OperationResult;

final class ResponseTask implements Runnable {
	final HttpRequester requester;
	final BaseRequest request;
	final Handler handler;

	ResponseTask(HttpRequester requester, BaseRequest request,
			Handler handler) {
		this.requester = requester;
		this.request = request;
		this.handler = handler;
	}


	@Override
	public final void run() {
		synchronized (requester.lock) {
			requester.awaitingResponse = true;
		}
		OperationResult result = requester.execute(request);
		handler.post(new CompletionTask(this, result));
	}
}
