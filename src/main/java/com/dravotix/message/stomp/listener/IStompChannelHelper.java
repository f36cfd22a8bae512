package com.dravotix.message.stomp.listener;

/**
 * stomp 通道的对外操作
 */
public interface IStompChannelHelper {

	/** 连接入口：未连接时连接，已连接时发送心跳探测 */
	void connectEnter();

	/** 发送 DISCONNECT，断开连接 */
	void closeConnection();

	/** 以 SEND 消息发送内容 */
	void send(String message);
}
