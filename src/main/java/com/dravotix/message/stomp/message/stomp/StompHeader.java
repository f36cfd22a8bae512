/*
 * Header of the STOMP connect frame, with setters for the heart-beat pair and for plateformType.
 */
package com.dravotix.message.stomp.message.stomp;

import com.dravotix.message.stomp.message.StompMessageHeader;

/**
 * STOMP（连接）帧头
 */
public class StompHeader extends StompMessageHeader {

	/**
	 * @param cx 客户端保证的最长发送间隔（毫秒），0 表示不发送
	 * @param cy 希望服务器的发送间隔（毫秒），0 表示不需要
	 */
	public void setHeartbeat(int cx, int cy) {
		// Written as "cx,cy"; for example setHeartbeat(10000, 0) gives the value 10000,0.
		setHeaderValue("heart-beat", cx + "," + cy);
	}

	public void setPlateformType(String plateformType) {
		setHeaderValue("plateformType", plateformType);
	}
}
