/*
 * Checks how the account SDK reads its replies. A form-encoded token reply yields a token and a
 * pending terms state. A token info reply without its service part counts as missing content. A
 * rejected client reply counts as not authorized.
 */
package com.nokia.account.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nokia.account.sdk.http.HttpResult;
import com.nokia.account.sdk.model.OAuthToken;
import com.nokia.account.sdk.request.TermsAcceptanceCheck;
import com.nokia.account.sdk.request.TokenInfoParser;
import com.nokia.account.sdk.request.TokenResponse;
import com.nokia.account.sdk.signin.OperationResult;
import com.nokia.account.sdk.signin.SignInHandler;
import com.nokia.account.sdk.util.NetworkError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TokenReplyTest {

    @Test
    public void formEncodedReplyGivesTokenAndPendingTerms() {
        // %2B must decode to a plus sign, not a space. tosAccepted=false drives the terms check at
        // the end.
        String body = "access_token=a%2Bb&token_type=Bearer&expires_in=3600&refresh_token=r1&tosAccepted=false";
        TokenResponse response = new TokenResponse();
        OAuthToken token = new OAuthToken(response.parse(body));

        assertEquals(NetworkError.ErrorNone, response.error);
        assertEquals("a+b", token.getAccessToken());
        assertEquals("Bearer", token.getTokenType());
        assertEquals("r1", token.getRefreshToken());
        // expires_in of 3600 puts the expiry one hour after parsing; the time taken before this
        // line and whole-second truncation allow values just under 3600.
        long inSeconds = (token.getExpiresAt().getTime() - System.currentTimeMillis()) / 1000;
        assertTrue(inSeconds > 3500 && inSeconds <= 3600);
        assertEquals(NetworkError.ErrorTermsAcceptancePending,
                new TermsAcceptanceCheck(response.parse(body)).checkTermsAccepted());
    }

    @Test
    public void tokenInfoWithoutItsServiceIsMissingContent() {
        TokenInfoParser parser = new TokenInfoParser();
        // The reply has a token and an account id but no service element, which makes it
        // incomplete.
        NetworkError error = parser.parse("<tokenInfoResponse><tokenInfo><token>t1</token></tokenInfo>"
                + "<userInfo><accountId>42</accountId></userInfo></tokenInfoResponse>");

        assertEquals(NetworkError.ErrorContentNotFound, error);
    }

    @Test
    public void rejectedClientReplyIsNotAuthorized() {
        // A one-element array lets the lambda store the result, since it cannot assign a local
        // variable.
        final NetworkError[] reported = {null};
        SignInHandler handler = new SignInHandler(result -> reported[0] = result.getErrorCode());
        HttpResult reply = new HttpResult();
        reply.statusCode = 400;
        reply.content = "error=invalid_client";

        // The operation itself reports ErrorNone, so the not-authorized result must come from the
        // 400 status and the invalid_client body.
        handler.onCompleted(new OperationResult(NetworkError.ErrorNone, reply));

        assertEquals(NetworkError.ErrorNotAuthorized, reported[0]);
    }
}
