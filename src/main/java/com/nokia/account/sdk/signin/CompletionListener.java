/*
 * Callback that receives the OperationResult when an asynchronous step finishes.
 */
package com.nokia.account.sdk.signin;

public interface CompletionListener {
    void onCompleted(OperationResult operationResult);
}
