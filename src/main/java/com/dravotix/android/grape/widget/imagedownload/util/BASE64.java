/*
 * Converts a string to Base64 text over its UTF-8 bytes, and back. The two methods are inverses,
 * so decryptBASE64(encryptBASE64(k)) gives k again.
 */
package com.dravotix.android.grape.widget.imagedownload.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * BASE64 coding of strings. The URL-safe alphabet without line breaks is used, so the result can
 * be a file name.
 */
public class BASE64 {

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP;

	public static String encryptBASE64(String key) {
		return Base64.encodeToString(key.getBytes(UTF8), FLAGS);
	}

	public static String decryptBASE64(String key) {
		// Android's Base64.decode throws IllegalArgumentException for text that is not valid
		// Base64 under these flags.
		return new String(Base64.decode(key, FLAGS), UTF8);
	}
}
