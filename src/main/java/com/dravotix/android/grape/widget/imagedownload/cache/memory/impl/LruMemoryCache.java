package com.dravotix.android.grape.widget.imagedownload.cache.memory.impl;

import android.graphics.Bitmap;

import com.dravotix.android.grape.widget.imagedownload.cache.memory.MemoryCacheAware;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bitmap cache limited by the total byte size of its bitmaps. When the limit is passed the least
 * recently used bitmaps are dropped.
 */
public class LruMemoryCache implements MemoryCacheAware<String, Bitmap> {

	private final LinkedHashMap<String, Bitmap> map = new LinkedHashMap<String, Bitmap>(0, 0.75f, true);
	private final int maxSize;
	private int size;

	public LruMemoryCache(int maxSize) {
		if (maxSize <= 0) {
			throw new IllegalArgumentException("maxSize <= 0");
		}
		this.maxSize = maxSize;
	}

	@Override
	public synchronized boolean put(String key, Bitmap value) {
		if (key == null || value == null) {
			return false;
		}
		Bitmap previous = map.put(key, value);
		size += sizeOf(value);
		if (previous != null) {
			size -= sizeOf(previous);
		}
		trimToSize(maxSize);
		return true;
	}

	@Override
	public synchronized Bitmap get(String key) {
		return key == null ? null : map.get(key);
	}

	@Override
	public synchronized void remove(String key) {
		Bitmap previous = map.remove(key);
		if (previous != null) {
			size -= sizeOf(previous);
		}
	}

	@Override
	public synchronized Collection<String> keys() {
		return new ArrayList<String>(map.keySet());
	}

	@Override
	public synchronized void clear() {
		map.clear();
		size = 0;
	}

	private void trimToSize(int limit) {
		Iterator<Map.Entry<String, Bitmap>> it = map.entrySet().iterator();
		while (size > limit && it.hasNext()) {
			Map.Entry<String, Bitmap> eldest = it.next();
			size -= sizeOf(eldest.getValue());
			it.remove();
		}
	}

	private int sizeOf(Bitmap value) {
		return value.getRowBytes() * value.getHeight();
	}
}
