// Stand-in for the device's analytics library (com.nokia.analytics), which is not available to
// this build: only the members the account SDK calls, doing nothing, so the SDK compiles.
package com.nokia.analytics;

public class AnalyticsHandle {

	public static AnalyticsHandle instance(AnalyticsApplicationInfo appInfo) {
		return new AnalyticsHandle();
	}

	public void setApplicationLanguage(String language) {
	}

	public void sessionStart(String screenName, CustomParameters params) {
	}

	public void sessionStop(String screenName) {
	}

	public void activate(String screenName) {
	}

	public void deactivate(String screenName) {
	}

	public void logError(String screenName, String eventName, CustomParameters params) {
	}

	public void logUserActivity(String screenName, String eventName, CustomParameters params) {
	}
}
