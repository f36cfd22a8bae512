/*
 * Header of the SUBSCRIBE frame, where the Ack enum maps each acknowledge mode to the text written
 * on the wire.
 */
package com.dravotix.message.stomp.message.subscribe;

import com.dravotix.message.stomp.message.StompMessageHeader;

/**
 * SUBSCRIBE 帧头
 */
public class SubscribeHeader extends StompMessageHeader {

	/** 确认模式 */
	public enum Ack {
		/**
		 * The constant clientIndividual is written as client-individual, which is why each mode
		 * carries an explicit value.
		 */
		auto("auto"), client("client"), clientIndividual("client-individual");

		private final String value;

		Ack(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	public void setAck(Ack ack) {
		// A null mode passes null on to setHeaderValue.
		setHeaderValue("ack", ack == null ? null : ack.getValue());
	}
}
