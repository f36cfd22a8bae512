package com.dravotix.android.grape.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.widget.PopupWindow;
import android.widget.TextView;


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
	 * Starts the app on a device with the network up (its sticky broadcast), GPS on, and the last
	 * known city name: the location stand-in has no address lookup here, and a fix without a city
	 * keeps the previous name.
	 */
	public static Device launch(String lastCityName) {
		Device driver = new Device();
		Context app = driver.app();
		app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		GrapeENVConfig.instance().tempCityName = lastCityName;
		driver.launch();
		driver.run(500);
		return driver;
	}

	public static void locate(Device driver) {
		LocationManager lm = (LocationManager) driver.app().getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(31.23);
		fix.setLongitude(121.47);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(fix);
	}

	/** The city row of the guide shows the city the backend finds for the located name. */
	static GuideOneActivity toGuide(Device driver) {
		GuideOneActivity guide = driver.runUntil(GuideOneActivity.class, 10000);
		driver.run(500);
		assertEquals("上海", ((TextView) guide.findViewById(R.id.guide_city_type_tv)).getText().toString());
		return guide;
	}

	@Test
	public void launchGoesToGuideWithLocatedCity() {
		Device driver = launch("上海市");
		locate(driver);
		toGuide(driver);
	}

	@Test
	public void updateDialogLaterGoesOnToGuide() {
		StandIns.backend.setLatestVersion("9.9");
		Device driver = launch("上海市");
		locate(driver);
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
