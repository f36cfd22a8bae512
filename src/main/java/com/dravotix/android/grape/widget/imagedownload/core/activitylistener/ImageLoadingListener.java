/*
 * Receives the callbacks of one display request: when loading starts, and then its outcome as a
 * failure with its cause, a loaded bitmap, or a cancellation.
 */
package com.dravotix.android.grape.widget.imagedownload.core.activitylistener;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Told about the steps of one displayImage call, on the main thread.
 */
public interface ImageLoadingListener {

	void onLoadingStarted(String imageUri, View view);

	void onLoadingFailed(String imageUri, View view, Throwable cause);

	void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

	/** The view was given another image before this one arrived. */
	void onLoadingCancelled(String imageUri, View view);
}
