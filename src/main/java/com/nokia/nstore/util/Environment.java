package com.nokia.nstore.util;

/**
 * A server environment: the store front end (FE) and the account service (SSO) the client talks
 * to.
 */
public class Environment {

    /**
     * Store front end: requests go to baseUrl + path + the API name.
     */
    public static class FrontEnd {
        public String baseUrl;
        public String path;

        public FrontEnd(String baseUrl, String path) {
            this.baseUrl = baseUrl;
            this.path = path;
        }
    }

    /**
     * Account service: baseUrl ends with "/"; a host containing "st-account" is the staging
     * service. consumerKey, secret and serviceId identify the client to it.
     */
    public static class SingleSignOn {
        public String baseUrl;
        public String consumerKey;
        public String secret;
        public String serviceId;

        public SingleSignOn(String baseUrl, String consumerKey, String secret, String serviceId) {
            this.baseUrl = baseUrl;
            this.consumerKey = consumerKey;
            this.secret = secret;
            this.serviceId = serviceId;
        }
    }

    public final FrontEnd FE;
    public final SingleSignOn SSO;
    private final boolean production;

    public Environment(FrontEnd fe, SingleSignOn sso, boolean production) {
        FE = fe;
        SSO = sso;
        this.production = production;
    }

    public boolean isProduction() {
        return production;
    }
}
