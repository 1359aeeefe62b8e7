/*
 * Interprets the HTTP response to a login request and decides what reaches the listener. When the
 * status is 201, the body is parsed into loginData and the session's account info is updated. A
 * token request then follows, either straight to the listener or, if terms acceptance is pending,
 * through a TermsAcceptanceCallback. Statuses 303 and 403 map to specific error codes, and any
 * other status maps to a general error. In those cases the result goes to the listener carrying
 * loginData. loginData is rebuilt on each response and read later by TermsAcceptanceCallback, so
 * it must stay in place until that callback runs.
 */
package com.nokia.account.sdk.signin;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.nokia.account.sdk.http.HttpResult;
import com.nokia.account.sdk.model.AccountInfo;
import com.nokia.account.sdk.request.AccessTokenParser;
import com.nokia.account.sdk.storage.SessionManager;
import com.nokia.account.sdk.util.NetworkError;
import com.nokia.account.sdk.util.XmlUtil;

public final class LoginResponseHandler extends ResultHelper implements CompletionListener {
    /**
     * Package-visible so TermsAcceptanceCallback can read the account id, token and secret after
     * the token request returns.
     */
    AccessTokenParser loginData;
    public CompletionListener listener;

    public LoginResponseHandler(CompletionListener callback) {
        this.listener = callback;
    }

    /**
     * Returns an empty string when no node matches the path, so a missing element leaves the
     * target field as "" rather than failing.
     */
    private static String childText(Element element, String path) {
        Node node = XmlUtil.findChildNode(element, path);
        return node != null ? node.getTextContent() : "";
    }

    /**
     * On ErrorNone or ErrorTermsAcceptancePending, starts a TokenRequestTask from loginData's
     * account id, token, secret and ttl, with receiver as its listener; initialResult is not
     * passed on. Any other code is written into initialResult, which is handed to receiver at
     * once.
     */
    private void dispatchResult(OperationResult initialResult, CompletionListener receiver, NetworkError error) {
        if (error == NetworkError.ErrorNone || error == NetworkError.ErrorTermsAcceptancePending) {
            new TokenRequestTask(this.loginData.getUserInfo().accountId, this.loginData.getTokenInfo().token, this.loginData.getTokenInfo().tokenSecret, this.loginData.getTokenInfo().ttl, receiver).execute();
            return;
        }
        initialResult.setErrorCode(error);
        receiver.onCompleted(initialResult);
    }

    @Override
    public final void onCompleted(OperationResult initialResult) {
        if (!forwardIfError(initialResult, this.listener)) {
            HttpResult initialHttpResult = (HttpResult) initialResult.getData();
            boolean forwardResult = true;
            // A fresh parser per response keeps values from an earlier response from leaking into
            // this one.
            this.loginData = new AccessTokenParser();
            String content = initialHttpResult.content;
            // If the incoming code is not ErrorNone, the switch is skipped and forwardResult stays
            // true, so the listener gets the result with an empty loginData.
            if (initialResult.getErrorCode() == NetworkError.ErrorNone) {
                switch (initialHttpResult.statusCode) {
                    case 201:
                        initialResult.setErrorCode(NetworkError.ErrorNone);
                        // 201 is the only status that clears forwardResult, which sends control to
                        // the parse and token request below.
                        forwardResult = false;
                        break;
                    // If the body cannot be parsed, accountExists stays false and the outcome is
                    // ErrorShadowAccount.
                    case 303: {
                        boolean accountExists = false;
                        Element element = XmlUtil.parseXml(content);
                        if (element != null) {
                            Node node = XmlUtil.findChildNode(element, "nokiaAccountExists");
                            // Boolean.parseBoolean is true only for "true" in any letter case, so
                            // a missing node or any other text counts as no existing account.
                            if (node != null && Boolean.parseBoolean(node.getTextContent())) {
                                accountExists = true;
                            }
                            this.loginData.tokenSecret = childText(element, "externalTokenKey");
                            this.loginData.tokenType = childText(element, "partnerUserProfile/email");
                            this.loginData.partnerInfo = childText(element, "partnerUserProfile/first_name");
                            this.loginData.tokenId = childText(element, "partnerUserProfile/last_name");
                            // gender is read but not stored
                            childText(element, "partnerUserProfile/gender");
                            // The email becomes the user info user name.
                            this.loginData.userInfo.userName = this.loginData.tokenType;
                        }
                        if (accountExists) {
                            initialResult.setErrorCode(NetworkError.ErrorLinkAccount);
                        } else {
                            initialResult.setErrorCode(NetworkError.ErrorShadowAccount);
                        }
                        break;
                    }
                    // A detailedErrorCode of "LoginNeedsApproval", in any letter case, yields
                    // ErrorSecurityCodeRequired. Anything else, including an unparseable body,
                    // yields ErrorInvalidCredentials.
                    case 403: {
                        boolean needsApproval = false;
                        Element element = XmlUtil.parseXml(content);
                        if (element != null) {
                            Node node = XmlUtil.findChildNode(element, "extensions/detailedErrorCode");
                            if (node != null && node.getTextContent().compareToIgnoreCase("LoginNeedsApproval") == 0) {
                                needsApproval = true;
                            }
                        }
                        if (needsApproval) {
                            initialResult.setErrorCode(NetworkError.ErrorSecurityCodeRequired);
                        } else {
                            initialResult.setErrorCode(NetworkError.ErrorInvalidCredentials);
                        }
                        break;
                    }
                    // Any status not listed, 200 included, becomes ErrorGeneralError.
                    default:
                        initialResult.setErrorCode(NetworkError.ErrorGeneralError);
                        break;
                }
            }
            if (forwardResult) {
                // The listener receives loginData as the result data, not the HttpResult.
                initialResult.setData(this.loginData);
                this.listener.onCompleted(initialResult);
                return;
            }
            // The account info is saved whatever parse returns; the parse result only decides how
            // dispatchResult routes the outcome.
            NetworkError error = this.loginData.parse(initialHttpResult.content);
            AccountInfo accountInfo = SessionManager.getInstance().getUserInfo();
            accountInfo.setEmail(this.loginData.getUserInfo().email);
            accountInfo.setAccountId(this.loginData.getUserInfo().accountId);
            accountInfo.setUserName(this.loginData.getUserInfo().userName);
            SessionManager.getInstance().setUserInfo(accountInfo);
            // When terms are pending, the token request result is routed through
            // TermsAcceptanceCallback, which reads this handler's loginData and listener.
            if (error == NetworkError.ErrorTermsAcceptancePending) {
                dispatchResult(initialResult, new TermsAcceptanceCallback(this), error);
            } else {
                dispatchResult(initialResult, this.listener, error);
            }
        }
    }
}
