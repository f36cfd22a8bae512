/*
 * Names cache files by Base64-encoding the image URI, optionally with the marker "base64" and a
 * timestamp appended first; getOriginal decodes a name back, and the disk cache's cleanup splits
 * it on that marker.
 */
package com.dravotix.android.grape.widget.imagedownload.cache.disk.naming;

import com.dravotix.android.grape.widget.imagedownload.util.BASE64;

/**
 * 基于BASE64的文件名生成器。
 * 
 *
 */
public class Base64FileNameGenerator implements FileNameGenerator {

	String	hyfen	= "base64";

	@Override
	public String generate(String imageUri) {
		return BASE64.encryptBASE64(imageUri);
	}

	@Override
	public String generate(String imageUri, long current) {
		return BASE64.encryptBASE64(imageUri + hyfen + String.valueOf(current));
	}

	@Override
	public String getOriginal(String imageUri) {
		return BASE64.decryptBASE64(imageUri);
	}
}
