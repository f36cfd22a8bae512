/*
 * Represents a received MESSAGE frame, typed with MessageHeader so its ack value can be read for
 * acknowledgement.
 */
package com.dravotix.message.stomp.message.message;

import com.dravotix.message.stomp.message.BaseStompMessage;
import com.dravotix.message.stomp.message.StompCommand;

/**
 * MESSAGE 帧
 */
public class MessageMessage extends BaseStompMessage<MessageHeader> {

	public MessageMessage() {
		super(StompCommand.MESSAGE, new MessageHeader());
	}
}
