/*
 * Logging that writes nothing while isDebug is false; otherwise it tries android.util.Log first,
 * and if that call throws (for instance off a device), it prints a line prefixed with E/ or I/ and
 * the tag to standard output.
 */
package com.dravotix.message.utils;

import android.util.Log;

/**
 * Log output of the push module. Falls back to standard output where android.util.Log cannot be
 * used.
 */
public class MyLog {

	/** 是否输出日志 */
	public static boolean isDebug = true;

	public static void e(String tag, String msg) {
		if (!isDebug) {
			return;
		}
		try {
			Log.e(tag, msg);
		} catch (Throwable t) {
			System.out.println("E/" + tag + ": " + msg);
		}
	}

	public static void i(String tag, String msg) {
		if (!isDebug) {
			return;
		}
		try {
			Log.i(tag, msg);
		} catch (Throwable t) {
			System.out.println("I/" + tag + ": " + msg);
		}
	}
}
