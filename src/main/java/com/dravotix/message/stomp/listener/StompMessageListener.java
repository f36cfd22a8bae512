/*
 * Dispatches each parsed server frame (CONNECTED, MESSAGE, RECEIPT, ERROR) to the client callbacks
 * and back to StompChannelHandler, and tracks frames that await a reply. The handler registers a
 * frame under its receipt key with addRequestReceiptMsg, then calls waitReceipt, which starts a
 * task that sleeps 20 s. The reply path removes the entry under the map's lock, and the waiting
 * task reports a timeout only if the entry is still there when it wakes. The ack mode stored by
 * setAck decides whether MESSAGE frames are ACKed and whether unmatched receipts are NACKed.
 */
package com.dravotix.message.stomp.listener;

import com.dravotix.message.stomp.StompChannelHandler;
import com.dravotix.message.stomp.message.BaseStompMessage;
import com.dravotix.message.stomp.message.connected.ConnectedMessage;
import com.dravotix.message.stomp.message.error.ErrorMessage;
import com.dravotix.message.stomp.message.message.MessageMessage;
import com.dravotix.message.stomp.message.receipt.ReceiptMessage;
import com.dravotix.message.stomp.message.subscribe.SubscribeHeader;
import com.dravotix.message.utils.MyLog;

import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 处理从 wsClient 解析出的 stomp 消息<br>
 * 记录已发出且等待 receipt 回复的消息，并处理回复超时<br>
 */
public class StompMessageListener {
	private IClientMessageListener messageListener;
	private SubscribeHeader.Ack ack;

	/**
	 * Runs one WaitReceiptRunnable per tracked frame, and each holds a thread for 20 s. Past 5
	 * concurrent waits, new ones queue; extra threads up to 15 start only when the queue is full,
	 * and after that the oldest queued wait is discarded and never fires.
	 */
	ThreadPoolExecutor executor;
	private static int CORE_SIZE = 5;
	private static int MAX_SIZE = 15;
	private static int ALIVE_TIME = 30;
	/**
	 * Static, so all 25 slots are shared by the executors of every listener instance.
	 */
	private static ArrayBlockingQueue<Runnable> runnables = new ArrayBlockingQueue<Runnable>(
			25);
	private static ThreadFactory factory = Executors.defaultThreadFactory();

	/**
	 * Keyed only by receipt value, so a waiter claims whatever frame sits under its key when it
	 * wakes, which can be a later send with the same key.
	 */
	private HashMap<String, BaseStompMessage> requestReceiptMsg ;
	
	private StompChannelHandler stompChannelHandler;

	public StompMessageListener(IClientMessageListener messageListener,
			StompChannelHandler stompChannelHandler) {
		super();
		executor = new ThreadPoolExecutor(CORE_SIZE, MAX_SIZE, ALIVE_TIME,
				TimeUnit.SECONDS, runnables, factory,
				new ThreadPoolExecutor.DiscardOldestPolicy());
		this.requestReceiptMsg = new HashMap<String, BaseStompMessage>();
		this.messageListener = messageListener;
		this.stompChannelHandler = stompChannelHandler;
	}

	public void messageReceived(BaseStompMessage<?> message) {
		String receiptId;
		switch (message.getMessageType()) {
		case CONNECTED:
			// Clears the pending CONNECT so its waiter does not call onHeartbeatStop.
			removeRequestReceiptMsg("connect");
			ConnectedMessage cm = (ConnectedMessage) message;
			//heartbeat 收
			int incomingHeartBeat = cm.getHeader().getIncomingHeartbeat();
			stompChannelHandler.setHeartBeatTime(incomingHeartBeat);
			messageListener.onConnected();
			// 连接成功后订阅channel
			stompChannelHandler.sendSubscribe("subscribeID", "test", SubscribeHeader.Ack.client);
			// State 2 is set only after the subscription frame has been handed to
			// broadcastMessage.
			stompChannelHandler.onStompConnected();
			break;

		case MESSAGE:
			MessageMessage mm = (MessageMessage) message;
			// The ack header value becomes both the id of the ACK and its receipt key.
			String ack = mm.getHeader().getAck();
			messageListener.onMessageReceived(mm.getBody().toString());
			// ACKs unless the stored mode is auto; with no mode stored yet (null), it still ACKs.
			if (shouldSendACK()) {
				stompChannelHandler.sendAck(ack);
			}
			break;

		case RECEIPT:
			ReceiptMessage rm2 = (ReceiptMessage) message;
			receiptId = rm2.getHeader().getReceiptId();
			// Only the disconnect receipt closes the socket; every other receipt goes through the
			// pending-map lookup.
			if (receiptId.equals("disconnect")) {
				messageListener.onDisconnect();
				MyLog.e("whx", "断开连接成功！");
				stompChannelHandler.onStompDisconnect();
				removeRequestReceiptMsg(receiptId);
			} else {
				onReceiveReceipt(rm2);
			}
			break;

		case ERROR:
			ErrorMessage em = (ErrorMessage) message;
			receiptId = em.getHeader().getReceiptId();
			// A null receipt-id is skipped by removeRequestReceiptMsg, so an ERROR without one
			// leaves any pending frame to time out.
			removeRequestReceiptMsg(receiptId);
			messageListener.onError(em);
			break;

		default:
			throw new IllegalArgumentException(message.getMessageType()
					+ " is not a valid STOMP 1.2 server message");
		}
	}

