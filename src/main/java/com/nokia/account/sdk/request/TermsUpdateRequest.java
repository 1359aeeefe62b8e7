package com.nokia.account.sdk.request;

import java.net.URISyntaxException;

import com.nokia.account.sdk.util.NoaConfig;
import com.nokia.account.sdk.util.TraceLevel;
import com.nokia.account.sdk.util.TraceOperation;
import com.nokia.account.sdk.util.TraceStage;

/**
 * {@link ApiRequest} used for accepting the end user agreements
 */
public final class TermsUpdateRequest extends ApiRequest {

    /**
     * Constructs the request
     * 
     * @param accessToken the current access token
     * @param accessTokenSecret the current access token secret
     * @param accountId the account whose terms are accepted, appended to the terms url
     */
    public TermsUpdateRequest(String accessToken, String accessTokenSecret, String accountId) throws URISyntaxException {
        // The account id is appended to the terms path as given.
        super(HttpMethod.POST, NoaConfig.getServerUrl() + "/rest/1.0/terms/" + accountId);

        // trace level, operation and stage markers
        TraceLevel level = TraceLevel.L3;
        TraceOperation operation = TraceOperation.UNKNOWN;
        TraceStage stage = TraceStage.START;
        // Token and secret must be set before send() below, which runs inside this constructor.
        setToken(accessToken);
        setTokenSecret(accessTokenSecret);

        level = TraceLevel.L3;
        operation = TraceOperation.UNKNOWN;
        stage = TraceStage.START;
        // All three agreements are always accepted together, so this request cannot accept just
        // one of them.
        String request = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<termsUpdateRequest xmlns=\"http://account.nokia.com/schemas/rest/v1_0\">"
                + "<hasAcceptedTos>"
                + "true"
                + "</hasAcceptedTos>"
                + "<hasAcceptedServiceSpecificTos>"
                + "true"
                + "</hasAcceptedServiceSpecificTos>"
                + "<hasAcceptedPrivacyPolicy>"
                + "true"
                + "</hasAcceptedPrivacyPolicy>"
                + "</termsUpdateRequest>";

        level = TraceLevel.L3;
        operation = TraceOperation.UNKNOWN;
        stage = TraceStage.FINISH;
        this.body = request;
        send();

        level = TraceLevel.L3;
        operation = TraceOperation.UNKNOWN;
        stage = TraceStage.FINISH;
    }

}
