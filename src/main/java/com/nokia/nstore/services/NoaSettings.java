/*
 * Holds the client credentials and target server that NoaServiceHelper copies into every
 * AccountManager request; the credential strings default to empty and are filled through the
 * setters, while the constructor sets the server.
 */
package com.nokia.nstore.services;

public class NoaSettings {

    public enum Server
    {
        Staging,
        Production
    }
    
    private String  mConsumerKey = "";
    private String  mConsumerSecret = "";
    private String  mServiceId = "";
    /**
     * Replaced by the constructor argument; its enum name is what gets sent.
     */
    private Server mNoaServer = Server.Production;
    
    public NoaSettings(Server server) {
        mNoaServer = server;
    }
    
    public String consumerKey() {
        return mConsumerKey;
    }
    
    public String consumerSecret() {
        return mConsumerSecret;
    }
    
    public String serviceId() {
        return mServiceId;
    }
    
    public Server noaServer() {
        return mNoaServer;
    }
    
    public void setConsumerKey(String key) {
        mConsumerKey = key;
    }
    
    public void setConsumerSecret(String key) {
        mConsumerSecret = key;
    }
    
    public void setServiceId(String key) {
        mServiceId = key;
    }
}
