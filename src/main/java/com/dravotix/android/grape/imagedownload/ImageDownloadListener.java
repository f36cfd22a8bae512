/*
 * Callbacks for ImageDownLoad: a success calls both finished methods, Bitmap first and then
 * Drawable; a failure calls only imageDownloadFailed.
 */
package com.dravotix.android.grape.imagedownload;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Result of an {@link ImageDownLoad}, delivered on the main thread.
 */
public interface ImageDownloadListener {

	void imageDownloadFinished(Bitmap bitmap, String fileName);

	void imageDownloadFinished(Drawable image, String fileName);

	void imageDownloadFailed(String errMsg);
}
