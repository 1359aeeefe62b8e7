/*
 * Builds an account-registration XML document from the user's RegistrationData plus the device
 * language, country and SIM MCC, and POSTs it to the accounts REST endpoint during construction.
 * User and device text is passed through XmlUtil.escapeXml before being placed between tags, and
 * an analytics activity event is logged before the body is built, assigned and sent by the final
 * send() call.
 */
package com.nokia.account.sdk.request;

import java.net.URISyntaxException;

import android.util.Base64;

import com.nokia.account.sdk.analytics.AnalyticsReporter;
import com.nokia.account.sdk.model.RegistrationData;
import com.nokia.account.sdk.util.DeviceInfo;
import com.nokia.account.sdk.util.NoaConfig;
import com.nokia.account.sdk.util.XmlUtil;

/**
 * {@link ApiRequest} used for registering an end user account on the server
 */
public final class RegistrationRequest extends ApiRequest {

    private RegistrationData data;

    public RegistrationRequest(RegistrationData data) throws URISyntaxException {
        super(HttpMethod.POST, NoaConfig.getServerUrl() + "/rest/1.0/accounts");

        this.data = data;
        AnalyticsReporter.logUserActivity("ser_nareg", null);

        // create request body
        String request = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<registrationRequest xmlns=\"http://account.nokia.com/schemas/rest/v1_0\">";

        request += "<captchaId>" + XmlUtil.escapeXml(this.data.captchaId) + "</captchaId>";
        request += "<imageText>" + XmlUtil.escapeXml(this.data.imageText) + "</imageText>";

        request += "<userData>";
        request += "<email>" + XmlUtil.escapeXml(this.data.email) + "</email>";
        // The password bytes are Base64-encoded and then escaped; Base64.DEFAULT output can
        // contain line breaks, which become part of the element text.
        request += "<password>"
                + XmlUtil.escapeXml(Base64.encodeToString(this.data.password.getBytes(), Base64.DEFAULT))
                + "</password>";
        request += "<language>" + XmlUtil.escapeXml(DeviceInfo.getLanguage()) + "</language>";
        request += "<country>" + XmlUtil.escapeXml(DeviceInfo.getCountry()) + "</country>";
        request += "<dateOfBirth>" + XmlUtil.escapeXml(this.data.dateOfBirth) + "</dateOfBirth>";

        // The mcc element is written only when the device reports a non-empty SIM MCC, so an empty
        // value omits the element instead of sending it blank.
        if (!DeviceInfo.getSimMcc().equals("")) {
            request += "<mcc>" + XmlUtil.escapeXml(DeviceInfo.getSimMcc()) + "</mcc>";
        }
        request += "</userData>";

        request += "<sendVerification>true</sendVerification>";

        request += "<marketingConsent>";
        // The same marketingConsent value is written, in its string form, for both email and
        // mobile consent.
        request += "<email>" + this.data.marketingConsent + "</email>";
        request += "<mobile>" + this.data.marketingConsent + "</mobile>";
        request += "<serviceId>OneConsent</serviceId>";
        request += "</marketingConsent>";

        request += "</registrationRequest>";

        this.body = request;
        send();
    }
}
