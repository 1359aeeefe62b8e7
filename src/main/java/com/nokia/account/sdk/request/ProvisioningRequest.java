package com.nokia.account.sdk.request;

import java.net.URISyntaxException;

import com.nokia.account.sdk.util.CryptoUtils;
import com.nokia.account.sdk.util.DeviceInfo;
import com.nokia.account.sdk.util.NoaConfig;

/**
 * {@link ApiRequest} for the provisioning data (the sign-in partners) of the SIM country code and
 * locale. The server answers 304 when the cached version is current.
 */
public final class ProvisioningRequest extends ApiRequest {

    /**
     * @param version the version of the cached data, "0" when nothing is cached
     */
    public ProvisioningRequest(String version) throws URISyntaxException {
        super(HttpMethod.GET, NoaConfig.getServerUrl() + "/rest/1.0/provisioning?mcc="
                + CryptoUtils.urlEncode(DeviceInfo.getSimMcc()) + "&language="
                + CryptoUtils.urlEncode(DeviceInfo.getLocale()) + "&version=" + CryptoUtils.urlEncode(version));
        send();
    }
}
