/*
 * Contract for disk caches that map image URIs, optionally with timestamps, to files, and that
 * list, remove and clear them.
 */
package com.dravotix.android.grape.widget.imagedownload.cache.disk;

import java.io.File;

/**
 * 磁盘缓存支持
 * 
 */
public interface DiscCacheAware {

	File get(String imageUri);

	File get(String imageUri, long timeStamp);

	void put(String key, File file);
	
	void put(String key, File file, String headUrlWithTimeStamp);

	void remove(String headUrl);
	
	/**
	 * 清空缓存
	 * 
	 */
	void clear();

	/**
	 * 获取路径下所有文件
	 */
	public File[] getAllFiles(String key);

}
