/*
 * Tests the first-run guide screen, where the user picks a city, a car model, a purchase year and
 * a mileage before confirming. Each test launches through SplashOneActivityTest.launch, with a
 * location name or null, and waits for GuideOneActivity. tapRow picks list rows on the city, brand
 * and model pages by their text. toastAfterConfirm taps the confirm area and returns the toast it
 * shows. The tests check that confirm asks for the missing city before the missing model, and that
 * a full choice stores the car and opens MainActivity.
 */
package com.dravotix.android.grape.controller.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;


import com.dravotix.android.grape.AppDriver;
import com.dravotix.android.grape.MainActivity;
import com.dravotix.android.grape.R;
import com.dravotix.android.grape.base.GrapeENVConfig;
import com.dravotix.android.grape.base.SplashOneActivityTest;
import com.dravotix.android.grape.base.UserCenter;
import com.dravotix.android.grape.controller.vehicle.BrandChoiceActivity;
import com.dravotix.android.grape.controller.vehicle.VehicleActivity;
import com.dravotix.android.grape.service.models.Car;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class GuideOneActivityTest {

	@BeforeClass
	public static void servers() throws Exception {
		StandIns.start();
	}

	/** Clicks the first row of the list whose view shows the text, the way a tap would. */
	public static void tapRow(Activity a, int listId, int textId, String text) {
		// Each row is built through the adapter rather than taken from the screen, so rows that
		// are not laid out can still match. The first match is clicked with the adapter's item id.
		ListView list = (ListView) a.findViewById(listId);
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			android.view.View row = adapter.getView(i, null, list);
			if (text.equals(((TextView) row.findViewById(textId)).getText().toString())) {
				list.performItemClick(row, i, adapter.getItemId(i));
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** Taps "我要保养" and waits for the toast it shows (shown from a worker thread). */
	static String toastAfterConfirm(AppDriver driver, GuideOneActivity guide) {
		// Counts the toasts shown so far, so a toast with the same text as the last one is still
		// noticed. The wait is at most 40 × 50 ms, that is 2 s.
		int before = shadowOf(driver.app()).getShownToasts().size();
		guide.findViewById(R.id.guide_confirm_linlayout).performClick();
		for (int i = 0; i < 40 && shadowOf(driver.app()).getShownToasts().size() == before; i++) {
			driver.run(50);
		}
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void confirmAsksForCityThenModel_cityComesBackFromThePicker() {
		// An empty Car leaves no model chosen, and launch(null) gives no city, so the city label
		// shows its placeholder.
		UserCenter.instance().setCar(new Car());
		AppDriver driver = SplashOneActivityTest.launch(null);
		GuideOneActivity guide = driver.runUntil(GuideOneActivity.class, 10000);
		driver.run(500);
		TextView city = (TextView) guide.findViewById(R.id.guide_city_type_tv);
		assertEquals("城市", city.getText().toString());

		assertEquals("请选择城市", toastAfterConfirm(driver, guide));

		guide.findViewById(R.id.guide_city_linlayout).performClick();
		CityActivity cities = driver.runUntil(CityActivity.class, 5000);
		driver.run(500);
		tapRow(cities, R.id.city_list, R.id.city_item_tv, "北京");
		driver.runUntil(GuideOneActivity.class, 5000);
		driver.run(500);
		assertEquals("北京", city.getText().toString());
		assertEquals("北京", GrapeENVConfig.instance().getCurrentCity().cityName);

		// With the city now set, confirm asks for the model instead, and the guide stays on top.
		assertEquals("请选择车型", toastAfterConfirm(driver, guide));
		assertTrue(driver.top() instanceof GuideOneActivity);
	}

	@Test
	public void brandSeriesModelThenConfirmStoresTheCarAndOpensHome() {
		// Launching with a location name gives a city, so only the brand, model, year and mileage
		// remain to be chosen.
		AppDriver driver = SplashOneActivityTest.launch("上海市");
		GuideOneActivity guide = driver.runUntil(GuideOneActivity.class, 10000);
		driver.run(500);

		guide.findViewById(R.id.guide_vehicle_linlayout).performClick();
		BrandChoiceActivity brands = driver.runUntil(BrandChoiceActivity.class, 5000);
		driver.run(500);
		tapRow(brands, R.id.brand_list, R.id.brand_item_tv, "锐驰");
		VehicleActivity vehicles = driver.runUntil(VehicleActivity.class, 5000);
		driver.run(500);
		ListView models = (ListView) vehicles.findViewById(R.id.vel_model_list);
		// 锐驰C2, the brand's first series, lists its own two models
		assertEquals(2, models.getAdapter().getCount());
		String model = ((TextView) models.getAdapter().getView(0, null, models).findViewById(R.id.vehicle_item_tv))
				.getText().toString();
		tapRow(vehicles, R.id.vel_model_list, R.id.vehicle_item_tv, model);
		driver.runUntil(GuideOneActivity.class, 5000);
		driver.run(500);

		Car car = UserCenter.instance().getCar();
		// The model chosen in VehicleActivity must belong to the series stored with it.
		assertTrue(car.velModelCode, car.velModelCode.startsWith(car.velSeriesCode));
		assertEquals(car.velModelName, ((TextView) guide.findViewById(R.id.guide_vehicle_type_tv)).getText().toString());

		guide.findViewById(R.id.guide_year_relayout).performClick();
		ListView years = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
		// Picks year item 1 with a null view, which is enough for the dialog's click handling.
		years.performItemClick(null, 1, 1);
		((EditText) guide.findViewById(R.id.guide_vehicle_et)).setText("007");
		guide.findViewById(R.id.guide_confirm_linlayout).performClick();
		driver.runUntil(MainActivity.class, 5000);
		driver.run(500);

		car = UserCenter.instance().getCar();
		// The mileage typed as "007" is stored as "7", without leading zeros.
		assertEquals("7", car.vkt);
		assertEquals(years.getAdapter().getItem(1), car.buyYear);
	}
}
