/*
 * Holds fixed defaults, UTF-8 and 20 000 ms; there are no setters, so defaultConfig always returns
 * exactly these values.
 */
package com.dravotix.android.spruce.fasthttp11;

/**
 * Connection settings for FastHttp11 requests.
 */
public class InternetConfig {
	private String charset = "UTF-8";
	private int timeout = 20 * 1000;

	public static InternetConfig defaultConfig() {
		return new InternetConfig();
	}

	public String getCharset() {
		return charset;
	}

	public int getTimeout() {
		return timeout;
	}
}
