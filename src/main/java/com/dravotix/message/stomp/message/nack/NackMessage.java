/*
 * Builds a NACK frame with id and token headers, the same way AckMessage does; a null id or token
 * leaves that header out.
 */
package com.dravotix.message.stomp.message.nack;

import com.dravotix.message.stomp.message.BaseStompMessage;
import com.dravotix.message.stomp.message.StompCommand;
import com.dravotix.message.stomp.message.StompMessageHeader;

/**
 * NACK 帧
 */
public class NackMessage extends BaseStompMessage<StompMessageHeader> {

	public NackMessage(String id, String token) {
		super(StompCommand.NACK, new StompMessageHeader());
		getHeader().setHeaderValue("id", id);
		getHeader().setHeaderValue("token", token);
	}
}
