/*
 * Resolves the app's image directory, creating it when needed, and makes fresh empty files in it.
 * Each call to createEmptyFileToImageDirectory looks the directory up again, so a change in
 * external storage between calls is picked up.
 */
package com.dravotix.android.grape.imagedownload;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Files in the application's image directory: its external pictures directory, or "images"
 * under its internal files directory when external storage is not available.
 */
public class FileHandler {

	private final Context context;

	public FileHandler(Context context) {
		this.context = context;
	}

	private File getImageDirectory() {
		// getExternalFilesDir returns null when shared storage is not mounted, and that null is
		// what selects the internal fallback.
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = new File(context.getFilesDir(), "images");
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * Creates the named file, empty, in the image directory, replacing any file of that name.
	 * The file is returned even if it could not be created, so that writing to it reports the
	 * error.
	 */
	public File createEmptyFileToImageDirectory(String fileName) {
		File file = new File(getImageDirectory(), fileName);
		try {
			if (file.exists()) {
				// Deleting first guarantees the file starts empty, because createNewFile does
				// nothing when the name already exists.
				file.delete();
			}
			file.createNewFile();
		} catch (IOException e) {
			Log.e("FileHandler", "can not create " + file.getAbsolutePath(), e);
		}
		return file;
	}
}
