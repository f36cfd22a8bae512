package com.dravotix.message.websocket.exceptions;

/**
 * WebSocket未连接异常
 */
public class WebsocketNotConnectedException extends RuntimeException {
}
