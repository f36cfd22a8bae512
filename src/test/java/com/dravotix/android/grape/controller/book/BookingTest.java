package com.dravotix.android.grape.controller.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravotix.android.grape.AppDriver;
import com.dravotix.android.grape.MainActivity;
import com.dravotix.android.grape.R;
import com.dravotix.android.grape.base.GrapeENVConfig;
import com.dravotix.android.grape.base.UserCenter;
import com.dravotix.android.grape.controller.adapter.BookSuitsAdapter;
import com.dravotix.android.grape.controller.dealer.DealerInfoActivity;
import com.dravotix.android.grape.controller.models.DealerDetailActivityViewModel;
import com.dravotix.android.grape.controller.models.OrderInfoActivityViewModel;
import com.dravotix.android.grape.controller.order.OrderInfoActivity;
import com.dravotix.android.grape.controller.personal.LoginActivity;
import com.dravotix.android.grape.controller.vehicle.BrandActivity;
import com.dravotix.android.grape.service.GrapeServiceMediator;
import com.dravotix.android.grape.service.models.Car;
import com.dravotix.android.grape.service.models.City;
import com.dravotix.android.grape.service.models.DealerNew;
import com.dravotix.android.grape.service.models.RecoSuiteListsDetail;
import com.dravotix.android.grape.util.StringUtils;
import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.ViewModelManager;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import standin.StandIns;

