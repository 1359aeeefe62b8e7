/*
 * Builds a PUT request asking the server to create an account-linking token, taking the account
 * id, secret, partner id and external token key from ExternalAuthParams. The XML body carries a
 * digest-auth block, and applyBody runs only after body holds the finished document.
 */
package com.nokia.account.sdk.request;

import java.net.URISyntaxException;

import com.nokia.account.sdk.analytics.AnalyticsReporter;
import com.nokia.account.sdk.model.ExternalAuthParams;
import com.nokia.account.sdk.util.CryptoUtils;
import com.nokia.account.sdk.util.NoaConfig;
import com.nokia.account.sdk.util.XmlUtil;

public final class FacebookLinkRequest extends ApiRequest {
    private String accountId;
    private String secret;
    private boolean checkTerms = true;
    private String partnerId;
    private String externalToken;

    public FacebookLinkRequest(final ExternalAuthParams params) throws URISyntaxException {
        super(HttpMethod.PUT, NoaConfig.getServerUrl() + "/rest/1.0/tokens/facebook/linkaccount");
        accountId = params.getUsername();
        secret = params.getPassword();
        partnerId = params.getPartnerId();
        externalToken = params.getExternalTokenKey();

        AnalyticsReporter.logUserActivity("ser_safblnk", null);
        String tope = "/accounts/" + accountId + "/";
        // This is a two-stage hash. The secret is first combined with tope, for example
        // "/accounts/abc/" when the username is abc. That digest is then salted with a fresh
        // random nonce and the created timestamp.
        String pathDigest = CryptoUtils.sha1Digest(tope, secret);
        String nonce = CryptoUtils.randomId();
        String _digest = CryptoUtils.sha1DigestSalted(nonce, getCreatedTimestamp(), pathDigest);

        // Every string value is XML-escaped. The created element comes from a second
        // getCreatedTimestamp call, not the one fed to the digest. checkTerms is written as true,
        // since nothing here changes it.
        body = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"
                + "<accountLinkingTokenCreationRequest xmlns=\"http://account.nokia.com/schemas/rest/v1_0\">"
                + "<partnerID>" + XmlUtil.escapeXml(partnerId) + "</partnerID>"
                + "<externalTokenKey>" + XmlUtil.escapeXml(externalToken) + "</externalTokenKey>"
                + "<digestAuth>"
                + "<username>" + XmlUtil.escapeXml(accountId) + "</username>"
                + "<nonce>" + XmlUtil.escapeXml(nonce) + "</nonce>"
                + "<created>" + XmlUtil.escapeXml(getCreatedTimestamp()) + "</created>"
                + "<digest>" + XmlUtil.escapeXml(_digest) + "</digest>"
                + "</digestAuth>"
                + "<checkTerms>" + String.valueOf(checkTerms) + "</checkTerms>"
                + "</accountLinkingTokenCreationRequest>";
        this.applyBody();
    }
}
