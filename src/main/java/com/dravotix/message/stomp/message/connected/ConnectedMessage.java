/*
 * Represents a received CONNECTED frame, pairing the CONNECTED command with a ConnectedHeader so
 * the heart-beat value can be parsed.
 */
package com.dravotix.message.stomp.message.connected;

import com.dravotix.message.stomp.message.BaseStompMessage;
import com.dravotix.message.stomp.message.StompCommand;

/**
 * CONNECTED 帧
 */
public class ConnectedMessage extends BaseStompMessage<ConnectedHeader> {

	public ConnectedMessage() {
		super(StompCommand.CONNECTED, new ConnectedHeader());
	}
}
