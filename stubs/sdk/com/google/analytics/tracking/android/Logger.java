/*
 * Stand-in for the Google Analytics v3 Android SDK (com.google.analytics.tracking.android), which
 * no package registry serves. It has only the members this app calls. Hits are kept in memory by
 * GAServiceManager and written to the log instead of being sent.
 */
package com.google.analytics.tracking.android;

/**
 * The SDK's log; messages below the set level are dropped.
 */
public interface Logger {

	enum LogLevel {
		VERBOSE, INFO, WARNING, ERROR
	}

	void setLogLevel(LogLevel level);

	void verbose(String message);
}
