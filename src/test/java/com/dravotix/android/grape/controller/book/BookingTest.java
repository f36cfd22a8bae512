/*
 * Runs the booking screens end to end through AppDriver and checks both what they show and what
 * the StandIns backend recorded. openDealer keeps one MainActivity and driver per test, started
 * logged in by StandInSession.loggedInHome. book and commitAt build on it to reach
 * BookFirstActivity with its suites loaded and to submit an order. Every order a test books goes
 * into booked, and closeBooked closes those orders at the backend and resets
 * GrapeENVConfig.whichPage after each test. waitFor overrides the ScreenJobs hook with a 10 s poll
 * that fails naming the shown screens.
 */
package com.dravotix.android.grape.controller.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravotix.android.grape.AppDriver;
import com.dravotix.android.grape.MainActivity;
import com.dravotix.android.grape.MainActivityTest;
import com.dravotix.android.grape.R;
import com.dravotix.android.grape.ScreenJobs;
import com.dravotix.android.grape.base.GrapeENVConfig;
import com.dravotix.android.grape.base.UserCenter;
import com.dravotix.android.grape.controller.StandInSession;
import com.dravotix.android.grape.controller.adapter.BookSuitsAdapter;
import com.dravotix.android.grape.controller.dealer.DealerInfoActivity;
import com.dravotix.android.grape.controller.models.OrderInfoActivityViewModel;
import com.dravotix.android.grape.controller.order.OrderInfoActivity;
import com.dravotix.android.grape.controller.personal.LoginActivity;
import com.dravotix.android.grape.controller.vehicle.BrandActivity;
import com.dravotix.android.grape.controller.vehicle.BrandChoiceActivity;
import com.dravotix.android.grape.controller.vehicle.VehicleActivity;
import com.dravotix.android.grape.service.models.RecoSuiteListsDetail;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandIns;

