// Stand-in for the push server: the route call (serverInfo/req) and STOMP 1.2 over websocket, on 127.0.0.1.
package standin.push;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpHandler;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

/**
 * Tokens come from the route call and must be shown in CONNECT/STOMP. Frames with a receipt are
 * answered with RECEIPT (heartbeats too, unless answerHeartbeats(false)). push* sends one MESSAGE to
 * every subscribed connection and returns its ack id; awaitAck waits for the client's ACK.
 */
public class PushServer {

	/** One client connection and its subscription. */
	private static class Session {
		String subscriptionId;
		String destination;
	}

	private final Ws ws;
	private final CountDownLatch started = new CountDownLatch(1);
	private final Map<WebSocket, Session> sessions = new ConcurrentHashMap<>();
	private final Set<String> tokens = ConcurrentHashMap.newKeySet();
	private final Set<String> acked = ConcurrentHashMap.newKeySet();
	private final List<JsonObject> routeRequests = new ArrayList<>();
	private int subscriptions;
	private int sequence;
	private volatile boolean answerHeartbeats = true;
	private final AtomicInteger unansweredConnects = new AtomicInteger();

	private PushServer(int port) {
		ws = new Ws(new InetSocketAddress("127.0.0.1", port));
		ws.setReuseAddr(true);
	}

	public static PushServer start(int port) throws InterruptedException {
		PushServer server = new PushServer(port);
		server.ws.start();
		if (!server.started.await(10, TimeUnit.SECONDS)) {
			throw new IllegalStateException("push server did not start");
		}
		return server;
	}

	public void stop() throws InterruptedException {
		ws.stop(1000);
	}

	/** The route call: any path, GET or POST; answers with this server's ws address and a new token. */
	public HttpHandler routeHandler() {
		return exchange -> {
			String body;
			try (InputStream in = exchange.getRequestBody()) {
				body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
			JsonObject request = body.trim().startsWith("{") ? JsonParser.parseString(body).getAsJsonObject()
					: new JsonObject();
			String token;
			synchronized (this) {
				routeRequests.add(request);
				token = "t-" + (++sequence);
			}
			tokens.add(token);
			JsonObject answer = new JsonObject();
			answer.addProperty("hostInfo", "ws://127.0.0.1:" + ws.getPort() + "/");
			answer.addProperty("token", token);
			byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		};
	}

	/** The route calls received so far, oldest first. */
	public synchronized List<JsonObject> routeRequests() {
		return new ArrayList<>(routeRequests);
	}

	/** With false, heartbeat SENDs get no RECEIPT (a dead link, as the client sees it). */
	public void answerHeartbeats(boolean answer) {
		answerHeartbeats = answer;
	}

	/** The next count CONNECT frames get no answer (a server that never sends CONNECTED). */
	public void leaveConnectsUnanswered(int count) {
		unansweredConnects.set(count);
	}

	public String pushNotification(int notificationId, int userId, String title, String content, String customData) {
		JsonObject json = new JsonObject();
		json.addProperty("messageType", "0");
		json.addProperty("notificationId", notificationId);
		json.addProperty("userId", userId);
		json.addProperty("title", title);
		json.addProperty("subTitle", "");
		json.addProperty("content", content);
		json.addProperty("customData", customData);
		json.addProperty("createTime", now());
		return push(json.toString());
	}

	public String pushMessage(int messageId, int fromUserId, String content) {
		JsonObject json = new JsonObject();
		json.addProperty("messageType", "1");
		json.addProperty("messageId", messageId);
		json.addProperty("fromUserId", fromUserId);
		json.addProperty("toUserId", 0);
		json.addProperty("content", content);
		json.addProperty("createTime", now());
		return push(json.toString());
	}

	/** Sends one MESSAGE with this JSON body to every subscribed connection; returns its ack id. */
	public String push(String payload) {
		String ackId;
		synchronized (this) {
			ackId = "a-" + (++sequence);
		}
		int sent = 0;
		for (Map.Entry<WebSocket, Session> entry : sessions.entrySet()) {
			Session session = entry.getValue();
			if (session.subscriptionId == null || !entry.getKey().isOpen()) {
				continue;
			}
			Map<String, String> headers = new LinkedHashMap<>();
			headers.put("subscription", session.subscriptionId);
			headers.put("message-id", "m-" + ackId.substring(2));
			headers.put("ack", ackId);
			headers.put("destination", session.destination);
			headers.put("content-type", "application/json;charset=UTF-8");
			entry.getKey().send(frame("MESSAGE", headers, payload));
			sent++;
		}
		if (sent == 0) {
			throw new IllegalStateException("no subscribed client");
		}
		return ackId;
	}

	public boolean awaitAck(String ackId, long timeoutMs) throws InterruptedException {
		return await(() -> acked.contains(ackId), timeoutMs);
	}

	/** Waits until count SUBSCRIBEs have arrived since the start (a reconnect subscribes again). */
	public boolean awaitSubscribed(int count, long timeoutMs) throws InterruptedException {
		return await(() -> subscriptions >= count, timeoutMs);
	}

	public boolean awaitAllClosed(long timeoutMs) throws InterruptedException {
		return await(sessions::isEmpty, timeoutMs);
	}

	private synchronized boolean await(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!condition.getAsBoolean()) {
			long left = end - System.currentTimeMillis();
			if (left <= 0) {
				return false;
			}
			wait(left);
		}
		return true;
	}

