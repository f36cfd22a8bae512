/*
 * Drives the older one-page booking screen from a recommendation row to the order confirmation.
 * Each test starts the app logged out with a known car and city, and fetches the first
 * recommendation row through the service mediator. It builds BookActivity's view model by hand and
 * routes to it. AppDriver pumps the app between clicks on the project, service, brand, login and
 * contact pages. The submitted order is then read back from StandIns.backend and checked against
 * what the pages showed. The order number found on the confirmation page goes into booked, and the
 * @After step uses it to set that order's status.
 */
package com.dravotix.android.grape.controller.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravotix.android.grape.AppDriver;
import com.dravotix.android.grape.MainActivity;
import com.dravotix.android.grape.R;
import com.dravotix.android.grape.base.GrapeENVConfig;
import com.dravotix.android.grape.base.UserCenter;
import com.dravotix.android.grape.controller.models.BookActivityViewModel;
import com.dravotix.android.grape.controller.models.OrderInfoActivityViewModel;
import com.dravotix.android.grape.controller.order.OrderConfirmActivity;
import com.dravotix.android.grape.controller.order.OrderInfoActivity;
import com.dravotix.android.grape.controller.personal.LoginActivity;
import com.dravotix.android.grape.service.GrapeServiceMediator;
import com.dravotix.android.grape.service.models.Car;
import com.dravotix.android.grape.service.models.City;
import com.dravotix.android.grape.service.models.MaintDetail;
import com.dravotix.android.grape.service.models.Parts;
import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.ViewModelManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import standin.StandIns;

/** The older one-page booking, opened with a recommendation row as its code expects, to the confirmation. */
@RunWith(RobolectricTestRunner.class)
public class OnePageBookingTest {

	/**
	 * JUnit makes a new instance for every test method, so each test gets its own driver and
	 * starts with booked set to null.
	 */
	private final AppDriver driver = new AppDriver();
	private String booked;

	@BeforeClass
	public static void standIns() throws Exception {
		StandIns.start();
	}

	/** The order booked here is closed at the stand-in, so the next test may book at the same dealer. */
	@After
	public void closeBooked() {
		if (booked != null) {
			StandIns.backend.setOrderStatus(booked, "99");
		}
	}

