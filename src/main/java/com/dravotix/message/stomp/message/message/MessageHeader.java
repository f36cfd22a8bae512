/*
 * Gives access to a MESSAGE frame's ack header, which is null when absent.
 */
package com.dravotix.message.stomp.message.message;

import com.dravotix.message.stomp.message.StompMessageHeader;

/**
 * MESSAGE 帧头
 */
public class MessageHeader extends StompMessageHeader {

	/** ack 头：确认这条消息时 ACK 帧用的 id */
	public String getAck() {
		return getHeaderValue("ack");
	}
}
