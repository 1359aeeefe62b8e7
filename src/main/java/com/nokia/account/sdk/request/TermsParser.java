/*
 * Parses a token reply that also reports terms acceptance. The token and account id must be
 * present. Token and user details are then filled by the base helpers, and the three acceptance
 * flags decide between ErrorNone and ErrorTermsAcceptancePending.
 */
package com.nokia.account.sdk.request;

import android.util.Log;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.nokia.account.sdk.analytics.AnalyticsReporter;
import com.nokia.account.sdk.util.NetworkError;
import com.nokia.account.sdk.util.XmlUtil;

public final class TermsParser extends TokenResponseBase {
    /**
     * These default to true, so an absent flag counts as accepted. They are not reset per call, so
     * a false from an earlier reply survives a later reply that omits the flag.
     */
    private Boolean acceptedTos = true;
    private Boolean acceptedServiceTos = true;
    private Boolean acceptedPrivacy = true;

    public final NetworkError parseTerms(final String response) {
        NetworkError networkError = NetworkError.ErrorNone;
        Element root = XmlUtil.parseXml(response);
        if (root == null)
            networkError = NetworkError.ErrorContentNotFound;
        else {
            try {
                Node tokenNode = XmlUtil.findChildNode(root, "tokenInfo/token");
                tokenInfo.token = tokenNode.getTextContent();

                Node accountNode = XmlUtil.findChildNode(root, "userInfo/accountId");
                userInfo.accountId = accountNode.getTextContent();

                // These calls sit inside the try, so a non-numeric ttl, which throws, also gives
                // ErrorContentNotFound.
                parseTokenInfo(root);
                parseUserInfo(root);
            } catch (Exception ex) {
                AnalyticsReporter.logError("int_errgen",
                        AnalyticsReporter.buildParameter("int_errgen_systemerror", Log.getStackTraceString(ex)));
                ex.getStackTrace();
                networkError = NetworkError.ErrorContentNotFound;
                return networkError;
            }

            Node tos = XmlUtil.findChildNode(root, "termsInfo/hasAcceptedTos");
            if (tos != null)
                acceptedTos = Boolean.parseBoolean(tos.getTextContent());

            Node serviceTos = XmlUtil.findChildNode(root, "termsInfo/hasAcceptedServiceSpecificTos");
            if (serviceTos != null)
                acceptedServiceTos = Boolean.parseBoolean(serviceTos.getTextContent());

            Node privacyPolicy = XmlUtil.findChildNode(root, "termsInfo/hasAcceptedPrivacyPolicy");
            if (privacyPolicy != null)
                acceptedPrivacy = Boolean.parseBoolean((privacyPolicy.getTextContent()));

            // All three flags must be true. For example, tos true, service false and privacy true
            // yields ErrorTermsAcceptancePending. parseBoolean treats only "true", ignoring case,
            // as true.
            networkError = (acceptedTos && acceptedServiceTos && acceptedPrivacy) ? NetworkError.ErrorNone : NetworkError.ErrorTermsAcceptancePending;
        }

        return networkError;
    }
}
