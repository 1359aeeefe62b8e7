package com.nokia.account.sdk.request;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;

/**
 * {@link ApiRequest} whose body is the form formParams, sent form-encoded in UTF-8 in the order
 * the fields were added.
 */
public class FormRequest extends ApiRequest {
    protected List formParams = new ArrayList();

    public FormRequest(final HttpMethod methodVal, final String uriVal) throws URISyntaxException {
        super(methodVal, uriVal);
    }

    @Override
    protected void buildRequest() {
        super.buildRequest();
        try {
            setEntity(new UrlEncodedFormEntity(formParams, "UTF-8"));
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
