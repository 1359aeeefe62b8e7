/*
 * Builds and immediately sends a form-encoded POST to the server's OAuth2 access-token endpoint
 * that trades a refresh token for a new access token. The constructor logs a user-activity
 * analytics event carrying the app key, fills the form pairs from the configuration and the given
 * token, stores them in the inherited formParams and then calls send(), so the request goes out as
 * soon as the object is built and no further call is needed.
 */
package com.nokia.account.sdk.request;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import com.nokia.account.sdk.analytics.AnalyticsReporter;
import com.nokia.account.sdk.util.NoaConfig;
import com.nokia.account.sdk.util.TraceLevel;
import com.nokia.account.sdk.util.TraceOperation;
import com.nokia.account.sdk.util.TraceStage;

/**
 * {@link FormRequest} for requesting the access token information
 */
public final class AccessTokenRequest extends FormRequest {

    /**
     * Holds the refresh token passed to the constructor; it is copied into the form before send()
     * runs.
     */
    private String refreshToken = "";

    /**
     * Constructs the request
     * 
     * @param refreshTokenValue the refresh token
     */
    public AccessTokenRequest(String refreshTokenValue) throws URISyntaxException {
        super(HttpMethod.POST, NoaConfig.getServerUrl() + "/oauth2/access_token");
        // trace level, operation and stage markers
        TraceLevel level = TraceLevel.L3;
        TraceOperation operation = TraceOperation.UNKNOWN;
        TraceStage stage = TraceStage.START;
        this.refreshToken = refreshTokenValue;

        level = TraceLevel.L3;
        operation = TraceOperation.UNKNOWN;
        stage = TraceStage.START;
        List nameValuePairs = new ArrayList();

        AnalyticsReporter.logUserActivity("ser_o2ref",
                AnalyticsReporter.buildParameter("ser_o2ref_ck",
                        NoaConfig.getAppKey()));

        nameValuePairs.add(new BasicNameValuePair("response_type", "token"));
        nameValuePairs.add(new BasicNameValuePair("grant_type", "refresh_token"));
        nameValuePairs.add(new BasicNameValuePair("client_id", NoaConfig.getAppKey()));
        nameValuePairs.add(new BasicNameValuePair("client_secret", NoaConfig.getRedirectUri()));
        nameValuePairs.add(new BasicNameValuePair("refresh_token", refreshToken));
        nameValuePairs.add(new BasicNameValuePair("checkTerms", Boolean.toString(true)));
        nameValuePairs.add(new BasicNameValuePair("greetingName", Boolean.toString(true)));
        level = TraceLevel.L3;
        operation = TraceOperation.UNKNOWN;
        stage = TraceStage.FINISH;
        // formParams must be assigned before send(), because send() is the last step and transmits
        // the pairs exactly as built here.
        this.formParams = nameValuePairs;
        send();

        level = TraceLevel.L3;
        operation = TraceOperation.UNKNOWN;
        stage = TraceStage.FINISH;
    }

}
