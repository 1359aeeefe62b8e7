/*
 * Adapts Apache HttpClient's entity-enclosing request so that the HTTP verb comes from the
 * HttpMethod enum and the target URI is parsed once, from a string, in the constructor.
 */
package com.nokia.account.sdk.request;

import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

public class BaseRequest extends HttpEntityEnclosingRequestBase {
    protected HttpMethod method;
    protected URI uri;

    @Override
    public String getMethod() {
        return method.name();
    }

    public BaseRequest(final HttpMethod methodVal, final String uriVal) {
        method = methodVal;
        try {
            uri = new URI(uriVal);
        } catch (URISyntaxException e) {
            // A malformed string leaves the constructor as a URISyntaxException that the
            // constructor never declares, and setURI is then never reached.
            throw sneakyThrow(e);
        }
        super.setURI(uri);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