	/**
	 * Checks the condition before each 100 ms pump, so a condition that already holds returns at
	 * once. The 10 s limit is wall-clock time, and a timeout fails with the screens the driver
	 * reports as shown.
	 */
	private void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out; shown: " + driver.shown(), System.currentTimeMillis() < end);
			driver.run(100);
		}
	}

	/**
	 * Throws ClassCastException if the id is not a TextView, and NullPointerException if the page
	 * has no view with that id.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The app from its start, logged out, with the car and city the guide leaves chosen. */
	private MainActivity start() {
		// Logging out first makes the later tap on the buy button go through LoginActivity.
		UserCenter.instance().logout();
		// The model id 10102 and the mileage "18000" match the arguments that both tests later
		// pass to getRecoList.
		Car car = new Car();
		car.velModelId = 10102;
		car.velModelCode = "001001002";
		car.velModelName = "启航A3 1.6L 自动 2014款";
		car.vkt = "18000";
		car.vlp = "沪A12345";
		UserCenter.instance().setCar(car);
		City city = new City();
		city.cityCode = "310100";
		city.cityName = "上海";
		GrapeENVConfig.instance().setCurrentCity(city);
		GrapeENVConfig.instance().setIsNotFistTimeLogin();
		// The device location matches the "121.47" and "31.23" strings given to getRecoList, and
		// the method waits up to 10 s for MainActivity.
		driver.deviceAt(31.23, 121.47, "上海市").launch();
		return driver.runUntil(MainActivity.class, 10000);
	}

	/** Opens the booking page for a recommendation row, as the older recommendation list did. */
	private BookActivity book(Activity from, MaintDetail reco) {
		// Every field comes from the recommendation row. The intValue calls unbox dealerId,
		// mdseTypeId and maintMdseId, so a null in any of them throws here, before the page opens.
		BookActivityViewModel m = (BookActivityViewModel) ViewModelManager.manager()
				.newViewModel(BookActivity.class.getName());
		m.dealerShortName = reco.dealerName;
		m.dealerAddr = reco.dealerAddr;
		m.dealerTel = reco.dealerTel;
		m.dealerLat = reco.lat;
		m.dealerLng = reco.lon;
		m.dealerId = reco.dealerId.intValue();
		m.dsId = reco.dsId;
		m.serLevel = reco.serLevel;
		m.startTime = reco.startTime;
		m.endTime = reco.endTime;
		m.maintDate = reco.maintDate;
		m.mdseTypeId = reco.mdseTypeId.intValue();
		m.maintMdseId = reco.maintMdseId.intValue();
		m.laborhourDs = reco.laborhourDs;
		m.partsDs = reco.partsDs;
		m.cityCode = reco.cityCode;
		m.showProgressBar = true;
		// Routes from the given activity with request code 200. The page counts as ready only once
		// book_frame is shown, not when the activity first appears.
		Route.route().nextController(from, m, 200, "getRecoMdseDetail");
		BookActivity book = driver.runUntil(BookActivity.class, 10000);
		waitFor(() -> book.findViewById(R.id.book_frame).isShown());
		return book;
	}

	@Test
	public void bookFromARecommendationToTheConfirmation() {
		MainActivity main = start();
		// Assumes the list has at least one row, because get(0) throws on an empty list.
		MaintDetail reco = GrapeServiceMediator.sharedInstance().getRecoList("1", "10", "18000", null, null, "1",
				"0", "1", 10102, "310100", null, "121.47", "31.23", null).getResponse().recoList.get(0);
		BookActivity book = book(main, reco);
		assertEquals(reco.dealerName, text(book, R.id.book_dealer_name));
		// Characters 11 to 15 of a "yyyy-MM-dd HH:mm…" timestamp are the hour and minute, for
		// example "08:30".
		assertEquals(reco.startTime.substring(11, 16), text(book, R.id.book_before_hours));
		String total = text(book, R.id.book_mdse_total_price);
		// The price must start with a nonzero digit, so the regex rejects a total of zero.
		assertTrue(total, total.matches("￥[1-9][0-9.]* \\(配件\\+工时\\)"));
		ListView required = book.findViewById(R.id.book_reque_list);
		ListView optional = book.findViewById(R.id.book_selable_list);
		// getChildCount counts the rows that have been laid out, so this only proves that each
		// list shows at least one row on screen.
		assertTrue(required.getChildCount() > 0);
		assertTrue(optional.getChildCount() > 0);

		// an optional project un-bought from its introduction
		optional.getChildAt(0).findViewById(R.id.selable_mdse_info).performClick();
		BookIntrActivity intr = driver.runUntil(BookIntrActivity.class, 10000);
		// The button label says the project is already selected, so this click removes it. The
		// same book instance is checked afterwards, because the page is brought back rather than
		// created again.
		assertEquals("取消选购", text(intr, R.id.book_intr_buynow));
		intr.findViewById(R.id.book_intr_buynow).performClick();
		driver.runUntil(BookActivity.class, 10000);
		assertNotEquals(total, text(book, R.id.book_mdse_total_price));

		// two services: one ticked in the list, one bought from its introduction with its picture
		book.findViewById(R.id.book_select_more).performClick();
		BookAddActivity add = driver.runUntil(BookAddActivity.class, 10000);
		ListView services = add.findViewById(R.id.book_add_list);
		// The service list fills in later, so the test waits for at least two rows before using
		// rows 0 and 1.
		waitFor(() -> services.getChildCount() > 1);
		services.getChildAt(0).findViewById(R.id.item3_select).performClick();
		services.getChildAt(1).findViewById(R.id.item3_mdse_info).performClick();
		BookIntrActivity service = driver.runUntil(BookIntrActivity.class, 10000);
		ImageView picture = service.findViewById(R.id.book_intr_image);
		// Waits until the picture has loaded as a bitmap before the service is bought from its
		// introduction page.
		waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
		service.findViewById(R.id.book_intr_buynow).performClick();
		driver.runUntil(BookAddActivity.class, 10000).findViewById(R.id.book_add_submit).performClick();
		driver.runUntil(BookActivity.class, 10000);
		assertEquals(2, ((ListView) book.findViewById(R.id.book_more_list)).getAdapter().getCount());

		// buying asks for the login first, then goes on to the contact page
		String count = text(book, R.id.book_mdse_total);
		String shown = text(book, R.id.book_mdse_total_price);
		book.findViewById(R.id.book_buynow).performClick();
		// After the login, the flow goes on to BookInputActivity without another tap on the buy
		// button.
		LoginActivity login = driver.runUntil(LoginActivity.class, 10000);
		((EditText) login.findViewById(R.id.login_edittxt_username)).setText("13800000000");
		((EditText) login.findViewById(R.id.login_edittxt_pswd)).setText("123456");
		login.findViewById(R.id.login_btn_login).performClick();
		BookInputActivity input = driver.runUntil(BookInputActivity.class, 10000);
		assertEquals(2, ((ListView) input.findViewById(R.id.book_csrv_list)).getAdapter().getCount());
		((EditText) input.findViewById(R.id.edit_name)).setText("张三");
		((EditText) input.findViewById(R.id.edit_vlp)).setText("沪B54321");
		input.findViewById(R.id.book_submit).performClick();

		OrderConfirmActivity confirm = driver.runUntil(OrderConfirmActivity.class, 10000);
		// The number is stored in booked as soon as it is visible, so the @After step finds the
		// order even if a later assertion fails.
		String orderNo = booked = text(confirm, R.id.txt_order_no);
		JsonObject order = StandIns.backend.order(orderNo);
		assertNotNull(order);
		assertEquals(reco.dealerId.intValue(), order.get("dealerId").getAsInt());
		assertEquals("张三", order.get("orderUName").getAsString());
		// The plate entered on the contact page must reach the local car, the order and the
		// server's car record.
		assertEquals("沪B54321", UserCenter.instance().getCar().vlp);
		assertEquals("沪B54321", order.get("vlp").getAsString());
		assertEquals("沪B54321", GrapeServiceMediator.sharedInstance()
				.getCarInfo(UserCenter.instance().getUser().userId.intValue()).getResponse().vlp);
		assertEquals(2, order.getAsJsonArray("csrvProdList").size());
		// the one optional project un-bought above marks the order as changed from the suite
		assertEquals("1", order.get("isUnSelect").getAsString());
		// The count label is one less than the number of order projects, plus the two services,
		// with a unit suffix. For example, 4 order projects give "5 项".
		assertEquals(count, order.getAsJsonArray("orderProjList").size() - 1 + 2 + " 项");
		// the amount is what the page showed, and the sum of what was bought
		double sum = 0;
		for (JsonElement p : order.getAsJsonArray("orderProjList")) {
			sum += p.getAsJsonObject().get("projAmt").getAsDouble();
		}
		for (JsonElement c : order.getAsJsonArray("csrvProdList")) {
			sum += c.getAsJsonObject().get("projPrmtprice").getAsDouble();
		}
		// maintAmt must equal the sum of every projAmt plus every projPrmtprice, within 0.001.
		assertEquals(sum, order.get("maintAmt").getAsDouble(), 0.001);
		// Stripping all characters other than digits and dots turns "￥358.00 (配件+工时)" into 358.00.
		// This works because the label after the price contains no digits.
		assertEquals(Double.parseDouble(shown.replaceAll("[^0-9.]", "")), sum, 0.001);

		confirm.findViewById(R.id.bt_order_confirm).performClick();
		OrderInfoActivity info = driver.runUntil(OrderInfoActivity.class, 10000);
		// The info page's view model must hold the order number that the confirmation page showed.
		assertEquals(orderNo, ((OrderInfoActivityViewModel) info.baseViewModel).orderNo);
	}

	/**
	 * Keeps only digits and dots, so "￥120.50" becomes 120.5.
	 */
	private static double yuan(String shown) {
		return Double.parseDouble(shown.replaceAll("[^0-9.]", ""));
	}

	@Test
	public void swapTheOilBrandRepricesTheBookingAndTheOrderCarriesIt() {
		MainActivity main = start();
		MaintDetail reco = GrapeServiceMediator.sharedInstance().getRecoList("1", "10", "18000", null, null, "1",
				"0", "1", 10102, "310100", null, "121.47", "31.23", null).getResponse().recoList.get(0);
		BookActivity book = book(main, reco);
		ListView required = book.findViewById(R.id.book_reque_list);
		double total = yuan(text(book, R.id.book_mdse_total_price));
		// Row 0 of the required list is taken to be the oil project, and the order check at the
		// end expects projId 1 for it.
		double oil = yuan(((TextView) required.getChildAt(0).findViewById(R.id.item1_ds_price)).getText().toString());

		// the oil row offers its part's other brands, its own part marked
		required.getChildAt(0).findViewById(R.id.item1_select_brand).performClick();
		// The brand button opens a Dialog, which Robolectric reports as the latest one shown.
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView brands = dialog.findViewById(R.id.dialog_list);
		// Waits until exactly four brand rows are laid out. Item 0 is the row's current part, and
		// its row must be the selected one.
		waitFor(() -> brands.getChildCount() == 4);
		Parts own = (Parts) brands.getAdapter().getItem(0);
		Parts other = (Parts) brands.getAdapter().getItem(1);
		assertTrue(brands.getChildAt(0).findViewById(R.id.dialog_item_relat).isSelected());
		assertEquals("全合成机油 4L", own.partsName);
		double partsDs = Double.parseDouble(reco.partsDs);
		// The price change is the difference between the two guide prices times partsDs. For
		// example, guide prices of 300 and 360 with partsDs 0.9 give a step of 54.
		double step = (Double.parseDouble(other.partsGuideprice) - Double.parseDouble(own.partsGuideprice)) * partsDs;
		// The 0.006 tolerance allows for a displayed price rounded to cents.
		assertEquals(Double.parseDouble(other.partsGuideprice) * partsDs,
				yuan(((TextView) brands.getChildAt(1).findViewById(R.id.dialog_item_ds_price)).getText().toString()), 0.006);

		// choosing one changes the row's part and prices
		brands.performItemClick(brands.getChildAt(1), 1, 1);
		driver.run(200);
		assertFalse(dialog.isShowing());
		View row = required.getChildAt(0);
		assertEquals(other.partsName, ((TextView) row.findViewById(R.id.item1_parts_name)).getText().toString());
		// The 0.011 tolerance allows a cent of rounding on each side of the comparison.
		assertEquals(oil + step, yuan(((TextView) row.findViewById(R.id.item1_ds_price)).getText().toString()), 0.011);
		assertEquals(total + step, yuan(text(book, R.id.book_mdse_total_price)), 0.011);

		// the booked oil project carries the chosen part, at the price shown
		book.findViewById(R.id.book_buynow).performClick();
		LoginActivity login = driver.runUntil(LoginActivity.class, 10000);
		((EditText) login.findViewById(R.id.login_edittxt_username)).setText("13800000000");
		((EditText) login.findViewById(R.id.login_edittxt_pswd)).setText("123456");
		login.findViewById(R.id.login_btn_login).performClick();
		BookInputActivity input = driver.runUntil(BookInputActivity.class, 10000);
		((EditText) input.findViewById(R.id.edit_name)).setText("张三");
		// Only the name is filled in here, so the car's plate stays as set in start.
		input.findViewById(R.id.book_submit).performClick();
		OrderConfirmActivity confirm = driver.runUntil(OrderConfirmActivity.class, 10000);
		booked = text(confirm, R.id.txt_order_no);
		JsonObject order = StandIns.backend.order(booked);
		// The stored amount must be the repriced total, not the total before the brand change.
		assertEquals(total + step, order.get("maintAmt").getAsDouble(), 0.011);
		JsonObject oilProj = order.getAsJsonArray("orderProjList").get(0).getAsJsonObject();
		// The first order project is the oil project, and its first parts entry must carry the
		// partsNo of the brand chosen in the dialog.
		assertEquals(1, oilProj.get("projId").getAsInt());
		assertEquals(other.partsNo.intValue(), oilProj.getAsJsonArray("orderPartsList").get(0).getAsJsonObject()
				.get("partsNo").getAsInt());
	}
}
