/*
 * Delivers a finished request's result to the listener on the handler's thread, only if the
 * requester is still awaiting, clearing that flag under the lock so a timeout cannot also report.
 */
package com.nokia.account.sdk.http;

import com.nokia.account.sdk.signin.OperationResult;

final class CompletionTask implements Runnable {
	final ResponseTask task;
	final OperationResult result;

	CompletionTask(ResponseTask task,
			OperationResult result) {
		this.task = task;
		this.result = result;
	}

	@Override
	public final void run() {

		synchronized (task.requester.lock) {
			if (task.requester.awaitingResponse) {
				task.requester.awaitingResponse = false;
				task.requester.listener.onCompleted(result);
			}
		}
	}
}
