/*
 * Turns a profile XML reply into a ClientInfo and reports the outcome as a NetworkError. The
 * document must parse and must hold profile/accountId; every other element is optional and is read
 * only when present. If the document fails to parse, or the account id can't be read, the result
 * is ErrorContentNotFound. An account-id failure is also logged to analytics.
 */
package com.nokia.account.sdk.request;

import android.util.Log;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.nokia.account.sdk.analytics.AnalyticsReporter;
import com.nokia.account.sdk.model.ClientInfo;
import com.nokia.account.sdk.util.NetworkError;
import com.nokia.account.sdk.util.XmlUtil;

public final class ProfileParser extends TokenResponseBase {
    /**
     * This ends up as a new ClientInfo. The superclass constructor's initFields call sets it to
     * null first, and this initializer runs afterwards.
     */
    public ClientInfo profile = new ClientInfo();

    /**
     * Replaces the base version without calling it, so tokenInfo, userInfo and extraInfo stay null
     * in this class.
     */
    @Override
    final void initFields() {
        profile = null;
    }

    public final NetworkError parseProfile(final String response) {
        NetworkError networkError = NetworkError.ErrorNone;
        // A null root ends parsing with ErrorContentNotFound and leaves profile untouched.
        Element root = XmlUtil.parseXml(response);
        if (root == null) {
            networkError = NetworkError.ErrorContentNotFound;
        } else {
            // Any exception while reading the account id, including a dereference of an absent
            // node, is logged with its stack trace and returns at once. No optional field is read
            // in that case.
            try {
                Node accountNode = XmlUtil.findChildNode(root, "profile/accountId");
                profile.accountId = accountNode.getTextContent();
            } catch (Exception ex) {
                AnalyticsReporter.logError("int_errgen",
                        AnalyticsReporter.buildParameter("int_errgen_systemerror", Log.getStackTraceString(ex)));
                ex.getStackTrace();
                networkError = NetworkError.ErrorContentNotFound;
                return networkError;
            }

            // An absent element leaves the matching profile value as it was. A second call on the
            // same parser therefore keeps values from the first reply wherever the new reply lacks
            // them.
            Node userNode = XmlUtil.findChildNode(root, "profile/username");
            if (userNode != null) {
                profile.userName = userNode.getTextContent();
            }

            Node phoneNode = XmlUtil.findChildNode(root, "profile/mobile");
            if (phoneNode != null) {
                String phone = phoneNode.getTextContent();
            }

            Node emailNode = XmlUtil.findChildNode(root, "profile/email");
            if (emailNode != null) {
                profile.email = emailNode.getTextContent();
            }

            Node isPhoneValidatedNode = XmlUtil.findChildNode(root, "profile/mobileVerified");
            if (isPhoneValidatedNode != null) {
                boolean isPhoneValidated = Boolean.parseBoolean(isPhoneValidatedNode.getTextContent());
            }

            Node isEmailValidatedNode = XmlUtil.findChildNode(root, "profile/emailVerified");
            if (isEmailValidatedNode != null) {
                boolean isEmailValidated = Boolean.parseBoolean(isEmailValidatedNode.getTextContent());
            }

            Node secQuestionNode = XmlUtil.findChildNode(root, "profile/passwordQuestion");
            if (secQuestionNode != null) {
                String secQuestion = secQuestionNode.getTextContent();
            }

            Node languageNode = XmlUtil.findChildNode(root, "profile/language");
            if (languageNode != null) {
                profile.language = languageNode.getTextContent();
            }

            Node countryNode = XmlUtil.findChildNode(root, "profile/country");
            if (countryNode != null) {
                profile.country = countryNode.getTextContent();
            }

            Node birthdayNode = XmlUtil.findChildNode(root, "profile/dateOfBirth");
            if (birthdayNode != null) {
                String birthday = birthdayNode.getTextContent();
            }

            Node firstNameNode = XmlUtil.findChildNode(root, "profile/firstName");
            if (firstNameNode != null) {
                String firstName = firstNameNode.getTextContent();
            }

            Node lastNameNode = XmlUtil.findChildNode(root, "profile/lastName");
            if (lastNameNode != null) {
                String lastName = lastNameNode.getTextContent();
            }

            Node genderNode = XmlUtil.findChildNode(root, "profile/gender");
            if (genderNode != null) {
                String gender = genderNode.getTextContent();
            }

            // Extension elements sit one or two levels deeper, under profile/extensions.
            Node accountTypeNode = XmlUtil.findChildNode(root, "profile/extensions/accountType");
            if (accountTypeNode != null) {
                String accountType = accountTypeNode.getTextContent();
            }

            Node uName2Node = XmlUtil.findChildNode(root, "profile/extensions/userProfileExtensions/compatibilityUserName");
            if (uName2Node != null) {
                String compatUserName = uName2Node.getTextContent();
            }
        }

        // ErrorNone here means the XML parsed and accountId was read.
        return networkError;
    }
}
