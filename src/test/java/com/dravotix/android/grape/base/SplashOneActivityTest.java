package com.dravotix.android.grape.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;
import android.widget.TextView;


import com.dravotix.android.grape.AppDriver;
import com.dravotix.android.grape.R;
import com.dravotix.android.grape.controller.guide.GuideOneActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class SplashOneActivityTest {

	@BeforeClass
	public static void servers() throws Exception {
		StandIns.start();
	}

	@After
	public void noUpdate() {
		StandIns.backend.setLatestVersion("1.0");
	}

	/**
	 * Starts the app on a device with the network up, GPS on and a fix in Shanghai; the fix names
	 * the city given (null: none, the app then keeps no city name).
	 */
	public static AppDriver launch(String city) {
		GrapeENVConfig.instance().tempCityName = null;
		AppDriver driver = new AppDriver().deviceAt(31.23, 121.47, city);
		driver.launch();
		return driver;
	}

	/** The city row of the guide shows the city the backend finds for the located name. */
	static GuideOneActivity toGuide(AppDriver driver) {
		GuideOneActivity guide = driver.runUntil(GuideOneActivity.class, 10000);
		driver.run(500);
		assertEquals("上海", ((TextView) guide.findViewById(R.id.guide_city_type_tv)).getText().toString());
		return guide;
	}

	@Test
	public void launchGoesToGuideWithLocatedCity() {
		AppDriver driver = launch("上海市");
		toGuide(driver);
	}

	@Test
	public void updateDialogLaterGoesOnToGuide() {
		StandIns.backend.setLatestVersion("9.9");
		AppDriver driver = launch("上海市");
		driver.run(3000);
		PopupWindow dialog = shadowOf(driver.app()).getLatestPopupWindow();
		assertTrue(dialog.isShowing());
		assertEquals("发现新版本 V9.9",
				((TextView) dialog.getContentView().findViewById(R.id.tv_found_new_version)).getText().toString());
		assertTrue(driver.top() instanceof SplashOneActivity);

		dialog.getContentView().findViewById(R.id.grape_alert_dialogue_cancel_relayout).performClick();
		toGuide(driver);
	}
}
