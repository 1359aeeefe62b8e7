/*
 * Builds a GET to the oauth20 sub-path of the given access token, with the token and its secret
 * set on the request and an empty body. It logs a user-activity event carrying the app key before
 * building.
 */
package com.nokia.account.sdk.request;

import java.net.URISyntaxException;

import com.nokia.account.sdk.analytics.AnalyticsReporter;
import com.nokia.account.sdk.util.NoaConfig;
import com.nokia.account.sdk.util.TraceLevel;
import com.nokia.account.sdk.util.TraceOperation;
import com.nokia.account.sdk.util.TraceStage;

public final class OAuth20TokenRequest extends ApiRequest {
  public OAuth20TokenRequest(String accessToken, String tokenSecret) throws URISyntaxException {
    // The access token is part of the path as given: token "t1" gives
    // ".../rest/1.0/tokens/t1/oauth20".
    super(HttpMethod.GET, NoaConfig.getServerUrl() + "/rest/1.0/tokens/" + accessToken + "/oauth20");

    TraceLevel traceLevel = TraceLevel.L3;
    TraceOperation traceOp = TraceOperation.UNKNOWN;
    TraceStage traceStage;
    traceStage = TraceStage.START;
    setToken(accessToken);
    setTokenSecret(tokenSecret);
    AnalyticsReporter.logUserActivity("ser_o1o2x",
        AnalyticsReporter.buildParameter("ser_o1o2x_ck",
            NoaConfig.getAppKey()));
    // An empty string is assigned rather than leaving body as it was before buildRequest runs.
    body = "";
    buildRequest();
    TraceLevel traceLevel1 = TraceLevel.L3;
    TraceOperation traceOp1 = TraceOperation.UNKNOWN;
    TraceStage traceStage1;
    traceStage1 = TraceStage.FINISH;
  }
}
