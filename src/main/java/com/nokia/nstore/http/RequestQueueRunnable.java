/*
 * Runs one queued request: fetches a JSON response through its RequestClient, handles a
 * restricted-access 403 error by switching the front-end URL and retrying once, then reports
 * success or failure to the listener. Each callback is either posted to uiHandler or called
 * directly on the running thread, as the listener chooses. After the listener is dispatched, run
 * calls requestComplete on the owning RequestHandler, which can happen before a posted callback
 * has executed. cancel goes to the same client that run uses.
 */
package com.nokia.nstore.http;

import android.os.Handler;
import android.util.Log;

import com.nokia.nstore.storeapi.FEStoreAPI;
import com.nokia.nstore.util.EnvironmentManager;

import java.net.URI;
import java.net.URISyntaxException;

import org.json.JSONObject;

final class RequestQueueRunnable implements Runnable {

    private static final String TAG = "NStore:RequestQueueRunnable";
    /**
     * Built by each constructor around the same uiHandler and listener; run reads its err, code
     * and reason fields when it reports a failure.
     */
    RequestClient client = null;
    final long id;
    final Request request;
    final RequestListener listener;
    final Handler uiHandler;
    final RequestHandler requestHandler;

    public RequestQueueRunnable(long id, Request request, RequestListener listener, Handler uiHandler, RequestHandler requestHandler) {
        this.id = id;
        this.request = request;
        this.listener = listener;
        this.uiHandler = uiHandler;
        this.requestHandler = requestHandler;
        client = new RequestClient(uiHandler, listener);
    }

    /**
     * Same as the other constructor, but passes noProgressUpdate on to the RequestClient.
     */
    public RequestQueueRunnable(long id, Request request, RequestListener listener, Handler uiHandler, RequestHandler requestHandler,
                                boolean noProgressUpdate) {
        this.id = id;
        this.request = request;
        this.listener = listener;
        this.uiHandler = uiHandler;
        this.requestHandler = requestHandler;
        client = new RequestClient(uiHandler, listener, noProgressUpdate);
    }

    public void cancel() {
        client.cancel();
    }

    @Override
    public void run() {
        JSONObject object = null;

        object = client.get(id, request);

        String error = null;
        String error_code = null;

        if (object != null) {
            error = object.optString("error"); // optString returns "" if not found
        }

        if (object != null) {
            error_code = object.optString("error_code");
        }


        // Stays 0 when error_code is missing or non-numeric, because optString gives "" and
        // parseInt rejects it; a 0 code sends the response down the unhandled-error path.
        int code = 0;

        // error is null only when no response arrived, since optString never returns null; an
        // empty string means the response has no error field and it passes through as a success.
        if (error != null && error.length() > 0) {

            try {
                code = Integer.parseInt(error_code);
            } catch (NumberFormatException ne) {
                Log.e(TAG, "RequestHandler Error code Exception: " + ne.toString());
            }


            Log.d(TAG, "Error : " + error + " code: " + code);

            // Handle only 403/RestrictedError
            if (code == 403 && "E#sys.403.access.restricted".equals(error)) {

                // access_web supplies the replacement base URL; if it is missing or empty the
                // request is reported as a failure.
                String redirectionUrl = object.optString("access_web");


                if (redirectionUrl != null && redirectionUrl.length() > 0) {
                    // Set redirection url
                    EnvironmentManager.setCurrentEnvironmentFEUrl(redirectionUrl);

                    // Create new URI
                    String uri = request.getUri().toString();
                    // String.replace swaps every occurrence of feBaseUrl; if the URI does not
                    // contain it, the same URI is fetched again.
                    String newUri = uri.replace(FEStoreAPI.feBaseUrl, redirectionUrl);

                    Log.d(TAG, " Redirection to: " + redirectionUrl + " New Uri: " + newUri);

                    // New URI
                    try {
                        // setUri changes the shared Request, so the caller's object keeps the
                        // redirected URI after this run.
                        request.setUri(new URI(newUri));

                        // The retried response is used as it is, without a second error check, so
                        // at most one redirect is attempted per run.
                        object = client.get(id,request);

                    } catch (URISyntaxException ce) {
                        Log.d(TAG, " New uri Exception: " + ce.toString());
                        // Redirect failed, set data to null so we can show error dialog
                        object = null;
                    } // new uri exception
                } else {
                    Log.e(TAG, "No redirection url found. Set data to null so we can show error dialog");
                    // Since failed to find url, set data to null so we can show error dialog
                    object = null;
                } // if redirection url found
            } else {
                Log.e(TAG, "Unhandled code/reason. Set data to null so we can show error dialog");
                // Receive unhandled error code/reason, set data to null
                object = null;
            } // if handle 403/RestrictedError
        }


        // With no listener the outcome is dropped, but requestComplete below still runs.
        if (listener != null) {
            if (object != null) {
                Log.d(TAG, "Request success id: " + id);
                // Copied into a final local so the posted Runnable can capture it.
                final JSONObject data = object;
                // requestListenerRequiresUiHandler decides whether the callback is posted through
                // uiHandler or runs on this thread.
                if (listener.requestListenerRequiresUiHandler()) {
                    // Posting defers the callback to the thread that owns uiHandler; run continues
                    // to requestComplete without waiting for it.
                    uiHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            listener.requestSuccess(id, data);
                        }
                    });

                } else {
                    listener.requestSuccess(id, data);
                }
            } else {
                Log.e(TAG, "Request failure id: " + id + " error: " + client.err + " code: " + client.code + " reason: " + client.reason);
                if (listener.requestListenerRequiresUiHandler()) {
                    uiHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            // The client's err, code and reason are read when this Runnable
                            // executes, not when it was posted.
                            listener.requestFailure(id, client.err, client.code, client.reason);
                        }
                    });
                } else {
                    listener.requestFailure(id, client.err, client.code, client.reason);
                }
            }
        }

        // Reached on success, on failure and when there is no listener.
        requestHandler.requestComplete(this);
    }

}
