/*
 * Static wrappers over android.util.Log that forward info, warning and error messages only while
 * the shared isDebug flag is true, so with its default false every call does nothing.
 */
package com.dravotix.android.messagecollector.util;

import android.util.Log;

/**
 * Log output of the collector, written only while isDebug is true.
 */
public class LogUtils {

	public static Boolean isDebug = false;

	public static void i(String tag, String msg) {
		if (isDebug) {
			Log.i(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (isDebug) {
			Log.w(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (isDebug) {
			Log.e(tag, msg);
		}
	}
}
