/*
 * Kinds of analytics event that AnalyticsReporter's dispatcher forwards.
 */
package com.nokia.account.sdk.analytics;

enum AnalyticsEventType {
	SESSION_START, SESSION_STOP, ACTIVATE, DEACTIVATE, LOG_ERROR, LOG_USER_ACTIVITY;
}
