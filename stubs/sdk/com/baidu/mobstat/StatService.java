/*
 * Stand-in for Baidu Mobile Stat (com.baidu.mobstat), which no package registry serves. It has
 * only the members this app calls; records are written to the log instead of being sent.
 */
package com.baidu.mobstat;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class StatService {

	private static final String TAG = "BaiduMobStat";

	/** setOn flag that records uncaught exceptions. */
	public static final int EXCEPTION_LOG = 1;

	private static String appKey;
	private static String appChannel;
	private static boolean debugOn = false;
	private static boolean exceptionHandlerInstalled = false;
	private static final Map<String, Long> pageStarts = new HashMap<String, Long>();

	public static void setAppKey(String key) {
		appKey = key;
	}

	/**
	 * Ignored in this stub, where nothing is ever sent, unlike Baidu Mobile Stat, which uploads
	 * stored records on the chosen schedule.
	 */
	public static void setSendLogStrategy(Context context, SendStrategyEnum strategy, int timeInterval,
			boolean wifiOnly) {
	}

	/** Seconds in the background after which a new session starts. */
	public static void setSessionTimeOut(int seconds) {
	}

	public static void setDebugOn(boolean debug) {
		debugOn = debug;
	}

	/**
	 * With EXCEPTION_LOG, uncaught exceptions are recorded and then passed to the handler that was
	 * there before.
	 */
	public static synchronized void setOn(Context context, int flags) {
		if ((flags & EXCEPTION_LOG) != 0 && !exceptionHandlerInstalled) {
			exceptionHandlerInstalled = true;
			final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
				@Override
				public void uncaughtException(Thread thread, Throwable ex) {
					record("exception " + ex);
					if (previous != null) {
						previous.uncaughtException(thread, ex);
					}
				}
			});
		}
	}

	public static void setAppChannel(Context context, String channel, boolean saveChannel) {
		appChannel = channel;
	}

	public static synchronized void onPageStart(Context context, String pageName) {
		pageStarts.put(pageName, SystemClock.elapsedRealtime());
	}

	/**
	 * Records the page with the milliseconds since its onPageStart; without one nothing is
	 * recorded.
	 */
	public static synchronized void onPageEnd(Context context, String pageName) {
		Long start = pageStarts.remove(pageName);
		if (start == null) {
			Log.w(TAG, "onPageEnd without onPageStart: " + pageName);
			return;
		}
		record("page " + pageName + " " + (SystemClock.elapsedRealtime() - start) + "ms");
	}

	public static void onEvent(Context context, String eventId, String label) {
		record("event " + eventId + " " + label);
	}

	/**
	 * Records are only logged here, and only with debug on; nothing is stored or sent.
	 */
	private static synchronized void record(String record) {
		String line = "[" + appKey + "/" + appChannel + "] " + record;
		if (debugOn) {
			Log.d(TAG, line);
		}
	}
}
