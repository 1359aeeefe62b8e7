/*
 * Receives an HTTP reply and passes a CaptchaParser result on to the wrapped listener. Errors are
 * left to the inherited forwardIfError helper, and the reply status is then checked with
 * failOnStatus. A body that passes is parsed by a CaptchaParser, and the code returned by parse
 * becomes the error code handed to the listener.
 */
package com.nokia.account.sdk.signin;

import com.nokia.account.sdk.http.HttpResult;
import com.nokia.account.sdk.request.CaptchaParser;
import com.nokia.account.sdk.util.NetworkError;
import com.nokia.account.sdk.util.TraceLevel;
import com.nokia.account.sdk.util.TraceOperation;
import com.nokia.account.sdk.util.TraceStage;

public final class AccessTokenCallback extends ResultHelper implements CompletionListener {

    public CompletionListener callback;

    public AccessTokenCallback(CompletionListener callback) {
        this.callback = callback;
    }


    @Override
    public final void onCompleted(OperationResult result) {
        TraceLevel traceLevel = TraceLevel.L3;
        TraceOperation traceOperation = TraceOperation.UNKNOWN;
        TraceStage traceStage = TraceStage.START;

        // Continues only when forwardIfError returns false, after which the data must be an
        // HttpResult for the cast below.
        if (!forwardIfError(result, callback)) {
            HttpResult response = (HttpResult) result.getData();

            OperationResult rval = new OperationResult();

            if (failOnStatus(rval, response.statusCode)) {
                result.setErrorCode(NetworkError.ErrorGeneralError);
                this.callback.onCompleted(rval);

                traceLevel = TraceLevel.L3;
                traceOperation = TraceOperation.UNKNOWN;
                traceStage = TraceStage.FINISH;

                return;
            }

            // The parser is handed on as the data even when parse returns an error code, so the
            // listener gets the parser together with whatever code it produced.
            CaptchaParser parser = new CaptchaParser();
            rval.setErrorCode(parser.parse(response.content));
            rval.setData(parser);

            this.callback.onCompleted(rval);

            traceLevel = TraceLevel.L3;
            traceOperation = TraceOperation.UNKNOWN;
            traceStage = TraceStage.FINISH;
        }
    }
}
