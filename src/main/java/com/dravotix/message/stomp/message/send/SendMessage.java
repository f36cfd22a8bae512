/*
 * Builds a SEND frame for any destination, with a receipt id the server echoes in its RECEIPT and
 * the session token as headers; no body is set here.
 */
package com.dravotix.message.stomp.message.send;

import com.dravotix.message.stomp.message.BaseStompMessage;
import com.dravotix.message.stomp.message.StompCommand;
import com.dravotix.message.stomp.message.StompMessageHeader;

/**
 * SEND 帧
 */
public class SendMessage extends BaseStompMessage<StompMessageHeader> {

	public SendMessage(String destination, String receipt, String token) {
		super(StompCommand.SEND, new StompMessageHeader());
		getHeader().setHeaderValue("destination", destination);
		getHeader().setReceipt(receipt);
		getHeader().setHeaderValue("token", token);
	}
}
