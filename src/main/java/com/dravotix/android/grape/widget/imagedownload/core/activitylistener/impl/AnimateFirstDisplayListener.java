/*
 * Listener that plays a 500 ms fade-in on a view the first time an image URI finishes loading. It
 * then records the URI in a static list shared by every instance, so later loads of that URI show
 * at once. The other three callbacks do nothing.
 */
package com.dravotix.android.grape.widget.imagedownload.core.activitylistener.impl;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.dravotix.android.grape.widget.imagedownload.core.activitylistener.ImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Fades an image in the first time its URI is shown; later displays of the same URI appear at
 * once.
 */
public class AnimateFirstDisplayListener implements ImageLoadingListener {

	private static final int FADE_IN_MILLIS = 500;

	/**
	 * Being static, this list is shared by all instances and lives as long as the class. The
	 * synchronized wrapper makes each single call on it atomic.
	 */
	public static List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// A null bitmap gets no animation and is not recorded, so a later successful load of the
		// same URI still fades in.
		if (loadedImage != null && !displayedImages.contains(imageUri)) {
			// Alpha runs from fully transparent to opaque.
			AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
			fadeIn.setDuration(FADE_IN_MILLIS);
			view.startAnimation(fadeIn);
			displayedImages.add(imageUri);
		}
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, Throwable cause) {
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}
}
