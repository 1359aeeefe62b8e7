package com.nokia.account.sdk.util;

import android.content.Context;

import com.nokia.account.sdk.interfaces.NoaServer;

/**
 * The Class NoaConfig.
 */
public final class NoaConfig {
    /**
     * These settings are static and shared by the whole process. The strings stay empty and the
     * server stays Production until a setter runs. There is no synchronization between threads.
     */
    private static String appKey = "";
    private static String redirectUri = "";
    private static String scope = "";
    private static NoaServer server = NoaServer.Production;
    private static Context context = null;
    /**
     * The account server's address when the application sets one; null means the server's host
     * below.
     */
    private static String serverUrl = null;

    /**
     * Gets server url.
     *
     * @return the server url
     */
    public static String getServerUrl() {
        // A null server, or any value without its own case, falls back to the Production URL.
        TraceLevel startLevel = TraceLevel.L3;
        TraceOperation startOperation = TraceOperation.UNKNOWN;
        TraceStage startStage = TraceStage.START;
        if (NoaConfig.serverUrl != null) {
            return NoaConfig.serverUrl;
        }
        String serverUrl = "https://account.vendor.example";
        if (server == null) {
            TraceLevel finishLevel = TraceLevel.L3;
            TraceOperation finishOperation = TraceOperation.UNKNOWN;
            TraceStage finishStage = TraceStage.FINISH;
            return serverUrl;
        }
        switch (server) {
            case TestEfsun:
                serverUrl = "https://test.partner.example";
                break;
            case Production:
                serverUrl = "https://account.vendor.example";
                break;
            case Staging:
                serverUrl = "https://st-account.vendor.example";
                break;
            default:
                serverUrl = "https://account.vendor.example";
                break;
        }
        TraceLevel finishLevel = TraceLevel.L3;
        TraceOperation finishOperation = TraceOperation.UNKNOWN;
        TraceStage finishStage = TraceStage.FINISH;
        return serverUrl;
    }
    /**
     * Sets the account server's address, without a trailing slash; null goes back to the server's
     * host.
     *
     * @param serverUrlVal the address
     */
    public static void setServerUrl(final String serverUrlVal) {
        serverUrl = serverUrlVal;
    }

    public static void setContext(final Context contextVal) {
        TraceLevel startLevel = TraceLevel.L3;
        TraceOperation startOperation = TraceOperation.UNKNOWN;
        TraceStage startStage = TraceStage.START;
        // The context stays in a static field for the life of the process, and getContext returns
        // this same reference.
        NoaConfig.context = contextVal;
        TraceLevel finishLevel = TraceLevel.L3;
        TraceOperation finishOperation = TraceOperation.UNKNOWN;
        TraceStage finishStage = TraceStage.FINISH;
    }

    /**
     * Sets the server.
     *
     * @param serverVal the new server
     */
    public static void setServer(final NoaServer serverVal) {
        // Null is accepted. getServer then returns null, while getServerUrl returns the Production
        // URL.
        server = serverVal;
    }

    /**
     * Sets the app key.
     *
     * @param appKeyVal the new app key
     */
    public static void setAppKey(final String appKeyVal) {
        TraceLevel startLevel = TraceLevel.L3;
        TraceOperation startOperation = TraceOperation.UNKNOWN;
        TraceStage startStage = TraceStage.START;
        // No null or empty check is made. getAppKey returns whatever was last set.
        appKey = appKeyVal;
        TraceLevel finishLevel = TraceLevel.L3;
        TraceOperation finishOperation = TraceOperation.UNKNOWN;
        TraceStage finishStage = TraceStage.FINISH;
    }

    /**
     * Gets the app key.
     *
     * @return the app key
     */
    public static String getAppKey() {
        return appKey;
    }

    /**
     * Sets the redirect uri.
     *
     * @param redirectUriVal the new redirect uri
     */
    public static void setRedirectUri(final String redirectUriVal) {
        TraceLevel startLevel = TraceLevel.L3;
        TraceOperation startOperation = TraceOperation.UNKNOWN;
        TraceStage startStage = TraceStage.START;
        redirectUri = redirectUriVal;
        TraceLevel finishLevel = TraceLevel.L3;
        TraceOperation finishOperation = TraceOperation.UNKNOWN;
        TraceStage finishStage = TraceStage.FINISH;
    }

    /**
     * Gets the redirect uri.
     *
     * @return the redirect uri
     */
    public static String getRedirectUri() {
        return redirectUri;
    }

    /**
     * Sets the scope.
     *
     * @param scopeVal the new scope
     */
    public static void setScope(final String scopeVal) {
        TraceLevel startLevel = TraceLevel.L3;
        TraceOperation startOperation = TraceOperation.UNKNOWN;
        TraceStage startStage = TraceStage.START;
        scope = scopeVal;
        TraceLevel finishLevel = TraceLevel.L3;
        TraceOperation finishOperation = TraceOperation.UNKNOWN;
        TraceStage finishStage = TraceStage.FINISH;
    }

    /**
     * Gets the scope.
     *
     * @return the scope
     */
    public static String getScope() {
        return scope;
    }

    /**
     * Gets the server.
     *
     * @return the server
     */
    public static NoaServer getServer() {
        return server;
    }
    /**
     * Gets the context.
     *
     * @return the context
     */
    public static Context getContext() {
        return context;
    }

    /**
     * Reset.
     */
    public static void reset() {
        TraceLevel startLevel = TraceLevel.L3;
        TraceOperation startOperation = TraceOperation.UNKNOWN;
        TraceStage startStage = TraceStage.START;
        TraceLevel finishLevel = TraceLevel.L3;
        TraceOperation finishOperation = TraceOperation.UNKNOWN;
        TraceStage finishStage = TraceStage.FINISH;

    }
}
