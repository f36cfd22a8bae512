/*
 * Sets up a logged-in, returning user with an order and a named car, launches to MainActivity,
 * starts PushService, then pushes notifications whose customData carries different markType values
 * and taps each one. push waits for the app's ack and fetches the posted Notification from the
 * shadow NotificationManager under the same id. tap replays the PendingIntent's intent through
 * PushMsgReceiverActivity with a fake running task. markType 1 with an orderNo opens
 * OrderInfoActivity; 2 and 3 show the mine page's coupon and message lists; 0 shows a popup; a
 * deleted notification only finishes the receiver.
 */
package com.dravotix.android.grape.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravotix.android.grape.AppDriver;
import com.dravotix.android.grape.MainActivity;
import com.dravotix.android.grape.R;
import com.dravotix.android.grape.controller.StandInSession;
import com.dravotix.android.grape.controller.order.OrderInfoActivity;
import com.dravotix.android.grape.service.models.Car;
import com.dravotix.message.client.PushClient;
import com.dravotix.message.client.SCNotification;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import standin.StandIns;

/** Notifications the push server sends to the running app, and where tapping them leads. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

	private static final long WAIT = 10000;

	@BeforeClass
	public static void servers() throws Exception {
		StandIns.start();
	}

	@Test
	public void notificationsAreStoredShownAndOpenTheirScreens() throws Exception {
		// a returning user, logged in, with an order, at the home screen
		int me = StandInSession.login().userId.intValue();
		// Booked before launch so the markType 1 notification can carry an order number the
		// backend knows.
		String orderNo = StandInSession.bookOrder(3);
		StandInSession.chooseShanghai();
		// With the not-first-login flag set, launch is expected to reach MainActivity rather than
		// the guide screens.
		GrapeENVConfig.instance().setIsNotFistTimeLogin();
		Car car = UserCenter.instance().getCar();
		// login stores only model code, mileage and plate; the names are added as the guide would
		// store them.
		car.velModelName = "启航A3 1.6L 手动 2013款";
		car.velSeriesName = "启航A3";
		UserCenter.instance().setCar(car);
		AppDriver driver = new AppDriver().deviceAt(31.23, 121.47, "上海市");
		driver.launch();
		MainActivity main = driver.runUntil(MainActivity.class, WAIT);
		PushConnectionTest.startedService(driver);
		assertTrue(StandIns.push.awaitSubscribed(1, WAIT));

		Notification order = push(driver, 1101, me, "订单已确认", "您的保养订单已确认",
				"{\"markType\":\"1\",\"orderNo\":\"" + orderNo + "\",\"orderState\":\"2\"}");
		// The app stores each notification's content under its id, and a new PushClient can read
		// it back.
		assertEquals("您的保养订单已确认", new PushClient(driver.app()).getNotification(1101).content);
		assertEquals("订单已确认", order.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("您的保养订单已确认", order.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
		tap(driver, order);
		OrderInfoActivity info = driver.runUntil(OrderInfoActivity.class, WAIT);
		// The order id field fills only once the order has loaded, hence awaitText rather than a
		// direct read.
		assertEquals(orderNo, StandInSession.awaitText(driver, info, R.id.order_info_id));
		info.finish();
		// The following taps expect MainActivity back on top.
		driver.runUntil(MainActivity.class, WAIT);

		tap(driver, push(driver, 1102, me, "优惠券到账", "您有一张新的优惠券", "{\"markType\":\"2\"}"));
		driver.run(2000);
		// The fragment under R.id.content is looked up again after each tap rather than reused.
		View mine = main.getSupportFragmentManager().findFragmentById(R.id.content).getView();
		ListView coupons = (ListView) mine.findViewById(R.id.mine_promote_list_transfer);
		assertEquals(View.VISIBLE, coupons.getVisibility());
		// header and footer rows around the user's coupons
		assertTrue(coupons.getAdapter().getCount() > 2);

		tap(driver, push(driver, 1103, me, "新消息", "您有一条新消息", "{\"markType\":\"3\"}"));
		driver.run(2000);
		mine = main.getSupportFragmentManager().findFragmentById(R.id.content).getView();
		ListView messages = (ListView) mine.findViewById(R.id.mine_message_list_transfer);
		assertEquals(View.VISIBLE, messages.getVisibility());
		assertTrue(listed(messages, "您有一条新消息"));

		// userId 0 with markType 0 shows a popup over MainActivity without changing screen.
		tap(driver, push(driver, 1104, 0, "公告", "端午节门店正常营业", "{\"markType\":\"0\"}"));
		driver.run(500);
		PopupWindow notice = shadowOf(driver.app()).getLatestPopupWindow();
		assertTrue(notice.isShowing());
		assertEquals("端午节门店正常营业", ((TextView) notice.getContentView()
				.findViewById(R.id.grape_alert_dialogue_content_tv)).getText().toString());
		assertEquals(main, driver.top());

		// a notification whose message has been deleted since leaves the user where they were
		Notification gone = push(driver, 1105, me, "新消息", "已删除的消息", "{\"markType\":\"3\"}");
		// Deleting the stored notification before the tap leaves the receiver nothing to open, so
		// it finishes itself.
		new PushClient(driver.app()).deleteNotification(1105);
		assertTrue(tap(driver, gone).isFinishing());
	}

	private static boolean listed(ListView list, String content) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Header and footer rows are not SCNotification and are skipped.
			if (item instanceof SCNotification && content.equals(((SCNotification) item).content)) {
				return true;
			}
		}
		return false;
	}

	/** The stand-in pushes one notification; returns it once the app has acknowledged it and shows it. */
	private static Notification push(AppDriver driver, int id, int userId, String title, String content,
			String customData) throws Exception {
		// The ids in this test are distinct, so the lookup by id finds this push and not an
		// earlier one.
		assertTrue(StandIns.push.awaitAck(StandIns.push.pushNotification(id, userId, title, content, customData), WAIT));
		NotificationManager nm = (NotificationManager) driver.app().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification shown = shadowOf(nm).getNotification(id);
		assertNotNull(shown);
		return shown;
	}

	/**
	 * Starts what the notification's PendingIntent holds, with the app's task running under it. MainActivity is
	 * singleTask: a start of it goes to the MainActivity already open, which comes back to the front.
	 */
	private static Activity tap(AppDriver driver, Notification n) {
		// The saved intent is what the PendingIntent would send; the driver starts it directly.
		Intent intent = shadowOf(n.contentIntent).getSavedIntent();
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		// The only task reported as running has the receiver's own component on top.
		task.topActivity = intent.getComponent();
		ActivityManager am = (ActivityManager) driver.app().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Collections.singletonList(task));
		Activity receiver = driver.start(intent, -1);
		assertTrue(receiver instanceof PushMsgReceiverActivity);
		// When the receiver forwards to the open MainActivity, that start is removed from both the
		// application's and the receiver's queues. Later reads of started activities then see only
		// what follows, while other targets stay queued for runUntil.
		Intent next = shadowOf(driver.app()).peekNextStartedActivity();
		if (next != null && MainActivity.class.getName().equals(next.getComponent().getClassName())) {
			shadowOf(driver.app()).getNextStartedActivity();
			shadowOf(receiver).getNextStartedActivityForResult();
		}
		return receiver;
	}
}
