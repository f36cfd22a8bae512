package com.dravotix.message.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import standin.push.PushServer;

/** The push client as the app runs it: PushClient opens PushService, which connects to the push server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushClientTest {

	/**
	 * Default wait in milliseconds for a server condition; the two reconnect tests pass longer
	 * limits.
	 */
	private static final long WAIT = 10000;

	private PushServer server;
	private HttpServer route;
	private Application app;
	private PushClient client;
	private ServiceController<PushService> service;

	@Before
	public void openService() throws Exception {
		server = PushServer.start(0);
		// Port 0 lets the operating system pick a free port, so tests don't clash with each other
		// or with other processes.
		route = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		route.createContext("/serverInfo/req", server.routeHandler());
		route.start();
		// http.proxyHost covers only the http scheme, so the client's request to the example host
		// reaches the local route server with its full URL, whose path matches the /serverInfo/req
		// context.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(route.getAddress().getPort()));

		app = RuntimeEnvironment.getApplication();
		Map<String, String> activities = new HashMap<String, String>();
		activities.put("0", Activity.class.getName());
		activities.put("1", Activity.class.getName());
		activities.put("2", ListActivity.class.getName());
		activities.put("3", Activity.class.getName());
		client = new PushClient(new PushMessageListener() {
			public void onMessageReceived(SCMessage msg) {
			}

			public void onNotificationReceived(SCNotification ntc) {
			}

			public void onExceptionReceived(String exception) {
			}
		}, app, "http://message.push-service.example/serverInfo/req", "MessageClientSample", "dev-1", "0", 1,
				activities, android.R.drawable.sym_def_app_icon, android.R.drawable.stat_notify_chat, "GrapeToC",
				app.getPackageName());
		client.closeService();
		client.openService(true, true);
		service = startedService();
	}

	/** Android would create and start the service the client's intent names. */
	private ServiceController<PushService> startedService() {
		// The shadow hands out each recorded startService intent once, so after every openService
		// this picks up the intent that call produced.
		Intent started = shadowOf(app).getNextStartedService();
		return Robolectric.buildService(PushService.class, started).create().startCommand(0, 1);
	}

	/** Closes the service, waits until the server has no connection left, and opens it again. */
	private void reopenService() throws Exception {
		client.closeService();
		service.destroy();
		// Without this wait, SUBSCRIBEs counted next could still come from the old connection; the
		// test fails if sockets linger past WAIT.
		assertTrue(server.awaitAllClosed(WAIT));
		client.openService(true, true);
		service = startedService();
	}

	@After
	public void closeService() throws Exception {
		service.destroy();
		// Not asserted, so the servers are still stopped even when a socket stays open.
		server.awaitAllClosed(WAIT);
		server.stop();
		route.stop(0);
		// Cleared so that the proxy setting doesn't reach later tests in the same JVM.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	@Test
	public void connectsAndSubscribesAgainAfterReopening() throws Exception {
		// The server counts SUBSCRIBEs from its start and never resets, so 1 is the first
		// connection and 2 the one after reopening.
		assertTrue(server.awaitSubscribed(1, WAIT));
		assertEquals("dev-1", server.routeRequests().get(0).get("deviceId").getAsString());

		reopenService();
		assertTrue(server.awaitSubscribed(2, WAIT));
	}

	@Test
	public void connectLeftWithoutConnectedIsTriedAgain() throws Exception {
		assertTrue(server.awaitSubscribed(1, WAIT));
		// The first connection has already subscribed, so the CONNECT left unanswered is the first
		// one after reopening.
		server.leaveConnectsUnanswered(1);
		reopenService();
		// 20 s without CONNECTED, then the second attempt 10 s later
		assertTrue(server.awaitSubscribed(2, 45000));
	}

	@Test
	public void unroutablePayloadsAreAcknowledgedAndTheClientGoesOn() throws Exception {
		assertTrue(server.awaitSubscribed(1, WAIT));
		// Each push returns an ack id, and the ack must arrive for every payload: one with no
		// messageType, one notification with an unknown markType, then a plain message.
		assertTrue(server.awaitAck(server.push("{\"title\":\"没有类型\"}"), WAIT));
		assertTrue(server.awaitAck(server.pushNotification(1002, 0, "t", "c", "{\"markType\":\"9\"}"), WAIT));
		assertTrue(server.awaitAck(server.pushMessage(2002, 7, "还在"), WAIT));
	}

	@Test
	public void missedHeartbeatReceiptMakesItReconnect() throws Exception {
		assertTrue(server.awaitSubscribed(1, WAIT));
		server.answerHeartbeats(false);
		// screen on: the service probes the link with a heartbeat
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		// Runs the main looper so that the broadcast reaches registered receivers before the wait
		// starts.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(server.awaitSubscribed(2, 30000));
		// The first route call took sequence 1, so its token was "t-1"; the second route call
		// (index 1) must report it as lastToken.
		assertEquals("t-1", server.routeRequests().get(1).get("lastToken").getAsString());
	}
}
