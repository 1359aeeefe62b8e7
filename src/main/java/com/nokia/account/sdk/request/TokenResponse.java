package com.nokia.account.sdk.request;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

import com.nokia.account.sdk.analytics.AnalyticsReporter;
import com.nokia.account.sdk.util.NetworkError;

/**
 * Parses the OAuth 2.0 token reply, a form-encoded body such as
 * "access_token=a&token_type=Bearer&expires_in=3600&refresh_token=r&tosAccepted=true".
 */
public class TokenResponse {
    /**
     * ErrorNone until a body cannot be parsed; then ErrorContentNotFound.
     */
    public NetworkError error = NetworkError.ErrorNone;

    /**
     * @return the name/value pairs of the body in their order; the pairs read so far if it cannot
     *         be parsed
     */
    public List<NameValuePair> parse(String content) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        try {
            URLEncodedUtils.parse(pairs, new Scanner(content), "UTF-8");
        } catch (Exception e) {
            AnalyticsReporter.logError("int_errgen",
                    AnalyticsReporter.buildParameter("int_errgen_systemerror", Log.getStackTraceString(e)));
            error = NetworkError.ErrorContentNotFound;
        }
        return pairs;
    }
}
