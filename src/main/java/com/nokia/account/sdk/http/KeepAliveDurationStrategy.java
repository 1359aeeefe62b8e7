/*
 * Sets how long the HTTP client may keep an idle connection for reuse. The server's Keep-Alive
 * timeout, as read by the default strategy, is kept; when the server gives none, the default's -1
 * (no limit) becomes 50,000 ms.
 */
package com.nokia.account.sdk.http;

import com.nokia.account.sdk.util.TraceLevel;
import com.nokia.account.sdk.util.TraceOperation;
import com.nokia.account.sdk.util.TraceStage;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultConnectionKeepAliveStrategy;
import org.apache.http.protocol.HttpContext;

final class KeepAliveDurationStrategy extends DefaultConnectionKeepAliveStrategy {
  @Override
  public final long getKeepAliveDuration(HttpResponse response, HttpContext context) {
    long keepAlive = super.getKeepAliveDuration(response, context);
    if (keepAlive == -1L) {
      keepAlive = 50000L;
    }
    TraceLevel level = TraceLevel.L3;
    TraceOperation operation = TraceOperation.UNKNOWN;
    TraceStage stage = TraceStage.FINISH;
    return keepAlive;
  }
}
