package com.dravotix.android.grape.widget.imagedownload.common;

import android.widget.ImageView;

/**
 * Defines scale type of {@link android.widget.ImageView}.
 * 
 */
public enum ViewScaleType {

	FIT_INSIDE,

	CROP;

	/**
	 * Defines scale type for passed {@link ImageView}
	 * 
	 * @param imageView {@link ImageView} for defining scale type
	 * @return {@link #FIT_INSIDE} for {@link ImageView#setScaleType(android.widget.ImageView.ScaleType)
	 *         ImageView.setScaleType(ImageView.ScaleType)}:<br />
	 *         {@link ImageView.ScaleType#FIT_CENTER FIT_CENTER}, {@link ImageView.ScaleType#FIT_START FIT_START},
	 *         {@link ImageView.ScaleType#FIT_END FIT_END}, {@link ImageView.ScaleType#FIT_XY FIT_XY},
	 *         {@link ImageView.ScaleType#CENTER_INSIDE CENTER_INSIDE}. {@link #CROP} - for others
	 */
	public static ViewScaleType fromImageView(ImageView imageView) {
		// Scale types not listed here, such as CENTER, CENTER_CROP and MATRIX, give CROP. A null
		// imageView throws NullPointerException.
		switch (imageView.getScaleType()) {
			case FIT_CENTER:
			case FIT_XY:
			case FIT_START:
			case FIT_END:
			case CENTER_INSIDE:
				return FIT_INSIDE;
		}
		return CROP;

	}
}
