/*
 * Shared checks for the sign-in listeners: failOnStatus marks any status of 400 or above as
 * ErrorGeneralError, and forwardIfError passes an already failed result to the listener and
 * returns true so the caller stops handling it.
 */
package com.nokia.account.sdk.signin;

import com.nokia.account.sdk.util.NetworkError;

import org.apache.http.HttpStatus;

public class ResultHelper {
    protected static boolean failOnStatus(OperationResult result, int status) {
        boolean ret = status >= HttpStatus.SC_BAD_REQUEST;
        if (ret) {
            // general error
            result.setErrorCode(NetworkError.ErrorGeneralError);
        }
        return ret;
    }

    protected static boolean forwardIfError(OperationResult result, CompletionListener listener) {
        boolean ret = result.getErrorCode() != NetworkError.ErrorNone;
        if (ret) {
            listener.onCompleted(result);
        }
        return ret;
    }
}
