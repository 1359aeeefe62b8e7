/*
 * Turns name-value pairs returned by the server into the three agreement-acceptance flags of the
 * inherited extraInfo and reports whether all of them are accepted. The pairs are handed to the
 * constructor and read only when checkTermsAccepted() is called, which needs a non-null list.
 */
package com.nokia.account.sdk.request;

import java.util.List;

import org.apache.http.NameValuePair;

import com.nokia.account.sdk.util.NetworkError;
import com.nokia.account.sdk.util.TraceLevel;
import com.nokia.account.sdk.util.TraceOperation;
import com.nokia.account.sdk.util.TraceStage;

/**
 * {@link TokenResponseBase} checking the acceptance status of the end user
 * agreements
 */
public final class TermsAcceptanceCheck extends TokenResponseBase {

    List nameValuePairs = null;

    /**
     * Constructs the object with the pairs that contain the acceptance status
     * of the end user agreements
     * 
     * @param nameValuePairs
     */
    public TermsAcceptanceCheck(List nameValuePairs) {
        this.nameValuePairs = nameValuePairs;
    }

    public final NetworkError checkTermsAccepted() {
        // trace level, operation and stage markers
        TraceLevel level = TraceLevel.L3;
        TraceOperation operation = TraceOperation.UNKNOWN;
        TraceStage stage = TraceStage.START;

        // Names are matched ignoring case, pairs with other names are skipped, and a later
        // duplicate overwrites an earlier one. Boolean.parseBoolean gives true only for "true" in
        // any letter case, so "yes" or "1" counts as not accepted.
        for (int i = 0; i < nameValuePairs.size(); i++) {
            NameValuePair en = (NameValuePair) nameValuePairs.get(i);
            if (en.getName().equalsIgnoreCase("tosAccepted")) {
                extraInfo.tosAccepted = Boolean.parseBoolean(en.getValue());
            } else if (en.getName().equalsIgnoreCase("ppAccepted")) {
                extraInfo.privacyPolicyAccepted = Boolean.parseBoolean(en.getValue());
            } else if (en.getName().equalsIgnoreCase("ssTosAccepted")) {
                extraInfo.serviceTosAccepted = Boolean.parseBoolean(en.getValue());
            }
        }

        NetworkError errorCode;
        // A flag whose pair is absent keeps the value extraInfo already held.
        if (extraInfo.tosAccepted && extraInfo.serviceTosAccepted && extraInfo.privacyPolicyAccepted) {
            level = TraceLevel.L3;
            operation = TraceOperation.UNKNOWN;
            stage = TraceStage.FINISH;
            errorCode = NetworkError.ErrorNone;
        } else
            errorCode = NetworkError.ErrorTermsAcceptancePending;

        return errorCode;
    }

}
