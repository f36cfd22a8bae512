package com.dravotix.android.grape.widget.imagedownload.common;

/**
 * Use for change {@link android.graphics.Bitmap bitmap} size to target size on time of loading it to memory
 * 
 */
public enum ImageScaleType {

	/**
	 * The bitmap is loaded at its full decoded size, with no scaling.
	 */
	NONE,

	/** Scale image down in sampling power of 2. */
	IN_SAMPLE_POWER_OF_2,

	/**
	 * Scale image down in sampling int times.
	 * */
	IN_SAMPLE_INT,

	/** Scale the image to the required dimensions, unchanged aspect ration. */
	EXACTLY,

	/** Scale the image to the required dimensions, the image will be distorted to fit. */
	EXACTLY_STRETCHED
}
