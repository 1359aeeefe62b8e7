/*
 * Turns an XML access-token response into the inherited tokenInfo, userInfo and extraInfo holders
 * and reports the outcome as a NetworkError. parse parses the string, then reads the required
 * token and account id, then calls parseTokenInfo and parseUserInfo, and only after that reads the
 * optional partner and terms nodes. It returns ErrorContentNotFound when the XML does not parse or
 * a required node is missing. Otherwise it returns ErrorTermsAcceptancePending unless all three
 * terms flags end up true, and ErrorNone when they do. The holders are written as parse goes, so a
 * failed parse can leave some of them already filled.
 */
package com.nokia.account.sdk.request;

import android.util.Log;

import com.nokia.account.sdk.analytics.AnalyticsReporter;
import com.nokia.account.sdk.util.NetworkError;
import com.nokia.account.sdk.util.TraceLevel;
import com.nokia.account.sdk.util.TraceOperation;
import com.nokia.account.sdk.util.TraceStage;
import com.nokia.account.sdk.util.XmlUtil;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class AccessTokenParser extends TokenResponseBase {
    public String accessToken = "";
    public String tokenId;
    public String tokenSecret = "";
    /**
     * Stays null on a fresh parser until a response carrying a partnerID extension is parsed.
     */
    public String partnerInfo;
    public String tokenType;

    @Override
    public final NetworkError parse(String str) {
        Element xml = XmlUtil.parseXml(str);
        TraceLevel traceLevel = TraceLevel.L3;
        TraceOperation traceOp = TraceOperation.UNKNOWN;
        TraceStage traceStage = TraceStage.START;
        if (xml == null) {
            // parseXml gives null for input it cannot parse, and parse then returns before any
            // holder is touched.
            return NetworkError.ErrorContentNotFound;
        }
        // The token, account id and token detail reads are guarded together. An exception is sent
        // to analytics, and parsing then stops with missing content.
        try {
            // Paths are relative to the root element. When a node is absent, the null result
            // throws on getTextContent and control lands in the catch below.
            this.tokenInfo.token = XmlUtil.findChildNode(xml, "accessTokenInfo/token").getTextContent();
            this.userInfo.accountId = XmlUtil.findChildNode(xml, "userInfo/accountId").getTextContent();
            // The token and account id are already stored when parseTokenInfo runs, so a failure
            // there, such as a non-numeric ttl, leaves them set even though parse reports missing
            // content.
            parseTokenInfo(xml);
            parseUserInfo(xml);
        } catch (Exception e) {
            // The full stack trace text is sent as the system-error parameter of the generic error
            // event.
            AnalyticsReporter.logError("int_errgen",
                    AnalyticsReporter.buildParameter("int_errgen_systemerror",
                            Log.getStackTraceString(e)));
            e.getStackTrace();
            TraceLevel traceLevel2 = TraceLevel.L3;
            TraceOperation traceOp2 = TraceOperation.UNKNOWN;
            TraceStage traceStage2 = TraceStage.FINISH_FAILURE;
            return NetworkError.ErrorContentNotFound;
        }
        // The extension lookups run outside the try, and each extension node is optional.
        Node partnerNode = XmlUtil.findChildNode(xml, "accessTokenInfo/extensions/partnerID");
        if (partnerNode != null) {
            // Only a present node overwrites partnerInfo. An absent one leaves whatever value the
            // field already held.
            this.partnerInfo = partnerNode.getTextContent();
        }
        TraceLevel traceLevel3 = TraceLevel.L3;
        TraceOperation traceOp3 = TraceOperation.UNKNOWN;
        TraceStage traceStage3 = TraceStage.START;
        TraceLevel traceLevel4 = TraceLevel.L3;
        TraceOperation traceOp4 = TraceOperation.UNKNOWN;
        TraceStage traceStage4 = TraceStage.FINISH;
        Node externalNode = XmlUtil.findChildNode(xml, "accessTokenInfo/extensions/externalID");
        if (externalNode != null) {
            externalNode.getTextContent();
        }
        TraceLevel traceLevel5 = TraceLevel.L3;
        TraceOperation traceOp5 = TraceOperation.UNKNOWN;
        TraceStage traceStage5 = TraceStage.START;
        TraceLevel traceLevel6 = TraceLevel.L3;
        TraceOperation traceOp6 = TraceOperation.UNKNOWN;
        TraceStage traceStage6 = TraceStage.FINISH;
        Node tosNode = XmlUtil.findChildNode(xml, "termsInfo/hasAcceptedTos");
        if (tosNode != null) {
            // Boolean.parseBoolean gives true only for "true" in any letter case, so text such as
            // "yes" or "1" gives false. An absent node leaves the flag at the value extraInfo
            // already held.
            this.extraInfo.tosAccepted = Boolean.parseBoolean(tosNode.getTextContent());
        }
        Node serviceTosNode = XmlUtil.findChildNode(xml, "termsInfo/hasAcceptedServiceSpecificTos");
        if (serviceTosNode != null) {
            this.extraInfo.serviceTosAccepted = Boolean.parseBoolean(serviceTosNode.getTextContent());
        }
        Node privacyPolicyNode = XmlUtil.findChildNode(xml, "termsInfo/hasAcceptedPrivacyPolicy");
        if (privacyPolicyNode != null) {
            this.extraInfo.privacyPolicyAccepted = Boolean.parseBoolean(privacyPolicyNode.getTextContent());
        }
        // All terms must be accepted, otherwise acceptance is still pending
        if (this.extraInfo.tosAccepted && this.extraInfo.serviceTosAccepted && this.extraInfo.privacyPolicyAccepted) {
            TraceLevel traceLevel7 = TraceLevel.L3;
            TraceOperation traceOp7 = TraceOperation.UNKNOWN;
            TraceStage traceStage7 = TraceStage.FINISH;
            return NetworkError.ErrorNone;
        }
        // For example, true, true and false for the three terms nodes reach this return even
        // though the token fields were filled.
        return NetworkError.ErrorTermsAcceptancePending;
    }

    /**
     * Handles the access-token layout: the token secret and the ttl are read
     * from it.
     */
    @Override
    public final void parseTokenInfo(Element element) {
        TraceLevel traceLevel = TraceLevel.L3;
        TraceOperation traceOp = TraceOperation.UNKNOWN;
        TraceStage traceStage = TraceStage.START;
        // No catch is used here, so any exception goes back to the caller, which in parse is its
        // try block.
        this.tokenInfo.tokenSecret = XmlUtil.findChildNode(element, "accessTokenInfo/tokenSecret").getTextContent();
        // The ttl must be plain decimal text: "3600" gives 3600, while "3600s" throws
        // NumberFormatException.
        this.tokenInfo.ttl = Integer.parseInt(
                XmlUtil.findChildNode(element, "accessTokenInfo/conditions/ttl").getTextContent());
        // These three values are discarded. A missing node still throws, though, so expires and
        // the authentication time and level must be present for parse to succeed.
        XmlUtil.findChildNode(element, "accessTokenInfo/conditions/expires").getTextContent();
        XmlUtil.findChildNode(element, "accessTokenInfo/authenticationInfo/time").getTextContent();
        XmlUtil.findChildNode(element, "accessTokenInfo/authenticationInfo/level").getTextContent();
        TraceLevel traceLevel2 = TraceLevel.L3;
        TraceOperation traceOp2 = TraceOperation.UNKNOWN;
        TraceStage traceStage2 = TraceStage.FINISH;
    }
}
