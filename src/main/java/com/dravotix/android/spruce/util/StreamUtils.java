/*
 * Drains an InputStream into memory in 4096-byte chunks, then decodes all the collected bytes as
 * UTF-8.
 */
package com.dravotix.android.spruce.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream helpers.
 */
public class StreamUtils {
	/**
	 * Reads the stream to its end as UTF-8 text. The stream is left open.
	 */
	public static String convertStreamToString(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = is.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		// Decoding once at the end, not per chunk, keeps a multi-byte character intact when it is
		// split across two reads.
		return out.toString("UTF-8");
	}
}
