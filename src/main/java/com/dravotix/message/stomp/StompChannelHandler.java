/*
 * Drives one STOMP session over a websocket: connectEnter schedules connect() on a shared
 * single-thread executor, connect() asks the route server for a host and token and opens a
 * WSClient, and onWebsocketOpen sends CONNECT once the socket is up. Incoming text is parsed and
 * handed to StompMessageListener, which calls back onStompConnected, onStompDisconnect and
 * onHeartbeatStop. Every outgoing frame goes through broadcastMessage, which registers any receipt
 * with that listener before sending. The volatile stompState and reConnectCount are read and
 * written from the caller's thread, the executor thread and the listener's threads, and
 * connectEnter is synchronized so only one caller at a time decides whether to retry.
 */
package com.dravotix.message.stomp;

import com.dravotix.message.stomp.heartbeat.HeartbeatMaker;
import com.dravotix.message.stomp.listener.IClientMessageListener;
import com.dravotix.message.stomp.listener.IStompChannelHelper;
import com.dravotix.message.stomp.listener.StompMessageListener;
import com.dravotix.message.stomp.message.BaseStompMessage;
import com.dravotix.message.stomp.message.StompMessageHeader;
import com.dravotix.message.stomp.message.ack.AckMessage;
import com.dravotix.message.stomp.message.disconnect.DisconnectMessage;
import com.dravotix.message.stomp.message.nack.NackMessage;
import com.dravotix.message.stomp.message.preconnection.ConnectionInfo;
import com.dravotix.message.stomp.message.preconnection.MessageServerAddressHelper;
import com.dravotix.message.stomp.message.send.HeartbeatMessage;
import com.dravotix.message.stomp.message.send.SendMessage;
import com.dravotix.message.stomp.message.stomp.StompMessage;
import com.dravotix.message.stomp.message.subscribe.SubscribeHeader;
import com.dravotix.message.stomp.message.subscribe.SubscribeMessage;
import com.dravotix.message.stomp.message.unsubscribe.UnsubscribeMessage;
import com.dravotix.message.stomp.parsing.StompMessageParser;
import com.dravotix.message.stomp.parsing.UnparseableException;
import com.dravotix.message.utils.MyLog;
import com.dravotix.message.websocket.WSClient;
import com.dravotix.message.websocket.WebSocketMessageListener;

import java.net.URI;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 通过 routeUrl 获取消息服务器地址，建立 websocket 连接，
 * 将收到的 ws 消息解析为 stomp 消息，并把要发送的消息包装成 stomp 消息发出。
 */
public class StompChannelHandler implements WebSocketMessageListener,IStompChannelHelper {

	/**
	 * Replaced by a new client on each connect(); it stays null until the first connect() gets a
	 * host, and broadcastMessage silently drops frames while it is null.
	 */
	private WSClient wsClient;
	private StompMessageParser parser = new StompMessageParser();
	// Stomp 连接状态：0 初始，1 重连中，2 已连接，4 断开中，5/6 断开或异常
	private volatile int stompState = 0;
	/**
	 * Retries scheduled since the last CONNECTED; onStompConnected resets it to 0, and
	 * connectEnter resets it after the third retry.
	 */
	private volatile int reConnectCount = 0;
	private String messageHost;
	/**
	 * Taken from URI.getPort, so it is -1 when the route server's hostInfo has no explicit port.
	 */
	private int messagePort;
	/**
	 * Route-server token attached to every frame this class builds, CONNECT included.
	 */
	private String token;
	private String plateformType;
	private String lastHostInfo;
	private String lastToken;

	// 消息参数
	private String userInfo_routeUrl;
	private String userInfo_appName;
	private String userInfo_appCode;
	private String userInfo_deviceId;
	private String userInfo_userId;
	private int userInfo_versionCode;

	// 回调接口
	private IClientMessageListener clientMsgListener;
	private StompMessageListener stompMsglistener;
	private HeartbeatMaker heartbeatMaker;
	private static final int corePoolSize = 1;

