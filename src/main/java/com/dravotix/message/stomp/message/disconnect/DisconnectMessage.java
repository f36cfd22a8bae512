/*
 * Builds a DISCONNECT frame whose only header is the token; a null token yields a frame with no
 * headers at all.
 */
package com.dravotix.message.stomp.message.disconnect;

import com.dravotix.message.stomp.message.BaseStompMessage;
import com.dravotix.message.stomp.message.StompCommand;
import com.dravotix.message.stomp.message.StompMessageHeader;

/**
 * DISCONNECT 帧
 */
public class DisconnectMessage extends BaseStompMessage<StompMessageHeader> {

	public DisconnectMessage(String token) {
		super(StompCommand.DISCONNECT, new StompMessageHeader());
		getHeader().setHeaderValue("token", token);
	}
}
