/*
 * Builds sign-in and terms requests against the staging account server and checks what they would
 * send, without any network call. The password request must be a form-encoded POST to the OAuth
 * token endpoint. The terms call must be an XML POST with an OAuth 1 header signed with the token.
 */
package com.nokia.account.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nokia.account.sdk.interfaces.NoaServer;
import com.nokia.account.sdk.model.LoginParams;
import com.nokia.account.sdk.request.LoginRequest;
import com.nokia.account.sdk.request.TermsUpdateRequest;
import com.nokia.account.sdk.util.NoaConfig;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.util.EntityUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestFormTest {

    @Before
    public void configure() {
        // Clears any fixed server URL left by another test, so the URL comes from the staging
        // choice on the next line.
        NoaConfig.setServerUrl(null);
        NoaConfig.setServer(NoaServer.Staging);
        NoaConfig.setAppKey("client-key");
        NoaConfig.setRedirectUri("client-secret");
    }

    @Test
    public void passwordSignInPostsTheOAuthForm() throws Exception {
        LoginParams params = new LoginParams();
        params.setUsername("user@mail.example");
        // The space and the ampersand check that the form encoding round-trips them intact.
        params.setPassword("p w&d");

        LoginRequest request = new LoginRequest(params);

        assertEquals("POST", request.getMethod());
        // The staging server uses the st-account host.
        assertEquals("https://st-account.vendor.example/oauth2/access_token", request.getURI().toString());
        assertTrue(request.getEntity().getContentType().getValue().startsWith("application/x-www-form-urlencoded"));
        // A map ignores field order, and put keeps only the last value, so a field sent twice
        // would count once.
        Map<String, String> form = new LinkedHashMap<String, String>();
        for (NameValuePair pair : URLEncodedUtils.parse(request.getEntity())) {
            form.put(pair.getName(), pair.getValue());
        }
        Map<String, String> expected = new LinkedHashMap<String, String>();
        expected.put("grant_type", "password");
        expected.put("client_id", "client-key");
        expected.put("client_secret", "client-secret");
        expected.put("username", "user@mail.example");
        expected.put("password", "p w&d");
        expected.put("checkTerms", "true");
        // The form must hold exactly these six fields: the grant type, the client pair set in
        // configure, the credentials and checkTerms.
        assertEquals(expected, form);
    }

    @Test
    public void tokenCallSendsItsXmlSignedWithTheToken() throws Exception {
        // The third argument becomes the last path segment of the terms URL.
        TermsUpdateRequest request = new TermsUpdateRequest("token-key", "token-secret", "12345");

        assertEquals("POST", request.getMethod());
        // Unlike the sign-in form, this request goes to the REST terms path.
        assertEquals("https://st-account.vendor.example/rest/1.0/terms/12345", request.getURI().toString());
        String body = EntityUtils.toString(request.getEntity(), "UTF-8");
        assertTrue(body.contains("<hasAcceptedTos>true</hasAcceptedTos>"));
        String auth = request.getFirstHeader("Authorization").getValue();
        assertTrue(auth.startsWith("OAuth "));
        assertTrue(auth.contains("oauth_consumer_key=\"client-key\""));
        assertTrue(auth.contains("oauth_token=\"token-key\""));
        assertTrue(auth.contains("oauth_signature_method=\"HMAC-SHA1\""));
        // Only the presence of a signature is checked, because OAuth 1 signatures cover a nonce
        // and timestamp that change on each call.
        assertTrue(auth.contains("oauth_signature=\""));
    }
}
