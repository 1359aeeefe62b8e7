/*
 * Counts down 70 seconds for one request; on finish, if the requester is still awaiting, it clears
 * the flag under the lock and reports ErrorTimeout with no data to the listener.
 */
package com.nokia.account.sdk.http;

import android.os.CountDownTimer;

import com.nokia.account.sdk.signin.OperationResult;
import com.nokia.account.sdk.util.NetworkError;

final class TimeoutTimer extends CountDownTimer {
	final HttpRequester outerRequester;

	TimeoutTimer(HttpRequester outer) {
		// The total is 70,000 ms with a 1 ms tick interval; onTick is empty, so the ticks do no
		// work.
		super(70000L, 1L);
		outerRequester = outer;
	}

	@Override
	public final void onFinish() {
		synchronized (outerRequester.lock) {
			if (outerRequester.awaitingResponse) {
				outerRequester.awaitingResponse = false;
				OperationResult result = new OperationResult(
						NetworkError.ErrorTimeout, null);
				outerRequester.listener.onCompleted(result);
			}
		}
	}

	@Override
	public final void onTick(long millisUntilFinished) {
	}

}
