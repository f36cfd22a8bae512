package com.dravotix.android.grape.widget.imagedownload.core;

import com.dravotix.android.grape.widget.imagedownload.display.BitmapDisplayer;

/**
 * How one image is shown: placeholder drawables, caching, and the displayer. Built with
 * {@link Builder}.
 */
public final class DisplayImageOptions {

	final int stubImage;
	final int imageForEmptyUri;
	final int imageOnFail;
	final boolean cacheInMemory;
	final boolean cacheOnDisc;
	final BitmapDisplayer displayer;

	private DisplayImageOptions(Builder builder) {
		stubImage = builder.stubImage;
		imageForEmptyUri = builder.imageForEmptyUri;
		imageOnFail = builder.imageOnFail;
		cacheInMemory = builder.cacheInMemory;
		cacheOnDisc = builder.cacheOnDisc;
		displayer = builder.displayer;
	}

	/**
	 * No placeholders and no caching.
	 */
	public static DisplayImageOptions createSimple() {
		return new Builder().build();
	}

	/**
	 * No placeholders; cached in memory and on disc.
	 */
	public static DisplayImageOptions createSimpleWithCache() {
		return new Builder().cacheInMemory(true).cacheOnDisc(true).build();
	}

	public static class Builder {
		private int stubImage = 0;
		private int imageForEmptyUri = 0;
		private int imageOnFail = 0;
		private boolean cacheInMemory = false;
		private boolean cacheOnDisc = false;
		private BitmapDisplayer displayer = null;

		/** Drawable shown while the image loads. */
		public Builder showStubImage(int stubImageRes) {
			stubImage = stubImageRes;
			return this;
		}

		/** Drawable shown when the URI is null or empty. */
		public Builder showImageForEmptyUri(int imageRes) {
			imageForEmptyUri = imageRes;
			return this;
		}

		/** Drawable shown when loading or decoding fails. */
		public Builder showImageOnFail(int imageRes) {
			imageOnFail = imageRes;
			return this;
		}

		public Builder cacheInMemory(boolean cacheInMemory) {
			this.cacheInMemory = cacheInMemory;
			return this;
		}

		public Builder cacheOnDisc(boolean cacheOnDisc) {
			this.cacheOnDisc = cacheOnDisc;
			return this;
		}

		public Builder displayer(BitmapDisplayer displayer) {
			this.displayer = displayer;
			return this;
		}

		public DisplayImageOptions build() {
			return new DisplayImageOptions(this);
		}
	}
}
