// Stand-in for the device's analytics library (com.nokia.analytics), which is not available to
// this build: only the members the account SDK calls, doing nothing, so the SDK compiles.
package com.nokia.analytics;

public class CustomParameters {

	public void add(String key, Object value) {
	}
}
