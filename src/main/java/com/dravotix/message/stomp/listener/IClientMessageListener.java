package com.dravotix.message.stomp.listener;

import com.dravotix.message.stomp.message.BaseStompMessage;
import com.dravotix.message.stomp.message.error.ErrorMessage;
import com.dravotix.message.stomp.message.receipt.ReceiptMessage;

/**
 * 客户端消息回调：stomp 通道把服务器的回复、消息和连接状态交给使用者
 */
public interface IClientMessageListener {

	/** 收到等待中的 receipt */
	void onReceiveReceipt(ReceiptMessage receiptMessage);

	/** 等待 receipt 超时 */
	void onReceiptTimeOut(BaseStompMessage<?> stompMessage);

	/** 收到 MESSAGE 的消息体 */
	void onMessageReceived(String message);

	/** 收到 ERROR */
	void onError(ErrorMessage errorMessage);

	/** 正常断开 */
	void onDisconnect();

	/** stomp 连接成功 */
	void onConnected();

	/** 重连次数用完，异常断开 */
	void onDisconnectAbnormal();

	/** 发起了一次重连 */
	void onReConnect();
}
