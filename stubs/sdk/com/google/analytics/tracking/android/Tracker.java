/*
 * Stand-in for the Google Analytics v3 Android SDK (com.google.analytics.tracking.android), which
 * no package registry serves. It has only the members this app calls. Hits are kept in memory by
 * GAServiceManager and written to the log instead of being sent.
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

	private final String trackingId;
	private final GoogleAnalytics analytics;
	private final Map<String, String> params = new HashMap<String, String>();

	Tracker(String trackingId, GoogleAnalytics analytics) {
		this.trackingId = trackingId;
		this.analytics = analytics;
	}

	/**
	 * The value is sent with every later hit of this tracker.
	 */
	public synchronized void set(String key, String value) {
		params.put(key, value);
	}

	/**
	 * Hands the hit, over the tracker's values and its tracking id, to GAServiceManager.
	 */
	public synchronized void send(Map<String, String> hit) {
		if (analytics.getAppOptOut()) {
			analytics.getLogger().verbose("app opted out, hit dropped: " + hit);
			return;
		}
		Map<String, String> merged = new HashMap<String, String>(params);
		merged.put("&tid", trackingId);
		if (hit != null) {
			merged.putAll(hit);
		}
		GAServiceManager.getInstance().queueHit(merged);
		analytics.getLogger().verbose("hit queued: " + merged);
	}
}
