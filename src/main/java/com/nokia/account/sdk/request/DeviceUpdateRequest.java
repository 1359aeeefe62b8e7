/*
 * Builds an authenticated POST to the devices path of a given account, with an XML body describing
 * the device. The body holds the device serial number, the SIM MCC and MNC and an empty hashedMSIN
 * element. It also holds network MCC and MNC elements, but only when those values are non-empty.
 * Token and secret are set first, and buildRequest runs only after the body is assigned.
 */
package com.nokia.account.sdk.request;

import java.net.URISyntaxException;

import com.nokia.account.sdk.util.DeviceInfo;
import com.nokia.account.sdk.util.NoaConfig;
import com.nokia.account.sdk.util.TraceLevel;
import com.nokia.account.sdk.util.TraceOperation;
import com.nokia.account.sdk.util.TraceStage;

public final class DeviceUpdateRequest extends ApiRequest {
  /**
   * The token and secret are not written into the body. They are passed on through setToken and
   * setTokenSecret.
   */
  public DeviceUpdateRequest(String token, String tokenSecret, String accountId) throws URISyntaxException {
    // The account id is placed into the path as given: "abc" gives
    // ".../rest/1.0/accounts/abc/devices".
    super(HttpMethod.POST, NoaConfig.getServerUrl() + "/rest/1.0/accounts/"
        + accountId + "/devices");
    TraceLevel traceLevel = TraceLevel.L3;
    TraceOperation traceOp = TraceOperation.UNKNOWN;
    TraceStage traceStage;
    traceStage = TraceStage.START;
    // Both credentials are set before the body is built and before buildRequest runs.
    setToken(token);
    setTokenSecret(tokenSecret);
    TraceLevel traceLevel1 = TraceLevel.L3;
    TraceOperation traceOp1 = TraceOperation.UNKNOWN;
    TraceStage traceStage1;
    traceStage1 = TraceStage.START;
    // The SIM MCC is used as is, with no country fallback, so an empty value yields an empty mcc
    // element.
    String mcc = DeviceInfo.getSimMcc();
    String httpRequest = new StringBuilder(
        "<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append(
        "<devicesUpdateRequest xmlns=\"http://account.nokia.com/schemas/rest/v1_0\">").toString();
    String httpContent = new StringBuilder(httpRequest).append("<deviceInformation>").toString();

    httpContent = new StringBuilder(httpContent).append("<mobilePhoneSerialNumber>")
        .append(DeviceInfo.getDeviceId(NoaConfig.getContext())).append("</mobilePhoneSerialNumber>")
        .toString();
    httpContent = new StringBuilder(httpContent).append("<mcc>").append(mcc).append("</mcc>").toString();
    httpContent = new StringBuilder(httpContent).append("<mnc>").append(
        DeviceInfo.getSimMnc()).append("</mnc>").toString();
    // The hashedMSIN element is always written with no content.
    httpContent = new StringBuilder(httpContent).append("<hashedMSIN>").append("</hashedMSIN>").toString();

    String mNetworkMcc = DeviceInfo.getNetworkMcc();
    // Unlike mcc and mnc, which are always written, the networkMCC element is left out entirely
    // when the value is empty.
    if (!mNetworkMcc.equals("")) {
      httpContent = new StringBuilder(httpContent).append("<networkMCC>").append(mNetworkMcc).append("</networkMCC>")
          .toString();
    }

    String mNetworkMnc = DeviceInfo.getNetworkMnc();
    // The same rule applies here: an empty network MNC drops the networkMNC element.
    if (!mNetworkMnc.equals("")) {
      httpContent = new StringBuilder(httpContent).append("<networkMNC>").append(mNetworkMnc).append("</networkMNC>")
          .toString();
    }
    // The closing tags go in reverse order of opening, so deviceInformation is closed before the
    // root element.
    httpContent = new StringBuilder(httpContent).append("</deviceInformation>").toString();
    httpContent = new StringBuilder(httpContent).append("</devicesUpdateRequest>").toString();
    new StringBuilder("HTTP Request  ").append(httpContent);
    TraceLevel traceLevel3 = TraceLevel.L3;
    TraceOperation traceOp3 = TraceOperation.UNKNOWN;
    TraceStage traceStage3;
    traceStage3 = TraceStage.FINISH;
    body = httpContent;
    // buildRequest runs after body is assigned, so the request carries the full XML.
    buildRequest();
    TraceLevel traceLevel4 = TraceLevel.L3;
    TraceOperation traceOp4 = TraceOperation.UNKNOWN;
    TraceStage traceStage4;
    traceStage4 = TraceStage.FINISH;
  }
}
