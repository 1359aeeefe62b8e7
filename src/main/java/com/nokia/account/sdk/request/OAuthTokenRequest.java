/*
 * Builds a form POST to the OAuth 2 access-token endpoint that exchanges an authorization code for
 * a token. The form fields are grant_type, client_id, client_secret, code, redirect_uri and
 * checkTerms, in that order. The analytics event is reported with the app key before the form is
 * built.
 */
package com.nokia.account.sdk.request;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import com.nokia.account.sdk.analytics.AnalyticsReporter;
import com.nokia.account.sdk.util.NoaConfig;
import com.nokia.account.sdk.util.TraceLevel;
import com.nokia.account.sdk.util.TraceOperation;
import com.nokia.account.sdk.util.TraceStage;

import org.apache.http.message.BasicNameValuePair;

public final class OAuthTokenRequest extends FormRequest {
  /**
   * Both fields start empty and are replaced by the constructor arguments before any form field is
   * built.
   */
  String code = "";
  String redirectUri = "";

  public OAuthTokenRequest(String authorizationCode, String url) throws URISyntaxException {
    super(HttpMethod.POST, NoaConfig.getServerUrl() + "/oauth2/access_token");
    this.code = authorizationCode;
    redirectUri = url;
    List nameValuePairs = new ArrayList();
    AnalyticsReporter.logError("ser_o2acf",
        AnalyticsReporter.buildParameter("ser_o2acf_ck",
            NoaConfig.getAppKey()));
    // The grant type is fixed to authorization_code, the code-exchange flow.
    nameValuePairs.add(new BasicNameValuePair("grant_type", "authorization_code"));
    nameValuePairs.add(new BasicNameValuePair("client_id", NoaConfig.getAppKey()));
    nameValuePairs.add(new BasicNameValuePair("client_secret", NoaConfig.getRedirectUri()));
    nameValuePairs.add(new BasicNameValuePair("code", this.code));
    nameValuePairs.add(new BasicNameValuePair("redirect_uri", this.redirectUri));
    // The flag is sent as the string "true" because form values are text.
    nameValuePairs.add(new BasicNameValuePair("checkTerms", Boolean.toString(true)));
    // formParams must be assigned before buildRequest() so the form includes these fields.
    formParams = nameValuePairs;
    buildRequest();
    TraceLevel traceLevel = TraceLevel.L3;
    TraceOperation traceOp = TraceOperation.UNKNOWN;
    TraceStage traceStage;
    traceStage = TraceStage.START;
  }
}