	private static final int maximumPoolSize = 1;
	/**
	 * Static, so this queue, like the executor below, is shared by every handler instance; it
	 * holds at most one waiting task.
	 */
	private static BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<Runnable>(
			corePoolSize);

	// 创建线程工厂
	private static ThreadFactory factory = new ThreadFactory() {

		public Thread newThread(Runnable r) {
			Thread t = new Thread(r);
			return t;
		}

	};
	/**
	 * One thread for all handlers: reconnect tasks run one at a time and one more can wait. When
	 * another arrives, DiscardOldestPolicy drops the queued task, which then never runs.
	 */
	private static ThreadPoolExecutor executor = new ThreadPoolExecutor(
			corePoolSize, maximumPoolSize, 60L, TimeUnit.SECONDS, workQueue,
			factory, new ThreadPoolExecutor.DiscardOldestPolicy());

	/**
	 * Only stores parameters and builds the listener and heartbeat maker; no connection is made
	 * until connectEnter is called while stompState is neither 1 nor 2.
	 */
	public StompChannelHandler(IClientMessageListener messageListener,
			String routeUrl, String appName, String appCode, String deviceId,
			String userId, int versionCode) {
		this.userInfo_routeUrl = routeUrl;
		this.userInfo_appName = appName;
		this.userInfo_appCode = appCode;
		this.userInfo_deviceId = deviceId;
		this.userInfo_userId = userId;
		this.userInfo_versionCode = versionCode;
		this.clientMsgListener = messageListener;

		this.stompMsglistener = new StompMessageListener(clientMsgListener,this);
		this.heartbeatMaker = new HeartbeatMaker(this);
		stompState = 0;
	}

	/**
	 * Runs inside the retry task on the executor thread and catches its own exceptions. A missing
	 * route answer sets state 6 and an exception sets state 5; both close the heartbeat and call
	 * connectEnter again. That next task waits in the queue behind the one still running and
	 * counts toward the three-retry limit.
	 */
	private void connect() {
		try {
			MessageServerAddressHelper helper = new MessageServerAddressHelper(
					userInfo_routeUrl);
			ConnectionInfo connectionInfo = helper.connectToRouteServer(
					userInfo_appName, userInfo_appCode, userInfo_deviceId,
					userInfo_userId, userInfo_versionCode, lastHostInfo,
					lastToken);
			if (connectionInfo == null || connectionInfo.hostInfo == null) {
				stompState = 6;
				heartbeatMaker.close();
				connectEnter();
				return;
			}
			URI uri = new URI(connectionInfo.hostInfo);
			this.messageHost = uri.getHost();
			this.messagePort = uri.getPort();
			this.token = connectionInfo.token;
			this.plateformType = "android";
			// lastHostInfo and lastToken are passed back to the route server on the next connect().
			lastHostInfo = connectionInfo.hostInfo;
			lastToken = connectionInfo.token;
			// Returning here only means the socket was asked to open; the handshake continues in
			// onWebsocketOpen when WSClient calls back this listener.
			wsClient = new WSClient(messageHost, messagePort, this);
			wsClient.connect(userInfo_routeUrl, userInfo_appName,
					userInfo_deviceId, userInfo_versionCode);
		} catch (Exception e) {
			stompState = 5;
			heartbeatMaker.close();
			connectEnter();
		}
	}

