/*
 * Receives the outcome of the provisioning data download and picks trace markers from it. Both
 * cases use level L1 and the provisioning-download operation, with a success finish stage when the
 * error code is ErrorNone and a failure stage otherwise. The result itself is left unchanged and
 * passed nowhere.
 */
package com.nokia.account.sdk.signin;

import com.nokia.account.sdk.util.NetworkError;
import com.nokia.account.sdk.util.TraceLevel;
import com.nokia.account.sdk.util.TraceOperation;
import com.nokia.account.sdk.util.TraceStage;

/**
 * Receives the result of the provisioning data download
 *
 */
final class ProvisioningCallback implements CompletionListener {

    /* (non-Javadoc)
     * @see com.nokia.account.sdk.signin.CompletionListener#onCompleted(com.nokia.account.sdk.signin.OperationResult)
     */
 
	@Override
	public void onCompleted(OperationResult msg) {
    	OperationResult result = msg;

    	// Trace markers for the download result
    	if( result.getErrorCode() == NetworkError.ErrorNone ) {
    		TraceLevel level = TraceLevel.L1;
    		TraceOperation operation = TraceOperation.PROVISIONING_DATA_DOWNLOAD;
    		TraceStage stage = TraceStage.FINISH_SUCCESS;
    	} else {
    		TraceLevel level = TraceLevel.L1;
    		TraceOperation operation = TraceOperation.PROVISIONING_DATA_DOWNLOAD;
    		TraceStage stage = TraceStage.FINISH_FAILURE;
    	}
    }
}