	private synchronized void changed() {
		notifyAll();
	}

	private void onFrame(WebSocket conn, String text) {
		int end = text.indexOf('\0');
		String frame = end < 0 ? text : text.substring(0, end);
		frame = frame.replaceFirst("^[\r\n]+", "");
		if (frame.isEmpty()) {
			return; // heartbeat EOL
		}
		String[] parts = frame.split("\r?\n\r?\n", 2);
		String[] lines = parts[0].split("\r?\n");
		String command = lines[0];
		Map<String, String> headers = new LinkedHashMap<>();
		for (int i = 1; i < lines.length; i++) {
			int colon = lines[i].indexOf(':');
			if (colon > 0) {
				headers.putIfAbsent(unescape(lines[i].substring(0, colon)), unescape(lines[i].substring(colon + 1)));
			}
		}
		String body = parts.length > 1 ? parts[1] : "";
		Session session = sessions.get(conn);
		if (session == null) {
			return;
		}
		String receipt = headers.get("receipt");
		switch (command) {
		case "CONNECT":
		case "STOMP":
			if (unansweredConnects.getAndUpdate(n -> Math.max(n - 1, 0)) > 0) {
				return;
			}
			String token = headers.get("token");
			if (token == null || !tokens.contains(token)) {
				conn.send(frame("ERROR", Map.of("message", "bad token"), "token not issued by the route call"));
				conn.close(1008, "bad token");
				return;
			}
			String heartBeat = headers.getOrDefault("heart-beat", "0,0");
			Map<String, String> connected = new LinkedHashMap<>();
			connected.put("version", "1.2");
			// the server sends no heartbeats and expects the client's at the rate it offered
			connected.put("heart-beat", "0," + heartBeat.split(",")[0].trim());
			connected.put("session", "s-" + System.identityHashCode(conn));
			connected.put("server", "push-standin/1");
			conn.send(frame("CONNECTED", connected, ""));
			return;
		case "SUBSCRIBE":
			session.subscriptionId = headers.get("id");
			session.destination = headers.get("destination");
			synchronized (this) {
				subscriptions++;
			}
			changed();
			break;
		case "UNSUBSCRIBE":
			session.subscriptionId = null;
			break;
		case "SEND":
			if ("heartbeat".equals(receipt) && !answerHeartbeats) {
				return;
			}
			break;
		case "ACK":
		case "NACK":
			if ("ACK".equals(command) && headers.get("id") != null) {
				acked.add(headers.get("id"));
				changed();
			}
			break;
		case "DISCONNECT":
			// the client closes the socket once it has the receipt
			break;
		default:
			conn.send(frame("ERROR", Map.of("message", "unsupported " + command), body));
			return;
		}
		if (receipt != null && !receipt.isEmpty()) {
			conn.send(frame("RECEIPT", Map.of("receipt-id", receipt), ""));
		}
	}

	private static String frame(String command, Map<String, String> headers, String body) {
		StringBuilder sb = new StringBuilder(command).append('\n');
		headers.forEach((name, value) -> sb.append(escape(name)).append(':').append(escape(value)).append('\n'));
		return sb.append('\n').append(body).append('\0').toString();
	}

	private static String escape(String s) {
		return s.replace("\\", "\\\\").replace("\r", "\\r").replace("\n", "\\n").replace(":", "\\c");
	}

	private static String unescape(String s) {
		return s.replace("\\n", "\n").replace("\\r", "\r").replace("\\c", ":").replace("\\\\", "\\");
	}

	private static String now() {
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
	}

	private class Ws extends WebSocketServer {

		Ws(InetSocketAddress address) {
			super(address);
		}

		@Override
		public void onStart() {
			setConnectionLostTimeout(0);
			started.countDown();
		}

		@Override
		public void onOpen(WebSocket conn, ClientHandshake handshake) {
			sessions.put(conn, new Session());
		}

		@Override
		public void onMessage(WebSocket conn, String message) {
			onFrame(conn, message);
		}

		@Override
		public void onClose(WebSocket conn, int code, String reason, boolean remote) {
			sessions.remove(conn);
			changed();
		}

		@Override
		public void onError(WebSocket conn, Exception ex) {
			if (conn != null) {
				sessions.remove(conn);
				changed();
			}
		}
	}
}
