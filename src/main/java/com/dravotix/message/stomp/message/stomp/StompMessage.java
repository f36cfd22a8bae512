/*
 * Builds the STOMP 1.2 connect frame, which asks for version 1.2 and sends host and token headers;
 * heart-beat and plateformType can be set on its header afterwards.
 */
package com.dravotix.message.stomp.message.stomp;

import com.dravotix.message.stomp.message.BaseStompMessage;
import com.dravotix.message.stomp.message.StompCommand;

/**
 * STOMP 1.2 的连接帧
 */
public class StompMessage extends BaseStompMessage<StompHeader> {

	public StompMessage(String host, String token) {
		super(StompCommand.STOMP, new StompHeader());
		getHeader().setHeaderValue("accept-version", "1.2");
		getHeader().setHeaderValue("host", host);
		getHeader().setHeaderValue("token", token);
	}
}
