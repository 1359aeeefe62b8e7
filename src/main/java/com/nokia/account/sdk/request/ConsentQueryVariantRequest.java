/*
 * Builds a POST to the consent-query-variant endpoint whose XML body describes the device. The
 * body holds the device serial number, the SIM MCC (or an MCC looked up from the device country
 * when the SIM gives none), the SIM MNC and an empty hashedMSIN element. The constructor logs a
 * user-activity event, assembles the body, assigns it and then calls buildRequest as its last
 * step.
 */
package com.nokia.account.sdk.request;

import java.net.URISyntaxException;

import com.nokia.account.sdk.analytics.AnalyticsReporter;
import com.nokia.account.sdk.util.CountryCodeTable;
import com.nokia.account.sdk.util.DeviceInfo;
import com.nokia.account.sdk.util.NoaConfig;
import com.nokia.account.sdk.util.TraceLevel;
import com.nokia.account.sdk.util.TraceOperation;
import com.nokia.account.sdk.util.TraceStage;

public final class ConsentQueryVariantRequest extends ApiRequest {

  public ConsentQueryVariantRequest() throws URISyntaxException {
    super(HttpMethod.POST, NoaConfig.getServerUrl() + "/rest/1.0/consentqueryvariant");
    TraceLevel traceLevel = TraceLevel.L3;
    TraceOperation traceOp = TraceOperation.UNKNOWN;
    TraceStage traceStage;
    traceStage = TraceStage.START;
    // The event is logged during construction, so it is counted once for each instance created.
    AnalyticsReporter.logUserActivity("ser_sasmc", null);
    String httpRequest = "";
    httpRequest =
        "<?xml version=\"1.0\" encoding=\"UTF-8\"?><consentQueryVariantRequest xmlns=\""
            + "http://account.nokia.com/schemas/rest/v1_0\">";
    String serial = new StringBuilder().append(httpRequest)
        .append("<mobilePhoneSerialNumber>").append(DeviceInfo.getDeviceId(NoaConfig.getContext()))
        .append("</mobilePhoneSerialNumber>").toString();

    // Falls back to the MCC of the device country when the SIM gives none
    String mcc = DeviceInfo.getSimMcc();
    // An empty SIM MCC string is the case that leads to the country-table lookup.
    if (mcc.length() <= 0) {
      mcc = CountryCodeTable.getMccByCountry(DeviceInfo.getCountry());
    }

    String mcc2 = new StringBuilder().append(serial).append("<mcc>").append(mcc).append("</mcc>")
        .toString();
    // The MNC has no fallback, so an empty SIM MNC produces an empty mnc element.
    String mnc = new StringBuilder().append(mcc2).append("<mnc>")
        .append(DeviceInfo.getSimMnc()).append("</mnc>").toString();
    // The hashedMSIN element is always sent with no content.
    String hashedMSIN = new StringBuilder().append(mnc).append("<hashedMSIN>")
        .append("</hashedMSIN>").toString();
    httpRequest = new StringBuilder().append(hashedMSIN).append("</consentQueryVariantRequest>")
        .toString();
    new StringBuilder(" Request ").append(httpRequest);
    TraceLevel traceLevel1 = TraceLevel.L3;
    TraceOperation traceOp1 = TraceOperation.UNKNOWN;
    TraceStage traceStage1;
    traceStage1 = TraceStage.FINISH;
    // body holds the complete XML before buildRequest runs, so the request is built from the
    // finished document.
    body = httpRequest;
    buildRequest();
  }
}
