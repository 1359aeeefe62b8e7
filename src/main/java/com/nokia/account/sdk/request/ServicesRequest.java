package com.nokia.account.sdk.request;

import java.net.URISyntaxException;

import com.nokia.account.sdk.util.NoaConfig;

/**
 * {@link ApiRequest} used for downloading the service information from the
 * server
 */
public final class ServicesRequest extends ApiRequest {

    /**
     * Constructs the request object
     * 
     * @param lang the requested language
     * @param country the requested country
     */
    public ServicesRequest(String lang, String country) throws URISyntaxException {
        // The lang and country values are appended as given, so they must already be query-safe.
        // The constructor sends the request.
        super(HttpMethod.GET, NoaConfig.getServerUrl() + "/rest/1.0/services/"
                + NoaConfig.getScope() + "?lang=" + lang + "&country=" + country + "&format=html");

        send();
    }
}
