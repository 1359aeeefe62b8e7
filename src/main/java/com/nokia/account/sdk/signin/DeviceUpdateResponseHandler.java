package com.nokia.account.sdk.signin;

import android.util.Log;

import com.nokia.account.sdk.analytics.AnalyticsReporter;
import com.nokia.account.sdk.http.HttpResult;
import com.nokia.account.sdk.storage.SessionManager;
import com.nokia.account.sdk.util.NetworkError;
import com.nokia.account.sdk.util.TraceLevel;
import com.nokia.account.sdk.util.TraceOperation;
import com.nokia.account.sdk.util.TraceStage;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Saves the reporter's signature only when the operation had no error and the status is HTTP 200.
 * Any other outcome keeps the old signature, so the next run reports again.
 */
final class DeviceUpdateResponseHandler implements CompletionListener {

    /**
     * The device update reporter that is handling the operation
     */
    final DeviceUpdateReporter owner;

    /**
     * Constructs a new device update response handler for the given operation
     * object that will receive completion notification
     *
     * @param owner the device update object to be notified when the operation is completed
     */
    DeviceUpdateResponseHandler(DeviceUpdateReporter owner) {
        this.owner = owner;
    }

    /**
     * Handles completion of device update operation
     *
     * @param op {@link OperationResult} describing the result of the device update operation
     */
    @Override
    public final void onCompleted(OperationResult op) {
        // The cast runs before the checks. The short-circuit && reads the status code only when
        // the error code is ErrorNone.
        HttpResult httpResult = (HttpResult) op.getData();

        if (op.getErrorCode() == NetworkError.ErrorNone && httpResult.statusCode == HttpURLConnection.HTTP_OK) {
            //EVERYTHING OK, DEVICE UPDATE DONE
            SessionManager.getInstance().setDeviceInfoSetting(owner.signature);
            try {
                SessionManager.getInstance().save();
            } catch (IOException e) {
                AnalyticsReporter.logError("int_errdisk", AnalyticsReporter.buildParameter("int_errdisk_diskerror", Log.getStackTraceString(e)));
            }

            TraceLevel traceLevel = TraceLevel.L3;
            TraceOperation traceOperation = TraceOperation.UNKNOWN;
            TraceStage traceStage = TraceStage.FINISH;
        }
        
    }

}
