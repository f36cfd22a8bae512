package com.dravotix.message.stomp.message.unsubscribe;

import com.dravotix.message.stomp.message.BaseStompMessage;
import com.dravotix.message.stomp.message.StompCommand;
import com.dravotix.message.stomp.message.StompMessageHeader;

/**
 * UNSUBSCRIBE 帧
 */
public class UnsubscribeMessage extends BaseStompMessage<StompMessageHeader> {

	/**
	 * Names the subscription only by the id given to its SubscribeMessage; unlike SUBSCRIBE, this
	 * frame has no destination header.
	 */
	public UnsubscribeMessage(String id, String token) {
		super(StompCommand.UNSUBSCRIBE, new StompMessageHeader());
		getHeader().setHeaderValue("id", id);
		getHeader().setHeaderValue("token", token);
	}
}
