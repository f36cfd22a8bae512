/*
 * Disk cache with no size cap that aims to keep one timestamped version per image URL. put posts
 * the URL and its current url-with-timestamp to the base class's background handler, which deletes
 * the other versions. get(key, dateValue) builds the timestamped file location and loads the
 * directory listing on first use.
 */
package com.dravotix.android.grape.widget.imagedownload.cache.disk.impl;

import android.os.Bundle;
import android.os.Message;

import com.dravotix.android.grape.widget.imagedownload.cache.disk.BaseDiscCache;
import com.dravotix.android.grape.widget.imagedownload.cache.disk.naming.Base64FileNameGenerator;
import com.dravotix.android.grape.widget.imagedownload.cache.disk.naming.FileNameGenerator;
import com.dravotix.android.grape.widget.imagedownload.core.DefaultConfigurationFactory;
import com.dravotix.android.grape.widget.imagedownload.util.StorageUtils;

import java.io.File;

/**
 * Cache which has not limit in capacity.
 * 
 */

public class UnlimitedDiscCache extends BaseDiscCache {

	private FileNameGenerator myFileNameGenerator;

	public UnlimitedDiscCache(File cacheDir) {
		this(cacheDir, DefaultConfigurationFactory.createFileNameGenerator());
	}

	public UnlimitedDiscCache(File cacheDir, FileNameGenerator fileNameGenerator) {
		super(cacheDir, fileNameGenerator);
		myFileNameGenerator = fileNameGenerator;
	}

	@Override
	public void remove(String headUrl) {
		
	}

	@Override
	public void put(String key, File file) {
		
	}
	
	@Override
	public void put(String headUrl, File file, String headUrlWithTimeStamp) {
		// 交给磁盘缓存线程清理同一url下时间戳不同的旧文件
		Bundle bun = new Bundle();
		// For the current file to survive cleanup, headUrlWithTimeStamp must equal its decoded
		// name, headUrl + "base64" + timestamp as the Base64 generator builds it.
		bun.putString("HeadUrl", headUrl);
		bun.putString("HeadUrlWithTimeStamp", headUrlWithTimeStamp);
		Message message = new Message();
		message.setData(bun);
		// Queues the work and returns at once; deletion happens later on the DiskCacheHandler
		// thread.
		DiskCacheDealHandler.sendMessage(message);
	}
	

	@Override
	public File get(String key) {
		return super.get(key);
	}

	@Override
	public File get(String key, long dateValue) {
		File file;
		if (myFileNameGenerator instanceof Base64FileNameGenerator) {
			// Example: key "u" with dateValue 5 encodes "ubase645", so each dateValue gives a
			// different file.
			String fileNameWithhyfenAndDateValue = myFileNameGenerator.generate(key, dateValue);
			String urlKey = myFileNameGenerator.getOriginal(fileNameWithhyfenAndDateValue);
			file = new File(cacheDir, fileNameWithhyfenAndDateValue);
			// Loads fileNames from the directory the first time, giving the cleanup handler a list
			// to walk.
			if (fileNames == null) {
				getAllFiles(StorageUtils.cacheFileUrl);
			}
			if (fileNames != null && fileNames.size() > 0) {
				for (int i = 0; i < fileNames.size(); i++) {
					String fullPath = fileNames.get(i).getName();
					String originalUri = myFileNameGenerator.getOriginal(fullPath);
				}
			}
		} else {
			// Any other generator ignores dateValue.
			file = get(key);
		}
		return file;
	}
	
	@Override
	public File[] getAllFiles(String key) {
		return super.getAllFiles(key);

	}

	

}
