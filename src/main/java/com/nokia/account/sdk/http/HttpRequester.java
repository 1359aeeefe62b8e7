/*
 * Runs HTTP requests off the main thread and reports an OperationResult to a CompletionListener.
 * enqueueRequest starts a 70-second TimeoutTimer and submits a ResponseTask to a single-thread
 * executor shared by all requesters. That task calls execute, then posts a CompletionTask to a
 * main-looper Handler. CompletionTask and TimeoutTimer both test and clear awaitingResponse under
 * lock, so whichever runs first delivers and the other does nothing. execute maps transport
 * exceptions to NetworkError codes and reads the body through readResponseBody, which reports read
 * failures through lastError.
 */
package com.nokia.account.sdk.http;

import android.os.Handler;
import android.util.Log;

import com.nokia.account.sdk.analytics.AnalyticsReporter;
import com.nokia.account.sdk.request.BaseRequest;
import com.nokia.account.sdk.signin.CompletionListener;
import com.nokia.account.sdk.signin.OperationResult;
import com.nokia.account.sdk.util.DeviceInfo;
import com.nokia.account.sdk.util.NetworkError;
import com.nokia.account.sdk.util.NoaConfig;
import com.nokia.account.sdk.util.TraceLevel;
import com.nokia.account.sdk.util.TraceOperation;
import com.nokia.account.sdk.util.TraceStage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class HttpRequester {
	/**
	 * Called by CompletionTask, TimeoutTimer and the failure path of enqueueRequest.
	 */
	CompletionListener listener;
	/**
	 * Guards awaitingResponse, which ResponseTask, CompletionTask and TimeoutTimer touch from
	 * different threads.
	 */
	final Object lock = new Object();
	/**
	 * True while a result may still be delivered; whichever of CompletionTask and TimeoutTimer
	 * delivers first sets it to false.
	 */
	boolean awaitingResponse;
	private DefaultHttpClient httpClient;
	/**
	 * Set just before readResponseBody returns null and read by execute right after, to give that
	 * failure's error code.
	 */
	private NetworkError lastError;
	private static ExecutorService executor;

	static {
		// One worker thread serves every HttpRequester, so requests from all instances run one at
		// a time in submission order.
		executor = Executors.newFixedThreadPool(1);
	}

	public HttpRequester(CompletionListener callback) {
		// trace markers
		TraceLevel level = TraceLevel.L3;
		TraceOperation operation = TraceOperation.UNKNOWN;
		TraceStage stage = TraceStage.START;

		awaitingResponse = true;

		listener = callback;

		HttpParams params = new BasicHttpParams();
		// The connect timeout is 10 s and each socket read is bounded by the same 70 s as the
		// overall limit, which comes from TimeoutTimer.
		HttpConnectionParams.setConnectionTimeout(params, 10 * 1000); // 10s
		HttpConnectionParams.setSoTimeout(params, 70 * 1000); // 70s
		// With redirects off, a 3xx response comes back as is and is reported with its own status
		// code and body.
		params.setParameter("http.protocol.handle-redirects", false);

		httpClient = new DefaultHttpClient(params);
		// Substitutes a 50-second keep-alive when the server does not state one.
		KeepAliveDurationStrategy strategy = new KeepAliveDurationStrategy();
		httpClient.setKeepAliveStrategy(strategy);
	}

	public final void enqueueRequest(BaseRequest request) {
		try {
			TraceLevel level = TraceLevel.L3;
			TraceOperation operation = TraceOperation.UNKNOWN;
			TraceStage stage = TraceStage.START;

			// The Handler is bound to the main looper, so CompletionTask calls the listener on the
			// main thread.
			Handler uiHandler = new Handler(NoaConfig.getContext()
					.getMainLooper());

			TimeoutTimer timeoutTimer = new TimeoutTimer(this);
			// The timer starts before submission, so time spent queued behind other requests on
			// the shared worker counts toward the 70 seconds.
			timeoutTimer.start();

			executor.submit(new ResponseTask(this, request, uiHandler));

		} catch (Exception e) {

			// A failure while setting up or submitting reports ErrorUnknownError straight to the
			// listener on the calling thread.
			AnalyticsReporter
					.logError(
							"int_errgen",
							AnalyticsReporter.buildParameter(
									"int_errgen_systemerror",
									Log.getStackTraceString(e)));
			e.getStackTrace();

			OperationResult result = new OperationResult();
			result.setErrorCode(NetworkError.ErrorUnknownError);
			this.listener.onCompleted(result);
			TraceLevel level = TraceLevel.L3;
			TraceOperation operation = TraceOperation.UNKNOWN;
			TraceStage stage = TraceStage.FINISH;
		}
	}

	/**
	 * Blocks on the worker thread and returns a non-null result; the error code is ErrorNone only
	 * when a body was read.
	 */
	final OperationResult execute(BaseRequest request) {

		new StringBuilder("[postRequest] : ").append(request.getURI()
				.toASCIIString());
		TraceLevel level = TraceLevel.L3;
		TraceOperation operation = TraceOperation.UNKNOWN;
		TraceStage stage = TraceStage.START;

		OperationResult result = new OperationResult();
		HttpResult returnValue = new HttpResult();

		HttpResponse httpResponse;
		// Each failure below logs the stack trace and returns a result whose data is an empty
		// HttpResult (content "", status 0). The IOException subclasses ClientProtocolException,
		// SocketException, ConnectTimeoutException and SSLException must stay above the
		// IOException catch, or the compiler rejects them as unreachable.
		try {
			TraceLevel agentLevel = TraceLevel.L3;
			TraceOperation agentOperation = TraceOperation.UNKNOWN;
			TraceStage agentStage = TraceStage.START;

			// Builds NM/1.7[manufacturer model/osVersion/deviceId], which goes into the
			// X-Nokia-Original-User-Agent header.
			String userAgent = "NM/1.7["
					+ DeviceInfo.getManufacturer() + " "
					+ DeviceInfo.getModel() + "/" + DeviceInfo.getOsVersion()
					+ "/"
					+ DeviceInfo.getDeviceId(NoaConfig.getContext()) + "]";

			TraceLevel agentEndLevel = TraceLevel.L3;
			TraceOperation agentEndOperation = TraceOperation.UNKNOWN;
			TraceStage agentEndStage = TraceStage.FINISH;

			// original user agent
			request.addHeader("X-Nokia-Original-User-Agent", userAgent);

			// call API
			httpResponse = httpClient.execute(request);
		} catch (ClientProtocolException e) {
			AnalyticsReporter.logError("ser_naerrgen",
					AnalyticsReporter.buildParameter(
							"ser_naerrgen_errmsg",
							Log.getStackTraceString(e)));
			e.getStackTrace();

			result.setData(returnValue);
			result.setErrorCode(NetworkError.ErrorProtocolUnknown);
			TraceLevel endLevel = TraceLevel.L3;
			TraceOperation endOperation = TraceOperation.UNKNOWN;
			TraceStage endStage = TraceStage.FINISH;
			return result;
		} catch (SocketException e) {
			AnalyticsReporter.logError("ser_naerrgen",
					AnalyticsReporter.buildParameter(
							"ser_naerrgen_errmsg",
							Log.getStackTraceString(e)));
			e.getLocalizedMessage();

			result.setData(returnValue);
			// Any SocketException is reported with the same timeout code as a
			// ConnectTimeoutException.
			result.setErrorCode(NetworkError.ErrorTimeout);
			TraceLevel endLevel = TraceLevel.L3;
			TraceOperation endOperation = TraceOperation.UNKNOWN;
			TraceStage endStage = TraceStage.FINISH;
			return result;
		} catch (ConnectTimeoutException e) {
			AnalyticsReporter.logError("ser_naerrgen",
					AnalyticsReporter.buildParameter(
							"ser_naerrgen_errmsg",
							Log.getStackTraceString(e)));
			e.getStackTrace();

			result.setData(returnValue);
			result.setErrorCode(NetworkError.ErrorTimeout);
			TraceLevel endLevel = TraceLevel.L3;
			TraceOperation endOperation = TraceOperation.UNKNOWN;
			TraceStage endStage = TraceStage.FINISH;
			return result;
		} catch (SSLException e) {
			e.getStackTrace();
			AnalyticsReporter.logError(
					"ser_naerrssl",
					AnalyticsReporter.buildParameter(
							"ser_naerrssl_errssl",
							Log.getStackTraceString(e)));
			result.setData(returnValue);
			result.setErrorCode(NetworkError.ErrorSslHandshakeFailed);
			TraceLevel endLevel = TraceLevel.L3;
			TraceOperation endOperation = TraceOperation.UNKNOWN;
			TraceStage endStage = TraceStage.FINISH;
			return result;
		} catch (IOException e) {
			AnalyticsReporter.logError("ser_naerrgen",
					AnalyticsReporter.buildParameter(
							"ser_naerrgen_errmsg",
							Log.getStackTraceString(e)));
			e.getStackTrace();

			result.setData(returnValue);
			result.setErrorCode(NetworkError.ErrorUnknownNetwork);
			TraceLevel endLevel = TraceLevel.L3;
			TraceOperation endOperation = TraceOperation.UNKNOWN;
			TraceStage endStage = TraceStage.FINISH;
			return result;
		} catch (Exception generalException) {
			// Non-IO failures, such as a runtime exception from the client, are logged under both
			// the network and the internal error names.
			AnalyticsReporter.logError("ser_naerrgen",
					AnalyticsReporter.buildParameter(
							"ser_naerrgen_errmsg",
							Log.getStackTraceString(generalException)));
			AnalyticsReporter.logError(
					"int_errgen",
					AnalyticsReporter.buildParameter(
							"int_errgen_systemerror",
							Log.getStackTraceString(generalException)));
			generalException.getStackTrace();

			result.setData(returnValue);
			result.setErrorCode(NetworkError.ErrorUnknownNetwork);
			TraceLevel endLevel = TraceLevel.L3;
			TraceOperation endOperation = TraceOperation.UNKNOWN;
			TraceStage endStage = TraceStage.FINISH;
			return result;
		}

		httpResponse.getStatusLine();
		TraceLevel endLevel = TraceLevel.L3;
		TraceOperation endOperation = TraceOperation.UNKNOWN;
		TraceStage endStage = TraceStage.FINISH;
		TraceLevel readLevel = TraceLevel.L3;
		TraceOperation readOperation = TraceOperation.UNKNOWN;
		TraceStage readStage = TraceStage.START;
		// The body is read before the status is checked, so a null here means the entity was
		// missing or unreadable, and lastError holds the code.
		String s = readResponseBody(httpResponse);

		returnValue.statusCode = httpResponse.getStatusLine()
				.getStatusCode();
		// Server errors are only logged: a 503 with body "busy" still returns ErrorNone,
		// statusCode 503 and content "busy\n", so callers must check statusCode.
		if (httpResponse.getStatusLine().getStatusCode() >= 500) {
			AnalyticsReporter.logError(
					"ser_naerr",
					AnalyticsReporter.buildParameter(
							"ser_naerr_err",
							Integer.valueOf(httpResponse.getStatusLine().getStatusCode())));
		}

		if (s == null) {
			// set last error
			result.setData(returnValue);
			result.setErrorCode(lastError);
		} else {
			// return success
			result.setErrorCode(NetworkError.ErrorNone);
			returnValue.content = s;
			result.setData(returnValue);
			TraceLevel readEndLevel = TraceLevel.L3;
			TraceOperation readEndOperation = TraceOperation.UNKNOWN;
			TraceStage readEndStage = TraceStage.FINISH;
		}
		return result;
	}

	/**
	 * Returns null when reading fails, so a partial body never passes for a whole one. Every line
	 * gets a trailing "\n", so "a\r\nb" becomes "a\nb\n". Uses the platform default charset. The
	 * stream is always closed.
	 */
	private static String readStream(InputStream stream) {
		TraceLevel level = TraceLevel.L3;
		TraceOperation operation = TraceOperation.UNKNOWN;
		TraceStage stage = TraceStage.START;
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
		StringBuilder strBuilder = new StringBuilder();
		try {
			String line;
			while ((line = reader.readLine()) != null)
				strBuilder.append(line + "\n");
		} catch (IOException e) {
			AnalyticsReporter
					.logError(
							"int_errgen",
							AnalyticsReporter.buildParameter(
									"int_errgen_systemerror",
									Log.getStackTraceString(e)));
			e.getStackTrace();
			return null;
		} finally {
			try {
				stream.close();
			} catch (IOException e1) {
				AnalyticsReporter.logError(
						"int_errgen",
						AnalyticsReporter.buildParameter(
								"int_errgen_systemerror",
								Log.getStackTraceString(e1)));
				e1.getStackTrace();
			}
		}

		TraceLevel endLevel = TraceLevel.L3;
		TraceOperation endOperation = TraceOperation.UNKNOWN;
		TraceStage endStage = TraceStage.FINISH;
		return strBuilder.toString();
	}

	/**
	 * Returns the body text, or null after setting lastError to ErrorContentNotFound when the
	 * response has no entity, its stream cannot be obtained, or reading it fails.
	 */
	private String readResponseBody(HttpResponse r) {
		TraceLevel level = TraceLevel.L3;
		TraceOperation operation = TraceOperation.UNKNOWN;
		TraceStage stage = TraceStage.START;
		HttpEntity entity = r.getEntity();

		if (entity != null) {
			InputStream is = null;
			String s = null;

			// 取出响应内容
			try {
				is = entity.getContent();

			} catch (IllegalStateException e) {
				AnalyticsReporter.logError("int_errgen",
						AnalyticsReporter.buildParameter(
								"int_errgen_systemerror",
								e.getMessage()));
				lastError = NetworkError.ErrorContentNotFound;
				e.getStackTrace();
				return null;
			} catch (IOException e) {
				AnalyticsReporter.logError("int_errgen",
						AnalyticsReporter.buildParameter(
								"int_errgen_systemerror",
								e.getMessage()));
				lastError = NetworkError.ErrorContentNotFound;
				e.getStackTrace();
				return null;
			}

			// 读取响应内容
			s = readStream(is);

			// readStream has already closed the stream; the close below runs only after a
			// successful read.
			if (s == null) {
				lastError = NetworkError.ErrorContentNotFound;
				return null;
			} else {
				try {
					is.close();
				} catch (IOException e1) {
					AnalyticsReporter.logError(
							"int_errgen",
							AnalyticsReporter.buildParameter(
									"int_errgen_systemerror",
									Log.getStackTraceString(e1)));
					lastError = NetworkError.ErrorContentNotFound;
					e1.getStackTrace();
					return null;
				}
			}

			TraceLevel endLevel = TraceLevel.L3;
			TraceOperation endOperation = TraceOperation.UNKNOWN;
			TraceStage endStage = TraceStage.FINISH;
			new StringBuilder("getResponseAsString ").append(s);
			new StringBuilder("[Response] : ").append(s);

			return s;
		}

		lastError = NetworkError.ErrorContentNotFound;
		return null;
	}
}
