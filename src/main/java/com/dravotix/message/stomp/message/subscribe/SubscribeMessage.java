/*
 * Builds a SUBSCRIBE frame with subscription id, destination and token headers; the id is the one
 * an UnsubscribeMessage later names. The ack mode stays unset unless setAck is called on the
 * header.
 */
package com.dravotix.message.stomp.message.subscribe;

import com.dravotix.message.stomp.message.BaseStompMessage;
import com.dravotix.message.stomp.message.StompCommand;

/**
 * SUBSCRIBE 帧
 */
public class SubscribeMessage extends BaseStompMessage<SubscribeHeader> {

	public SubscribeMessage(String id, String destination, String token) {
		super(StompCommand.SUBSCRIBE, new SubscribeHeader());
		getHeader().setHeaderValue("id", id);
		getHeader().setHeaderValue("destination", destination);
		getHeader().setHeaderValue("token", token);
	}
}
