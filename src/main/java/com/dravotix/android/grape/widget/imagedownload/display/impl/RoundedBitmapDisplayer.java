/*
 * Displays a bitmap with rounded corners. roundCorners draws the source through a BitmapShader
 * onto a new ARGB_8888 bitmap of the same size, clipped to a rounded rectangle. display() sets
 * that copy on the view and returns it, so the caller gets the bitmap that is actually shown. The
 * source bitmap is left unchanged.
 */
package com.dravotix.android.grape.widget.imagedownload.display.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

import com.dravotix.android.grape.widget.imagedownload.display.BitmapDisplayer;

/**
 * Shows the bitmap with its corners rounded by the given radius in pixels.
 */
public class RoundedBitmapDisplayer implements BitmapDisplayer {

	private final int roundPixels;

	public RoundedBitmapDisplayer(int roundPixels) {
		this.roundPixels = roundPixels;
	}

	@Override
	public Bitmap display(Bitmap bitmap, ImageView imageView) {
		// The radius is used for both x and y. A radius of 0 gives square corners, though a copy
		// is still made.
		Bitmap rounded = roundCorners(bitmap, roundPixels);
		imageView.setImageBitmap(rounded);
		return rounded;
	}

	public static Bitmap roundCorners(Bitmap bitmap, int roundPixels) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Bitmap.createBitmap throws on a zero width or height, so an empty bitmap is returned
		// unchanged.
		if (width <= 0 || height <= 0) {
			return bitmap;
		}
		// ARGB_8888 keeps an alpha channel, so the pixels outside the rounded corners stay
		// transparent.
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The shader paints the source pixel at each point. CLAMP never comes into effect, because
		// the rectangle matches the bitmap's bounds exactly.
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		canvas.drawRoundRect(new RectF(0, 0, width, height), roundPixels, roundPixels, paint);
		return output;
	}
}
