/*
 * Reads the server's heart-beat header from a CONNECTED frame. For "10000,5000"
 * getIncomingHeartbeat returns 5000; a missing header, a single value or a non-number gives 0.
 */
package com.dravotix.message.stomp.message.connected;

import com.dravotix.message.stomp.message.StompMessageHeader;

/**
 * CONNECTED 帧头
 */
public class ConnectedHeader extends StompMessageHeader {

	/**
	 * heart-beat 的第二个值：服务器希望收到客户端心跳的间隔（毫秒），没有或无效时为 0
	 */
	public int getIncomingHeartbeat() {
		String heartBeat = getHeaderValue("heart-beat");
		if (heartBeat == null) {
			return 0;
		}
		String[] values = heartBeat.split(",");
		if (values.length < 2) {
			return 0;
		}
		try {
			return Integer.parseInt(values[1].trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
