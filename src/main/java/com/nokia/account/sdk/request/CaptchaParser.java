/*
 * Reads a captcha response into its id and image data strings. It returns ErrorNone when both
 * nodes directly under the root are found, and ErrorContentNotFound when the XML does not parse or
 * either node is missing.
 */
package com.nokia.account.sdk.request;

import android.util.Log;

import com.nokia.account.sdk.analytics.AnalyticsReporter;
import com.nokia.account.sdk.util.NetworkError;
import com.nokia.account.sdk.util.TraceLevel;
import com.nokia.account.sdk.util.TraceOperation;
import com.nokia.account.sdk.util.TraceStage;
import com.nokia.account.sdk.util.XmlUtil;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class CaptchaParser extends TokenResponseBase {
  /**
   * Both fields start empty, so a caller reading them before a successful parse gets "" rather
   * than null.
   */
  public String captchaId = "";
  public String imageData = "";

  public final NetworkError parse(String xml) {
    TraceLevel traceLevel = TraceLevel.L3;
    TraceOperation traceOp = TraceOperation.UNKNOWN;
    TraceStage traceStage;
    Element documentElement;
    Node node;
    traceStage = TraceStage.START;
    documentElement = XmlUtil.parseXml(xml);
    if (documentElement == null) {
      return NetworkError.ErrorContentNotFound;
    }
    try {
      // A missing node throws on getTextContent and is handled by the catch.
      node = XmlUtil.findChildNode(documentElement, "captchaId");
      captchaId = node.getTextContent();

      // captchaId is stored before imageData is looked up, so a response with only an id leaves
      // captchaId set while parse reports failure.
      node = XmlUtil.findChildNode(documentElement, "imageData");
      imageData = node.getTextContent();
    } catch (Exception e) {
      // The stack trace text goes to analytics before the failure code is returned.
      AnalyticsReporter.logError("int_errgen",
          AnalyticsReporter.buildParameter("int_errgen_systemerror",
              Log.getStackTraceString(e)));
      e.getStackTrace();
      TraceLevel traceLevel2 = TraceLevel.L3;
      TraceOperation traceOp2 = TraceOperation.UNKNOWN;
      TraceStage traceStage2;
      traceStage2 = TraceStage.FINISH;
      return NetworkError.ErrorContentNotFound;
    }
    TraceLevel traceLevel3 = TraceLevel.L3;
    TraceOperation traceOp3 = TraceOperation.UNKNOWN;
    TraceStage traceStage3;
    traceStage3 = TraceStage.FINISH;
    return NetworkError.ErrorNone;
  }
}
