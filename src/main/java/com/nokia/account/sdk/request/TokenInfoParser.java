/*
 * Parses a token-info response. It requires extensions/serviceId, tokenInfo/token and
 * userInfo/accountId, and then hands the root element to the inherited parseTokenInfo and
 * parseUserInfo. It returns ErrorContentNotFound when the XML does not parse or a required lookup
 * fails, and ErrorNone once both inherited calls return.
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

public final class TokenInfoParser extends TokenResponseBase {
  @Override
  public final NetworkError parse(String str) {
    // parseXml returns null for unparsable input, which is checked before any lookup.
    Element xml = XmlUtil.parseXml(str);
    TraceLevel traceLevel = TraceLevel.L3;
    TraceOperation traceOp = TraceOperation.UNKNOWN;
    TraceStage traceStage;
    traceStage = TraceStage.START;
    if (xml == null) {
      return NetworkError.ErrorContentNotFound;
    }
    // Only these lookups are guarded. A failure is logged to analytics and returns missing
    // content, and tokenInfo may already have been updated.
    try {
      // The serviceId value is discarded, but a missing node still throws here and aborts parsing
      // before tokenInfo is written.
      XmlUtil.findChildNode(xml, "extensions/serviceId").getTextContent();
      // This layout uses tokenInfo/token, while the access-token response uses
      // accessTokenInfo/token.
      this.tokenInfo.token = XmlUtil.findChildNode(xml, "tokenInfo/token").getTextContent();
      this.userInfo.accountId = XmlUtil.findChildNode(xml, "userInfo/accountId").getTextContent();
    } catch (Exception e) {
      AnalyticsReporter.logError("int_errgen",
          AnalyticsReporter.buildParameter("int_errgen_systemerror",
              Log.getStackTraceString(e)));
      e.getStackTrace();
      TraceLevel traceLevel2 = TraceLevel.L3;
      TraceOperation traceOp2 = TraceOperation.UNKNOWN;
      TraceStage traceStage2;
      traceStage2 = TraceStage.FINISH_FAILURE;
      return NetworkError.ErrorContentNotFound;
    }
    // These calls run outside the try, so their exceptions reach the caller.
    parseTokenInfo(xml);
    parseUserInfo(xml);
    TraceLevel traceLevel3 = TraceLevel.L3;
    TraceOperation traceOp3 = TraceOperation.UNKNOWN;
    TraceStage traceStage3;
    traceStage3 = TraceStage.FINISH;
    return NetworkError.ErrorNone;
  }
}
