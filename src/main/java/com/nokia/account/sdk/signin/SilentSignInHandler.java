/*
 * Ends a silent sign-in. On success it reads the account id and token pair from a TokenInfoParser
 * and runs a DeviceUpdateReporter, which sends a report only when the stored signature differs.
 * Errors stop here and reach no other listener, since this handler holds none.
 */
package com.nokia.account.sdk.signin;

import com.nokia.account.sdk.request.TokenInfoParser;
import com.nokia.account.sdk.util.NetworkError;
import com.nokia.account.sdk.util.TraceLevel;
import com.nokia.account.sdk.util.TraceOperation;
import com.nokia.account.sdk.util.TraceStage;

final class SilentSignInHandler implements CompletionListener {

    /**
     * Completes silent sign-in process. Starts the device update report if
     * success is received.
     *
     * @param result OperationResult with token info or error
     */
    @Override
    public final void onCompleted(OperationResult result) {
        if (result.getErrorCode() == NetworkError.ErrorNone) {
			TraceLevel traceLevel = TraceLevel.L1;
			TraceOperation traceOperation = TraceOperation.SILENT_SIGNIN;
			TraceStage traceStage = TraceStage.FINISH_SUCCESS;

            // The cast requires the success data to be a TokenInfoParser; the reporter takes the
            // token and secret from its token info and the account id from its user info.
            TokenInfoParser response = (TokenInfoParser) result.getData();
            DeviceUpdateReporter reporter = new DeviceUpdateReporter(response.getUserInfo().accountId, response.getTokenInfo().token, response.getTokenInfo().tokenSecret);
            reporter.execute();

            traceLevel = TraceLevel.L3;
            traceOperation = TraceOperation.UNKNOWN;
            traceStage = TraceStage.FINISH;
        }
		else {
			TraceLevel traceLevel = TraceLevel.L1;
			TraceOperation traceOperation = TraceOperation.SILENT_SIGNIN;
			TraceStage traceStage = TraceStage.FINISH_FAILURE;

			traceLevel = TraceLevel.L3;
			traceOperation = TraceOperation.UNKNOWN;
			traceStage = TraceStage.FINISH;
		}
    }
}
