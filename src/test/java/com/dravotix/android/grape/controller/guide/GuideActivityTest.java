package com.dravotix.android.grape.controller.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravotix.android.grape.AppDriver;
import com.dravotix.android.grape.MainActivity;
import com.dravotix.android.grape.R;
import com.dravotix.android.grape.base.GrapeENVConfig;
import com.dravotix.android.grape.base.SplashOneActivityTest;
import com.dravotix.android.grape.base.UserCenter;
import com.dravotix.android.grape.controller.models.GuideActivityViewModel;
import com.dravotix.android.grape.controller.vehicle.VehicleActivity;
import com.dravotix.android.grape.service.models.Car;
import com.dravotix.android.mvvm.appbase.Route;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIns;

/** The older guide, routed to with its view model from the guide the app shows after the splash. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

	@BeforeClass
	public static void servers() throws Exception {
		StandIns.start();
	}

	@Test
	public void modelYearAndMileageThenConfirmStoresTheCarAndOpensHome() {
		AppDriver driver = SplashOneActivityTest.launch("上海市");
		GuideOneActivity one = driver.runUntil(GuideOneActivity.class, 10000);
		GuideActivityViewModel vm = new GuideActivityViewModel();
		vm.setControllerName(GuideActivity.class.getName());
		Route.route().nextController(one, vm, Route.WITHOUT_RESULTCODE);
		GuideActivity guide = driver.runUntil(GuideActivity.class, 5000);
		driver.run(300);

		guide.findViewById(R.id.guide_vehicle_linlayout).performClick();
		VehicleActivity vehicles = driver.runUntil(VehicleActivity.class, 5000);
		driver.run(500);
		ListView models = (ListView) vehicles.findViewById(R.id.vel_model_list);
		String model = ((TextView) models.getAdapter().getView(0, null, models).findViewById(R.id.vehicle_item_tv))
				.getText().toString();
		GuideOneActivityTest.tapRow(vehicles, R.id.vel_model_list, R.id.vehicle_item_tv, model);
		driver.runUntil(GuideActivity.class, 5000);
		driver.run(300);
		assertTrue(((TextView) guide.findViewById(R.id.guide_vehicle_type_tv)).getText().toString()
				.endsWith(UserCenter.instance().getCar().velModelName));
		assertTrue(guide.findViewById(R.id.guide_confirm_linlayout).isEnabled());

		guide.findViewById(R.id.guide_year_relayout).performClick();
		ListView years = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
		years.performItemClick(null, 2, 2);
		EditText kilo = (EditText) guide.findViewById(R.id.guide_vehicle_et);
		kilo.setText("123");
		guide.findViewById(R.id.guide_vkt_fgt_btn).performClick();
		assertEquals("", kilo.getText().toString());
		assertTrue(GrapeENVConfig.instance().isForgotKilo());
		kilo.setText("007");
		assertFalse(GrapeENVConfig.instance().isForgotKilo());

		guide.findViewById(R.id.guide_confirm_linlayout).performClick();
		driver.runUntil(MainActivity.class, 5000);
		Car car = UserCenter.instance().getCar();
		assertEquals("7", car.vkt);
		assertEquals(years.getAdapter().getItem(2), car.buyYear);
		assertTrue(guide.isFinishing());
	}
}
