/*
 * Models a push notification and converts it from JSON. notificationFromJSONObject builds one from
 * a pushed or fetched JSON object, and parseCustomData turns the customData text into a string
 * map. Missing fields get defaults, and parseCustomData always returns a map, never null.
 */
package com.dravotix.message.client;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送通知。userId 为 0 表示公共推送；customData 是 JSON 文本（如 {"markType":"1","orderNo":"..."}）。
 */
public class SCNotification {

	public int notificationId;
	public int userId;
	public int messageType;
	public String title;
	public String subTitle;
	public String content;
	public String customData;
	public String createTime;
	/** 0 未读，1 已读 */
	public int isRead;

	public SCNotification() {
	}

	/**
	 * 从推送或接口返回的 JSON 构建；没有 notificationId 时返回 null
	 */
	public static SCNotification notificationFromJSONObject(JSONObject json) throws JSONException {
		if (json == null || !json.has("notificationId")) {
			return null;
		}
		SCNotification ntc = new SCNotification();
		// getInt means an unparseable notificationId throws, while every other field has a
		// default.
		ntc.notificationId = json.getInt("notificationId");
		ntc.userId = json.optInt("userId", 0);
		ntc.messageType = json.optInt("messageType", PushBroadcastReceiver.PUSH_TYPE);
		ntc.title = PushClient.forceToString(json.optString("title", null));
		ntc.subTitle = PushClient.forceToString(json.optString("subTitle", null));
		ntc.content = PushClient.forceToString(json.optString("content", null));
		// customData 可以是 JSON 文本，也可以是嵌套的 JSON 对象
		ntc.customData = PushClient.forceToString(json.optString("customData", null));
		ntc.createTime = PushClient.forceToString(json.optString("createTime", null));
		ntc.isRead = json.optInt("isRead", 0);
		return ntc;
	}

	/**
	 * 解析 customData：JSON 对象文本或 k=v&k=v；空或无法解析时返回空 Map，不返回 null
	 */
	public static Map<String, String> parseCustomData(String customData) {
		Map<String, String> map = new HashMap<String, String>();
		if (customData == null || customData.trim().length() == 0) {
			return map;
		}
		String text = customData.trim();
		// A leading brace selects JSON parsing; any other text is read as ampersand-separated
		// pairs.
		if (text.startsWith("{")) {
			try {
				JSONObject json = new JSONObject(text);
				Iterator<String> keys = json.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					// Values are read with optString, so numbers and nested objects are kept in
					// their text form.
					map.put(key, PushClient.forceToString(json.optString(key, null)));
				}
			} catch (JSONException e) {
				// A malformed object gives an empty map rather than a partial one.
				map.clear();
			}
			return map;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			// eq > 0 skips pieces with no '=' and pieces with an empty key, so "a=1&=2&b" gives
			// {a=1}. Only the first '=' splits a piece, so "k=x=y" maps k to "x=y".
			if (eq > 0) {
				map.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
			}
		}
		return map;
	}

	@Override
	public String toString() {
		return "SCNotification [notificationId=" + notificationId + ", userId=" + userId + ", title=" + title
				+ ", subTitle=" + subTitle + ", content=" + content + ", customData=" + customData
				+ ", createTime=" + createTime + ", isRead=" + isRead + "]";
	}
}
