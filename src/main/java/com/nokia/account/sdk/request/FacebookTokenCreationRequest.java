/*
 * Builds a POST to the external-identity token-creation endpoint. Its XML body holds the partner
 * id, login id and password from LoginParams, a partner-information pair whose key is "deviceId"
 * and whose value is the given device id, and a checkTerms flag. Each string value is escaped
 * before insertion, and buildRequest runs once the body is complete.
 */
package com.nokia.account.sdk.request;

import java.net.URISyntaxException;

import com.nokia.account.sdk.analytics.AnalyticsReporter;
import com.nokia.account.sdk.model.LoginParams;
import com.nokia.account.sdk.util.XmlUtil;
import com.nokia.account.sdk.util.NoaConfig;
import com.nokia.account.sdk.util.TraceLevel;
import com.nokia.account.sdk.util.TraceOperation;
import com.nokia.account.sdk.util.TraceStage;

public final class FacebookTokenCreationRequest extends ApiRequest {
  // Token creation request params
  private String loginId;
  private String password;
  private String partnerId;
  /**
   * This fixed key is sent together with the device id passed to the constructor.
   */
  private String deviceIdKey = "deviceId";
  /**
   * Every constructor call replaces this initial value with the deviceId argument before the body
   * is built.
   */
  private String partnerValue = "ABS";
  /**
   * The flag is always true and is written as the text "true".
   */
  private boolean checkTerms = true;

  public FacebookTokenCreationRequest(LoginParams user, String deviceId) throws URISyntaxException {
    super(HttpMethod.POST, NoaConfig.getServerUrl() + "/rest/1.0/externalIdentities/facebook/tokenCreation");
    TraceLevel traceLevel = TraceLevel.L3;
    TraceOperation traceOp = TraceOperation.UNKNOWN;
    TraceStage traceStage;
    traceStage = TraceStage.START;
    // Values are copied from LoginParams into fields first, and the body is built from those
    // fields.
    loginId = user.getUsername();
    password = user.getPassword();
    partnerId = user.getPartnerId();
    partnerValue = deviceId;
    AnalyticsReporter.logUserActivity("ser_safbext", null);
    // Each string goes through XmlUtil.escapeXml so markup characters in user input cannot break
    // the document. checkTerms is a boolean and is concatenated directly.
    body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
        + "<externalSignInTokenCreationRequest xmlns=\"http://account.nokia.com/schemas/rest/v1_0\">"
        + "<partnerId>" + XmlUtil.escapeXml(partnerId) + "</partnerId>"
        + "<loginId>" + XmlUtil.escapeXml(loginId) + "</loginId>"
        + "<password>" + XmlUtil.escapeXml(password) + "</password>"
        + "<partnerInformation>"
        + "<key>" + XmlUtil.escapeXml(deviceIdKey) + "</key>"
        + "<value>" + XmlUtil.escapeXml(partnerValue) + "</value>"
        + "</partnerInformation>"
        + "<checkTerms>" + checkTerms + "</checkTerms>"
        + "</externalSignInTokenCreationRequest>";
    buildRequest();
    TraceLevel traceLevel1 = TraceLevel.L3;
    TraceOperation traceOp1 = TraceOperation.UNKNOWN;
    TraceStage traceStage1;
    traceStage1 = TraceStage.FINISH;
  }
}
