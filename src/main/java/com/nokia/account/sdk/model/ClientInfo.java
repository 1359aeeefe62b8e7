package com.nokia.account.sdk.model;

import com.nokia.account.sdk.util.DeviceInfo;

/**
 * OAuth client information with device language and country
 */
public final class ClientInfo extends BaseClientInfo {
    /**
     * Both values are read from DeviceInfo each time an instance is created.
     */
    public  String language = DeviceInfo.getLanguage();
    public  String country = DeviceInfo.getCountry();
}
