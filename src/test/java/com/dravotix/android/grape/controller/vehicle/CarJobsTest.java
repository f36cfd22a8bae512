/*
 * Robolectric tests of the love-car page and of the car preferences page opened from booking,
 * built on the ScreenJobs helpers and GuideOneActivityTest.tapRow. carAtServer() reads the
 * logged-in user's car back through the service mediator, so saves are checked at the backend and
 * not only in UserCenter. pickBeijing() picks 北京 in the city list from whichever car page is on
 * screen and returns to it. The tests cover saving while logged in or out, picking a model, saving
 * from booking with a RESULT_OK back to the booking page, and a save made while the backend cannot
 * be reached.
 */
package com.dravotix.android.grape.controller.vehicle;

import static com.dravotix.android.grape.controller.guide.GuideOneActivityTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravotix.android.grape.MainActivity;
import com.dravotix.android.grape.R;
import com.dravotix.android.grape.ScreenJobs;
import com.dravotix.android.grape.base.GrapeENVConfig;
import com.dravotix.android.grape.base.UserCenter;
import com.dravotix.android.grape.controller.StandInSession;
import com.dravotix.android.grape.controller.book.BookFirstActivity;
import com.dravotix.android.grape.controller.dealer.DealerInfoActivity;
import com.dravotix.android.grape.controller.guide.CityActivity;
import com.dravotix.android.grape.service.GrapeServiceMediator;
import com.dravotix.android.grape.service.models.Car;
import com.dravotix.android.grape.service.models.DealerNew;
import com.dravotix.android.grape.service.models.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

/** The love-car page of the main screen and the car preferences opened from booking. */
@RunWith(RobolectricTestRunner.class)
public class CarJobsTest extends ScreenJobs {

	private static Car carAtServer() {
		// Needs a logged-in user and a car with a code in UserCenter; the car is queried by both.
		User user = UserCenter.instance().getUser();
		return new GrapeServiceMediator().loveCarInfoQuery(user.userId.intValue(), UserCenter.instance().getCar().code)
				.getResponse();
	}

	private static String text(Activity a, int id) {
		// Reads EditText fields only, since the cast is to EditText.
		return ((EditText) a.findViewById(id)).getText().toString();
	}

	/** From the app's start to the menu entry "love car". */
	private MainActivity openLoveCar() {
		MainActivity main = home();
		// BrandFragment is the page the menu's fourth entry shows.
		menu(main, R.id.MenuFragment_Menu_Four_Relayout, "BrandFragment");
		return main;
	}

	@Test
	public void loveCarSavedAtServerWhenLoggedIn() {
		StandInSession.login();
		MainActivity main = openLoveCar();
		// The model field is filled only after the page has loaded the car, so typing before that
		// could be overwritten.
		waitFor(() -> !text(main, R.id.brand_vehicle_model).isEmpty());
		type(main, R.id.brand_kilos, "23456");
		type(main, R.id.brand_vlp, "沪B99999");
		main.findViewById(R.id.brand_save).performClick();
		// The toast text tells the logged-in save apart from the local one, which says 更新信息成功.
		waitFor(() -> "更新成功".equals(ShadowToast.getTextOfLatestToast()));
		Car car = carAtServer();
		assertEquals("沪B99999", car.vlp);
		assertEquals("23456", car.vkt);
	}

	/** Opens the city list from the car page on screen, picks 北京 and sees it shown back there. */
	private void pickBeijing(Activity page) {
		page.findViewById(R.id.brand_city_layout).performClick();
		CityActivity cities = driver.runUntil(CityActivity.class, 5000);
		waitFor(() -> ((ListView) cities.findViewById(R.id.city_list)).getAdapter() != null);
		tapRow(cities, R.id.city_list, R.id.city_item_tv, "北京");
		// Waits for the same activity class as the page passed in, so this works for both
		// MainActivity and BrandActivity.
		driver.runUntil(page.getClass(), 5000);
		assertEquals("北京", ((TextView) page.findViewById(R.id.brand_city_model)).getText().toString());
	}

