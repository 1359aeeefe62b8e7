/*
 * Reads the consentQueryVariant text from a response, removes its hyphens and maps the result to a
 * ConsentVariant constant. Any exception along the way is logged to analytics and returns
 * ErrorContentNotFound.
 */
package com.nokia.account.sdk.request;

import android.util.Log;

import com.nokia.account.sdk.analytics.AnalyticsReporter;
import com.nokia.account.sdk.util.NetworkError;
import com.nokia.account.sdk.util.TraceLevel;
import com.nokia.account.sdk.util.TraceOperation;
import com.nokia.account.sdk.util.TraceStage;
import com.nokia.account.sdk.util.XmlUtil;

public final class ConsentQueryVariantParser extends TokenResponseBase {
  /**
   * The default is kept whenever parse fails, so a fresh parser reports preticked after a failed
   * parse.
   */
  public ConsentVariant variant = ConsentVariant.preticked;

  public final NetworkError parse(String xml) {
    try {
      TraceLevel traceLevel = TraceLevel.L3;
      TraceOperation traceOp = TraceOperation.UNKNOWN;
      TraceStage traceStage;
      traceStage = TraceStage.START;
      // Removing hyphens turns the label "pre-ticked" into the constant name preticked and
      // "un-ticked" into unticked.
      xml =
          XmlUtil.findChildNode(XmlUtil.parseXml(xml), "consentQueryVariant").getTextContent()
              .replaceAll("-", "");
      // The lookup is case-sensitive: text such as "Implicit" throws IllegalArgumentException,
      // which the catch below handles.
      variant = ConsentVariant.fromString(xml);
    } catch (Exception e) {
      AnalyticsReporter.logError("int_errgen",
          AnalyticsReporter.buildParameter("int_errgen_systemerror",
              Log.getStackTraceString(e)));
      e.getStackTrace();
      TraceLevel traceLevel = TraceLevel.L3;
      TraceOperation traceOp = TraceOperation.UNKNOWN;
      TraceStage traceStage;
      traceStage = TraceStage.FINISH;
      return NetworkError.ErrorContentNotFound;
    }
    return NetworkError.ErrorNone;
  }
}
