/*
 * Stand-in for the Google Analytics v3 Android SDK (com.google.analytics.tracking.android), which
 * no package registry serves. It has only the members this app calls. Hits are kept in memory by
 * GAServiceManager and written to the log instead of being sent.
 */
package com.google.analytics.tracking.android;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalytics {

	private static GoogleAnalytics instance;

	private final Map<String, Tracker> trackers = new HashMap<String, Tracker>();
	private boolean appOptOut = false;
	private final Logger logger = new Logger() {
		private LogLevel level = LogLevel.WARNING;

		@Override
		public void setLogLevel(LogLevel level) {
			this.level = level;
		}

		@Override
		public void verbose(String message) {
			if (level == LogLevel.VERBOSE) {
				Log.v("GAV3", message);
			}
		}
	};

	/**
	 * The context is ignored here, unlike GA v3, which keeps its hit store on the device.
	 */
	private GoogleAnalytics(Context context) {
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics(context);
		}
		return instance;
	}

	/**
	 * One tracker per tracking id.
	 */
	public synchronized Tracker getTracker(String trackingId) {
		Tracker tracker = trackers.get(trackingId);
		if (tracker == null) {
			tracker = new Tracker(trackingId, this);
			trackers.put(trackingId, tracker);
		}
		return tracker;
	}

	/**
	 * While opted out, trackers drop every hit.
	 */
	public boolean getAppOptOut() {
		return appOptOut;
	}

	public void setAppOptOut(boolean optOut) {
		appOptOut = optOut;
	}

	public Logger getLogger() {
		return logger;
	}
}
