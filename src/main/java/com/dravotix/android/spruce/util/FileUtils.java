/*
 * Finds the app's database directory by resolving a name with getDatabasePath and taking the
 * parent of that path.
 */
package com.dravotix.android.spruce.util;

import android.content.Context;

/**
 * File locations the framework uses.
 */
public class FileUtils {
	/**
	 * The directory SQLiteOpenHelper opens databases from.
	 */
	public static String getDataBasePath(Context context) {
		return context.getDatabasePath("x").getParent();
	}
}
