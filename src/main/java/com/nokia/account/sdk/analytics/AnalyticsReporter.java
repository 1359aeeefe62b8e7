/*
 * Sends SDK analytics through a lazily created singleton that wraps an AnalyticsHandle. Each
 * public static method fetches the instance and passes an event type, the current screen name and
 * optional parameters to a synchronized dispatcher. The dispatcher opens a session on first use
 * and forwards the event. Parameter maps come from buildParameter and are converted, then emptied,
 * on dispatch. Failures to create or use the handle are swallowed, so reporting does not throw to
 * callers.
 */
package com.nokia.account.sdk.analytics;

import android.content.Context;

import com.nokia.account.sdk.util.DeviceInfo;
import com.nokia.account.sdk.util.NoaConfig;
import com.nokia.analytics.AnalyticsApplicationInfo;
import com.nokia.analytics.AnalyticsHandle;
import com.nokia.analytics.CustomParameters;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class AnalyticsReporter {

	private static AnalyticsReporter instance = null;

	private AnalyticsHandle analyticsHandle;

	/**
	 * True from the implicit sessionStart in dispatchEvent until a SESSION_STOP; read and written
	 * only under the instance lock.
	 */
	private boolean sessionStarted = false;

	/**
	 * Screen name attached to every event; it stays "NS" until setCurrentScreenName is first
	 * called.
	 */
	private static String currentScreenName = "NS";

	public static long startTimeMillis = System.currentTimeMillis();

	/**
	 * If any step throws, including linkage errors when the analytics library is absent,
	 * analyticsHandle stays null and every later dispatch returns at once.
	 */
	private AnalyticsReporter() {
		if (analyticsHandle == null) {
			try {
				// Create AppInfo
				String appId = "YOUR_ANALYTICS_APP_ID";
				Context context = NoaConfig.getContext();

				AnalyticsApplicationInfo appInfo = new AnalyticsApplicationInfo(
						appId, "Nokia account SDK", "1.7", context);
				appInfo.setClientType(AnalyticsApplicationInfo.AnalyticsApplicationType.Mw);

				// Create analytics handle
				analyticsHandle = AnalyticsHandle.instance(appInfo);
				analyticsHandle.setApplicationLanguage(DeviceInfo.getLocale());
			} catch (Exception e) {
				// ignore
			} catch (NoClassDefFoundError e) {
				// ignore
			} catch (NoSuchMethodError e) {
				// ignore
			} catch (NoSuchFieldError e) {
				// ignore
			}
		}
	}

	public static void setCurrentScreenName(String screenName) {
		// screenName must not be null. The navigation event is logged before the field changes, so
		// it carries the previous screen as its screen and the new one as a parameter; passing the
		// current name again logs nothing.
		if (!screenName.equals(currentScreenName)) {
			logUserActivity("use_navpat",
					buildParameter("use_navpat_screenname",
							screenName));
		}
		currentScreenName = screenName;
	}

	public static String getCurrentScreenName() {
		return currentScreenName;
	}

	public static void stopSession() {
		AnalyticsReporter analytics = getInstance();
		analytics.dispatchEvent(AnalyticsEventType.SESSION_STOP,
				currentScreenName, null, null);
	}

	public static void logError(String name, HashMap params) {
		AnalyticsReporter analytics = getInstance();
		analytics.dispatchEvent(AnalyticsEventType.LOG_ERROR,
				currentScreenName, name, params);
	}

	public static void logUserActivity(String name, HashMap params) {
		AnalyticsReporter analytics = getInstance();
		analytics.dispatchEvent(AnalyticsEventType.LOG_USER_ACTIVITY,
				currentScreenName, name, params);
	}

	private synchronized void dispatchEvent(AnalyticsEventType eventType, String screenName,
			String eventName, final HashMap params) {

		if (null == analyticsHandle) {
			return;
		}
		try {
			// Any event opens a session first if none is open, so a SESSION_STOP with no open
			// session starts one and then stops it at once.
			if (!sessionStarted) {
				analyticsHandle.sessionStart(screenName, null);
				sessionStarted = true;
			}

			switch (eventType) {
			case SESSION_START:
				break;
			case SESSION_STOP:
				analyticsHandle.sessionStop(screenName);
				sessionStarted = false;
				break;
			case ACTIVATE:
				analyticsHandle.activate(screenName);
				break;
			case DEACTIVATE:
				analyticsHandle.deactivate(screenName);
				break;
			case LOG_ERROR:
				analyticsHandle.logError(screenName, eventName,
						toCustomParameters(params));
				break;
			case LOG_USER_ACTIVITY:
				analyticsHandle.logUserActivity(screenName, eventName,
						toCustomParameters(params));
				break;
			default:
				break;
			}
		} catch (NoClassDefFoundError e) {
			// ignore
		} catch (NoSuchMethodError e) {
			// ignore
		} catch (Exception e) {
			// ignore
		} catch (NoSuchFieldError e) {
			// ignore
		}
	}

	/**
	 * Created on first use. Creation and dispatching are both synchronized.
	 */
	private static synchronized AnalyticsReporter getInstance() {
		if (null == instance) {
			instance = new AnalyticsReporter();
		}
		return instance;
	}

	/**
	 * Returns null for a null map. Entries with a null key or value are dropped, and every entry
	 * is removed from the caller's map, which is empty afterwards; a non-String key makes the cast
	 * throw.
	 */
	private static CustomParameters toCustomParameters(final HashMap params) {
		if (null == params) {
			return null;
		}

		final CustomParameters result = new CustomParameters();

		final Iterator itr = params.entrySet().iterator();
		while (itr.hasNext()) {
			final Map.Entry entry = (Map.Entry) itr.next();
			final String key = (String) entry.getKey();
			final Object value = entry.getValue();
			if (null != key && null != value) {
				result.add(key, value);
			}
			itr.remove();
		}
		return result;
	}

	public static HashMap buildParameter(String key, Object value) {
		// Only String values are shortened: one of 2000 characters keeps its first 1023, while one
		// of exactly 1024 is kept whole.
		if (value instanceof String) {
			final int length = ((String) value).length();

			if (length > 1024) {
				final String newValue = ((String) value).substring(0, 1023);
				value = newValue;
			}
		}

		final HashMap params = new HashMap();
		params.put(key, value);

		return params;
	}
}
