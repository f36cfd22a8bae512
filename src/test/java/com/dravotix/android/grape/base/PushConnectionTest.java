/*
 * Checks the app's push connection over its lifetime. After launch the app asks Android to start
 * PushService, which subscribes at the StandIns push server and sends the device id from
 * GrapeENVConfig in its first route request. After openPushService and the old instance's
 * destruction, a fresh start subscribes a second time. startedService drains the app's
 * started-service queue until the push service intent appears, and the other push tests also call
 * it after their own launch.
 */
package com.dravotix.android.grape.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dravotix.android.grape.AppDriver;
import com.dravotix.message.client.IStompPushService;
import com.dravotix.message.client.PushService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import standin.StandIns;

/** The app's push connection: opened at start, and opened again when the app reopens the push service. */
@RunWith(RobolectricTestRunner.class)
public class PushConnectionTest {

	/**
	 * Milliseconds allowed for each wait on the push server and for startedService's polling.
	 */
	private static final long WAIT = 10000;

	@BeforeClass
	public static void servers() throws Exception {
		StandIns.start();
	}

	@Test
	public void connectsAtStartAndAgainAfterReopening() throws Exception {
		AppDriver driver = new AppDriver().deviceAt(31.23, 121.47, "上海市");
		driver.launch();
		ServiceController<PushService> service = startedService(driver);
		assertTrue(StandIns.push.awaitSubscribed(1, WAIT));
		assertEquals(GrapeENVConfig.instance().getDeviceId(driver.app()),
				StandIns.push.routeRequests().get(0).get("deviceId").getAsString());

		GrapeApplication.getInstance().openPushService();
		// the stopped, unbound service goes away and the new start creates another
		service.destroy();
		// Every connection must close first, so that the count of two subscriptions below comes
		// from the new service and not from the old one.
		assertTrue(StandIns.push.awaitAllClosed(WAIT));
		service = startedService(driver);
		assertTrue(StandIns.push.awaitSubscribed(2, WAIT));
		service.destroy();
	}

	/** Android creates and starts the service the app has asked for. */
	static ServiceController<PushService> startedService(AppDriver driver) {
		long end = System.currentTimeMillis() + WAIT;
		while (System.currentTimeMillis() < end) {
			driver.run(100);
			// Each call removes one queued intent, so intents for other services are consumed and
			// skipped while polling.
			Intent started = shadowOf(driver.app()).getNextStartedService();
			if (started != null && IStompPushService.class.getName().equals(started.getAction())) {
				// startCommand(0, 1) hands over the app's own intent with no flags and start id 1.
				return Robolectric.buildService(PushService.class, started).create().startCommand(0, 1);
			}
		}
		throw new AssertionError("the app did not start the push service");
	}
}
