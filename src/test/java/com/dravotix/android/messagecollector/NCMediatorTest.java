package com.dravotix.android.messagecollector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dravotix.android.messagecollector.mc.DefaultManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** The default collector: records go to a file, and a full file is uploaded to the collector host. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NCMediatorTest {

	private HttpServer server;
	private final BlockingQueue<String> uploads = new ArrayBlockingQueue<>(10);

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/m.gif", exchange -> {
			uploads.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			byte[] ok = "ok".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, ok.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(ok);
			}
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));

		NCMediator mediator = NCMediator.shareInstance();
		mediator.setCollectionType(MessageCollectionType.DEFAULT);
		mediator.setContext(RuntimeEnvironment.getApplication(), "UA-0");
		mediator.setAPPInfo("GrapeToC", "Z9999999bygj", "", "", "", "", "device-1", "");
	}

	@After
	public void tearDown() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(1);
	}

	@Test
	public void pageAndEventRecordsAreUploadedWithTheirCodes() throws Exception {
		NCMediator.onPageStart("02000");
		// a file holds 20 records; the record after that starts a new file and sends the full one
		String body = null;
		for (int i = 0; i < 40 && body == null; i++) {
			NCMediator.onEvent(new NCMessage("02010", NCType.Operation, "搜索"));
			body = uploads.poll(i < 19 ? 0 : 100, TimeUnit.MILLISECONDS);
		}
		if (body == null) {
			body = uploads.poll(10, TimeUnit.SECONDS);
		}

		JsonObject upload = JsonParser.parseString(body).getAsJsonObject();
		assertEquals("GrapeToC", upload.getAsJsonObject("info").get("s1").getAsString());
		boolean pageSent = false;
		boolean eventSent = false;
		for (JsonElement e : upload.getAsJsonArray("events")) {
			JsonObject record = e.getAsJsonObject();
			pageSent |= "02000".equals(record.get("s16").getAsString())
					&& "Page Start".equals(record.get("s8").getAsString());
			eventSent |= "02010".equals(record.get("s7").getAsString())
					&& "搜索".equals(record.get("s8").getAsString());
		}
		assertTrue(body, pageSent);
		assertTrue(body, eventSent);
	}

	@Test
	public void crashIsRecordedBeforeThePreviousHandlerRuns() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
		final StringBuilder storedWhenHandedOn = new StringBuilder();
		try {
			Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> storedWhenHandedOn.append(readCurrentFile(app)));
			NCMediator.shareInstance().setAutoCaughtException(true);

			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
					new IllegalStateException("boom"));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(original);
		}
		assertTrue(storedWhenHandedOn.toString(), storedWhenHandedOn.toString().contains("boom"));
	}

	private static String readCurrentFile(Application app) {
		StringBuilder text = new StringBuilder();
		try (BufferedReader reader = new BufferedReader(
				new InputStreamReader(app.openFileInput(DefaultManager.txtName), StandardCharsets.UTF_8))) {
			for (String line; (line = reader.readLine()) != null;) {
				text.append(line);
			}
		} catch (Exception e) {
			text.append(e);
		}
		return text.toString();
	}
}
