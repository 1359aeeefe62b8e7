/*
 * Fetches provisioning data over HTTP, caches it on disk per network country code and locale, and
 * hands one result to every waiting listener. getInstance registers a listener on the shared
 * instance, and startDownload sends a request carrying the cached version. HttpRequester then
 * calls onCompleted, which parses the fresh body on 200 or rereads the cache on 304, writes the
 * XML back to disk and notifies. The downloadInProgress flag keeps only one download running, and
 * the listener list is emptied on each notification, so a listener must register again for each
 * download.
 */
package com.nokia.account.sdk.signin;

import android.util.Log;

import com.nokia.account.sdk.analytics.AnalyticsReporter;
import com.nokia.account.sdk.http.HttpRequester;
import com.nokia.account.sdk.http.HttpResult;
import com.nokia.account.sdk.request.ProvisioningRequest;
import com.nokia.account.sdk.request.ProvisioningResponse;
import com.nokia.account.sdk.storage.DiskStorage;
import com.nokia.account.sdk.util.DeviceInfo;
import com.nokia.account.sdk.util.NetworkError;

import java.util.ArrayList;

public final class ProvisioningManager
    extends ResultHelper
    implements CompletionListener {
    /**
     * Static, but recreated by the constructor; it holds the listeners waiting for the current
     * download.
     */
    private static ArrayList callbacks = null;

    private static ProvisioningManager instance = null;
    private ProvisioningResponse provisioningData = null;
    private DiskStorage storage = null;
    private boolean downloadInProgress = false;

    protected ProvisioningManager() {
        callbacks = new ArrayList();
    }

    /**
     * Adds the listener on every call, even when it is already registered, so a listener passed
     * twice is notified twice. Registering does not start a download.
     */
    public static ProvisioningManager getInstance(CompletionListener callback) {
        if (instance == null) {
            instance = new ProvisioningManager();
        }

        callbacks.add(callback);
        return instance;
    }

    /**
     * The flag is cleared and the list swapped before any listener runs, so a listener may call
     * getInstance and startDownload again. Its new registration lands in the fresh list for the
     * next download, not in the one being iterated.
     */
    private void notifyCallbacks(OperationResult result) {
        downloadInProgress = false;
        ArrayList pending = callbacks;
        callbacks = new ArrayList();
        for (int i = 0; i < pending.size(); i++) {
            ((CompletionListener)pending.get(i)).onCompleted(result);
        }
    }

    // Returns the version of the cached provisioning data, or "0" when nothing usable is cached
    // for the current SIM country code and locale.
    private String readCachedData() {
        String content;

        try {
            // Any read failure, including storage being null after a failed DiskStorage
            // construction, is logged and treated as no cache.
            content = storage.readText();
        } catch (Exception ex) {
            AnalyticsReporter.logError("int_errdisk", AnalyticsReporter.buildParameter("int_errdisk_diskerror", Log.getStackTraceString(ex)));
            ex.getStackTrace();

            return "0";
        }

        if (content.equals("")) {
            return "0";
        }

        ProvisioningResponse tmpProvisioning = new ProvisioningResponse();

        tmpProvisioning.parseProvisioning(content, false);

        if (!tmpProvisioning.mcc.equals(DeviceInfo.getSimMcc()) ||
            !tmpProvisioning.language.equals(DeviceInfo.getLocale())) {
            return "0";
        }

        String v = tmpProvisioning.version;

        return tmpProvisioning.version;
    }

    public final void startDownload() {
        // A call while a download runs returns at once; a listener added through getInstance still
        // receives the running download's result.
        if (downloadInProgress == true) {
            return;
        }

        downloadInProgress = true;

        try {
            String storageName = "provdatastorage" + DeviceInfo.getNetworkMcc() +
                DeviceInfo.getLocale();
            // Cleared before construction so that, if DiskStorage throws, the store from an
            // earlier download is not used again.
            storage = null;
            storage = new DiskStorage(storageName);
        } catch (Exception ex) {
            AnalyticsReporter.logError("int_errdisk", AnalyticsReporter.buildParameter("int_errdisk_diskerror", ex.getMessage()));
            ex.getStackTrace();
        }

        ProvisioningRequest request;
        try {
            // Sending the cached version lets the server answer 304 when the copy on disk is
            // current.
            request = new ProvisioningRequest(readCachedData());
        } catch (Exception ex) {
            AnalyticsReporter.logError("int_errgen", AnalyticsReporter.buildParameter("int_errgen_systemerror", Log.getStackTraceString(ex)));
            ex.getStackTrace();
            OperationResult result = new OperationResult();
            result.setErrorCode(NetworkError.ErrorUnknownError);
            notifyCallbacks(result);
            return;
        }

        HttpRequester http = new HttpRequester(this);
        http.enqueueRequest(request);
    }

    @Override
    public final void onCompleted(OperationResult result) {
        switch (result.getErrorCode()) {
        case ErrorNone:
        // ErrorContentNotFound is handled like success, so the HTTP status code decides the
        // outcome.
        case ErrorContentNotFound:
            HttpResult httpResult = (HttpResult)result.getData();
            String content = httpResult.content;

            provisioningData = new ProvisioningResponse();
            NetworkError err = NetworkError.ErrorNone;

            switch (httpResult.statusCode) {
            case 200:
                err = provisioningData.parseProvisioning(httpResult.content, true);
                break;
            // 304 means the cached copy is current, so the data is parsed again from disk; it
            // already holds the device mcc and language. If the read fails, err is ErrorGeneralError.
            case 304:
                try {
                    err = provisioningData.parseProvisioning(storage.readText(), false);
                } catch (Exception ex) {
                    AnalyticsReporter.logError("int_errdisk", AnalyticsReporter.buildParameter("int_errdisk_diskerror", Log.getStackTraceString(ex)));
                    ex.getStackTrace();
                    err = NetworkError.ErrorGeneralError;
                }
                break;
            // Any other status, such as 500, reports ErrorGeneralError and keeps the HttpResult as
            // the data.
            default:
                result.setErrorCode(NetworkError.ErrorGeneralError);
                notifyCallbacks(result);
                return;
            }

            // The XML is written back after both 200 and 304. A write failure turns an otherwise
            // good result into ErrorGeneralError, but the parsed data is still delivered.
            if (!provisioningData.provisioningXml.equals("")) {
                try {
                    storage.writeText(provisioningData.provisioningXml);
                } catch (Exception ex) {
                    AnalyticsReporter.logError("int_errdisk", AnalyticsReporter.buildParameter("int_errdisk_diskerror", Log.getStackTraceString(ex)));
                    ex.getStackTrace();
                    err = NetworkError.ErrorGeneralError;
                }
            }
            result.setErrorCode(err);
            result.setData(provisioningData);
            notifyCallbacks(result);
            break;
        // Other error codes reach the listeners unchanged, with whatever data the requester set.
        default:
            notifyCallbacks(result);
            break;
        }
    }
}
