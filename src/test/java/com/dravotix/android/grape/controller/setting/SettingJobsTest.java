/*
 * Robolectric tests of the settings tab and of app-wide services, built on the ScreenJobs helpers.
 * startApp() resets the session and the static version fields, chooses Shanghai and a car,
 * optionally logs in through the service mediator and launches the app at a Shanghai location;
 * openSettings() then waits for the home screen and taps the settings entry. Popups are read
 * through popupText(), toasts through ShadowToast, and the backend's stored feedback and collector
 * batches through StandIns.backend. The latest version on the backend is put back to "1.0" after
 * every test because the update test raises it.
 */
package com.dravotix.android.grape.controller.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravotix.android.grape.MainActivity;
import com.dravotix.android.grape.R;
import com.dravotix.android.grape.ScreenJobs;
import com.dravotix.android.grape.base.CONST;
import com.dravotix.android.grape.base.GrapeApplication;
import com.dravotix.android.grape.base.GrapeENVConfig;
import com.dravotix.android.grape.base.SplashOneActivityTest;
import com.dravotix.android.grape.base.UserCenter;
import com.dravotix.android.grape.controller.StandInSession;
import com.dravotix.android.grape.controller.service.LocationService;
import com.dravotix.android.grape.service.GrapeServiceMediator;
import com.dravotix.android.grape.service.models.Car;
import com.dravotix.android.grape.util.IntentUtil;
import com.dravotix.android.grape.util.StringUtils;
import com.dravotix.android.messagecollector.MessageCollectionType;
import com.dravotix.android.messagecollector.NCMediator;
import com.dravotix.android.messagecollector.mc.DefaultManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import standin.StandIns;

