/*
 * Test helpers that put the app's singletons into a known state by calling its own service layer,
 * GrapeServiceMediator, against the StandIns backend, and that drive screens through an AppDriver.
 * login resets UserCenter, stores a car and logs the seeded user in. bookOrder needs that
 * logged-in user, since it reads the user id from UserCenter. loggedInHome combines
 * chooseShanghai, the not-first-login flag and login before launching, and tapStore continues from
 * the MainActivity it returns. The waits poll in 100 ms steps up to 5 s and fall through on
 * timeout, leaving the following code to fail.
 */
package com.dravotix.android.grape.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravotix.android.grape.AppDriver;
import com.dravotix.android.grape.MainActivity;
import com.dravotix.android.grape.R;
import com.dravotix.android.grape.base.SplashOneActivityTest;
import com.dravotix.android.grape.base.GrapeENVConfig;
import com.dravotix.android.grape.base.UserCenter;
import com.dravotix.android.grape.controller.dealer.DealerInfoActivity;
import com.dravotix.android.grape.service.GrapeServiceMediator;
import com.dravotix.android.grape.service.models.Car;
import com.dravotix.android.grape.service.models.City;
import com.dravotix.android.grape.service.models.DealerNew;
import com.dravotix.android.grape.service.models.Order;
import com.dravotix.android.grape.service.models.OrderConfirm;
import com.dravotix.android.grape.service.models.User;
import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.appbase.ViewModel;
import com.dravotix.android.spruce.service.ServiceResponse;

import java.time.LocalDate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandIns;

/**
 * The seeded user logged in through the app's own service calls, orders booked the same way, and the screens
 * opened the way the app opens them (Route from the calling screen).
 */
public final class StandInSession {

	private StandInSession() {
	}

	/** Logs the seeded user in with the car the app keeps locally. */
	public static User login() {
		// Logging out first drops any user or car a previous test left in UserCenter.
		UserCenter.instance().logout();
		Car car = new Car();
		car.velModelCode = "001001002";
		car.vkt = "18000";
		car.vlp = "沪A12345";
		// Stored before doLogin so the login runs with this car already kept locally.
		UserCenter.instance().setCar(car);
		ServiceResponse<User> r = GrapeServiceMediator.sharedInstance().doLogin("13800000000",
				"e14fcd72fc01736928c70c08a0328de5");
		// Return code 0 is success; otherwise the description becomes the failure message.
		assertEquals(r.getReturnDesc(), 0, r.getReturnCode());
		return r.getResponse();
	}

	/** The city the guide screens leave chosen. */
	public static void chooseShanghai() {
		City city = new City();
		city.cityCode = "310100";
		city.cityName = "上海";
		GrapeENVConfig.instance().setCurrentCity(city);
	}

	/**
	 * Books the first slot of the next day (from tomorrow) on which the dealer works and returns the order
	 * number. An unfinished order of this user at the dealer is closed at the stand-in first.
	 */
	public static String bookOrder(int dealerId) {
		return bookOrder(dealerId, null);
	}

	/** As bookOrder(int), with the car picked up from the given address (null: brought to the dealer). */
	public static String bookOrder(int dealerId, String pickVelAddr) {
		// Each row is dealer id, first time slot, and the weekdays the dealer works as digits of
		// ISO day numbers, 1 for Monday to 7 for Sunday. dealerId must be one of the ids listed,
		// or slot stays null.
		String[][] slots = {{"3", "10:00-12:00", "1234567"}, {"5", "09:00-11:00", "1234567"},
				{"7", "13:00-15:00", "1234567"}, {"8", "09:30-11:30", "123456"}};
		String[] slot = null;
		for (String[] s : slots) {
			if (s[0].equals(String.valueOf(dealerId))) {
				slot = s;
			}
		}
		// Example: if tomorrow is a Sunday, 7 is not in dealer 8's 123456, so the loop moves on to
		// Monday, 1.
		LocalDate day = LocalDate.now().plusDays(1);
		while (slot[2].indexOf(Character.forDigit(day.getDayOfWeek().getValue(), 10)) < 0) {
			day = day.plusDays(1);
		}
		Order order = new Order();
		order.dealerCode = String.valueOf(dealerId);
		order.userId = UserCenter.instance().getUser().userId;
		order.startDate = day.toString();
		order.timeArea = slot[1];
		order.orderUName = "测试用户";
		order.orderUTel = "13800000000";
		order.vlp = "沪A12345";
		order.vkt = "18000";
		order.pickVelAddr = pickVelAddr;
		ServiceResponse<OrderConfirm> r = GrapeServiceMediator.sharedInstance().doCommitOrder(order);
		// Matches digits in full-width parentheses, e.g. a description containing （2001） yields
		// 2001 as the open order's number.
		Matcher open = Pattern.compile("（(\\d+)）").matcher(String.valueOf(r.getReturnDesc()));
		// On code 10055 with an order number, the order is committed again once only, so a second
		// refusal fails the assertion below.
		if (r.getReturnCode() == 10055 && open.find()) {
			StandIns.backend.setOrderStatus(open.group(1), "99");
			r = GrapeServiceMediator.sharedInstance().doCommitOrder(order);
		}
		assertEquals(r.getReturnDesc(), 0, r.getReturnCode());
		return r.getResponse().orderNo;
	}

