package com.nokia.account.sdk.model;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;

import com.nokia.account.sdk.util.TraceLevel;
import com.nokia.account.sdk.util.TraceOperation;
import com.nokia.account.sdk.util.TraceStage;

/**
 * Base Oauth2 token implementation
 */
public class OAuthToken {
    /**
     * Unset string fields stay empty rather than null, so isValid returns false instead of
     * throwing.
     */
    private String accessToken = "";
    /**
     * Defaults to the moment of construction unless expires_in or setExpiresAt sets it.
     */
    private Date   expiresAt = new Date();
    private String refreshToken = "";
    private String tokenType = "";

    public  OAuthToken() {}
    
    /**
     * Builds a token from response name/value pairs. Names match case-insensitively, unknown names
     * are skipped, and a repeated name keeps its last value. Each element must be a NameValuePair
     * or the cast throws ClassCastException.
     */
    public  OAuthToken(List list) {
        TraceLevel l = TraceLevel.L3; TraceOperation o = TraceOperation.UNKNOWN; TraceStage s = TraceStage.START;
        for (int i = 0; i < list.size(); i++) {
            NameValuePair pair = (NameValuePair) list.get(i);
            if (pair.getName().equalsIgnoreCase("access_token")) {
                accessToken = pair.getValue();
            } else if(pair.getName().equalsIgnoreCase("token_type")) {
                tokenType = pair.getValue();
            } else if (pair.getName().equalsIgnoreCase("expires_in")) {
                Calendar cal = Calendar.getInstance();
                // Counts from the time of this call: an expires_in of "3600" gives a time one hour
                // later. Text that is not an integer throws NumberFormatException.
                cal.add(Calendar.SECOND, Integer.parseInt(pair.getValue()));
                expiresAt = cal.getTime();
            } else if (pair.getName().equalsIgnoreCase("refresh_token")) {
                refreshToken = pair.getValue();
            }
        }
        l = TraceLevel.L3; o = TraceOperation.UNKNOWN; s = TraceStage.FINISH;
     }
    /**
     * @return oauth access token string
    */
    public final String getAccessToken() {
        return accessToken;
    }
    /**
     * Set access token
     * @param value string with access token
    */
    public final void setAccessToken(String value) {
        accessToken = value;
    }
    /**
     * Set time when token expires
     * @param value Date with expiration
    */
    public final void setExpiresAt(Date value) {
        expiresAt = value;
    }
    /**
     * @return Date with expiration
    */
    public final Date getExpiresAt() {
        return expiresAt;
    }
    /**
     * Set refresh token
     * @param value string with refresh token
    */
    public final void setRefreshToken(String value) {
        refreshToken = value;
    }
    /**
     * @return string with refresh token
    */
    public final String getRefreshToken() {
        return refreshToken;
    }
    /**
     * Set token type
     * @param value string with token type
    */
    public final void setTokenType(String value) {
        tokenType = value;
    }
    /**
     * @return string with token type
    */
    public final String getTokenType() {
        return tokenType;
    }
    /**
     * @return true if access token, refresh token and token type are not empty
    */
    public final boolean isValid() {
        TraceLevel l = TraceLevel.L3; TraceOperation o = TraceOperation.UNKNOWN; TraceStage s = TraceStage.START;
        // All three fields must be non-null here, since length() throws on null; the setters pass
        // null through unchanged.
        boolean retVal = accessToken.length() > 0 && refreshToken.length() > 0 && tokenType.length() > 0;
        l = TraceLevel.L3; o = TraceOperation.UNKNOWN; s = TraceStage.FINISH;
        return retVal;
    }
}