/**
 * The settings tab (update check, feedback, about, the hotline) and the app-wide parts: the background
 * location service and the usage collector.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest extends ScreenJobs {

	/** A returning user (city and car chosen before) starts the app on a device in Shanghai. */
	private void startApp(boolean signedIn) {
		// Logging out first, then logging in only when asked, lets each test choose which state
		// the settings page is opened in.
		UserCenter.instance().logout();
		// The version fields are static, so they are cleared here or a value from an earlier test
		// would decide the update check.
		GrapeENVConfig.latestVersionName = null;
		GrapeENVConfig.currentVersion = null;
		StandInSession.chooseShanghai();
		GrapeENVConfig.instance().setIsNotFistTimeLogin();
		Car car = new Car();
		car.velModelCode = "001001001";
		car.velModelName = "启航A3 1.6L 手动 2013款";
		UserCenter.instance().setCar(car);
		if (signedIn) {
			// The login goes straight through the service mediator with the MD5 of the password,
			// so no login form is shown before the app starts.
			assertEquals(0, new GrapeServiceMediator().doLogin("13800000000", StringUtils.getMD5Str("123456")).getReturnCode());
		}
		// The device is placed at 31.23, 121.47 with the city name 上海市, matching the city chosen
		// above.
		driver.deviceAt(31.23, 121.47, "上海市").launch();
	}

	/** From the home screen the user opens 设置 in the menu. */
	private MainActivity openSettings() {
		MainActivity main = driver.runUntil(MainActivity.class, 10000);
		main.findViewById(R.id.MenuFragment_Menu_Five_Relayout).performClick();
		// The short run after the fragment appears lets the page fill its version labels before
		// tests read them.
		waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("SettingBaseFragment") != null);
		driver.run(200);
		return main;
	}

	private String popupText(int id) {
		PopupWindow popup = shadowOf(driver.app()).getLatestPopupWindow();
		// Returns null when no popup has been shown yet or the latest popup lacks the view, so
		// waitFor can poll on it.
		TextView text = popup == null ? null : (TextView) popup.getContentView().findViewById(id);
		return text == null ? null : text.getText().toString();
	}

	@After
	public void noUpdate() {
		// The backend keeps the latest version between tests, so the raised value from the update
		// test would otherwise make every later start offer an update.
		StandIns.backend.setLatestVersion("1.0");
	}

	@Test
	public void checkForUpdatesWhenNewest() {
		startApp(false);
		MainActivity main = openSettings();
		assertEquals("版本号V1.0", ((TextView) main.findViewById(R.id.tv_version_lable)).getText().toString());
		main.findViewById(R.id.setting_version).performClick();
		// With the backend on "1.0" and the app at V1.0, the check answers in a popup that the
		// version is current.
		assertEquals("当前已是最新版本", popupText(R.id.grape_alert_dialogue_content_tv));
	}

	@Test
	public void checkForUpdatesOffersNewerVersionAndDownloadsIt() throws Exception {
		// Raised before startApp, so the check on start already finds 9.9.9 and shows its popup.
		StandIns.backend.setLatestVersion("9.9.9");
		startApp(false);
		// the start finds the newer version; the user puts it off
		waitFor(() -> popupText(R.id.tv_found_new_version) != null);
		shadowOf(driver.app()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.grape_alert_dialogue_cancel_relayout).performClick();
		MainActivity main = openSettings();
		// After the update was put off, the settings page still marks that a new version exists.
		assertEquals(main.getString(R.string.new_version),
				((TextView) main.findViewById(R.id.tv_version)).getText().toString());

		main.findViewById(R.id.setting_version).performClick();
		// The check from settings shows another popup; it is waited for until it is both built and
		// showing.
		waitFor(() -> popupText(R.id.tv_found_new_version) != null
				&& shadowOf(driver.app()).getLatestPopupWindow().isShowing());
		assertEquals("发现新版本 V9.9.9", popupText(R.id.tv_found_new_version));
		shadowOf(driver.app()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.grape_alert_dialogue_confirm_relayout).performClick();
		// Confirming the popup starts the APK download, which SplashOneActivityTest checks for the
		// application.
		SplashOneActivityTest.assertDownloadsApk(driver.app());
	}

	@Test
	public void sendFeedbackWithCounterAndPhoneCheck() {
		startApp(true);
		MainActivity main = openSettings();
		main.findViewById(R.id.setting_feedback).performClick();
		FeedBackActivity feedback = driver.runUntil(FeedBackActivity.class, 5000);

		// An empty feedback is refused with the hint as a toast before any phone check.
		feedback.findViewById(R.id.feedb_save).performClick();
		waitFor(() -> feedback.getString(R.string.user_suggestion_hint).equals(ShadowToast.getTextOfLatestToast()));

		type(feedback, R.id.feedb_content, "预约流程很顺畅");
		// The counter shows characters typed against the 150 limit: 预约流程很顺畅 has 7 characters, so
		// it reads 7/150.
		assertEquals("7/150", ((TextView) feedback.findViewById(R.id.feedb_textbox_size)).getText().toString());
		// A 5-digit phone number is refused with a toast and the page stays open.
		type(feedback, R.id.feedb_moible, "12345");
		feedback.findViewById(R.id.feedb_save).performClick();
		waitFor(() -> "请输入正确的手机号码".equals(ShadowToast.getTextOfLatestToast()));

		type(feedback, R.id.feedb_moible, "13800000000");
		feedback.findViewById(R.id.feedb_save).performClick();
		waitFor(feedback::isFinishing);
		// A successful send finishes the page with result code 10004.
		assertEquals(10004, shadowOf(feedback).getResultCode());
		List<JsonObject> stored = StandIns.backend.feedback();
		// The backend keeps all feedback, so the last stored entry is the one just sent.
		assertEquals("预约流程很顺畅", stored.get(stored.size() - 1).get("feedback").getAsString());
	}

	@Test
	public void readAbout() {
		startApp(false);
		MainActivity main = openSettings();
		main.findViewById(R.id.setting_about).performClick();
		AboutActivity about = driver.runUntil(AboutActivity.class, 5000);
		assertEquals(CONST.ABOUT_URL, shadowOf((WebView) about.findViewById(R.id.about_webview)).getLastLoadedUrl());
	}

	@Test
	public void callTheHotline() {
		startApp(false);
		MainActivity main = openSettings();
		main.findViewById(R.id.rel_tel).performClick();
		// The hotline opens the dialer with the number rather than calling it directly.
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertNotNull(dial);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4001234567", dial.getDataString());
	}

	@Test
	public void locationServiceFixesReachTheApp() {
		startApp(false);
		driver.runUntil(MainActivity.class, 10000);
		IntentUtil.startLocationService(driver.app());
		// The service is built from the intent that IntentUtil started and driven through create
		// and startCommand with flags 0 and start id 1.
		Robolectric.buildService(LocationService.class, shadowOf(driver.app()).getNextStartedService())
				.create().startCommand(0, 1);
		LocationManager lm = (LocationManager) driver.app().getSystemService(Context.LOCATION_SERVICE);
		// The network provider must be enabled before the fix is simulated for it.
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(31.24);
		fix.setLongitude(121.48);
		shadowOf(lm).simulateLocation(fix);
		// The fix at 31.24, 121.48 comes back as a toast with longitude first, then latitude.
		waitFor(() -> "GuideActivity onReceive，lon：121.48,lat:31.24".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void usageRecordsGoUpInBatchesAndACrashIsRecorded() throws Exception {
		// The backend's collector records from earlier tests are counted first so only batches
		// uploaded during this test are searched.
		int before = StandIns.backend.collectorRecords().size();
		startApp(false);
		MainActivity main = openSettings();
		// the user goes back and forth between two pages until full batches have gone up
		int[] entries = { R.id.MenuFragment_Menu_First_Relayout, R.id.MenuFragment_Menu_Five_Relayout };
		// Taps alternate between the home entry (even i) and settings (odd i), with 300 ms between
		// taps, until a batch holding the settings event arrives or 50 taps are done.
		for (int i = 0; i < 50 && uploaded(before, "s7", CONST.Menu_SettingCode, "设置") == null; i++) {
			main.findViewById(entries[i % 2]).performClick();
			driver.run(300);
		}
		JsonObject batch = uploaded(before, "s7", CONST.Menu_SettingCode, "设置");
		// Each batch carries an info object beside its events; s1 names the app that sent it.
		assertEquals("GrapeToC", batch.getAsJsonObject("info").get("s1").getAsString());
		// Page records go up as well: a page start with code 02000 has to be in some batch since
		// the count taken at the start.
		assertNotNull(uploaded(before, "s16", "02000", "Page Start"));

		Thread crash = new Thread(() -> {
			throw new IllegalStateException("订单列表崩溃");
		});
		// The exception is left uncaught so the app's handler records it; join returns only after
		// the thread has died, which includes running that handler, so the file is read after it
		// is written.
		crash.start();
		crash.join();
		String stored = new String(Files.readAllBytes(new File(driver.app().getFilesDir(), DefaultManager.txtName).toPath()),
				StandardCharsets.UTF_8);
		assertTrue(stored.contains("订单列表崩溃"));
	}

	/** The first batch uploaded since the given count that holds a record with this code (s7: event, s16: page) and label. */
	private static JsonObject uploaded(int from, String key, String code, String label) {
		// Batches are searched in the order they were uploaded, starting at index from, so the
		// earliest matching batch wins; null means none has matched yet.
		List<JsonElement> records = StandIns.backend.collectorRecords();
		for (JsonElement batch : records.subList(from, records.size())) {
			for (JsonElement e : batch.getAsJsonObject().getAsJsonArray("events")) {
				JsonObject o = e.getAsJsonObject();
				// A record matches when the field named by key holds the code and s8 holds the
				// label, so the same label with a different code does not match.
				if (code.equals(o.get(key).getAsString()) && label.equals(o.get("s8").getAsString())) {
					return batch.getAsJsonObject();
				}
			}
		}
		return null;
	}

	@Test
	public void gaAndBaiduCollectorsGetTheScreensRecords() {
		startApp(false);
		MainActivity main = openSettings();
		NCMediator collector = GrapeApplication.getInstance().ncMediator();
		// The collector is switched to GA and given the track id again, since setContext follows
		// the type; debug mode makes it log what it sends.
		collector.setCollectionType(MessageCollectionType.GA);
		collector.setContext(main, GrapeENVConfig.instance().getGATrackId());
		collector.setDebug(true);
		main.findViewById(R.id.MenuFragment_Menu_First_Relayout).performClick();
		driver.run(300);
		// The home entry's tap is expected in the GAV3 log tag with the menu's recommended code.
		assertTrue(ShadowLog.getLogsForTag("GAV3").stream().anyMatch(l -> l.msg.contains(CONST.Menu_RecommendendCode)));

		// The same collector is then switched to BAIDUMTJ and set up the same way, so the settings
		// tap must show in the BaiduMobStat log as an event with the settings code.
		collector.setCollectionType(MessageCollectionType.BAIDUMTJ);
		collector.setContext(main, GrapeENVConfig.instance().getGATrackId());
		collector.setDebug(true);
		main.findViewById(R.id.MenuFragment_Menu_Five_Relayout).performClick();
		driver.run(300);
		assertTrue(ShadowLog.getLogsForTag("BaiduMobStat").stream()
				.anyMatch(l -> l.msg.contains("event " + CONST.Menu_SettingCode)));
	}
}
