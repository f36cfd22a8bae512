/*
 * Places a loaded bitmap into an ImageView and returns the bitmap actually shown, which may be a
 * changed copy.
 */
package com.dravotix.android.grape.widget.imagedownload.display;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Puts a loaded bitmap into its view. Called on the main thread.
 */
public interface BitmapDisplayer {

	Bitmap display(Bitmap bitmap, ImageView imageView);
}
