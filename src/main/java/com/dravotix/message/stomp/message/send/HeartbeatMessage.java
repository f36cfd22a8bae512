/*
 * Builds the SEND frame used as a heartbeat, with the destination fixed to heartbeat and the given
 * receipt id and token as headers, so the server answers with a RECEIPT for that id.
 */
package com.dravotix.message.stomp.message.send;

import com.dravotix.message.stomp.message.BaseStompMessage;
import com.dravotix.message.stomp.message.StompCommand;
import com.dravotix.message.stomp.message.StompMessageHeader;

/**
 * 心跳：发往 heartbeat 的 SEND 帧，服务器以 RECEIPT 回复
 */
public class HeartbeatMessage extends BaseStompMessage<StompMessageHeader> {

	/**
	 * An empty or null receipt is passed on unchanged; how setReceipt treats it is decided in the
	 * header class.
	 */
	public HeartbeatMessage(String receipt, String token) {
		super(StompCommand.SEND, new StompMessageHeader());
		getHeader().setHeaderValue("destination", "heartbeat");
		getHeader().setReceipt(receipt);
		getHeader().setHeaderValue("token", token);
	}
}
