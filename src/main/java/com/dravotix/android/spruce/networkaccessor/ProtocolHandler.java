/*
 * Configures a connection for the JSON service protocol: POST plus UTF-8 JSON content and charset
 * headers.
 */
package com.dravotix.android.spruce.networkaccessor;

import java.net.HttpURLConnection;
import java.net.ProtocolException;

/**
 * Sets the request method and body type every service request uses: a JSON body sent by POST.
 * Must run before the connection is opened.
 */
public class ProtocolHandler {
	public static void handleRequest(HttpURLConnection conn) {
		try {
			// A ProtocolException is only printed, and the headers below are still applied.
			conn.setRequestMethod("POST");
		} catch (ProtocolException e) {
			e.printStackTrace();
		}
		conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
		conn.setRequestProperty("Accept-Charset", "utf-8");
	}
}
