/*
 * Shared constants: millisecond timings for heartbeat, reconnection, socket connect and receipt
 * waits, and int codes for STOMP connection states.
 */
package com.dravotix.message.utils;

/**
 * Timings are in milliseconds; for example the heartbeat interval is 8 * 60 * 1000 = 480000.
 */
public class Config {

	/** 默认心跳发送时间间隔(8分钟) */
	public static final long DEF_HEARTBEAT_INTERVAL = 8 * 60 * 1000L;

	/** 尝试重连的次数 */
	public static final int MAX_TRY_RECONNECT = 3;
	
	/** 重连间隔时间(10秒) */
	public static final long DEF_RECONNECT_INTERVAL = 10 * 1000L;

	/** 创建连接socket的连接超时时间(15秒) */
	public static final int CONNECTION_TIMEOUT = 15 * 1000;
	
	/** 等待回执的超时时长(20秒) */
	public static final long RECEIPT_TIMEOUT = 20 * 1000L;
	
	
	/**
	 * States are plain ints from 0 to 6, read as Config.STOMPSTATE.CONNECTED without needing an
	 * instance.
	 */
	public class STOMPSTATE {
		/** STOMP未连接 */
		public static final int UNCONNECT = 0;
		/** STOMP正在连接 */
		public static final int CONNECTING = 1;
		/** STOMP已连接 */
		public static final int CONNECTED = 2;
		/** STOMP正在重连 */
		public static final int RECONNECTING = 3;
		/** STOMP正在断开 */
		public static final int DISCONNECTING = 4;
		/** STOMP已断开连接 */
		public static final int DISCONNECTED = 5;
		/** STOMP连接异常断开 */
		public static final int DISCONNECTED_ABNORMOL = 6;
	}
	

}
