/*
 * Builds an authenticated GET for the given access token's path, sets only the token (no secret),
 * builds the request and then logs a user-activity event carrying the app key.
 */
package com.nokia.account.sdk.request;

import java.net.URISyntaxException;

import com.nokia.account.sdk.analytics.AnalyticsReporter;
import com.nokia.account.sdk.util.NoaConfig;
import com.nokia.account.sdk.util.TraceLevel;
import com.nokia.account.sdk.util.TraceOperation;
import com.nokia.account.sdk.util.TraceStage;

public final class TokenRequest extends ApiRequest {
	public TokenRequest(String accessToken) throws URISyntaxException {
		super(HttpMethod.GET, NoaConfig.getServerUrl() + "/rest/1.0/tokens/" + accessToken);

		TraceLevel traceLevel = TraceLevel.L3;
		TraceOperation traceOp = TraceOperation.UNKNOWN;
		TraceStage traceStage;
		traceStage = TraceStage.START;
		// Only the token is set. Unlike the oauth20 request, no secret is supplied.
		setToken(accessToken);
		buildRequest();
		// This event is logged after buildRequest, unlike the other requests, which log before
		// building.
		AnalyticsReporter.logUserActivity("ser_o2o1x",
				AnalyticsReporter.buildParameter("ser_o2o1x_ck",
						NoaConfig.getAppKey()));
		TraceLevel traceLevel1 = TraceLevel.L3;
		TraceOperation traceOp1 = TraceOperation.UNKNOWN;
		TraceStage traceStage1;
		traceStage1 = TraceStage.FINISH;
	}
}
