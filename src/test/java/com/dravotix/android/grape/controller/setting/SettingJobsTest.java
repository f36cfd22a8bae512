package com.dravotix.android.grape.controller.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravotix.android.grape.MainActivity;
import com.dravotix.android.grape.R;
import com.dravotix.android.grape.ScreenJobs;
import com.dravotix.android.grape.base.CONST;
import com.dravotix.android.grape.base.GrapeENVConfig;
import com.dravotix.android.grape.base.SplashOneActivityTest;
import com.dravotix.android.grape.base.UserCenter;
import com.dravotix.android.grape.controller.StandInSession;
import com.dravotix.android.grape.service.models.Car;
import com.dravotix.android.grape.service.GrapeServiceMediator;
import com.dravotix.android.grape.util.StringUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.StandIns;

/** The settings tab: update check, feedback, about and the hotline. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest extends ScreenJobs {

	/** A returning user (city and car chosen before) starts the app on a device in Shanghai. */
	private void startApp(boolean signedIn) {
		UserCenter.instance().logout();
		GrapeENVConfig.latestVersionName = null;
		GrapeENVConfig.currentVersion = null;
		StandInSession.chooseShanghai();
		GrapeENVConfig.instance().setIsNotFistTimeLogin();
		Car car = new Car();
		car.velModelCode = "001001001";
		car.velModelName = "启航A3 1.6L 手动 2013款";
		UserCenter.instance().setCar(car);
		if (signedIn) {
			assertEquals(0, new GrapeServiceMediator().doLogin("13800000000", StringUtils.getMD5Str("123456")).getReturnCode());
		}
		driver.deviceAt(31.23, 121.47, "上海市").launch();
	}

	/** From the home screen the user opens 设置 in the menu. */
	private MainActivity openSettings() {
		MainActivity main = driver.runUntil(MainActivity.class, 10000);
		main.findViewById(R.id.MenuFragment_Menu_Five_Relayout).performClick();
		waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("SettingBaseFragment") != null);
		driver.run(200);
		return main;
	}

	private String popupText(int id) {
		PopupWindow popup = shadowOf(driver.app()).getLatestPopupWindow();
		TextView text = popup == null ? null : (TextView) popup.getContentView().findViewById(id);
		return text == null ? null : text.getText().toString();
	}

	@After
	public void noUpdate() {
		StandIns.backend.setLatestVersion("1.0");
	}

	@Test
	public void checkForUpdatesWhenNewest() {
		startApp(false);
		MainActivity main = openSettings();
		assertEquals("版本号V1.0", ((TextView) main.findViewById(R.id.tv_version_lable)).getText().toString());
		main.findViewById(R.id.setting_version).performClick();
		assertEquals("当前已是最新版本", popupText(R.id.grape_alert_dialogue_content_tv));
	}

	@Test
	public void checkForUpdatesOffersNewerVersionAndDownloadsIt() throws Exception {
		StandIns.backend.setLatestVersion("9.9.9");
		startApp(false);
		// the start finds the newer version; the user puts it off
		waitFor(() -> popupText(R.id.tv_found_new_version) != null);
		shadowOf(driver.app()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.grape_alert_dialogue_cancel_relayout).performClick();
		MainActivity main = openSettings();
		assertEquals(main.getString(R.string.new_version),
				((TextView) main.findViewById(R.id.tv_version)).getText().toString());

		main.findViewById(R.id.setting_version).performClick();
		waitFor(() -> popupText(R.id.tv_found_new_version) != null
				&& shadowOf(driver.app()).getLatestPopupWindow().isShowing());
		assertEquals("发现新版本 V9.9.9", popupText(R.id.tv_found_new_version));
		shadowOf(driver.app()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.grape_alert_dialogue_confirm_relayout).performClick();
		SplashOneActivityTest.assertDownloadsApk(driver.app());
	}

	@Test
	public void sendFeedbackWithCounterAndPhoneCheck() {
		startApp(true);
		MainActivity main = openSettings();
		main.findViewById(R.id.setting_feedback).performClick();
		FeedBackActivity feedback = driver.runUntil(FeedBackActivity.class, 5000);

		feedback.findViewById(R.id.feedb_save).performClick();
		waitFor(() -> feedback.getString(R.string.user_suggestion_hint).equals(ShadowToast.getTextOfLatestToast()));

		type(feedback, R.id.feedb_content, "预约流程很顺畅");
		assertEquals("7/150", ((TextView) feedback.findViewById(R.id.feedb_textbox_size)).getText().toString());
		type(feedback, R.id.feedb_moible, "12345");
		feedback.findViewById(R.id.feedb_save).performClick();
		waitFor(() -> "请输入正确的手机号码".equals(ShadowToast.getTextOfLatestToast()));

		type(feedback, R.id.feedb_moible, "13800000000");
		feedback.findViewById(R.id.feedb_save).performClick();
		waitFor(feedback::isFinishing);
		assertEquals(10004, shadowOf(feedback).getResultCode());
		List<JsonObject> stored = StandIns.backend.feedback();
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
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertNotNull(dial);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4001234567", dial.getDataString());
	}
}
