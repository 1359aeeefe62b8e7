/*
 * Decides whether the device details need reporting and sends them when they do. execute signs the
 * account id together with the subscriber id from DeviceInfo using CryptoUtils.hmacSha1 and
 * compares that with the value stored in SessionManager. Only on a mismatch is a
 * DeviceUpdateRequest queued, with a DeviceUpdateResponseHandler that saves this reporter's
 * signature once the server answers with HTTP 200.
 */
package com.nokia.account.sdk.signin;

import android.util.Log;

import com.nokia.account.sdk.analytics.AnalyticsReporter;
import com.nokia.account.sdk.http.HttpRequester;
import com.nokia.account.sdk.request.DeviceUpdateRequest;
import com.nokia.account.sdk.storage.SessionManager;
import com.nokia.account.sdk.util.CryptoUtils;
import com.nokia.account.sdk.util.DeviceInfo;
import com.nokia.account.sdk.util.TraceLevel;
import com.nokia.account.sdk.util.TraceOperation;
import com.nokia.account.sdk.util.TraceStage;

import java.net.URISyntaxException;

public final class DeviceUpdateReporter {

  /**
   * Package-visible so the response handler can store it after a successful report; execute sets
   * it before queuing, so the handler saves the signature this run computed.
   */
  String signature = "";
  private String accountId;
  private String token;
  private String tokenSecret;

  public DeviceUpdateReporter(String accountId, String token, String tokenSecret) {
    this.token = token;
    this.tokenSecret = tokenSecret;
    this.accountId = accountId;
  }
  
  public final void execute() {

	TraceLevel traceLevel = TraceLevel.L3;
	TraceOperation traceOperation = TraceOperation.UNKNOWN;
	TraceStage traceStage = TraceStage.START;
	  
	traceLevel = TraceLevel.L3;
	traceOperation = TraceOperation.UNKNOWN;
	traceStage = TraceStage.START;
	
	// A null stored value compares unequal to the signature, so in that case the report is sent.
	String urlHash = SessionManager.getInstance().getDeviceInfoSetting();  
    signature = CryptoUtils.hmacSha1("accontid="+ accountId +"?IMSI=" + DeviceInfo.getSubscriberId(), "deviceUpdateInfoKey");  
		    
    traceLevel = TraceLevel.L3;
	traceOperation = TraceOperation.UNKNOWN;
	traceStage = TraceStage.FINISH;

    // Only report when the device info differs from the last successful report
    if(!signature.equals(urlHash))
    {
      traceLevel = TraceLevel.L3;
      traceOperation = TraceOperation.UNKNOWN;
      traceStage = TraceStage.START;

      try {

        DeviceUpdateRequest deviceUpdateRequest = new DeviceUpdateRequest(token, tokenSecret, accountId);

        HttpRequester mRequester = new HttpRequester(new DeviceUpdateResponseHandler(this));

        traceLevel = TraceLevel.L3;
    	traceOperation = TraceOperation.UNKNOWN;
    	traceStage = TraceStage.FINISH;

        // The request is only queued here; the stored signature changes later in the response
        // handler, so a failed request leaves the old value and a later execute tries again.
        mRequester.enqueueRequest(deviceUpdateRequest);
        AnalyticsReporter.logUserActivity("ser_dupdt", null);        
      }
      catch (URISyntaxException e) {
        // When the request URI cannot be built, the failure is only logged, and nothing is queued
        // or stored.
        AnalyticsReporter.logError("int_errgen",
            AnalyticsReporter.buildParameter("int_errgen_systemerror", Log.getStackTraceString(e)));

        traceLevel = TraceLevel.L3;
	    traceOperation = TraceOperation.UNKNOWN;
		traceStage = TraceStage.FINISH;
      }

      traceLevel = TraceLevel.L3;
      traceOperation = TraceOperation.UNKNOWN;
      traceStage = TraceStage.FINISH;
    }
  }
}
