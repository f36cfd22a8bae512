/*
 * An empty RECEIPT frame; StompMessageParser creates it, then fills its headers and body from the
 * received text.
 */
package com.dravotix.message.stomp.message.receipt;

import com.dravotix.message.stomp.message.BaseStompMessage;
import com.dravotix.message.stomp.message.StompCommand;

/**
 * RECEIPT 帧
 */
public class ReceiptMessage extends BaseStompMessage<ReceiptHeader> {

	public ReceiptMessage() {
		super(StompCommand.RECEIPT, new ReceiptHeader());
	}
}