	private boolean shouldSendACK() {
		return ack == null || ack != SubscribeHeader.Ack.auto;
	}

	private boolean shouldSendNACK() {
		return ack != null && ack == SubscribeHeader.Ack.clientIndividual;
	}

	/**
	 * 
	 * 添加需要接收回复的信息，等待进行确认，检测 key -- receiptId(包含cancelsub deconnect) value --
	 * message
	 * 
	 */
	public void addRequestReceiptMsg(String receipt, BaseStompMessage<?> message) {
		synchronized (requestReceiptMsg) {
			requestReceiptMsg.put(receipt, message);
		}
	}

	/**
	 * 
	 * 移除等待回复的消息
	 * 
	 */
	private void removeRequestReceiptMsg(String receiptId) {
		if (receiptId != null) {
			synchronized (requestReceiptMsg) {
				requestReceiptMsg.remove(receiptId);
			}
		}
	}

	private BaseStompMessage<?> getRequestReceiptMsg(String receiptId) {
		BaseStompMessage<?> sm;
		synchronized (requestReceiptMsg) {
			sm = requestReceiptMsg.get(receiptId);
		}
		if (sm == null || sm.equals("")) {
			return null;
		}
		return sm;

	}

	/**
	 * 设定ack
	 */
	public void setAck(SubscribeHeader.Ack ack) {
		this.ack = ack;
	}

	/**
	 * 
	 * receiptMsg 收到回复的消息
	 * 
	 */
	public void onReceiveReceipt(ReceiptMessage receiptMsg) {

		// 1.获取receiptID
		String receiptId = receiptMsg.getHeader().getReceiptId();
		// 2.从已发送 到 receiptMsg列表 中查询是否存在该receiptID 的 待回复的消息
		BaseStompMessage<?> sendMessage;
		// Lookup and removal happen in one hold of the re-entrant monitor, so a concurrent
		// WaitReceiptRunnable cannot also claim the entry.
		synchronized (requestReceiptMsg) {
			sendMessage = getRequestReceiptMsg(receiptId);
			removeRequestReceiptMsg(receiptId);
		}
		if (sendMessage == null) {
			// 3.未命中
			if (this.shouldSendNACK()) {
				// An unmatched receipt is NACKed, with an empty id, only in client-individual
				// mode.
				this.stompChannelHandler.sendNack("");
			}
		} else {
			// 3.命中
			messageListener.onReceiveReceipt(receiptMsg);
		}
		// 移除该消息的监听回复处理
		removeRequestReceiptMsg(receiptMsg.getHeader().getReceiptId());
	}

	/**
	 * 在线程池中等待 20 秒，
	 * 
	 * 若该 receipt 仍在等待列表中，则按回复超时处理
	 * 
	 */

	public void waitReceipt(String receiptId) {
		WaitReceiptRunnable counter = new WaitReceiptRunnable(receiptId);
		executor.execute(counter);
	}

	class WaitReceiptRunnable implements Runnable {
		String receiptId;

		public WaitReceiptRunnable(String receiptId) {
			super();
			this.receiptId = receiptId;
		}

		public void run() {
			try {
				// An interrupt cuts the wait short, and the check below runs at once.
				Thread.sleep(1000 * 20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			BaseStompMessage<?> message;
			synchronized (requestReceiptMsg) {
				message = getRequestReceiptMsg(receiptId);
				removeRequestReceiptMsg(receiptId);
			}
			if (message != null) {
				// A missed heartbeat receipt, or a CONNECT left without CONNECTED, means the link is
				// dead. The reconnect starts before the timeout callback.
				if (receiptId.equals("heartbeat") || receiptId.equals("connect")) {
					stompChannelHandler.onHeartbeatStop();
				}
				// 未收到回复
				messageListener.onReceiptTimeOut(message);
				// 移除该消息的回收处理类
				removeRequestReceiptMsg(receiptId);
			}
		}
	}
}
