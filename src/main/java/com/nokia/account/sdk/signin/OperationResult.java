/*
 * Pairs a NetworkError code with an untyped payload; handlers pass it to
 * CompletionListener.onCompleted and may forward, inspect or replace both parts.
 */
package com.nokia.account.sdk.signin;

import com.nokia.account.sdk.util.NetworkError;

public final class OperationResult {
    protected Object data = null;
    /**
     * Starts as ErrorUnknownError, so a result made with the no-argument constructor reports
     * failure until a code is set.
     */
    protected NetworkError errorCode = NetworkError.ErrorUnknownError;

    public OperationResult() {
    }

    public OperationResult(NetworkError errorCode, Object data) {
        setErrorCode(errorCode);
        setData(data);
    }

    public final NetworkError getErrorCode() {
        return this.errorCode;
    }

    public final void setErrorCode(NetworkError errorCode) {
        this.errorCode = errorCode;
    }

    public final void setData(Object data) {
        this.data = data;
    }

    public final Object getData() {
        return this.data;
    }
}
