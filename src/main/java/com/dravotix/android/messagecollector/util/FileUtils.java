/*
 * Static helpers for the app's internal files directory and for reading the app's display label.
 */
package com.dravotix.android.messagecollector.util;

import android.content.Context;

import java.io.File;

public class FileUtils {

	public static void deleteFilesPath(String path) {
		File files = new File(path);
		// The boolean result of delete is ignored, so a missing file or a non-empty directory
		// fails silently.
		files.delete();
	}

	public static String getFilesPathName(Context ctx) {
		String filePath = ctx.getFilesDir().getAbsolutePath();
		return filePath;
	}

	/**
	 * Returns null when the directory does not exist or cannot be listed.
	 */
	public static String[] getFiles(Context ctx) {
		String[] filesList = null;
		File files = new File(FileUtils.getFilesPathName(ctx));
		if (files.exists()) {
			filesList = files.list();
		}
		return filesList;
	}

	/**
	 * 获取ＡＰＰ的名字。
	 */
	public static String getApplicationName(Context ctx) {
		int stringId = ctx.getApplicationInfo().labelRes;
		// A labelRes of 0 means the label is not a string resource, so it is loaded through the
		// PackageManager instead.
		if (stringId == 0) {
			return ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()).toString();
		}
		return ctx.getString(stringId);
	}
}
