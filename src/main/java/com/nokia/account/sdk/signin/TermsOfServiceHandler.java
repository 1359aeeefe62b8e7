/*
 * Fetches the terms-of-service and privacy URLs for a service and returns them to one listener in
 * a ResponseEntry. start builds a ServicesRequest from the path and query and queues it.
 * onCompleted is called with the HTTP outcome; it checks the status and parses the XML body.
 */
package com.nokia.account.sdk.signin;

import android.util.Log;

import com.nokia.account.sdk.analytics.AnalyticsReporter;
import com.nokia.account.sdk.http.HttpRequester;
import com.nokia.account.sdk.http.HttpResult;
import com.nokia.account.sdk.request.ResponseEntry;
import com.nokia.account.sdk.request.ServicesRequest;
import com.nokia.account.sdk.util.NetworkError;
import com.nokia.account.sdk.util.XmlUtil;

import java.net.URISyntaxException;

import org.w3c.dom.Element;

public final class TermsOfServiceHandler
    extends ResultHelper
    implements CompletionListener {

    private String uriPath = "";
    private String uriQuery = "";
    private CompletionListener completionCallback = null;

    public TermsOfServiceHandler(String uriPath, String uriQuery,
                                 CompletionListener completionCallback) {
        this.uriPath = uriPath;
        this.uriQuery = uriQuery;
        this.completionCallback = completionCallback;
    }

    /**
     * Builds a fresh result, so the response data is not passed on.
     */
    private void reportFailure() {
        OperationResult res = new OperationResult();
        res.setErrorCode(NetworkError.ErrorGeneralError);
        completionCallback.onCompleted(res);
    }

    public final void start() {
        ServicesRequest request;
        OperationResult res = new OperationResult();

        // A malformed path or query fails synchronously: the listener is called before start
        // returns, and no request is queued.
        try {
            request = new ServicesRequest(uriPath, uriQuery);
        } catch (URISyntaxException ex) {
            AnalyticsReporter.logError("int_errgen", AnalyticsReporter.buildParameter("int_errgen_systemerror", Log.getStackTraceString(ex)));
            ex.getStackTrace();
            res.setErrorCode(NetworkError.ErrorGeneralError);
            completionCallback.onCompleted(res);
            return;
        }

        HttpRequester http = new HttpRequester(this);
        http.enqueueRequest(request);
    }

    @Override
    public final void onCompleted(OperationResult httpOp) {
        if (ResultHelper.forwardIfError(httpOp, completionCallback)) {
            return;
        }

        if (httpOp.getData() == null) {
            reportFailure();
            return;
        }

        HttpResult response = (HttpResult) httpOp.getData();

        // Only 200 counts as success; for example, 204 or 304 reports ErrorGeneralError.
        if (response.statusCode != 200) {
            reportFailure();
            return;
        }

        ResponseEntry res = new ResponseEntry();

        Element config = XmlUtil.parseXml(response.content);

        if (config == null) {
            // An unparseable body still delivers the empty ResponseEntry, with
            // ErrorContentNotFound.
            httpOp = new OperationResult(NetworkError.ErrorContentNotFound, res);
            completionCallback.onCompleted(httpOp);
            return;
        }

        // key holds the general terms URL, and value holds one of the optional URLs below.
        res.key = XmlUtil.findChildNode(config, "tosUrl").getTextContent();

        if (XmlUtil.findChildNode(config, "serviceUrl/extensions/serviceSpecificTosUrl") != null) {
            res.value = XmlUtil.findChildNode(config,
                                              "serviceUrl/extensions/serviceSpecificTosUrl").getTextContent();
        }

        // Checked after the service-specific URL, so when both nodes exist, value ends up holding
        // the privacy-policy URL.
        if (XmlUtil.findChildNode(config, "extensions/privacyPolicyUrl") != null) {
            res.value = XmlUtil.findChildNode(config, "extensions/privacyPolicyUrl").getTextContent();
        }
        // Success is reported even when neither optional URL was found; in that case this method
        // does not set value.
        httpOp = new OperationResult(NetworkError.ErrorNone, res);
        completionCallback.onCompleted(httpOp);
    }
}
