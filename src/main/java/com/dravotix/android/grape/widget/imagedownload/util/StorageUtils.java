/*
 * Chooses the directory for cached image files. The external cache directory is preferred when
 * external storage is mounted and the directory exists or can be created. Otherwise the internal
 * cache directory is used. The chosen path is also written to the static cacheFileUrl on every
 * call.
 */
package com.dravotix.android.grape.widget.imagedownload.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.dravotix.android.grape.base.CONST;

import java.io.File;

/**
 * Finds the directory for cached image files.
 */
public class StorageUtils {

	/**
	 * Path of the directory last returned by getCacheDirectory.
	 */
	public static String cacheFileUrl;

	/**
	 * The application's external cache directory when external storage is mounted, otherwise
	 * its internal cache directory.
	 */
	public static File getCacheDirectory(Context context) {
		File appCacheDir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			// getExternalCacheDir can return null even while the storage is mounted. The null
			// check guards that case as well as a failed mkdirs.
			appCacheDir = context.getExternalCacheDir();
			if (appCacheDir != null && !appCacheDir.exists() && !appCacheDir.mkdirs()) {
				Log.w("ImageDownLoader", CONST.WRONG_DIRECTION);
				appCacheDir = null;
			}
		}
		// The fallback to internal storage covers unmounted storage, a null external directory and
		// a directory that could not be created.
		if (appCacheDir == null) {
			appCacheDir = context.getCacheDir();
		}
		// Overwritten on every call from whatever thread calls, so it reflects only the most
		// recent result.
		cacheFileUrl = appCacheDir.getAbsolutePath();
		return appCacheDir;
	}
}
