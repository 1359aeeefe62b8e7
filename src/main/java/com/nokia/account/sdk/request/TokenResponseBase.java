/*
 * Base for parsers of XML token replies, holding the token, user and consent objects they fill.
 * The constructor calls initFields to create these objects. Subclasses read their required
 * elements themselves, then call parseTokenInfo and parseUserInfo for the optional ones. Those
 * helpers write into tokenInfo and userInfo, so both must be non-null.
 */
package com.nokia.account.sdk.request;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.nokia.account.sdk.model.ApiResult;
import com.nokia.account.sdk.model.BaseClientInfo;
import com.nokia.account.sdk.model.ConsentFlags;
import com.nokia.account.sdk.util.NetworkError;
import com.nokia.account.sdk.util.XmlUtil;

abstract class TokenResponseBase {
    /**
     * These are public and returned as they are by the getters, so callers see whatever a later
     * parse writes.
     */
    public ApiResult tokenInfo = null;
    public BaseClientInfo userInfo = null;
    ConsentFlags extraInfo = null;

    /**
     * initFields runs here, before any subclass field initializer. An override therefore sees the
     * subclass fields unset, and those initializers run afterwards.
     */
    public TokenResponseBase() {
        initFields();
    }

    public BaseClientInfo getUserInfo() {
        return userInfo;
    }

    public ApiResult getTokenInfo() {
        return tokenInfo;
    }

    /**
     * An override that skips this leaves all three fields null.
     */
    void initFields() {
        tokenInfo = new ApiResult();
        userInfo = new BaseClientInfo();
        extraInfo = new ConsentFlags();
    }

    /**
     * Parses a whole reply. Here nothing is read; the parsers of whole replies override it.
     */
    public NetworkError parse(String content) {
        return NetworkError.ErrorNone;
    }

    public void parseTokenInfo(Element root) {
        // An absent element leaves the corresponding tokenInfo value unchanged.
        Node secretNode = XmlUtil.findChildNode(root, "tokenInfo/tokenSecret");
        if (secretNode != null) {
            tokenInfo.tokenSecret = secretNode.getTextContent();
        }

        // The ttl is parsed as a number, so "3600" becomes 3600. Non-numeric text throws
        // NumberFormatException out of this method.
        Node splittedTtlNode = XmlUtil.findChildNode(root, "tokenInfo/conditions/ttl");
        if (splittedTtlNode != null) {
            String splittedTtl = splittedTtlNode.getTextContent();
            // Integer.parseInt does not trim, so " 3600" with a leading space also throws.
            tokenInfo.ttl = Integer.parseInt(splittedTtl);
        }

        Node expiryTtlNode = XmlUtil.findChildNode(root, "tokenInfo/conditions/expires");
        if (expiryTtlNode != null) {
            String expiryTime = expiryTtlNode.getTextContent();
        }

        Node authTimeNode = XmlUtil.findChildNode(root, "tokenInfo/authenticationInfo/time");
        if (authTimeNode != null) {
            String authTime = authTimeNode.getTextContent();
        }

        Node authLevelNode = XmlUtil.findChildNode(root, "tokenInfo/authenticationInfo/level");
        if (authLevelNode != null) {
            String authLevel = authLevelNode.getTextContent();
        }
    }

    /**
     * This is final, so every parser shares this mapping; each field is set only when its element
     * exists.
     */
    public final void parseUserInfo(Element root) {
        Node emailNode = XmlUtil.findChildNode(root, "userInfo/email");
        if (emailNode != null) {
            userInfo.email = emailNode.getTextContent();
        }

        Node emailValidatedNode = XmlUtil.findChildNode(root, "userInfo/emailVerified");
        if (emailValidatedNode != null) {
            boolean emailValidated = Boolean.parseBoolean(emailValidatedNode.getTextContent());
        }

        Node accountTypeNode = XmlUtil.findChildNode(root, "userInfo/extensions/accountType");
        if (accountTypeNode != null) {
            String accountType = accountTypeNode.getTextContent();
        }

        Node userNameNode = XmlUtil.findChildNode(root, "userInfo/extensions/userInfoExtensions/compatibilityUserName");
        if (userNameNode != null) {
            String userName = userNameNode.getTextContent();
        }

        Node nameNode = XmlUtil.findChildNode(root, "userInfo/username");
        if (nameNode != null) {
            userInfo.userName = nameNode.getTextContent();
        }

        // TermsParser has already stored this value from the same element, so here it is rewritten
        // with the same text.
        Node accountNode = XmlUtil.findChildNode(root, "userInfo/accountId");
        if (accountNode != null) {
            userInfo.accountId = accountNode.getTextContent();
        }
    }
}
