/*
 * Models an instant message pushed to the client and builds it from a JSON object, filling every
 * missing field except messageId with a default instead of failing.
 */
package com.dravotix.message.client;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 即时消息（messageType 1）
 */
public class SCMessage {

	public int messageId;
	public int fromUserId;
	public int toUserId;
	public int messageType;
	public String content;
	public String customData;
	public String createTime;
	/** 0 未读，1 已读 */
	public int isRead;

	/**
	 * 从推送的 JSON 构建；没有 messageId 时返回 null
	 */
	public static SCMessage messageFromJSONObject(JSONObject json) throws JSONException {
		if (json == null || !json.has("messageId")) {
			return null;
		}
		SCMessage msg = new SCMessage();
		// messageId is read with getInt, so a value that is present but not numeric throws
		// JSONException instead of defaulting like the other fields.
		msg.messageId = json.getInt("messageId");
		msg.fromUserId = json.optInt("fromUserId", 0);
		msg.toUserId = json.optInt("toUserId", 0);
		msg.messageType = json.optInt("messageType", PushBroadcastReceiver.IM_TYPE);
		msg.content = PushClient.forceToString(json.optString("content", null));
		msg.customData = PushClient.forceToString(json.optString("customData", null));
		msg.createTime = PushClient.forceToString(json.optString("createTime", null));
		// An absent isRead means unread (0).
		msg.isRead = json.optInt("isRead", 0);
		return msg;
	}

	@Override
	public String toString() {
		return "SCMessage [messageId=" + messageId + ", fromUserId=" + fromUserId + ", toUserId=" + toUserId
				+ ", content=" + content + ", customData=" + customData + ", createTime=" + createTime + "]";
	}
}