/** The booking jobs, from the dealer page on, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {

	private static final String PHONE = "13800000000";

	private AppDriver driver;

	@BeforeClass
	public static void standIns() throws Exception {
		StandIns.start();
	}

	@Before
	public void login() {
		// the car chosen on the device before logging in, as the guide stores it
		UserCenter.instance().logout();
		Car car = new Car();
		car.velModelCode = "001001002";
		car.velModelName = "启航A3 1.6L 自动 2014款";
		car.vkt = "18000";
		UserCenter.instance().setCar(car);
		// as the login screen does it
		assertNotNull(GrapeServiceMediator.sharedInstance().doLogin(PHONE, StringUtils.getMD5Str("123456")).getResponse());
		UserCenter.isLogin = true;
		City city = new City();
		city.cityCode = "310100";
		city.cityName = "上海";
		GrapeENVConfig.instance().setCurrentCity(city);
		driver = new AppDriver();
	}

	/** Opens the dealer page as the dealer list does, and waits until it has loaded. */
	private DealerInfoActivity openDealer(int dealerId) {
		Activity host = driver.start(new Intent(driver.app(), Activity.class), -1);
		DealerDetailActivityViewModel m = (DealerDetailActivityViewModel) ViewModelManager.manager()
				.newViewModel(DealerInfoActivity.class.getName());
		m.dealerId = dealerId;
		m.userId = UserCenter.instance().getUser().userId.intValue();
		Route.route().nextController(host, m, 200);
		final DealerInfoActivity info = driver.runUntil(DealerInfoActivity.class, 10000);
		waitFor(() -> info.findViewById(R.id.dealer_booknow).isClickable() && m.dealerNew != null);
		return info;
	}

	/** 立即预约 on the dealer page, then waits for the suites. */
	private BookFirstActivity book(int dealerId) {
		openDealer(dealerId).findViewById(R.id.dealer_booknow).performClick();
		final BookFirstActivity first = driver.runUntil(BookFirstActivity.class, 10000);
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

	private void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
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
		return driver.runUntil(BookSuccessedActivity.class, 10000);
	}

	@Test
	public void recommendsSuitesForMyCarAndMileage() {
		BookFirstActivity first = book(1);
		BookSuitsAdapter adapter = suits(first);
		assertEquals(4, adapter.getCount());
		assertEquals("18000", text(first, R.id.book_user_vkt));
		assertEquals("20000", ((RecoSuiteListsDetail) adapter.getItem(adapter.getCheckId())).kmTraveled);
		assertTrue(text(first, R.id.book_total_price).matches("￥[1-9][0-9.]*"));

		first.findViewById(R.id.book_user_vkt).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.update_km_edit)).setText("036000");
		dialog.findViewById(R.id.update_km_submit).performClick();
		waitFor(() -> !dialog.isShowing());

		RecoSuiteListsDetail due = (RecoSuiteListsDetail) suits(first).getItem(suits(first).getCheckId());
		assertEquals("40000", due.kmTraveled);
		assertEquals("36000", text(first, R.id.book_user_vkt));
		assertEquals("36000", UserCenter.instance().getCar().vkt);
		assertEquals("36000", StandIns.backend.user(PHONE).get("vkt").getAsString());
	}

	@Test
	public void pickingAnotherSlotRepricesTheSuite() {
		BookFirstActivity first = book(3);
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
		shadowOf(days).performItemClick(1);
		assertNotEquals(day, text(first, R.id.book_date));
	}

	@Test
	public void commitCreatesTheOrder() {
		BookSuccessedActivity done = commitAt(5);
		JsonObject order = StandIns.backend.order(text(done, R.id.book_orderNo));
		assertNotNull(order);
		assertEquals("5", order.get("dealerCode").getAsString());
		assertEquals("京B54321", order.get("vlp").getAsString());
	}

	@Test
	public void dealerThatCannotServeMyCarSaysWhy() {
		openDealer(2).findViewById(R.id.dealer_booknow).performClick();
		driver.runUntil(BookFirstActivity.class, 10000);
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.desc_content) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// the booking page that showed the dialog
		Activity first = (Activity) ((ContextWrapper) dialog.getContext()).getBaseContext();
		assertEquals("该门店暂不提供您爱车品牌的保养服务",
				((TextView) dialog.findViewById(R.id.desc_content)).getText().toString());

		dialog.findViewById(R.id.desc_cancel).performClick();
		assertEquals(9003, GrapeENVConfig.whichPage);
		assertEquals(MainActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
		assertTrue(first.isFinishing());
	}

	@Test
	public void confirmationShowsTheBookedOrder() {
		BookSuccessedActivity done = commitAt(7);
		JsonObject order = StandIns.backend.order(text(done, R.id.book_orderNo));
		assertEquals(order.get("dealerName").getAsString(), text(done, R.id.book_dealerName));
		assertEquals(order.get("dealerTel").getAsString(), text(done, R.id.book_dealerMobile));
		ListView projects = done.findViewById(R.id.book_project_list);
		assertEquals(order.getAsJsonArray("orderProjList").size(), projects.getAdapter().getCount());
		assertTrue(text(done, R.id.book_parts_money).endsWith("元"));

		done.findViewById(R.id.book_back_to_main).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
		assertTrue(done.isFinishing());
	}

	@Test
	public void unfinishedOrderIsOfferedInsteadOfANewBooking() {
		String orderNo = text(commitAt(6), R.id.book_orderNo);
		DealerInfoActivity info = openDealer(6);
		info.findViewById(R.id.dealer_booknow).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.unfinished_cancel).performClick();
		OrderInfoActivity order = driver.runUntil(OrderInfoActivity.class, 10000);
		assertEquals(orderNo, ((OrderInfoActivityViewModel) order.baseViewModel).orderNo);
	}

	@Test
	public void changingMyCarFromBookingReloadsTheSuites() {
		// from the app's start, logged out, to the first store of the home list that serves the car
		UserCenter.instance().logout();
		GrapeENVConfig.instance().setIsNotFistTimeLogin();
		driver.deviceAt(31.23, 121.47, "上海市").launch();
		MainActivity main = driver.runUntil(MainActivity.class, 10000);
		ListView stores = (ListView) main.findViewById(R.id.shouye_lv);
		waitFor(() -> stores.getAdapter().getCount() > 2);
		int row = 1;
		while (!"1".equals(((DealerNew) stores.getAdapter().getItem(row)).code)) {
			row++;
		}
		stores.performItemClick(null, row, row);
		DealerInfoActivity info = driver.runUntil(DealerInfoActivity.class, 10000);
		waitFor(() -> info.findViewById(R.id.dealer_booknow).isClickable());
		info.findViewById(R.id.dealer_booknow).performClick();
		LoginActivity login = driver.runUntil(LoginActivity.class, 10000);
		((EditText) login.findViewById(R.id.login_edittxt_username)).setText(PHONE);
		((EditText) login.findViewById(R.id.login_edittxt_pswd)).setText("123456");
		login.findViewById(R.id.login_btn_login).performClick();
		driver.runUntil(DealerInfoActivity.class, 10000).findViewById(R.id.dealer_booknow).performClick();
		BookFirstActivity first = driver.runUntil(BookFirstActivity.class, 10000);
		waitFor(() -> suits(first) != null);
		String due = ((RecoSuiteListsDetail) suits(first).getItem(suits(first).getCheckId())).kmTraveled;

		first.findViewById(R.id.book_edit_velmodel_layout).performClick();
		BrandActivity brand = driver.runUntil(BrandActivity.class, 10000);
		waitFor(() -> text(brand, R.id.brand_kilos).length() > 0);
		((EditText) brand.findViewById(R.id.brand_kilos)).setText("46000");
		brand.findViewById(R.id.brand_save).performClick();
		driver.runUntil(BookFirstActivity.class, 10000);
		waitFor(() -> "10000".equals(((RecoSuiteListsDetail) suits(first).getItem(suits(first).getCheckId())).kmTraveled));
		assertNotEquals("10000", due);
		assertEquals("46000", text(first, R.id.book_user_vkt));
	}
}