	/**
	 * 
	 * 描述:重连入口。
	 * 
	 * */
	@Override
	public synchronized void connectEnter() {
		MyLog.e("whx", "connectEnter ---- state ："+stompState);
		// State 1 means a retry task is already scheduled or running, so further triggers are
		// ignored until connect() moves the state on.
		if(stompState == 1){
			return;
		}
		// When connected, a reconnect request only sends a heartbeat with receipt "heartbeat". If
		// no receipt comes back within 20 s, the listener calls onHeartbeatStop, which sets state
		// 6 and re-enters here to reconnect.
		if( stompState == 2){
			sendHeartBeat("heartbeat");
			MyLog.e("whx", "reConnect --------stompState -\u2265  "+ stompState);
			return;
		}
		
		MyLog.i("whx", "reconnect --->  "+ reConnectCount);
		// States 0, 4, 5 and 6 all reach this point; at most three retries are scheduled before
		// giving up.
		if(reConnectCount<3){
			try {
				//重连
				stompState = 1;
				reConnectCount++;
				Runnable command = new Runnable() {
					@Override
					public void run() {
						try {
							// The delay reads the field when the task runs: the first retry (count
							// 1) waits 0 s, the second 10 s and the third 20 s.
							Thread.sleep(10 * 1000L * (reConnectCount-1));
							connect();
							// Called once connect() returns, whether or not the socket came up,
							// because connect() swallows its own failures.
							clientMsgListener.onReConnect();
						} catch (Exception e) {
							e.printStackTrace();
							stompState = 5;
						} 
					}
				};
				executor.execute(command);
			} catch (Exception e1) {
				e1.printStackTrace();
				stompState = 5;
			}
		}else{
			// After three retries without CONNECTED, the count is reset so a later connectEnter
			// starts a fresh cycle of three.
			stompState =  5;
			reConnectCount = 0;
			//异常断开了
			clientMsgListener.onDisconnectAbnormal();
		}
		
		
		MyLog.e("whx", "reConnect --------stompState -\u2265  "+ stompState);
		
	}

	/**
	 * 主动发送
	 * 
	 * 主动断开连接，在连接状态发送断开连接消息
	 */
	@Override
	public void closeConnection() {
		this.stompState = 4;
		DisconnectMessage disconnect = new DisconnectMessage(token);
		// The listener closes the socket only when the RECEIPT for "disconnect" arrives; after 20
		// s without it, only onReceiptTimeOut is called and the socket stays open.
		disconnect.getHeader().setReceipt("disconnect");
		broadcastMessage(disconnect);
	}

	/**
	 * 发送，仅代表发送，消息是否发送成功还待保证
	 */
	@Override
	public void send(String message) {
		// 包装成send消息
		sendSendMessage(message);
	}

