/*
 * Carries the two values MessageServerAddressHelper takes from the route server's reply; hostInfo
 * is never empty, and token may be null.
 */
package com.dravotix.message.stomp.message.preconnection;

/**
 * 路由服务器返回的消息服务器地址和令牌
 */
public class ConnectionInfo {

	/** 消息服务器地址，如 ws://host:port/ */
	public String hostInfo;

	/** 连接令牌 */
	public String token;

	@Override
	public String toString() {
		return "ConnectionInfo [hostInfo=" + hostInfo + ", token=" + token + "]";
	}
}
