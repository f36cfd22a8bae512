/*
 * Holds one websocket connection to the message server and forwards its events to a
 * WebSocketMessageListener. connect builds a ws or wss URI that carries appName, deviceId and
 * versionCode both in the query and as handshake headers, then starts connecting without waiting;
 * open, message, close and error arrive later through the callbacks. closedByUser is shared by
 * close() and onClose so that a close the app asked for is reported as success and not as
 * abnormal. A sendMessage before connect only logs, because the failing call on the null client is
 * caught.
 */
package com.dravotix.message.websocket;

import com.dravotix.message.utils.Config;
import com.dravotix.message.utils.MyLog;

import java.net.URI;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ServerHandshake;

/**
 * 到消息服务器的 websocket 连接，回调交给 WebSocketMessageListener
 */
public class WSClient {

	private static final String TAG = "WSClient";

	private final String host;
	private final int port;
	private final WebSocketMessageListener listener;
	/**
	 * A new library client is made on every connect call and replaces this one.
	 */
	private WebSocketClient client;
	/** 本端已调用 close() */
	private volatile boolean closedByUser = false;

	public WSClient(String host, int port, WebSocketMessageListener listener) {
		this.host = host;
		this.port = port;
		this.listener = listener;
	}

	/**
	 * 发起连接（异步，结果由回调通知）。路由地址为 https 时使用 wss；没有端口时用默认端口。
	 */
	public void connect(String routeUrl, String appName, String deviceId, int versionCode) throws Exception {
		// Reset so that drops after a reconnect are again reported as abnormal, even if close()
		// was called earlier.
		closedByUser = false;
		boolean secure = routeUrl != null && routeUrl.startsWith("https");
		// Example: port 0 with an https route gives 443; port 0 with an http or null route gives
		// 80; any positive port is used as given.
		int wsPort = port > 0 ? port : (secure ? 443 : 80);
		String query = "appName=" + encode(appName) + "&deviceId=" + encode(deviceId) + "&versionCode="
				+ versionCode;
		URI uri = new URI((secure ? "wss://" : "ws://") + host + ":" + wsPort + "/?" + query);
		Map<String, String> headers = new HashMap<String, String>();
		// Null names become empty strings, so no header value is null.
		headers.put("appName", appName == null ? "" : appName);
		headers.put("deviceId", deviceId == null ? "" : deviceId);
		headers.put("versionCode", String.valueOf(versionCode));
		client = new WebSocketClient(uri, new Draft_6455(), headers, Config.CONNECTION_TIMEOUT) {

			@Override
			public void onOpen(ServerHandshake handshake) {
				listener.onWebsocketOpen();
			}

			@Override
			public void onMessage(String message) {
				listener.onWebsocketMessageReceived(message);
			}

			@Override
			public void onClose(int code, String reason, boolean remote) {
				MyLog.i(TAG, "closed " + code + " " + reason + " remote:" + remote);
				// CloseFrame.NORMAL is code 1000; any other code counts as abnormal unless close()
				// was called on this side.
				if (closedByUser || code == CloseFrame.NORMAL) {
					listener.onWebsocketCloseSuccess();
				} else {
					listener.onWebsocketCloseAbnormal();
				}
			}

			@Override
			public void onError(Exception ex) {
				MyLog.e(TAG, "error " + ex);
				listener.onWebSocketError();
			}
		};
		client.connect();
	}

	/** 发送一帧；未连接时只记日志，丢失的帧由 receipt 超时发现 */
	public void sendMessage(String message) {
		try {
			// Any failure here, a closed socket or a null client, is logged and the frame is
			// dropped.
			client.send(message);
		} catch (Exception e) {
			MyLog.e(TAG, "send failed: " + e);
		}
	}

	public void close() {
		closedByUser = true;
		if (client != null) {
			client.close();
		}
	}

	/**
	 * Null becomes an empty query value; UTF-8 encoding keeps names with spaces or non-ASCII text
	 * valid in the URI.
	 */
	private static String encode(String s) throws Exception {
		return s == null ? "" : URLEncoder.encode(s, "UTF-8");
	}
}
