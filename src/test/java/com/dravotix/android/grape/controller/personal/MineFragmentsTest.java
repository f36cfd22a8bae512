/*
 * Robolectric tests that launch the app, reach the main screen and then swap the favourites or
 * messages page in through the menu fragment, checking what the lists show. returningUser() seeds
 * a logged-in session with a city and a car model and must run before show(). show() launches the
 * app, returns the main activity and hands the driver back in a one-element array so the test can
 * keep running its loop. The favourites test first stores a favourite through the service
 * mediator, then checks the list and replays a right-to-left swipe with touch() on the first row.
 */
package com.dravotix.android.grape.controller.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dravotix.android.grape.AppDriver;
import com.dravotix.android.grape.MainActivity;
import com.dravotix.android.grape.R;
import com.dravotix.android.grape.base.GrapeENVConfig;
import com.dravotix.android.grape.base.MenuFragment;
import com.dravotix.android.grape.base.SplashOneActivityTest;
import com.dravotix.android.grape.base.UserCenter;
import com.dravotix.android.grape.controller.StandInSession;
import com.dravotix.android.grape.controller.adapter.MessageAdapter;
import com.dravotix.android.grape.controller.models.MessageItem;
import com.dravotix.android.grape.service.GrapeServiceMediator;
import com.dravotix.android.grape.service.models.Car;
import com.dravotix.android.grape.widget.ListViewCompat;
import com.dravotix.android.grape.widget.SlideView;
import com.dravotix.message.client.SCNotification;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.StandIns;

/** The favourites and messages pages, shown by the menu inside the main screen, logged in as the seeded user. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentsTest {

	/**
	 * Runs once for the whole class, so every test here shares what StandIns.start() brings up,
	 * including the seeded user and the favourites stored by earlier tests.
	 */
	@BeforeClass
	public static void servers() throws Exception {
		StandIns.start();
	}

	/** The seeded user logged in, with the city and car a returning user has chosen. */
	private static void returningUser() {
		// Login comes first because the car read a few lines down is taken from UserCenter after
		// the session exists.
		StandInSession.login();
		StandInSession.chooseShanghai();
		// Together with the city choice and the car model set below, this is what the class
		// comment calls a returning user.
		GrapeENVConfig.instance().setIsNotFistTimeLogin();
		Car car = UserCenter.instance().getCar();
		car.velModelCode = "001001001";
		car.velModelName = "启航A3 1.6L 手动 2013款";
		// The Car is read, changed and written back, so any fields UserCenter already held for it
		// are kept.
		UserCenter.instance().setCar(car);
	}

	/** From the app's start to home, then the page shown the way the menu shows the Mine page. */
	private static MainActivity show(AppDriver[] d, Fragment page) {
		// d is an out-parameter: the caller gets the activity as the return value and the driver
		// through d[0], which it later uses to run the looper after the swipe.
		d[0] = SplashOneActivityTest.launch("上海市");
		// Waits up to 10000 ms of driver time for the splash flow to hand over to MainActivity;
		// the extra 1000 ms after that lets the home screen finish its start-up work.
		MainActivity main = d[0].runUntil(MainActivity.class, 10000);
		d[0].run(1000);
		// The menu fragment is found by the tag built from its simple class name, so the cast only
		// holds while it is added under that tag.
		MenuFragment menu = (MenuFragment) main.getSupportFragmentManager()
				.findFragmentByTag(MenuFragment.class.getSimpleName());
		// The page passed in replaces the current content the same way the menu's own entry would,
		// and the 1500 ms run afterwards gives it time to load its list.
		menu.switchFragment(page);
		menu.setCurrentIndexAndBackground(12);
		d[0].run(1500);
		return main;
	}

	/**
	 * Sends one single-pointer event with the same down and event time and no meta state; a
	 * gesture is a DOWN, any number of MOVEs and an UP sent to the same view in order.
	 */
	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	@Test
	public void favouritesListed_swipeShowsDelete() {
		returningUser();
		// The favourite is stored before the page is shown, so the page's first load already finds
		// it; a return code of 0 is required or the counts below are meaningless.
		assertEquals(0, GrapeServiceMediator.sharedInstance().collectDealer(3, 1001).getReturnCode());
		AppDriver[] d = new AppDriver[1];
		MainActivity main = show(d, MineFragment.newInstance());

		ListViewCompat list = (ListViewCompat) main.findViewById(R.id.mine_list_transfer);
		// Both the counter text and the adapter are checked, so a page that updates one without
		// the other fails.
		assertEquals("1", ((TextView) main.findViewById(R.id.mine_text_collect_count)).getText().toString());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("上海黄浦快修养护店", ((MessageItem) list.getAdapter().getItem(0)).name);

		SlideView row = (SlideView) list.getChildAt(0);
		// Touches go to the list at the vertical middle of its first row, so the list routes the
		// swipe to that SlideView.
		float y = row.getTop() + row.getHeight() / 2f;
		// The swipe starts 10 px from the right edge and moves left in 30 px steps while x stays
		// above 0; for a 480 px wide list that is a DOWN at 470, MOVEs at 440, 410 … 20 and an UP
		// at 5.
		touch(list, MotionEvent.ACTION_DOWN, list.getWidth() - 10, y);
		for (int x = list.getWidth() - 40; x > 0; x -= 30) {
			touch(list, MotionEvent.ACTION_MOVE, x, y);
		}
		touch(list, MotionEvent.ACTION_UP, 5, y);
		// 500 ms lets the row's settle scroll finish before its offset is read.
		d[0].run(500);
		// A revealed row is scrolled left by exactly the width of its holder, so the holder must
		// have laid out with a positive width first.
		assertTrue(row.getHolder().getWidth() > 0);
		assertEquals(row.getHolder().getWidth(), row.getScrollX());
		// the swipe is no tap: the favourites page stays
		assertTrue(list.isAttachedToWindow());
	}

	@Test
	public void messagesToAllUsersListed() {
		returningUser();
		AppDriver[] d = new AppDriver[1];
		// MineFragment2 is the messages page; it gets the same returning user and the same way in
		// as the favourites page.
		MainActivity main = show(d, MineFragment2.newInstance());

		ListView list = (ListView) main.findViewById(R.id.mine_list_transfer);
		// The list carries header views, so the adapter it reports is a HeaderViewListAdapter and
		// the MessageAdapter has to be unwrapped from it.
		MessageAdapter adapter = (MessageAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> contents = new ArrayList<String>();
		for (SCNotification n : adapter.getData()) {
			contents.add(n.content);
		}
		// The full list of contents is the failure message, so a miss shows what the page did
		// list.
		assertTrue(contents.toString(), contents.contains("黄浦快修养护店现已开放在线预约。"));
		// The empty-state image must be hidden once at least one message is shown.
		assertEquals(View.GONE, main.findViewById(R.id.img_empty).getVisibility());
	}
}
