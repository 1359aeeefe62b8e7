package com.nokia.nstore.util;

/**
 * Holds the current server environment. It starts as production; the setters re-point its FE
 * base URL, and its FE path is the field getCurrentEnvironment().FE.path.
 */
public class EnvironmentManager {

    /**
     * Production: the FE defaults of FEStoreAPI and the account service of the account SDK. The
     * code holds no client key, secret or service id, so they are empty, as NoaSettings' defaults
     * are.
     */
    private static final Environment current = new Environment(
            new Environment.FrontEnd("http://store.example/", "jsonfe/stateless/50"),
            new Environment.SingleSignOn("https://account.vendor.example/", "", "", ""),
            true);

    /**
     * FE base URLs for SIMs of China (MCC 460), production and test server. The code names no
     * host for them; while one is null its setter leaves the FE base URL as it is.
     */
    public static String feChinaUrl = null;
    public static String testServerFEChinaUrl = null;

    public static Environment getCurrentEnvironment() {
        return current;
    }

    public static void setCurrentEnvironmentFEUrl(String url) {
        current.FE.baseUrl = url;
    }

    public static void setCurrentEnvironmentFEChinaUrl() {
        if (feChinaUrl != null)
            setCurrentEnvironmentFEUrl(feChinaUrl);
    }

    public static void setCurrentEnvironmentTestServerFEChinaUrl() {
        if (testServerFEChinaUrl != null)
            setCurrentEnvironmentFEUrl(testServerFEChinaUrl);
    }
}
