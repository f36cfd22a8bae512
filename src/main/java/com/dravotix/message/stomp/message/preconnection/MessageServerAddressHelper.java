/*
 * Performs one blocking HTTP POST of the app, device and user identity, plus the previous host and
 * token, to the configured route URL, then reads the JSON reply into a ConnectionInfo. Because it
 * waits on the network up to the connect and read timeouts, it has to run off Android's main
 * thread. Network and JSON errors propagate to the caller, while a non-200 status or an empty
 * hostInfo returns null.
 */
package com.dravotix.message.stomp.message.preconnection;

import com.dravotix.message.utils.Config;
import com.dravotix.message.utils.MyLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 向路由服务器请求消息服务器地址和连接令牌
 */
public class MessageServerAddressHelper {

	private String routeUrl;

	public MessageServerAddressHelper(String routeUrl) {
		this.routeUrl = routeUrl;
	}

	/**
	 * 以 JSON POST 到路由地址，返回 {hostInfo, token}；请求失败或没有 hostInfo 时返回 null
	 */
	public ConnectionInfo connectToRouteServer(String appName, String appCode, String deviceId,
			String userId, int versionCode, String lastHostInfo, String lastToken) throws Exception {
		JSONObject request = new JSONObject();
		request.put("appName", appName);
		request.put("appCode", appCode);
		request.put("deviceId", deviceId);
		request.put("userId", userId);
		request.put("versionCode", versionCode);
		request.put("plateformType", "android");
		// JSONObject.put with a null value removes the key, so JSONObject.NULL is used to send an
		// explicit null field instead.
		request.put("lastHostInfo", lastHostInfo == null ? JSONObject.NULL : lastHostInfo);
		request.put("lastToken", lastToken == null ? JSONObject.NULL : lastToken);

		HttpURLConnection conn = (HttpURLConnection) new URL(routeUrl).openConnection();
		try {
			conn.setConnectTimeout(Config.CONNECTION_TIMEOUT);
			conn.setReadTimeout(Config.CONNECTION_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(request.toString().getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				MyLog.e("route", "route server answered " + code);
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			JSONObject answer = new JSONObject(bytes.toString("UTF-8"));
			String hostInfo = answer.optString("hostInfo", "");
			if (hostInfo.length() == 0) {
				return null;
			}
			ConnectionInfo info = new ConnectionInfo();
			info.hostInfo = hostInfo;
			// isNull is true both for a missing token and for a JSON null, and both give a null
			// token rather than the text "null".
			info.token = answer.isNull("token") ? null : answer.optString("token");
			return info;
		} finally {
			// disconnect runs on every exit path, including thrown exceptions and the early null
			// returns.
			conn.disconnect();
		}
	}
}
