/*
 * Builds an ACK frame carrying id and token headers. A null id or token leaves that header out,
 * because setHeaderValue removes null values.
 */
package com.dravotix.message.stomp.message.ack;

import com.dravotix.message.stomp.message.BaseStompMessage;
import com.dravotix.message.stomp.message.StompCommand;
import com.dravotix.message.stomp.message.StompMessageHeader;

/**
 * ACK 帧
 */
public class AckMessage extends BaseStompMessage<StompMessageHeader> {

	public AckMessage(String id, String token) {
		super(StompCommand.ACK, new StompMessageHeader());
		getHeader().setHeaderValue("id", id);
		getHeader().setHeaderValue("token", token);
	}
}
