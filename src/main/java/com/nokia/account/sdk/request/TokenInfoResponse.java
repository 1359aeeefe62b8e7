/*
 * Parses the server's XML reply holding token and user info into the inherited tokenInfo and
 * userInfo objects and reports success or failure as a NetworkError. parseTokenInfo first parses
 * the whole string with XmlUtil.parseXml and then reads nodes by slash-separated paths below the
 * root. Any exception while reading turns into ErrorContentNotFound after the stack trace is
 * reported to analytics.
 */
package com.nokia.account.sdk.request;

import android.util.Log;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.nokia.account.sdk.analytics.AnalyticsReporter;
import com.nokia.account.sdk.util.NetworkError;
import com.nokia.account.sdk.util.TraceLevel;
import com.nokia.account.sdk.util.TraceOperation;
import com.nokia.account.sdk.util.TraceStage;
import com.nokia.account.sdk.util.XmlUtil;

/**
 * {@link TokenResponseBase} containing the token and user info of a response
 */
public final class TokenInfoResponse extends TokenResponseBase {

    /**
     * parses the server response containing the token and user info
     * 
     * @param xml xml containing the token info
     * @return an {@link NetworkError} instance describing the result of the parsing
     */
    public final NetworkError parseTokenInfo(String xml) {
        // trace level, operation and stage markers
        TraceLevel level = TraceLevel.L3;
        TraceOperation operation = TraceOperation.UNKNOWN;
        TraceStage stage = TraceStage.START;
        // Starts as success and changes only on a parse failure or an exception, so a reply
        // holding only token and accountId returns ErrorNone.
        NetworkError parseResult = NetworkError.ErrorNone;
        Element element = XmlUtil.parseXml(xml);
        // A null root means the text could not be parsed, and nothing in tokenInfo or userInfo is
        // touched.
        if (element == null) {
            level = TraceLevel.L3;
            operation = TraceOperation.UNKNOWN;
            stage = TraceStage.FINISH_FAILURE;
            parseResult = NetworkError.ErrorContentNotFound;
        } else {
            try {
                // token and accountId are required: they are read without a null check, so a
                // missing node throws a NullPointerException that the catch turns into
                // ErrorContentNotFound, with token possibly already set when only accountId is
                // missing.
                Node tmp = XmlUtil.findChildNode(element, "tokenInfo/token");
                tokenInfo.token = tmp.getTextContent();

                tmp = XmlUtil.findChildNode(element, "userInfo/accountId");
                userInfo.accountId = tmp.getTextContent();

                // The secret is optional and keeps its previous value when the node is absent.
                tmp = XmlUtil.findChildNode(element, "tokenInfo/tokenSecret");
                if (tmp != null) {
                    tokenInfo.tokenSecret = tmp.getTextContent();
                }

                // An optional ttl of "3600" becomes tokenInfo.ttl = 3600; when the node is absent
                // ttl is left unchanged.
                tmp = XmlUtil.findChildNode(element, "tokenInfo/conditions/ttl");
                if (tmp != null) {
                    // A non-numeric ttl throws NumberFormatException, which is caught below after
                    // token, account id and secret are already filled.
                    tokenInfo.ttl = Integer.parseInt(tmp.getTextContent());
                }

                tmp = XmlUtil.findChildNode(element, "tokenInfo/conditions/expires");
                if (tmp != null) {
                    tmp.getTextContent();
                }

                tmp = XmlUtil.findChildNode(element, "tokenInfo/authenticationInfo/time");
                if (tmp != null) {
                    tmp.getTextContent();
                }

                tmp = XmlUtil.findChildNode(element, "tokenInfo/authenticationInfo/level");
                if (tmp != null) {
                    tmp.getTextContent();
                }

                // Email is optional, so email keeps its previous value when the node is
                // absent.
                tmp = XmlUtil.findChildNode(element, "userInfo/email");
                if (tmp != null) {
                    userInfo.email = tmp.getTextContent();
                }

                tmp = XmlUtil.findChildNode(element, "userInfo/emailVerified");
                if (tmp != null) {
                    Boolean.parseBoolean(tmp.getTextContent());
                }

                tmp = XmlUtil.findChildNode(element, "userInfo/extensions/accountType");
                if (tmp != null) {
                    tmp.getTextContent();
                }

                tmp = XmlUtil.findChildNode(element,
                        "userInfo/extensions/userInfoExtensions/compatibilityUserName");
                if (tmp != null) {
                    tmp.getTextContent();
                }
            } catch (Exception e) {
                // Log.getStackTraceString renders the full exception trace as text, which is sent
                // as the parameter of an error analytics event.
                AnalyticsReporter.logError(
                        "int_errgen",
                        AnalyticsReporter.buildParameter("int_errgen_systemerror",
                                Log.getStackTraceString(e)));
                e.getStackTrace();
                level = TraceLevel.L3;
                operation = TraceOperation.UNKNOWN;
                stage = TraceStage.FINISH_FAILURE;
                parseResult = NetworkError.ErrorContentNotFound;
            }
        }

        return parseResult;
    }
}
