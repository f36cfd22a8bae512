/*
 * Stand-in for the Google Analytics v3 Android SDK (com.google.analytics.tracking.android), which
 * no package registry serves. It has only the members this app calls. Hits are kept in memory by
 * GAServiceManager and written to the log instead of being sent.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.Collection;

/**
 * Describes an exception by its root cause's class, the place it was thrown, and the thread.
 */
public class StandardExceptionParser {

	public StandardExceptionParser(Context context, Collection<String> additionalPackages) {
	}

	public String getDescription(String threadName, Throwable t) {
		Throwable cause = t;
		while (cause.getCause() != null && cause.getCause() != cause) {
			cause = cause.getCause();
		}
		StringBuilder description = new StringBuilder(cause.getClass().getSimpleName());
		StackTraceElement[] trace = cause.getStackTrace();
		if (trace != null && trace.length > 0) {
			// Always the top frame here; the SDK picks the first frame in the app's or given
			// packages, else the top.
			StackTraceElement top = trace[0];
			description.append(" (@").append(top.getClassName()).append(':').append(top.getMethodName())
					.append(':').append(top.getLineNumber()).append(')');
		}
		if (threadName != null) {
			description.append(" {").append(threadName).append('}');
		}
		return description.toString();
	}
}
