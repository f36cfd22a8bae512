/*
 * Checked exception that StompMessageParser throws for any text it cannot turn into a frame,
 * including a bare heartbeat.
 */
package com.dravotix.message.stomp.parsing;

/**
 * 无法解析为 stomp 消息
 */
public class UnparseableException extends Exception {

	private static final long serialVersionUID = 1L;

	public UnparseableException(String message) {
		super(message);
	}
}
