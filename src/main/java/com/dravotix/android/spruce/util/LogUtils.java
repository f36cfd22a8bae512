/*
 * Sends error logs to android.util.Log only while isDebug is true; String.valueOf makes a null
 * message print as "null".
 */
package com.dravotix.android.spruce.util;

import android.util.Log;

/**
 * Framework log output, on while isDebug is set.
 */
public class LogUtils {
	public static boolean isDebug = true;

	public static void e(String tag, String msg) {
		if (isDebug) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
