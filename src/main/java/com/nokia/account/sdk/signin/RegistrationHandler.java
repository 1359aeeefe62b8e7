/*
 * Reads the HTTP response to an account registration request and either reports an error to the
 * caller's listener or continues sign-in. A status below 400 is read as token info: the session's
 * user info is updated, a DeviceUpdateReporter is started, and on a clean parse a TokenRequestTask
 * takes over the listener. A 400 or 412 body is matched against known XML error nodes to pick a
 * specific NetworkError. Any other status reports ErrorGeneralError.
 */
package com.nokia.account.sdk.signin;

import android.util.Log;

import com.nokia.account.sdk.analytics.AnalyticsReporter;
import com.nokia.account.sdk.http.HttpResult;
import com.nokia.account.sdk.request.TokenInfoResponse;
import com.nokia.account.sdk.storage.SessionManager;
import com.nokia.account.sdk.util.NetworkError;
import com.nokia.account.sdk.util.Punycode;
import com.nokia.account.sdk.util.PunycodeException;
import com.nokia.account.sdk.util.XmlUtil;
import com.nokia.account.sdk.model.AccountInfo;
import com.nokia.account.sdk.model.RegistrationData;

import java.net.HttpURLConnection;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class RegistrationHandler
    extends ResultHelper
    implements CompletionListener {

    public CompletionListener callback = null;
    public RegistrationData request = null;
    /**
     * One parser per handler; onCompleted fills it from the success body and reads the account id,
     * user name and token values back from it.
     */
    TokenInfoResponse parser = new TokenInfoResponse();

    public RegistrationHandler(RegistrationData request, CompletionListener callback) {
        this.callback = callback;
        this.request = request;
    }

    @Override
    public final void onCompleted(OperationResult operationResult) {
        // When forwardIfError returns true, nothing else is done here.
        if (ResultHelper.forwardIfError(operationResult, callback)) {
            return;
        }
        HttpResult result = ((HttpResult) operationResult.getData());
        int statusCode = result.statusCode;
        String content = result.content;
        boolean callbackNow = false;

        // Statuses below 400, such as 200 or 201, set nothing here and fall through to the token
        // branch below with callbackNow still false.
        if (statusCode < HttpURLConnection.HTTP_BAD_REQUEST) {
        } else if (statusCode == HttpURLConnection.HTTP_BAD_REQUEST ||
                   statusCode == HttpURLConnection.HTTP_PRECON_FAILED) {
            callbackNow = true;
            TokenInfoResponse tokenAccount = parser;
            NetworkError error = NetworkError.ErrorGeneralError;
            Element config = XmlUtil.parseXml(content);

            // A body that does not parse as XML gives ErrorContentNotFound.
            if (config == null) {
                error = NetworkError.ErrorContentNotFound;
            } else {
                // The checks run in a fixed order and the first node found decides. For example, a
                // detailedErrorCode of "emailAddressReserved" gives
                // ErrorEmailAddressAlreadyReserved even if an attributeSyntaxError is also
                // present, and any other detailedErrorCode text gives ErrorGeneralError.
                Node detailedErrorNode = (Node) XmlUtil.findChildNode(config, "extensions/detailedErrorCode");

                if (detailedErrorNode != null) {
                    String text = detailedErrorNode.getTextContent();
                    if (text.equals("emailAddressReserved")) {
                        error = NetworkError.ErrorEmailAddressAlreadyReserved;
                    } else {
                        error = NetworkError.ErrorGeneralError;
                    }
                } else {
                    // The node text names the rejected field: "password", "email" and
                    // "dateOfBirth" map to their own codes, and anything else maps to
                    // ErrorGeneralError.
                    Node errorNode = XmlUtil.findChildNode(config, "registrationError/attributeSyntaxError");

                    if (errorNode != null) {
                        String text = errorNode.getTextContent();
                        if (text.equals("password")) {
                            error = NetworkError.ErrorInvalidPassword;
                        } else if (text.equals("email")) {
                            error = NetworkError.ErrorInvalidEmailAddress;
                        } else if (text.equals("dateOfBirth")) {
                            error = NetworkError.ErrorDisallowedDOB;
                        } else {
                            error = NetworkError.ErrorGeneralError;
                        }
                    } else {
                        errorNode = (Node) XmlUtil.findChildNode(config, "registrationError/captchaError");

                        if (errorNode != null) {
                            error = NetworkError.ErrorInvalidCaptcha;
                        } else {
                            errorNode = (Node) XmlUtil.findChildNode(config, "registrationError/extensions/ageVerificationNeeded");

                            if (errorNode != null) {
                                // A demand for age verification is reported the same way as a
                                // rejected date of birth.
                                error = NetworkError.ErrorDisallowedDOB;
                            } else {
                                errorNode = XmlUtil.findChildNode(config, "registrationError/serviceTagError");

                                if (errorNode != null) {
                                    error = NetworkError.ErrorInvalidServiceTag;
                                } else {
                                    errorNode = XmlUtil.findChildNode(config, "errorCode");

                                    // When no known node is found, error keeps its initial
                                    // ErrorGeneralError, so this branch does not change the
                                    // outcome.
                                    if (errorNode != null) {
                                        error = NetworkError.ErrorGeneralError;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            operationResult.setErrorCode(error);
        } else {
            callbackNow = true;
            operationResult.setErrorCode(NetworkError.ErrorGeneralError);
        }

        if (callbackNow) {
            callback.onCompleted(operationResult);
        } else {
            // The parse result is checked only after the session and the device report have been
            // updated, so both of those run even when err is not ErrorNone.
            NetworkError err = parser.parseTokenInfo(content);

            AccountInfo info = SessionManager.getInstance().getUserInfo();
            // The e-mail is cleared, the account id is taken over and the user name is the decoded
            // one.
            info.setEmail("");
            info.setAccountId(parser.getUserInfo().accountId);
            String domain;
            try {
                // The user name is decoded from Punycode; if decoding throws, the raw name is
                // stored instead.
                domain = Punycode.decodeDomain(parser.getUserInfo().userName);
            } catch (PunycodeException ex) {
                AnalyticsReporter.logError("int_errgen",
                                           AnalyticsReporter.buildParameter("int_errgen_systemerror",
                                                                            Log.getStackTraceString(ex)));
                ex.getStackTrace();
                domain = parser.getUserInfo().userName;
            }
            info.setUserName(domain);

            SessionManager.getInstance().setUserInfo(info);

            // Started whatever err is, with the token values the parser produced.
            DeviceUpdateReporter dr = new DeviceUpdateReporter(parser.getUserInfo().accountId, parser.
                    getTokenInfo().token, parser.getTokenInfo().tokenSecret);
            dr.execute();

            if (err == NetworkError.ErrorNone) {
                // On success the listener is handed to the TokenRequestTask, and this handler does
                // not call it itself.
                TokenRequestTask ts = new TokenRequestTask(parser.getUserInfo().accountId, parser.
                        getTokenInfo().token, parser.getTokenInfo().tokenSecret, parser.getTokenInfo().ttl, callback);
                ts.execute();
            } else {
                operationResult.setErrorCode(err);
                callback.onCompleted(operationResult);
            }
        }
    }
}
