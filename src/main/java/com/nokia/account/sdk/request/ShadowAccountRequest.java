/*
 * Creates a shadow account for a user known through an external identity provider by sending a PUT
 * with an XML shadowAccountCreationRequest to the externalIdentities REST endpoint. The
 * constructor stores its three arguments in package-private fields, logs an analytics activity
 * event and builds the document from the partner id, fields of the AccessTokenParser, the
 * configured app key and the two consent flags. It then assigns the body and calls send(), so
 * construction alone performs the request.
 */
package com.nokia.account.sdk.request;

import java.net.URISyntaxException;

import com.nokia.account.sdk.analytics.AnalyticsReporter;
import com.nokia.account.sdk.model.ContactFlags;
import com.nokia.account.sdk.util.NoaConfig;
import com.nokia.account.sdk.util.XmlUtil;

/**
 * {@link ApiRequest} used for creating a shadow account for an external
 * identity
 */
public final class ShadowAccountRequest extends ApiRequest {

    /**
     * Supplies the email and mobile consent flags, whose isEmail() and isMobile() results are
     * concatenated into the body as text.
     */
    ContactFlags marketingConsent;
    /**
     * Source of the external token key and the user data fields; each field read from it is
     * escaped before insertion.
     */
    AccessTokenParser externalUser;
    String partnerId;

    /**
     * Constructs the object
     * 
     * @param marketingConsent the marketing consent entered by the end user
     * @param externalUser information of the external user
     * @param partnerId the partner id of the external provider
     */
    public ShadowAccountRequest(ContactFlags marketingConsent, AccessTokenParser externalUser,
            String partnerId) throws URISyntaxException {
        super(HttpMethod.PUT, NoaConfig.getServerUrl() + "/rest/1.0/externalIdentities");
        this.externalUser = externalUser;
        this.marketingConsent = marketingConsent;
        this.partnerId = partnerId;

        AnalyticsReporter.logUserActivity("ser_safbshd", null);

        String request = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"
                + "<shadowAccountCreationRequest xmlns=\"http://account.nokia.com/schemas/rest/v1_0\">"
                + "<partnerID>"
                + this.partnerId
                + "</partnerID>"
                + "<externalTokenKey>"
                + XmlUtil.escapeXml(this.externalUser.tokenSecret)
                + "</externalTokenKey>"
                + "<userData>"
                + "<email>"
                + XmlUtil.escapeXml(this.externalUser.tokenType)
                + "</email>"
                + "<firstName>"
                + XmlUtil.escapeXml(this.externalUser.partnerInfo)
                + "</firstName>"
                + "<lastName>"
                + XmlUtil.escapeXml(this.externalUser.tokenId)
                + "</lastName>"
                + "</userData>"
                + "<clientKey>"
                + NoaConfig.getAppKey()
                + "</clientKey>"
                + "<marketingConsent><email>"
                + this.marketingConsent.isEmail()
                + "</email><mobile>"
                + this.marketingConsent.isMobile()
                + "</mobile><serviceId>OneConsent</serviceId></marketingConsent>"
                + "<sendVerification>true</sendVerification>" + "</shadowAccountCreationRequest>";

        // body must be set before send(), which transmits whatever body holds at that moment.
        this.body = request;
        send();
    }
}
