/*
 * Stores the consent variant from the query reply in TermsConsent.tickState. Only a successful
 * result with HTTP status 200 is parsed; any error code or other status sets preticked.
 */
package com.nokia.account.sdk.views;

import com.nokia.account.sdk.http.HttpResult;
import com.nokia.account.sdk.request.ConsentQueryVariantParser;
import com.nokia.account.sdk.request.ConsentVariant;
import com.nokia.account.sdk.signin.CompletionListener;
import com.nokia.account.sdk.signin.OperationResult;
import com.nokia.account.sdk.util.NetworkError;
import com.nokia.account.sdk.util.TraceLevel;
import com.nokia.account.sdk.util.TraceOperation;
import com.nokia.account.sdk.util.TraceStage;

final class TermsStatusCallback implements CompletionListener
{
	@Override
	public void onCompleted(OperationResult result)
	{
		TraceLevel traceLevel = TraceLevel.L3; 
		TraceOperation traceOperation = TraceOperation.UNKNOWN; 
		TraceStage traceStage = TraceStage.START;
		
		if (result.getErrorCode() == NetworkError.ErrorNone)
		{
			HttpResult httpResult = null;
			ConsentQueryVariantParser parser = new ConsentQueryVariantParser();
			// On success the data is read as an HttpResult.
			httpResult = (HttpResult) result.getData();
			if (httpResult.statusCode == 200)
			{
				parser.parse(httpResult.content);
				TermsConsent.tickState = parser.variant;
			}
			else
			{
				TermsConsent.tickState = ConsentVariant.preticked;
			}
		}
		else
		{
			TermsConsent.tickState = ConsentVariant.preticked;
		}
		
		traceLevel = TraceLevel.L3; 
		traceOperation = TraceOperation.UNKNOWN; 
		traceStage = TraceStage.FINISH;
	}
}