/** The booking jobs, from the app's start through the home list and the dealer page, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest extends ScreenJobs {

	/**
	 * Phone number of the seeded user, used to log in and to look the user up at the backend.
	 */
	private static final String PHONE = "13800000000";

	/**
	 * Set by openDealer on first use or by a test that launches the app itself; JUnit makes a new
	 * instance per test, so each test starts with none.
	 */
	private AppDriver driver;
	private MainActivity main;
	/**
	 * Order numbers booked during the test, for closeBooked to close.
	 */
	private final List<String> booked = new ArrayList<String>();

	/**
	 * The orders booked here are closed at the stand-in, so the next test books afresh, and the page left for the
	 * main screen to show (a static) is reset as a new process has it.
	 */
	@After
	public void closeBooked() {
		for (String orderNo : booked) {
			// Status 99 closes the order, as bookOrder does with an unfinished one, so the next
			// booking at that dealer is not refused.
			StandIns.backend.setOrderStatus(orderNo, "99");
		}
		GrapeENVConfig.whichPage = MainActivity.NO_SWITCH_PAGE;
	}

	/** From the app's start, logged in, to the dealer page of the store tapped in the home list. */
	private DealerInfoActivity openDealer(int dealerId) {
		// A test that has already launched the app, or called openDealer before, reuses that app
		// instead of launching again.
		if (main == null) {
			AppDriver[] d = new AppDriver[1];
			main = StandInSession.loggedInHome(d);
			driver = d[0];
		}
		return StandInSession.tapStore(driver, main, dealerId);
	}

	/** 立即预约 on the dealer page, then waits for the suites. */
	private BookFirstActivity book(int dealerId) {
		openDealer(dealerId).findViewById(R.id.dealer_booknow).performClick();
		final BookFirstActivity first = driver.runUntil(BookFirstActivity.class, 10000);
		// book_proj_list gets its BookSuitsAdapter only once the suites arrive; until then suits
		// returns null.
		waitFor(() -> suits(first) != null);
		return first;
	}

	private static BookSuitsAdapter suits(BookFirstActivity first) {
		ListView list = first.findViewById(R.id.book_proj_list);
		return list.getAdapter() instanceof BookSuitsAdapter ? (BookSuitsAdapter) list.getAdapter() : null;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Override
	protected void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			// Unlike the timeout loops in StandInSession, this one fails the test and names the
			// screens driver.shown() reports.
			assertTrue("timed out; shown: " + driver.shown(), System.currentTimeMillis() < end);
			driver.run(100);
		}
	}

	/** Books with the suite and slot offered first; returns the confirmation page. */
	private BookSuccessedActivity commitAt(int dealerId) {
		book(dealerId).findViewById(R.id.book_next).performClick();
		BookSecondActivity second = driver.runUntil(BookSecondActivity.class, 10000);
		// the plate's province from the prefix popup, the rest typed
		second.findViewById(R.id.book_vlp_selected).performClick();
		waitFor(() -> shadowOf(driver.app()).getLatestPopupWindow() != null);
		GridView grid = shadowOf(driver.app()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.dialog_number_grid);
		grid.getAdapter().getView(1, null, grid).performClick();
		((EditText) second.findViewById(R.id.book_vlp)).setText("B54321");
		second.findViewById(R.id.book_submit).performClick();
		BookSuccessedActivity done = driver.runUntil(BookSuccessedActivity.class, 10000);
		// The order number on the confirmation page is recorded so the order is closed after the
		// test.
		booked.add(text(done, R.id.book_orderNo));
		return done;
	}

	@Test
	public void recommendsSuitesForMyCarAndMileage() {
		BookFirstActivity first = book(1);
		BookSuitsAdapter adapter = suits(first);
		// Four suites for the seeded car; at 18000 km the checked one is the 20000 km suite.
		assertEquals(4, adapter.getCount());
		assertEquals("18000", text(first, R.id.book_user_vkt));
		assertEquals("20000", ((RecoSuiteListsDetail) adapter.getItem(adapter.getCheckId())).kmTraveled);
		// The total is ￥ followed by a number not starting with 0, e.g. ￥368.5.
		assertTrue(text(first, R.id.book_total_price).matches("￥[1-9][0-9.]*"));

		first.findViewById(R.id.book_user_vkt).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.update_km_edit)).setText("036000");
		dialog.findViewById(R.id.update_km_submit).performClick();
		// The dialog closing marks the update as done.
		waitFor(() -> !dialog.isShowing());

		RecoSuiteListsDetail due = (RecoSuiteListsDetail) suits(first).getItem(suits(first).getCheckId());
		assertEquals("40000", due.kmTraveled);
		assertEquals("36000", text(first, R.id.book_user_vkt));
		assertEquals("36000", UserCenter.instance().getCar().vkt);
		assertEquals("36000", StandIns.backend.user(PHONE).get("vkt").getAsString());

		// a stray space after the number is no number error
		first.findViewById(R.id.book_user_vkt).performClick();
		Dialog again = ShadowDialog.getLatestDialog();
		((EditText) again.findViewById(R.id.update_km_edit)).setText("37000 ");
		again.findViewById(R.id.update_km_submit).performClick();
		waitFor(() -> !again.isShowing());
		assertEquals("37000", UserCenter.instance().getCar().vkt);
	}

	@Test
	public void pickingAnotherSlotRepricesTheSuite() {
		BookFirstActivity first = book(3);
		// Dealer 3's first slot and its discount label; the slot at position 2 has another
		// discount and therefore another total.
		assertEquals("08:00-10:00", text(first, R.id.book_time));
		assertEquals("工时7折", text(first, R.id.book_ds));
		String total = text(first, R.id.book_total_price);

		first.findViewById(R.id.book_time_layout).performClick();
		ListView slots = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
		shadowOf(slots).performItemClick(2);
		assertEquals("18:00-20:00", text(first, R.id.book_time));
		assertEquals("工时9折", text(first, R.id.book_ds));
		assertNotEquals(total, text(first, R.id.book_total_price));

		String day = text(first, R.id.book_date);
		first.findViewById(R.id.book_date_layout).performClick();
		ListView days = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
		// Choosing another day resets the time to the first slot and the total back to its first
		// value.
		shadowOf(days).performItemClick(1);
		assertNotEquals(day, text(first, R.id.book_date));
		assertEquals("08:00-10:00", text(first, R.id.book_time));
		assertEquals(total, text(first, R.id.book_total_price));
	}

	@Test
	public void dealerThatCannotServeMyCarSaysWhy() {
		// on the booking page of a store that serves my brand, I change to a car of a brand it does not serve
		BookFirstActivity first = book(1);
		first.findViewById(R.id.book_edit_velmodel_layout).performClick();
		BrandActivity brand = driver.runUntil(BrandActivity.class, 10000);
		brand.findViewById(R.id.brand_vehicle_layout).performClick();
		BrandChoiceActivity brands = driver.runUntil(BrandChoiceActivity.class, 10000);
		driver.run(500);
		// 远景 is a brand dealer 1 does not serve, as the dialog's text asserts.
		tapRow(brands, R.id.brand_list, R.id.brand_item_tv, "远景");
		VehicleActivity models = driver.runUntil(VehicleActivity.class, 10000);
		driver.run(500);
		ListView modelList = (ListView) models.findViewById(R.id.vel_model_list);
		modelList.performItemClick(modelList.getAdapter().getView(0, null, modelList), 0, 0);
		driver.runUntil(BrandActivity.class, 10000).findViewById(R.id.brand_save).performClick();
		driver.runUntil(BookFirstActivity.class, 10000);
		// Waits for a dialog that has desc_content, since another dialog may be the latest before
		// the refusal appears.
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.desc_content) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("该门店暂不提供您爱车品牌的保养服务",
				((TextView) dialog.findViewById(R.id.desc_content)).getText().toString());

		dialog.findViewById(R.id.desc_cancel).performClick();
		// Cancel leaves 9003 in whichPage, which closeBooked resets, then starts MainActivity and
		// finishes the booking page.
		assertEquals(9003, GrapeENVConfig.whichPage);
		assertEquals(MainActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
		assertTrue(first.isFinishing());
	}

	/** Taps the first row of the list whose view shows the text. */
	private static void tapRow(Activity a, int listId, int textId, String text) {
		ListView list = (ListView) a.findViewById(listId);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row view is built from the adapter to read its text; the click passes that
			// view, the position and the adapter's id.
			View row = list.getAdapter().getView(i, null, list);
			if (text.equals(((TextView) row.findViewById(textId)).getText().toString())) {
				list.performItemClick(row, i, list.getAdapter().getItemId(i));
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	@Test
	public void confirmationShowsTheBookedOrder() {
		BookSuccessedActivity done = commitAt(1);
		// The backend's record of the order is what the page is checked against.
		JsonObject order = StandIns.backend.order(text(done, R.id.book_orderNo));
		assertNotNull(order);
		assertEquals("1", order.get("dealerCode").getAsString());
		assertEquals("京B54321", order.get("vlp").getAsString());
		assertEquals(order.get("dealerName").getAsString(), text(done, R.id.book_dealerName));
		assertEquals(order.get("dealerTel").getAsString(), text(done, R.id.book_dealerMobile));
		ListView projects = done.findViewById(R.id.book_project_list);
		// One row per project in the backend's orderProjList.
		assertEquals(order.getAsJsonArray("orderProjList").size(), projects.getAdapter().getCount());
		assertTrue(text(done, R.id.book_parts_money).endsWith("元"));

		done.findViewById(R.id.book_back_to_main).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
		assertTrue(done.isFinishing());
	}

	@Test
	public void unfinishedOrderIsOfferedInsteadOfANewBooking() {
		// booked at this store before
		StandInSession.login();
		String orderNo = StandInSession.bookOrder(3);
		booked.add(orderNo);
		openDealer(3).findViewById(R.id.dealer_booknow).performClick();
		// A dialog about the unfinished order shows instead of the booking page, and its cancel
		// button opens that order.
		ShadowDialog.getLatestDialog().findViewById(R.id.unfinished_cancel).performClick();
		OrderInfoActivity order = driver.runUntil(OrderInfoActivity.class, 10000);
		assertEquals(orderNo, ((OrderInfoActivityViewModel) order.baseViewModel).orderNo);
	}

	@Test
	public void changingMyCarFromBookingReloadsTheSuites() {
		// from the app's start, logged out, to a store of the home list that serves the car
		UserCenter.instance().logout();
		AppDriver[] d = new AppDriver[1];
		main = MainActivityTest.home(d);
		driver = d[0];
		DealerInfoActivity info = StandInSession.tapStore(driver, main, 1);
		info.findViewById(R.id.dealer_booknow).performClick();
		LoginActivity login = driver.runUntil(LoginActivity.class, 10000);
		((EditText) login.findViewById(R.id.login_edittxt_username)).setText(PHONE);
		((EditText) login.findViewById(R.id.login_edittxt_pswd)).setText("123456");
		login.findViewById(R.id.login_btn_login).performClick();
		// After login the app returns to the dealer page, where booknow now opens the booking.
		driver.runUntil(DealerInfoActivity.class, 10000).findViewById(R.id.dealer_booknow).performClick();
		BookFirstActivity first = driver.runUntil(BookFirstActivity.class, 10000);
		waitFor(() -> suits(first) != null);
		// The suite due at the start, kept to show that it differs from the one after the change.
		String due = ((RecoSuiteListsDetail) suits(first).getItem(suits(first).getCheckId())).kmTraveled;

		first.findViewById(R.id.book_edit_velmodel_layout).performClick();
		BrandActivity brand = driver.runUntil(BrandActivity.class, 10000);
		// Waits until the mileage field shows the current value before replacing it.
		waitFor(() -> text(brand, R.id.brand_kilos).length() > 0);
		((EditText) brand.findViewById(R.id.brand_kilos)).setText("46000");
		brand.findViewById(R.id.brand_save).performClick();
		driver.runUntil(BookFirstActivity.class, 10000);
		// At 46000 km the reloaded suites check the 10000 km suite; the assertion below shows that
		// this is a change.
		waitFor(() -> "10000".equals(((RecoSuiteListsDetail) suits(first).getItem(suits(first).getCheckId())).kmTraveled));
		assertNotEquals("10000", due);
		assertEquals("46000", text(first, R.id.book_user_vkt));
	}
}
