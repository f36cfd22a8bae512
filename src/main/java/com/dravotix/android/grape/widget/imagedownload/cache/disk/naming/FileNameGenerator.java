package com.dravotix.android.grape.widget.imagedownload.cache.disk.naming;

/**
 * Generates names for files at disk cache
 * 
 */
public interface FileNameGenerator {

	/** Generates unique file name for image defined by URI */
	String generate(String imageUri);

	String generate(String imageUri, long current);

	/**
	 * Maps a generated file name back to the string it was made from.
	 */
	String getOriginal(String imageUri);
}
