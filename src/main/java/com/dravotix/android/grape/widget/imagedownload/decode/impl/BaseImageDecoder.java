/*
 * Decodes image bytes in two passes. The first pass reads only the dimensions. computeSampleSize
 * turns them into a power-of-two sample size, and the second pass decodes the pixels at that
 * reduced scale. isLargerThan uses the same bounds-only pass to compare an image with a size.
 */
package com.dravotix.android.grape.widget.imagedownload.decode.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes image bytes, sampled down by powers of two so that the result is not much larger than
 * the wanted size.
 */
public class BaseImageDecoder {

	public BaseImageDecoder() {
	}

	/**
	 * A target size of 0 or less leaves that side unlimited. Returns null if the bytes are not an
	 * image.
	 */
	public Bitmap decode(byte[] data, int targetWidth, int targetHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only pass fills outWidth and outHeight without allocating pixels, so the size
		// is known before any memory is spent.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inSampleSize = computeSampleSize(options.outWidth, options.outHeight, targetWidth, targetHeight);
		// Must be reset; otherwise the second decode would again return only bounds and no bitmap.
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	/**
	 * True when the image in data is wider or higher than the given size.
	 */
	public boolean isLargerThan(byte[] data, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		return options.outWidth > width || options.outHeight > height;
	}

	/**
	 * The size only doubles while both halved sides stay at or above their targets. For example,
	 * 1000x800 with a 200x200 target goes 1, then 2 (500x400), then 4 (250x200), and stops before
	 * 8 (125x100), giving 4. A non-positive target on one side leaves only the other side to stop
	 * the loop.
	 */
	static int computeSampleSize(int srcWidth, int srcHeight, int targetWidth, int targetHeight) {
		int sampleSize = 1;
		// Both sides unlimited would never end the loop below, so this returns 1 (full size) at
		// once.
		if (targetWidth <= 0 && targetHeight <= 0) {
			return sampleSize;
		}
		// Halves while both sides stay at least as large as wanted.
		while ((targetWidth <= 0 || srcWidth / (sampleSize * 2) >= targetWidth)
				&& (targetHeight <= 0 || srcHeight / (sampleSize * 2) >= targetHeight)) {
			sampleSize *= 2;
		}
		return sampleSize;
	}
}
