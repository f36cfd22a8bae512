package com.dravotix.android.grape.widget.imagedownload.cache.memory;

import java.util.Collection;

/**
 * 缓存支持接口
 * 
 */
public interface MemoryCacheAware<K, V> {

	/**
	 * The boolean reports whether the value was stored.
	 */
	boolean put(K key, V value);

	V get(K key);

	/** Removes item by key */
	void remove(K key);

	Collection<K> keys();

	/** Remove all items from cache */
	void clear();
}
