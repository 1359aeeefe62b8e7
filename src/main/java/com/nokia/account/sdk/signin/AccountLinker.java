/*
 * Handles the response to an account link request and, on success, starts a follow-up token
 * request. The token result goes either straight to the caller's listener or through a
 * TermsAcceptedCallback. Only a 201 response has its body parsed into linkSession, and
 * startRequest reads the account id and token fields from that parsed session, so it must run
 * after linkSession is set. On a fully successful parse it also copies email, account id and user
 * name into the shared session's user info.
 */
package com.nokia.account.sdk.signin;

import com.nokia.account.sdk.model.AccountInfo;
import com.nokia.account.sdk.http.HttpResult;
import com.nokia.account.sdk.request.TermsParser;
import com.nokia.account.sdk.storage.SessionManager;
import com.nokia.account.sdk.util.NetworkError;

import org.apache.http.HttpStatus;

/**
 * Call back for an account link request
 */
public final class AccountLinker extends ResultHelper implements CompletionListener {

    /**
     * Holds the parsed link response. It stays null until a 201 response arrives, and
     * TermsAcceptedCallback reads it back through the linker.
     */
    TermsParser linkSession = null;
    public CompletionListener callback;

    public AccountLinker(CompletionListener callback) {
        this.callback = callback;
    }

    private void startRequest(CompletionListener callback) {
        new TokenRequestTask(linkSession.getUserInfo().accountId,linkSession.getTokenInfo().token,linkSession.getTokenInfo().tokenSecret,linkSession.getTokenInfo().ttl,callback)
                .execute();
    }

    @Override
    public void onCompleted(OperationResult result) {
        if (!forwardIfError(result, callback )) {
            HttpResult tokenResult = (HttpResult) result.getData();
            String response = tokenResult.content;
            int status = tokenResult.statusCode;
            boolean fail = true;
            // Only 201 clears fail. For example, 400 and 412 both become
            // ErrorInvalidMessageFormat, 401 and 403 become ErrorInvalidCredentials, and any other
            // code, such as 200, becomes ErrorGeneralError.
            switch (status) {
                case HttpStatus.SC_BAD_REQUEST: {
                    result.setErrorCode(NetworkError.ErrorInvalidMessageFormat);
                    break;
                }
                case HttpStatus.SC_CREATED: {
                    result.setErrorCode(NetworkError.ErrorNone);
                    fail = false;
                    break;
                }
                case HttpStatus.SC_FORBIDDEN:
                case HttpStatus.SC_UNAUTHORIZED: {
                    result.setErrorCode(NetworkError.ErrorInvalidCredentials);
                    break;
                }
                case HttpStatus.SC_PRECONDITION_FAILED:{
                    result.setErrorCode(NetworkError.ErrorInvalidMessageFormat);
                    break;
                }
                default: {
                    result.setErrorCode(NetworkError.ErrorGeneralError);
                    break;
                }
            }

            if ( fail ) {
                callback.onCompleted(result);
            } else {
                linkSession = new TermsParser();
                NetworkError err = linkSession.parseTerms(response);

                // With terms still pending, the token result is routed through
                // TermsAcceptedCallback, which reports ErrorTermsAcceptancePending with the link
                // data to the caller.
                if (err == NetworkError.ErrorTermsAcceptancePending)  {
                    startRequest(new TermsAcceptedCallback(this));
                }

                if (err == NetworkError.ErrorNone) {
                    startRequest(callback);

                    AccountInfo info = SessionManager.getInstance().getUserInfo();
                    info.setEmail(linkSession.getUserInfo().email);
                    info.setAccountId(linkSession.getUserInfo().accountId);

                    info.setUserName(linkSession.getUserInfo().userName);
                    SessionManager.getInstance().setUserInfo(info);

                } else if (err != NetworkError.ErrorTermsAcceptancePending) {
                    result.setErrorCode(err);
                    callback.onCompleted(result);
                }
            }
        }
    }
}