	@Override
	public void onWebsocketMessageReceived(String message) {
		MyLog.e("whx", "\n\n************ 收消息 **************** \n" + message);
		MyLog.e("whx", "  ");
		MyLog.e("whx", "  ");
		try {
			// Parse failures and anything the listener throws, including its
			// IllegalArgumentException for unexpected frame types, are printed and the frame is
			// dropped.
			BaseStompMessage<?> sm = parser.parseMessage(message);
			stompMsglistener.messageReceived(sm);
		} catch (UnparseableException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onWebsocketOpen() {

		MyLog.i("whx", "websocket onWebsocketOpen ");
		// 此处的host 为 主机地址
		StompMessage sm = new StompMessage(messageHost, token);
		sm.getHeader().setHeartbeat(480000, 0);
		sm.getHeader().setPlateformType(plateformType);
		// CONNECT takes no receipt; CONNECTED answers it. It is awaited under "connect" as a
		// receipt would be, so a handshake that gets no CONNECTED within 20 s is tried again.
		stompMsglistener.addRequestReceiptMsg("connect", sm);
		stompMsglistener.waitReceipt("connect");
		broadcastMessage(sm);

	}
	
	
	@Override
	public void onWebsocketCloseAbnormal() {
		// An abnormal close is handled like a failed connect: state 6 makes connectEnter schedule
		// a retry.
		stompState = 6;
		heartbeatMaker.close();
		connectEnter();
		
	}

	@Override
	public void onWebSocketError() {
		MyLog.e("whx", "onWebSocketError()");

	}

	@Override
	public void onWebsocketCloseSuccess() {
		MyLog.e("whx", "onWebsocketCloseSuccess()");
		
	}

	/**
	 * Called by the listener after CONNECTED, once the default subscription has been sent;
	 * resetting the count here gives each later outage three fresh retries.
	 */
	public void onStompConnected() {
		this.stompState = 2;
		this.reConnectCount = 0;
		heartbeatMaker.start();
	}

	/**
	 * 断开stomp协议的连接
	 */
	public void onStompDisconnect() {
		// Reached only from the listener on the "disconnect" receipt; state 5 without a
		// connectEnter call leaves the session closed.
		this.stompState = 5;
		heartbeatMaker.close();
		wsClient.close();

	}


	// 将消息内容封装为一个 SEND 消息后发送
	public void sendSendMessage(String body) {

		// Destination and receipt are fixed strings, so every SEND waits under the key "receipt".
		// A SEND issued while an earlier one is pending replaces it in the listener's map.
		SendMessage sm = new SendMessage("destination", "receipt", token);
		sm.setBody(body);
		broadcastMessage(sm);

	}

	/**
	 * 发送心跳消息，receipt 超时未回复时由 onHeartbeatStop 处理重连
	 */
	public void sendHeartBeat(String receipt) {
		HeartbeatMessage sm = new HeartbeatMessage(receipt, token);
		sm.setBody("\n");

		broadcastMessage(sm);

	}

	public void sendAck(String id) {
		AckMessage ack = new AckMessage(id, token);
		// Using the message id as the receipt lets the listener match the server's RECEIPT to this
		// ACK.
		ack.getHeader().setReceipt(id);
		broadcastMessage(ack);
	}

	public void sendNack(String id) {
		NackMessage nack = new NackMessage(id, token);
		nack.getHeader().setReceipt(id);
		broadcastMessage(nack);
	}

	/**
	 * 发送订阅信息
	 * 
	 */
	public void sendSubscribe(String id, String destination, SubscribeHeader.Ack ack) {

		SubscribeMessage sm = new SubscribeMessage(id, destination, token);
		sm.getHeader().setAck(ack);
		// The "subscribe" receipt makes the listener report a timeout if no RECEIPT arrives within
		// 20 s.
		sm.getHeader().setReceipt("subscribe");

		// The ack mode is stored before sending, so MESSAGE frames that follow the subscription
		// are acknowledged according to it.
		stompMsglistener.setAck(ack);
		broadcastMessage(sm);
	}

	/**
	 * 发送解订阅信息
	 * 
	 */
	public void sendUnSubscribe(String id) {
		UnsubscribeMessage sm = new UnsubscribeMessage(id, token);
		broadcastMessage(sm);
	}

	/**
	 * 发送消息
	 * 
	 * 1. 带 receipt 的消息保存在监听类中 2. 等待回复，超时由监听类处理。
	 * 
	 */
	public void broadcastMessage(BaseStompMessage<?> message) {
		if (wsClient == null) {
			return;
		}

		@SuppressWarnings("rawtypes")
		String receipt = ((StompMessageHeader) message.getHeader())
				.getHeaderValue("receipt");
		// The receipt is registered and its 20 s wait started before the frame goes out, so a
		// quick RECEIPT still finds its entry; an absent or empty receipt is not tracked.
		if (receipt != null && !"".equals(receipt)) {
			stompMsglistener.addRequestReceiptMsg(receipt, message);
			stompMsglistener.waitReceipt(receipt);
		}

		wsClient.sendMessage(message.toStompMessage(true));

		// Called after every outgoing frame, not only after heartbeats.
		heartbeatMaker.reset();
		MyLog.e("whx",
				" \n\n************ 发送消息 **************** \n"
						+ message.toStompMessage(true) + "\n");
		MyLog.e("whx", "  ");
		MyLog.e("whx", "  ");
	}

	public void onHeartbeatStop() {
		MyLog.e("whx", "onHeartbeatStop");
		// The old socket is closed before state 6 and connectEnter, so the retry builds a new
		// WSClient.
		wsClient.close();
		stompState = 6;
		connectEnter();
	}

	public void setHeartBeatTime(long time) {
		// Receives the incoming heart-beat value the server sent in CONNECTED.
		heartbeatMaker.setHeartbeatTime(time);
	}

}
