// Stand-in for the device's analytics library (com.nokia.analytics), which is not available to
// this build: only the members the account SDK calls, doing nothing, so the SDK compiles.
package com.nokia.analytics;

import android.content.Context;

public class AnalyticsApplicationInfo {

	public enum AnalyticsApplicationType {
		Mw
	}

	public AnalyticsApplicationInfo(String appId, String appName, String appVersion, Context context) {
	}

	public void setClientType(AnalyticsApplicationType type) {
	}
}
