/*
 * Holds process-wide settings as static state: the application Context that
 * configurationEnvironment stores, and a synchronized set of request types to be answered from
 * mock data. Every lookup trims the type, so padded names match the same entry.
 */
package com.dravotix.android.spruce.util;

import android.content.Context;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Environment configuration shared by the framework: the application context and which request
 * types are answered by MockHandler instead of the network (none unless added).
 */
public class ENVConfig {
	public static final String MOCK_ASSET_DIR = "mock";

	public static Context appContext;

	private static final Set<String> mockRequestTypes = Collections
			.synchronizedSet(new HashSet<String>());

	public void configurationEnvironment(Context context) {
		appContext = context.getApplicationContext() != null ? context
				.getApplicationContext() : context;
	}

	public static void addMockRequestType(String requestType) {
		mockRequestTypes.add(requestType.trim());
	}

	public static void removeMockRequestType(String requestType) {
		mockRequestTypes.remove(requestType.trim());
	}

	public static boolean currentRequestTypeIsMock(String requestType) {
		// A null type is never mock, and " login " and "login" count as the same entry because
		// both sides are trimmed.
		return requestType != null && mockRequestTypes.contains(requestType.trim());
	}
}
