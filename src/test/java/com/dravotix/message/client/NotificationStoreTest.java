/*
 * Exercises the notification store behind PushClient: from an empty store it saves four
 * notifications, replaces one by id with a later time, then checks pages and counts for user 42.
 * Notification 4 belongs to user 7 and is left out; 2, with user 0, counts as public.
 */
package com.dravotix.message.client;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The rules the message pages rest on: user/public filter, 1-based pages newest first, replace by id. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationStoreTest {

	private static SCNotification ntc(int id, int userId, String time) throws Exception {
		return SCNotification.notificationFromJSONObject(new JSONObject()
				.put("notificationId", id).put("userId", userId).put("content", "n" + id).put("createTime", time));
	}

	@Test
	public void filtersByUserAndPagesNewestFirst() throws Exception {
		PushClient store = new PushClient(RuntimeEnvironment.getApplication());
		// Clears earlier rows so the counts and pages see only the four below.
		store.deleteAllNotifications();
		store.replaceNotifications(Arrays.asList(ntc(1, 42, "2015-06-01 10:00:00"), ntc(2, 0, "2015-06-02 10:00:00"),
				ntc(3, 42, "2015-06-03 10:00:00"), ntc(4, 7, "2015-06-04 10:00:00")));
		// Same id 1 with the newest time: replacing keeps three rows for user 42 and moves this
		// one to the top.
		store.replaceNotification(ntc(1, 42, "2015-06-05 10:00:00"));

		// Newest first, user 42 sees 1, 3, then 2; pages of two give [1, 3], then [2], then an
		// empty page 3.
		List<SCNotification> first = store.getNotifications(1, 2, 42, PushClient.ALL_NOTIFICATION);
		assertEquals(Arrays.asList(1, 3), Arrays.asList(first.get(0).notificationId, first.get(1).notificationId));
		assertEquals(2, store.getNotifications(2, 2, 42, PushClient.ALL_NOTIFICATION).get(0).notificationId);
		assertEquals(2, store.getNotificationNumbers(42, PushClient.USER_NOTIFICATION));
		assertEquals(1, store.getNotificationNumbers(42, PushClient.PUBLIC_NOTIFICATION));
		assertEquals(0, store.getNotifications(3, 2, 42, PushClient.ALL_NOTIFICATION).size());
	}
}
