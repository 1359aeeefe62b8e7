/*
 * Builds a sign-in request using the OAuth 2.0 password grant. The constructor logs an analytics
 * event, fills the form fields from the configuration and the given parameters, and then finishes
 * the request with send(), so a new instance already has its body set.
 */
package com.nokia.account.sdk.request;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import com.nokia.account.sdk.analytics.AnalyticsReporter;
import com.nokia.account.sdk.model.LoginParams;
import com.nokia.account.sdk.util.NoaConfig;

/**
 * {@link FormRequest} for signing in with a user name and password
 */
public final class LoginRequest extends FormRequest {

    /**
     * Constructs and finishes the request
     *
     * @param params the user name and password
     */
    public LoginRequest(LoginParams params) throws URISyntaxException {
        super(HttpMethod.POST, NoaConfig.getServerUrl() + "/oauth2/access_token");
        List nameValuePairs = new ArrayList();

        AnalyticsReporter.logUserActivity("ser_o2pwd",
                AnalyticsReporter.buildParameter("ser_o2pwd_ck",
                        NoaConfig.getAppKey()));

        nameValuePairs.add(new BasicNameValuePair("grant_type", "password"));
        nameValuePairs.add(new BasicNameValuePair("client_id", NoaConfig.getAppKey()));
        // The client secret sent here is NoaConfig.getRedirectUri(), the same value ApiRequest
        // uses as the OAuth 1.0 consumer secret.
        nameValuePairs.add(new BasicNameValuePair("client_secret", NoaConfig.getRedirectUri()));
        nameValuePairs.add(new BasicNameValuePair("username", params.getUsername()));
        nameValuePairs.add(new BasicNameValuePair("password", params.getPassword()));
        nameValuePairs.add(new BasicNameValuePair("checkTerms", Boolean.toString(true)));
        this.formParams = nameValuePairs;
        // This must come after formParams is set, because FormRequest.buildRequest encodes
        // formParams as the form body. No token is set, so no Authorization header is added.
        send();
    }
}