	@Test
	public void cityAndModelPickedFromLoveCarWhenLoggedIn() {
		StandInSession.login();
		MainActivity main = openLoveCar();
		pickBeijing(main);

		main.findViewById(R.id.brand_vehicle_layout).performClick();
		BrandChoiceActivity brands = driver.runUntil(BrandChoiceActivity.class, 5000);
		waitFor(() -> ((ListView) brands.findViewById(R.id.brand_list)).getAdapter() != null);
		// The brand is found by its row text, then the model list opens for it.
		tapRow(brands, R.id.brand_list, R.id.brand_item_tv, "远景");
		VehicleActivity models = driver.runUntil(VehicleActivity.class, 5000);
		ListView list = (ListView) models.findViewById(R.id.vel_model_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// The first model's text is read from a freshly built row view, so the tap below picks
		// whatever model comes first.
		String model = ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.vehicle_item_tv))
				.getText().toString();
		tapRow(models, R.id.vel_model_list, R.id.vehicle_item_tv, model);
		// logged in, the choice is saved at the server before the picker closes
		waitFor(models::isFinishing);
		assertEquals("更新车型成功", ShadowToast.getTextOfLatestToast());
		String code = UserCenter.instance().getCar().velModelCode;
		// The code is checked by its 002 prefix only, since the model picked is whichever came
		// first under 远景; the code is the failure message.
		assertTrue(code, code.startsWith("002"));
		assertEquals(code, carAtServer().velModelCode);
	}

	@Test
	public void loveCarSavedLocallyWhenLoggedOutAndBadPlateRejected() {
		UserCenter.instance().logout();
		MainActivity main = openLoveCar();
		// A plate without a province character is refused, and nothing on the page is stored, not
		// even the mileage typed with it.
		type(main, R.id.brand_vlp, "12345");
		type(main, R.id.brand_kilos, "8000");
		main.findViewById(R.id.brand_save).performClick();
		waitFor(() -> "请填写正确的车牌号".equals(ShadowToast.getTextOfLatestToast()));
		// Compared by value, so any earlier mileage passes as long as it is not the 8000 just
		// typed.
		assertFalse("8000".equals(UserCenter.instance().getCar().vkt));

		type(main, R.id.brand_vlp, "京A12345");
		main.findViewById(R.id.brand_save).performClick();
		// Logged out, the save is local only and says so with its own toast.
		waitFor(() -> "更新信息成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("京A12345", UserCenter.instance().getCar().vlp);
		assertEquals("8000", UserCenter.instance().getCar().vkt);
	}

	@Test
	public void carPreferencesFromBookingSavedAndReturned() {
		// logged in, from the home list's first store of code 1 through its booking page
		StandInSession.login();
		ListView stores = (ListView) home().findViewById(R.id.shouye_lv);
		// The search starts at row 1 and moves down until it finds a store whose code is "1",
		// reading each row from the list's adapter.
		int row = 1;
		while (!"1".equals(((DealerNew) stores.getAdapter().getItem(row)).code)) {
			row++;
		}
		stores.performItemClick(null, row, row);
		DealerInfoActivity info = driver.runUntil(DealerInfoActivity.class, 10000);
		// The book-now button becomes clickable only once the store's details are loaded.
		waitFor(() -> info.findViewById(R.id.dealer_booknow).isClickable());
		info.findViewById(R.id.dealer_booknow).performClick();
		driver.runUntil(BookFirstActivity.class, 10000).findViewById(R.id.book_edit_velmodel_layout).performClick();
		BrandActivity brand = driver.runUntil(BrandActivity.class, 5000);
		waitFor(() -> !text(brand, R.id.brand_vehicle_model).isEmpty());
		type(brand, R.id.brand_kilos, "31000");
		// another city picked after the mileage is typed keeps both
		pickBeijing(brand);
		// Picking a city reopens the page's flow, so the mileage typed before must still be in its
		// field.
		assertEquals("31000", text(brand, R.id.brand_kilos));
		brand.findViewById(R.id.brand_save).performClick();
		waitFor(brand::isFinishing);
		// Saving from booking finishes the page with RESULT_OK and returns to BookFirstActivity.
		assertEquals(Activity.RESULT_OK, shadowOf(brand).getResultCode());
		driver.runUntil(BookFirstActivity.class, 5000);
		assertEquals("31000", carAtServer().vkt);
		// The city picked on this page becomes the app's current city.
		assertEquals("北京", GrapeENVConfig.instance().getCurrentCity().cityName);
	}

	@Test
	public void failedLoveCarSaveSaysSoAndEnablesSaveAgain() throws Exception {
		StandInSession.login();
		MainActivity main = openLoveCar();
		// The mileage currently at the backend is read first and the field is awaited until it
		// shows it, so the page is loaded before the change.
		String saved = carAtServer().vkt;
		waitFor(() -> saved.equals(text(main, R.id.brand_kilos)));

		// the backend cannot be reached while saving
		String proxyPort = System.getProperty("http.proxyPort");
		// A server socket on port 0 gets a free port and is closed again when the block ends, so
		// nothing listens on the port that http.proxyPort then points to and connections made
		// through the proxy fail.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		Button save = (Button) main.findViewById(R.id.brand_save);
		try {
			// One digit is added to the saved value, so if the backend held 23456 the page now
			// tries to save 234561.
			type(main, R.id.brand_kilos, saved + "1");
			save.performClick();
			// The button is turned off at the click itself and only turned on again once the
			// failed save has been handled.
			assertFalse(save.isClickable());
			waitFor(save::isClickable);
		} finally {
			// The old proxy port is put back even if an assertion fails, so later tests reach the
			// backend again.
			System.setProperty("http.proxyPort", proxyPort);
		}
		assertEquals("网络连接失败，请检查您的网络设置", ShadowToast.getTextOfLatestToast());
		// The backend still holds the mileage read before, so nothing of the failed save reached
		// it.
		assertEquals(saved, carAtServer().vkt);
	}
}
