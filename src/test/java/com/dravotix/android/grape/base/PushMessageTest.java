/*
 * Launches the app, starts its PushService through PushConnectionTest.startedService and waits for
 * the subscription. It then has the StandIns push server send message 2001 from user 7. After the
 * app acknowledges it, the test reads the Robolectric log for tag PushMessage, where the
 * application's listener writes what it receives.
 */
package com.dravotix.android.grape.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravotix.android.grape.AppDriver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import standin.StandIns;

/** A message the push server sends to the running app reaches the listener the application registers. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

	private static final long WAIT = 10000;

	@BeforeClass
	public static void servers() throws Exception {
		StandIns.start();
	}

	@Test
	public void messageReachesTheApplicationsListener() throws Exception {
		AppDriver driver = new AppDriver().deviceAt(31.23, 121.47, "上海市");
		driver.launch();
		PushConnectionTest.startedService(driver);
		assertTrue(StandIns.push.awaitSubscribed(1, WAIT));

		assertTrue(StandIns.push.awaitAck(StandIns.push.pushMessage(2001, 7, "您的爱车保养已完成"), WAIT));
		// The ack alone does not show that the listener got the message; 200 ms of looper time
		// lets it log before the log is read.
		driver.run(200);
		// the listener logs what it receives
		List<String> heard = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PushMessage")) {
			if (item.msg.startsWith("我收到了一个消息对象：")) {
				heard.add(item.msg);
			}
		}
		// Exactly one matching log line is required, so a duplicate delivery fails here as well as
		// a missing one.
		assertEquals(1, heard.size());
		assertTrue(heard.get(0), heard.get(0).contains("messageId=2001, fromUserId=7"));
		assertTrue(heard.get(0), heard.get(0).contains("content=您的爱车保养已完成"));
	}
}
