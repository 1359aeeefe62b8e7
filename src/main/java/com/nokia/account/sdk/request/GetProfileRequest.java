/*
 * Builds a GET for the signed-in account's own profile at the @me path, authorised by a bearer
 * token supplied by the caller.
 */
package com.nokia.account.sdk.request;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import com.nokia.account.sdk.util.NoaConfig;

public final class GetProfileRequest extends BaseRequest {
    String accessToken = "";

    public GetProfileRequest(final String accessToken) {
        super(HttpMethod.GET, NoaConfig.getServerUrl() + "/rest/1.0/accounts/@me/profile");
        this.accessToken = accessToken;
        addHeader("Accept-Language", "en");
        addHeader("Content-Type", "application/x-www-form-urlencoded");
        addHeader("rest-verb", method.name());
        try {
            // The token is URL-decoded before use, so "a%2Bb" becomes "a+b" in the header while a
            // raw + would become a space. Java guarantees UTF-8, so the catch exists only to
            // satisfy the checked exception.
            addHeader("Authorization", "Bearer " + URLDecoder.decode(this.accessToken, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
