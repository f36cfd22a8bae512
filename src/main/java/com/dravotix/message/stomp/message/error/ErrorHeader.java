/*
 * Exposes the receipt-id header of an ERROR frame, which is null when the frame has none.
 */
package com.dravotix.message.stomp.message.error;

import com.dravotix.message.stomp.message.StompMessageHeader;

/**
 * ERROR 帧头
 */
public class ErrorHeader extends StompMessageHeader {

	public String getReceiptId() {
		return getHeaderValue("receipt-id");
	}
}
