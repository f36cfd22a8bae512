/*
 * Turns an image URI into an open InputStream, dispatching on the URI scheme. http and https go
 * through getStreamFromNetwork, which follows up to five redirects and accepts only a 200
 * response. file URIs are read from their path, and content URIs come from the content resolver.
 * Every failure, including an unknown scheme, is reported as an IOException. The caller owns the
 * returned stream and must close it.
 */
package com.dravotix.android.grape.widget.imagedownload.download.impl;

import android.content.Context;
import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens the stream of an image URI: http(s) over HttpURLConnection, file:// from the file
 * system, content:// through the content resolver.
 */
public class BaseImageDownloader {

	/**
	 * Connect timeout of 5 s and read timeout of 20 s, applied to every connection, including each
	 * redirect hop.
	 */
	public static final int DEFAULT_HTTP_CONNECT_TIMEOUT = 5 * 1000;
	public static final int DEFAULT_HTTP_READ_TIMEOUT = 20 * 1000;
	private static final int MAX_REDIRECT_COUNT = 5;

	protected final Context context;

	public BaseImageDownloader(Context context) {
		this.context = context.getApplicationContext();
	}

	public InputStream getStream(String imageUri) throws IOException {
		// Schemes are compared exactly as written, so only lowercase ones match. A URI without a
		// scheme gives null here and ends in the IOException below.
		String scheme = Uri.parse(imageUri).getScheme();
		if ("http".equals(scheme) || "https".equals(scheme)) {
			return getStreamFromNetwork(imageUri);
		} else if ("file".equals(scheme)) {
			return new BufferedInputStream(new FileInputStream(Uri.parse(imageUri).getPath()));
		} else if ("content".equals(scheme)) {
			return context.getContentResolver().openInputStream(Uri.parse(imageUri));
		}
		throw new IOException("Unsupported image URI: " + imageUri);
	}

	protected InputStream getStreamFromNetwork(String imageUri) throws IOException {
		HttpURLConnection conn = connect(imageUri);
		int redirects = 0;
		// Any 3xx code is followed, and the counter is only incremented when the code is 3xx.
		// Redirects 0 to 4 are followed, which is five hops. A sixth 3xx leaves the loop and fails
		// the 200 check below.
		while (conn.getResponseCode() / 100 == 3 && redirects++ < MAX_REDIRECT_COUNT) {
			String location = conn.getHeaderField("Location");
			conn.disconnect();
			// The Location value is used as given. A relative one makes new URL throw
			// MalformedURLException, which is an IOException.
			conn = connect(location);
		}
		int code = conn.getResponseCode();
		// Only 200 is accepted; 204, 206 or a redirect still unresolved after five hops also
		// throw. Disconnecting first releases the connection, since no stream will be handed out.
		if (code != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			throw new IOException("HTTP " + code + " for " + imageUri);
		}
		// The connection stays open until the caller closes this stream.
		return new BufferedInputStream(conn.getInputStream());
	}

	private HttpURLConnection connect(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(DEFAULT_HTTP_CONNECT_TIMEOUT);
		conn.setReadTimeout(DEFAULT_HTTP_READ_TIMEOUT);
		return conn;
	}
}
