package com.dravotix.message.websocket;

/**
 * WSClient 的回调
 */
public interface WebSocketMessageListener {

	/** 收到一条文本消息 */
	void onWebsocketMessageReceived(String message);

	/** 连接已打开 */
	void onWebsocketOpen();

	/** 连接非本端主动关闭（断网、服务器断开、连接失败） */
	void onWebsocketCloseAbnormal();

	/** 连接出错 */
	void onWebSocketError();

	/** 本端主动关闭或正常关闭 */
	void onWebsocketCloseSuccess();
}
