/*
 * Stand-in for the Google Analytics v3 Android SDK (com.google.analytics.tracking.android), which
 * no package registry serves. It has only the members this app calls. Hits are kept in memory by
 * GAServiceManager and written to the log instead of being sent.
 */
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds the hits waiting to be dispatched.
 */
public class GAServiceManager {

	private static GAServiceManager instance;

	/**
	 * Hits only pile up here; nothing dispatches them, unlike GA.
	 */
	private final List<Map<String, String>> pendingHits = new ArrayList<Map<String, String>>();

	public static synchronized GAServiceManager getInstance() {
		if (instance == null) {
			instance = new GAServiceManager();
		}
		return instance;
	}

	synchronized void queueHit(Map<String, String> hit) {
		pendingHits.add(hit);
	}
}
