/*
 * Sends a POST to the server's captcha-creation REST endpoint as soon as it is constructed. The
 * body is a fixed XML document with an empty captchaCreationRequest root, so every instance sends
 * identical content, and body is set just before send() because send() is the constructor's last
 * step.
 */
package com.nokia.account.sdk.request;

import java.net.URISyntaxException;

import com.nokia.account.sdk.util.NoaConfig;
import com.nokia.account.sdk.util.TraceLevel;
import com.nokia.account.sdk.util.TraceOperation;
import com.nokia.account.sdk.util.TraceStage;

/**
 * A {@link ApiRequest} used for creating a Captcha
 */
public final class CaptchaRequest extends ApiRequest {

    /**
     * Constructs the object
     */
    public CaptchaRequest() throws URISyntaxException {
        super(HttpMethod.POST, NoaConfig.getServerUrl() + "/rest/1.0/captchas");
        // trace level, operation and stage markers
        TraceLevel level = TraceLevel.L3;
        TraceOperation operation = TraceOperation.UNKNOWN;
        TraceStage stage = TraceStage.START;

        String req = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<captchaCreationRequest xmlns=\"http://account.nokia.com/schemas/rest/v1_0\">"
                + "</captchaCreationRequest>";

        level = TraceLevel.L3;
        operation = TraceOperation.UNKNOWN;
        stage = TraceStage.FINISH;
        this.body = req;
        send();
    }

}
