/*
 * Represents a received ERROR frame, typed with ErrorHeader so the receipt-id it refers to can be
 * read.
 */
package com.dravotix.message.stomp.message.error;

import com.dravotix.message.stomp.message.BaseStompMessage;
import com.dravotix.message.stomp.message.StompCommand;

/**
 * ERROR 帧
 */
public class ErrorMessage extends BaseStompMessage<ErrorHeader> {

	public ErrorMessage() {
		super(StompCommand.ERROR, new ErrorHeader());
	}
}
