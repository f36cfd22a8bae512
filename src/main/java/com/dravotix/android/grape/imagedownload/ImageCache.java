/*
 * Lazily created singleton wrapping one LruMemoryCache that every ImageDownLoad shares, so a URL
 * that was fetched once is then served from memory.
 */
package com.dravotix.android.grape.imagedownload;

import android.graphics.Bitmap;

import com.dravotix.android.grape.widget.imagedownload.cache.memory.impl.LruMemoryCache;

/**
 * Process-wide memory cache of downloaded bitmaps, keyed by their URL. It holds up to an eighth
 * of the heap; the least recently used bitmaps go first.
 */
public class ImageCache {

	private static ImageCache instance;

	private final LruMemoryCache memoryCache;

	private ImageCache() {
		// maxMemory is in bytes, so a 256 MB heap gives a limit of 33554432.
		memoryCache = new LruMemoryCache((int) (Runtime.getRuntime().maxMemory() / 8));
	}

	public static ImageCache shareInstance() {
		synchronized (ImageCache.class) {
			if (instance == null) {
				instance = new ImageCache();
			}
		}
		return instance;
	}

	/**
	 * Returns null when nothing is cached under the key.
	 */
	public Bitmap loadImage(String key) {
		return memoryCache.get(key);
	}

	public void cacheImage(Bitmap bitmap, String key) {
		memoryCache.put(key, bitmap);
	}
}
