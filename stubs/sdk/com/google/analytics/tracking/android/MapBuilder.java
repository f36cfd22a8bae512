/*
 * Stand-in for the Google Analytics v3 Android SDK (com.google.analytics.tracking.android), which
 * no package registry serves. It has only the members this app calls. Hits are kept in memory by
 * GAServiceManager and written to the log instead of being sent.
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the parameter map of one hit.
 */
public class MapBuilder {

	private final Map<String, String> map = new HashMap<String, String>();

	public static MapBuilder createAppView() {
		return new MapBuilder().set("&t", "appview");
	}

	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		return new MapBuilder().set("&t", "event").set("&ec", category).set("&ea", action).set("&el", label)
				.set("&ev", value == null ? null : Long.toString(value));
	}

	public static MapBuilder createException(String exceptionDescription, Boolean fatal) {
		return new MapBuilder().set("&t", "exception").set("&exd", exceptionDescription)
				.set("&exf", fatal != null && fatal ? "1" : "0");
	}

	/**
	 * A null value leaves the key out.
	 */
	public MapBuilder set(String key, String value) {
		if (value != null) {
			map.put(key, value);
		} else {
			map.remove(key);
		}
		return this;
	}

	public Map<String, String> build() {
		return new HashMap<String, String>(map);
	}
}
