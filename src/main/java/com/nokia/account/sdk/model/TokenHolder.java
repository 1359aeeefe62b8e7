package com.nokia.account.sdk.model;

/**
 * Holds a reference to a OAuthToken
 */
public class TokenHolder {
    /**
     * Every constructor replaces this default with the caller's token.
     */
    private OAuthToken token = new OAuthToken();
    /**
     * Constructor
     *
     * @param from OAuthToken to initialize reference with
     */
    public TokenHolder(OAuthToken from) {
        // Keeps the caller's instance, not a copy, so later changes to it show through getToken.
        this.token = from;
    }

    /**
     * @return OAuthToken reference
    */
    public final OAuthToken getToken() {
        return token;
    }
}
