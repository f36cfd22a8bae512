package com.dravotix.message.client;

/**
 * 推送回调，由 PushBroadcastReceiver 在主线程调用
 */
public interface PushMessageListener {

	/** 收到即时消息 */
	void onMessageReceived(SCMessage msg);

	/** 收到通知 */
	void onNotificationReceived(SCNotification ntc);

	/** 连接异常：连接错误、连接超时、连接失败 */
	void onExceptionReceived(String exception);
}
