/*
 * Launches the app from SplashOneActivity against the StandIns backend and checks where it goes. A
 * plain launch reaches the guide, which shows the city the backend matched. A newer latest version
 * at the backend puts an update dialog in between, and a network that is down puts a prompt for
 * the settings in between. launch, toGuide and assertDownloadsApk are shared with other tests.
 * noUpdate sets the latest version back to 1.0 after each test, so a test that raised it does not
 * show the dialog to the next.
 */
package com.dravotix.android.grape.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravotix.android.grape.AppDriver;
import com.dravotix.android.grape.R;
import com.dravotix.android.grape.controller.guide.GuideOneActivity;
import com.dravotix.android.grape.util.GrapeUpdateUtil;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;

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
		return launch(31.23, 121.47, city);
	}

	public static AppDriver launch(double lat, double lon, String city) {
		// Clears the city name a previous launch left in the GrapeENVConfig singleton, so the
		// assertions see only what this launch locates.
		GrapeENVConfig.instance().tempCityName = null;
		AppDriver driver = new AppDriver().deviceAt(lat, lon, city);
		driver.launch();
		return driver;
	}

	/** The city row of the guide shows the city the backend finds for the located name. */
	static GuideOneActivity toGuide(AppDriver driver) {
		GuideOneActivity guide = driver.runUntil(GuideOneActivity.class, 10000);
		// The extra 500 ms lets the backend's city lookup fill the row; a fix naming 上海市 yields
		// 上海.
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
		// 9.9 is newer than the app, so the splash offers an update; noUpdate resets it after the
		// test.
		StandIns.backend.setLatestVersion("9.9");
		AppDriver driver = launch("上海市");
		// 3 s for the version check to answer and for the dialog to show while the splash stays on
		// top.
		driver.run(3000);
		PopupWindow dialog = shadowOf(driver.app()).getLatestPopupWindow();
		assertTrue(dialog.isShowing());
		assertEquals("发现新版本 V9.9",
				((TextView) dialog.getContentView().findViewById(R.id.tv_found_new_version)).getText().toString());
		assertTrue(driver.top() instanceof SplashOneActivity);

		// Cancel dismisses the dialog, and the splash carries on to the guide.
		dialog.getContentView().findViewById(R.id.grape_alert_dialogue_cancel_relayout).performClick();
		toGuide(driver);
	}

	@Test
	public void updateNowDownloadsTheApk() throws Exception {
		StandIns.backend.setLatestVersion("9.9");
		AppDriver driver = launch("上海市");
		driver.run(3000);
		PopupWindow dialog = shadowOf(driver.app()).getLatestPopupWindow();
		dialog.getContentView().findViewById(R.id.grape_alert_dialogue_confirm_relayout).performClick();
		assertDownloadsApk(driver.app());
	}

	/**
	 * After "update now": the download shows its progress in a notification, the backend's APK lands in the
	 * app's files and the installer is asked to open it.
	 */
	public static void assertDownloadsApk(Application app) throws Exception {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Id 0 holds the download progress notification; its text ends in a percentage, e.g.
		// 正在下载更新...37%.
		Notification progress = shadowOf(nm).getNotification(0);
		assertTrue(progress.extras.getCharSequence(Notification.EXTRA_TEXT).toString().matches("正在下载更新\\.\\.\\.\\d+%"));
		long end = System.currentTimeMillis() + 10000;
		// Idling the main looper every 20 ms lets posted progress and completion callbacks run
		// until the update reports done or 10 s pass.
		while (GrapeUpdateUtil.update().isUpdating() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// Completion removes the progress notification.
		assertNull(shadowOf(nm).getNotification(0));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer intent's data is a file path, and that file's bytes must equal the APK the
		// backend served.
		assertArrayEquals(StandIns.backend.apk(), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void networkOffOffersSettingsThenGoesOnWhenUp() {
		ShadowConnectivityManager cm = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE));
		// The network is reported as disconnected Wi-Fi before launch, so the splash's first check
		// finds it off.
		cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		AppDriver driver = launch("上海市");
		driver.run(500);
		PopupWindow dialog = shadowOf(driver.app()).getLatestPopupWindow();
		assertTrue(dialog.isShowing());
		assertEquals("当前网络未打开,是否前往打开网络状态", ((TextView) dialog.getContentView()
				.findViewById(R.id.grape_alert_dialogue_content_tv)).getText().toString());
		dialog.getContentView().findViewById(R.id.grape_alert_dialogue_confirm_relayout).performClick();
		// Confirm opens the system settings, while the splash stays and waits.
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(driver.app()).getNextStartedActivity().getAction());

		// the user turns the network on in the settings
		cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// The sticky CONNECTIVITY_ACTION broadcast is what tells the app that the network info has
		// changed to connected.
		driver.app().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		toGuide(driver);
	}
}
