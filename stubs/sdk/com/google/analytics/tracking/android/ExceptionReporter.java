/*
 * Stand-in for the Google Analytics v3 Android SDK (com.google.analytics.tracking.android), which
 * no package registry serves. It has only the members this app calls. Hits are kept in memory by
 * GAServiceManager and written to the log instead of being sent.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

/**
 * Sends an uncaught exception as a fatal exception hit, then passes it to the handler it
 * replaced.
 */
public class ExceptionReporter implements Thread.UncaughtExceptionHandler {

	private final Tracker tracker;
	private final Thread.UncaughtExceptionHandler originalHandler;
	private final StandardExceptionParser parser;

	/**
	 * The service manager is ignored, so the hit is not dispatched before the original handler
	 * runs, unlike GA v3.
	 */
	public ExceptionReporter(Tracker tracker, GAServiceManager serviceManager,
			Thread.UncaughtExceptionHandler originalHandler, Context context) {
		this.tracker = tracker;
		this.originalHandler = originalHandler;
		this.parser = new StandardExceptionParser(context, null);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		String description = parser.getDescription(thread == null ? null : thread.getName(), ex);
		tracker.send(MapBuilder.createException(description, true).build());
		if (originalHandler != null) {
			originalHandler.uncaughtException(thread, ex);
		}
	}
}
