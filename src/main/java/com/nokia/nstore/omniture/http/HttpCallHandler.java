/*
 * Runs HttpCall requests on an Android AsyncTask background thread with an Apache HttpClient and
 * reports each state change to a ProgressListener. handle() starts the task and, when not
 * asynchronous, waits a bounded time for it. doInBackground loops over the calls: it asks the
 * optional BackgroundWorker about the cache, sends the request, lets the worker read a 200
 * response, and maps timeouts and other failures to states. progress() decides whether each report
 * goes to the UI thread or straight to the listener.
 */
package com.nokia.nstore.omniture.http;

import android.os.AsyncTask;
import android.util.Log;

import java.net.SocketTimeoutException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpCallHandler extends AsyncTask<HttpCall, HttpCall, Void> {
    private static final String TAG = "NStore:"
            + HttpCallHandler.class.getName();
    private HttpCall call;
    private HttpCall.ProgressListener listener;
    private HttpCall.BackgroundWorker bgWorker;
    /**
     * Milliseconds a synchronous handle() waits for the background work before it reports
     * RESPONSE_TIMEOUT.
     */
    private long defTimeout = 2000;

    public HttpCallHandler(HttpCall.ProgressListener listener,
            HttpCall.BackgroundWorker worker) {
        this.listener = listener;
        this.bgWorker = worker;
    }

    public HttpCall getCall() {
        return this.call;
    }

    /**
     * An AsyncTask can be executed only once, so each handler instance serves a single handle()
     * call. With async false the calling thread blocks in get() for up to defTimeout; interruption
     * and failures thrown out of doInBackground are reported as EXCEPTION, and running past the
     * limit as RESPONSE_TIMEOUT, all directly to the listener on this thread.
     */
    public void handle(final HttpCall call, boolean async) {
        this.call = call;
        this.execute(call);
        if (!async) {
            try {
                get(defTimeout, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Log.e(TAG, " Http Exception!", e);
                listener.onProgress(this, call.setState(
                        HttpCall.STATE.EXCEPTION).setException(e));
            } catch (ExecutionException e) {
                Log.e(TAG, " Http Exception!", e);
                listener.onProgress(this, call.setState(
                        HttpCall.STATE.EXCEPTION).setException(e));
            } catch (TimeoutException e) {
                Log.e(TAG, " Http Timeout!", e);
                listener.onProgress(this, call.setState(
                        HttpCall.STATE.RESPONSE_TIMEOUT).setException(e));
            }
        }
    }

    /**
     * Builds a new client on every call, with a 3000 ms connect timeout and a 5000 ms socket read
     * timeout; these limits surface in doInBackground as ConnectTimeoutException and
     * SocketTimeoutException.
     */
    public HttpClient getClient() {
        HttpClient client = new DefaultHttpClient();
        final HttpParams params = client.getParams();
        HttpConnectionParams.setConnectionTimeout(params, 3000);
        HttpConnectionParams.setSoTimeout(params, 5000);
        return client;
    }

    @Override
    protected Void doInBackground(HttpCall... calls) {
        if (calls.length > 0) {
            // Created lazily, so a batch answered entirely from cache opens no client, and then
            // reused for every later call in the batch; the finally block shuts it down once.
            HttpClient client = null;
            try {
                for (HttpCall call : calls) {

                    if (bgWorker != null) {
                        HttpCall.CACHE result = bgWorker.checkCache(call);
                        // checkCache must not return null: a switch on null throws
                        // NullPointerException outside the per-call try, which ends the loop for
                        // the remaining calls.
                        switch (result) {
                        case HIT:
                            progress(call.setState(HttpCall.STATE.FINISHED));
                            continue;
                        case CANCEL:
                            progress(call.setState(HttpCall.STATE.CANCEL));
                            continue;
                        default:
                            // On MISS and all other results for now, proceed to
                            // the actual HTTP call
                            break;
                        }
                    }

                    if (bgWorker != null) {
                        bgWorker.onStart(call);
                    }

                    if (client == null) {
                        client = getClient();
                    }

                    Log.d(TAG,
                            " Executing request: "
                                    + call.getRequest().getURI());

                    try {
                        HttpResponse resp = client.execute(call.getRequest());

                        progress(call.setState(HttpCall.STATE.RESPONSE_RECEIVED)
                                .setResponse(resp));

                        int statusCode = resp.getStatusLine().getStatusCode();

                        Log.d(TAG, " Response status code: " + statusCode);

                        // Only a 200 response has its body read; any other status goes straight to
                        // FINISHED with the response attached, so the listener can inspect the
                        // status line.
                        if (statusCode == 200) {
                            progress(call
                                    .setState(HttpCall.STATE.READ_CONTENT_START));

                            if (bgWorker != null) {
                                // The worker reads the body here; an IOException it throws is
                                // caught below and reported as EXCEPTION.
                                bgWorker.onResponse(call, resp);

                            } else if (call
                                    .hasSetting(HttpCall.SETTING.READ_CONTENT_TO_FILE)) {
                                resp.getEntity().getContent();
                            } else if (call
                                    .hasSetting(HttpCall.SETTING.READ_CONTENT_TO_BYTES)) {
                                resp.getEntity().getContent();
                            } else {
                                HttpUtils.consume(resp.getEntity());
                            }
                            progress(call
                                    .setState(HttpCall.STATE.READ_CONTENT_END));
                        }
                        progress(call.setState(HttpCall.STATE.FINISHED)
                                .setResponse(resp));
                    } catch (SocketTimeoutException ste) {
                        progress(call.setState(HttpCall.STATE.RESPONSE_TIMEOUT)
                                .setException(ste));
                    } catch (ConnectTimeoutException cte) {
                        progress(call.setState(HttpCall.STATE.RESPONSE_TIMEOUT)
                                .setException(cte));
                    } catch (Throwable t) {
                        Log.d(TAG, " Exception while sending request! Message: " +  t.getMessage(), t);
                        progress(call.setState(HttpCall.STATE.EXCEPTION)
                                .setException(t));
                    }
                }

            } finally {
                if (client != null) {
                    Log.d(TAG, " Shutting down the http client!");
                    client.getConnectionManager().shutdown();
                }
            }
        }
        return null;
    }

    /**
     * With PUBLISH_PROGRESS_ON_UI_THREAD the call goes to publishProgress and reaches the listener
     * later on the UI thread through onProgressUpdate; otherwise the listener runs at once on the
     * background thread.
     */
    private void progress(HttpCall call) {
        if (call.hasSetting(HttpCall.SETTING.PUBLISH_PROGRESS_ON_UI_THREAD)) {
            publishProgress(call);
        } else {
            listener.onProgress(this, call);
        }
    }

    @Override
    protected void onProgressUpdate(HttpCall... calls) {
        for (HttpCall call : calls) {
            listener.onProgress(this, call);
        }
    }
}
