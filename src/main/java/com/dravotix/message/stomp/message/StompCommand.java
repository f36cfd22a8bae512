/*
 * Enumerates the STOMP frame commands; each name() is the exact command text written into a frame.
 */
package com.dravotix.message.stomp.message;

/**
 * STOMP 1.2 的帧命令
 */
public enum StompCommand {
	CONNECT, STOMP, SEND, SUBSCRIBE, UNSUBSCRIBE, ACK, NACK, BEGIN, COMMIT, ABORT, DISCONNECT,
	CONNECTED, MESSAGE, RECEIPT, ERROR
}