	/** Opens vm's screen from a plain calling activity, as Route does, and waits until it is on top. */
	public static <T extends Activity> T open(AppDriver driver, ViewModel vm, Class<T> screen, int requestCode,
			String method) {
		// A plain Activity started by the driver is the screen Route starts from.
		Activity host = driver.start(new Intent(driver.app(), Activity.class), -1);
		Route.route().nextController(host, vm, requestCode, method);
		return driver.runUntil(screen, 5000);
	}

	/** Runs the app until the text view shows something. */
	public static String awaitText(AppDriver driver, Activity a, int id) {
		TextView tv = (TextView) a.findViewById(id);
		long end = System.currentTimeMillis() + 5000;
		// Empty text counts as not loaded yet; a view still empty after 5 s gives an empty string
		// rather than a failure.
		while (tv.getText().length() == 0 && System.currentTimeMillis() < end) {
			driver.run(100);
		}
		return tv.getText().toString();
	}

	/** Taps the confirm button of the popup dialogue the screen has just shown. */
	public static void confirmPopup(AppDriver driver) {
		// Reads the latest popup, so it must be called right after the screen shows it and before
		// any other popup opens.
		PopupWindow popup = shadowOf(driver.app()).getLatestPopupWindow();
		View confirm = popup.getContentView().findViewById(R.id.grape_alert_dialogue_confirm_relayout);
		confirm.performClick();
	}

	/**
	 * A returning user logged in earlier (login(): the user and his car stored as the app stores them) starts the
	 * app from its launcher; returns MainActivity on the home page.
	 */
	public static MainActivity loggedInHome(AppDriver[] out) {
		chooseShanghai();
		GrapeENVConfig.instance().setIsNotFistTimeLogin();
		login();
		// the car's name, as the guide stores it with the car
		Car car = UserCenter.instance().getCar();
		car.velModelName = "启航A3 1.6L 自动 2014款";
		car.velSeriesName = "启航A3";
		UserCenter.instance().setCar(car);
		// The driver comes back through the one-element array, since the method's result is the
		// activity.
		out[0] = SplashOneActivityTest.launch("上海市");
		MainActivity main = out[0].runUntil(MainActivity.class, 10000);
		// 1.5 s more for the home page's data after MainActivity appears.
		out[0].run(1500);
		return main;
	}

	/** Taps the store in the home page's list and waits until its dealer page has loaded. */
	public static DealerInfoActivity tapStore(AppDriver driver, MainActivity main, int dealerId) {
		ListView stores = (ListView) main.findViewById(R.id.shouye_lv);
		long end = System.currentTimeMillis() + 5000;
		// More than two rows means at least one store besides row 0 and the last row, which the
		// scan below skips.
		while (stores.getAdapter().getCount() <= 2 && System.currentTimeMillis() < end) {
			driver.run(100);
		}
		for (int row = 1; row < stores.getAdapter().getCount() - 1; row++) {
			if (String.valueOf(dealerId).equals(((DealerNew) stores.getAdapter().getItem(row)).code)) {
				// The row index serves as both position and id.
				stores.performItemClick(null, row, row);
				DealerInfoActivity page = driver.runUntil(DealerInfoActivity.class, 10000);
				awaitText(driver, page, R.id.dealer_info_name);
				end = System.currentTimeMillis() + 5000;
				// dealer_booknow turns clickable once the page has loaded, and callers tap it
				// right after this returns.
				while (!page.findViewById(R.id.dealer_booknow).isClickable() && System.currentTimeMillis() < end) {
					driver.run(100);
				}
				return page;
			}
		}
		throw new AssertionError("store " + dealerId + " is not in the home list");
	}
}
