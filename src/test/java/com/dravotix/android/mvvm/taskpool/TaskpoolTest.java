package com.dravotix.android.mvvm.taskpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dravotix.android.grape.controller.models.OrderViewModel;
import com.dravotix.android.grape.service.GrapeServiceMediator;
import com.dravotix.android.mvvm.appbase.Controller;
import com.dravotix.android.mvvm.appbase.ViewModel;
import com.dravotix.android.spruce.service.ServiceResponse;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaskpoolTest {

	static class Recorder implements Controller {
		final List<String> calls = new ArrayList<String>();
		OrderViewModel vm;

		public void setViewModel(ViewModel vm) {
		}

		public ViewModel getViewModel() {
			return vm;
		}

		public void refreshData(String method) {
			calls.add("refreshData " + method + " cancelOrder=" + vm.cancelOrder);
		}

		public void requestFailedHandle(String method, int code, String reason) {
			calls.add("failed " + method + " " + code + " " + reason);
		}
	}

	private HttpServer server;

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/service/order/operate/cancleOrder/0", exchange -> {
			JsonObject body = JsonParser.parseReader(new InputStreamReader(
					exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
			boolean cancellable = "100".equals(body.get("orderNo").getAsString())
					&& body.get("userId").getAsInt() == 7;
			String answer = cancellable
					? "{\"returnCode\":0,\"returnDesc\":\"成功\",\"response\":true}"
					: "{\"returnCode\":10026,\"returnDesc\":\"订单当前状态不可取消\",\"response\":null}";
			byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		Taskpool.sharedInstance().setServiceMediator(GrapeServiceMediator.sharedInstance());
	}

	@After
	public void tearDown() {
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private Recorder run(String orderNo) throws InterruptedException {
		Recorder recorder = new Recorder();
		recorder.vm = new OrderViewModel();
		recorder.vm.orderNo = orderNo;
		recorder.vm.userId = 7;
		Taskpool.sharedInstance().doTask(recorder.vm, "cancelOrder", recorder);
		long end = System.currentTimeMillis() + 20000;
		while (recorder.calls.isEmpty() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return recorder;
	}

	@Test
	public void successFillsTheModelBeforeRefreshData() throws Exception {
		Recorder recorder = run("100");
		assertEquals("[refreshData cancelOrder cancelOrder=true]", recorder.calls.toString());
		assertEquals("cancelOrder",
				((ServiceResponse<?>) recorder.vm.getModel()).getRequestMethod());
	}

	@Test
	public void failuresReachRequestFailedHandleWithTheirCode() throws Exception {
		Recorder refused = run("200");
		assertEquals("[failed cancelOrder 10026 订单当前状态不可取消]", refused.calls.toString());
		assertFalse(refused.vm.cancelOrder);

		server.stop(0);
		Recorder unreachable = run("100");
		assertTrue(unreachable.calls.toString(),
				unreachable.calls.get(0).startsWith("failed cancelOrder 90004"));
	}
}
