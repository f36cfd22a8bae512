/*
 * Exposes a RECEIPT frame's receipt-id header, which names the client frame being confirmed; it is
 * null when absent.
 */
package com.dravotix.message.stomp.message.receipt;

import com.dravotix.message.stomp.message.StompMessageHeader;

/**
 * RECEIPT 帧头
 */
public class ReceiptHeader extends StompMessageHeader {

	public String getReceiptId() {
		return getHeaderValue("receipt-id");
	}
}
