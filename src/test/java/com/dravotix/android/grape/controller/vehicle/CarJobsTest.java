package com.dravotix.android.grape.controller.vehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

import com.dravotix.android.grape.MainActivity;
import com.dravotix.android.grape.R;
import com.dravotix.android.grape.ScreenJobs;
import com.dravotix.android.grape.base.GrapeENVConfig;
import com.dravotix.android.grape.base.UserCenter;
import com.dravotix.android.grape.service.GrapeServiceMediator;
import com.dravotix.android.grape.service.models.Car;
import com.dravotix.android.grape.service.models.City;
import com.dravotix.android.grape.service.models.User;
import com.dravotix.android.grape.util.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

/** The love-car page of the main screen and the car preferences opened from booking. */
@RunWith(RobolectricTestRunner.class)
public class CarJobsTest extends ScreenJobs {

	private static Car carAtServer() {
		User user = UserCenter.instance().getUser();
		return new GrapeServiceMediator().loveCarInfoQuery(user.userId.intValue(), UserCenter.instance().getCar().code)
				.getResponse();
	}

	private static String text(Activity a, int id) {
		return ((EditText) a.findViewById(id)).getText().toString();
	}

	private MainActivity openLoveCar() {
		GrapeENVConfig.whichPage = 9003;
		MainActivity main = open(MainActivity.class, null, -1);
		waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("BrandFragment") != null);
		return main;
	}

	@Test
	public void loveCarSavedAtServerWhenLoggedIn() {
		assertEquals(0, new GrapeServiceMediator().doLogin("13800000000", StringUtils.getMD5Str("123456")).getReturnCode());
		MainActivity main = openLoveCar();
		waitFor(() -> !text(main, R.id.brand_vehicle_model).isEmpty());
		type(main, R.id.brand_kilos, "23456");
		type(main, R.id.brand_vlp, "沪B99999");
		main.findViewById(R.id.brand_save).performClick();
		waitFor(() -> "更新成功".equals(ShadowToast.getTextOfLatestToast()));
		Car car = carAtServer();
		assertEquals("沪B99999", car.vlp);
		assertEquals("23456", car.vkt);
	}

	@Test
	public void loveCarSavedLocallyWhenLoggedOutAndBadPlateRejected() {
		UserCenter.instance().logout();
		Car car = UserCenter.instance().getCar();
		car.velModelName = "速腾 1.4T";
		UserCenter.instance().setCar(car);
		MainActivity main = openLoveCar();
		type(main, R.id.brand_vlp, "12345");
		type(main, R.id.brand_kilos, "8000");
		main.findViewById(R.id.brand_save).performClick();
		waitFor(() -> "请填写正确的车牌号".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse("8000".equals(UserCenter.instance().getCar().vkt));

		type(main, R.id.brand_vlp, "京A12345");
		main.findViewById(R.id.brand_save).performClick();
		waitFor(() -> "更新信息成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("京A12345", UserCenter.instance().getCar().vlp);
		assertEquals("8000", UserCenter.instance().getCar().vkt);
	}

	@Test
	public void carPreferencesFromBookingSavedAndReturned() {
		assertEquals(0, new GrapeServiceMediator().doLogin("13800000000", StringUtils.getMD5Str("123456")).getReturnCode());
		City city = new City();
		city.cityCode = "310100";
		city.cityName = "上海市";
		GrapeENVConfig.instance().setCurrentCity(city);
		BrandActivity brand = open(BrandActivity.class, model(BrandActivity.class), 300);
		waitFor(() -> !text(brand, R.id.brand_vehicle_model).isEmpty());
		type(brand, R.id.brand_kilos, "31000");
		brand.findViewById(R.id.brand_save).performClick();
		waitFor(brand::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(brand).getResultCode());
		assertEquals("31000", carAtServer().vkt);
	}

	@Test
	public void failedLoveCarSaveSaysSoAndEnablesSaveAgain() throws Exception {
		// a returning user: city and car chosen before, logged out
		UserCenter.instance().logout();
		City city = new City();
		city.cityCode = "310100";
		city.cityName = "上海";
		GrapeENVConfig.instance().setCurrentCity(city);
		GrapeENVConfig.instance().setIsNotFistTimeLogin();
		Car car = new Car();
		car.velModelCode = "001001002";
		car.velModelName = "启航A3 1.6L 自动 2014款";
		UserCenter.instance().setCar(car);
		driver.deviceAt(31.23, 121.47, "上海市").launch();
		MainActivity main = driver.runUntil(MainActivity.class, 10000);

		main.findViewById(R.id.MenuFragment_Menu_Two_Relayout).performClick();
		waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("LoginFragment") != null);
		type(main, R.id.login_edittxt_username, "13800000000");
		type(main, R.id.login_edittxt_pswd, "123456");
		main.findViewById(R.id.login_btn_login).performClick();
		waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("OrderBaseFragment") != null);
		main.findViewById(R.id.MenuFragment_Menu_Four_Relayout).performClick();
		waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("BrandFragment") != null);
		String saved = carAtServer().vkt;
		waitFor(() -> saved.equals(text(main, R.id.brand_kilos)));

		// the backend cannot be reached while saving
		String proxyPort = System.getProperty("http.proxyPort");
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		Button save = (Button) main.findViewById(R.id.brand_save);
		try {
			type(main, R.id.brand_kilos, saved + "1");
			save.performClick();
			assertFalse(save.isClickable());
			waitFor(save::isClickable);
		} finally {
			System.setProperty("http.proxyPort", proxyPort);
		}
		assertEquals("网络连接失败，请检查您的网络设置", ShadowToast.getTextOfLatestToast());
		assertEquals(saved, carAtServer().vkt);
	}
}
