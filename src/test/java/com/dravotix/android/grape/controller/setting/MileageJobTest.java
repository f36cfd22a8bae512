package com.dravotix.android.grape.controller.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.dravotix.android.grape.MainActivity;
import com.dravotix.android.grape.R;
import com.dravotix.android.grape.ScreenJobs;
import com.dravotix.android.grape.base.GrapeBaseFragment;
import com.dravotix.android.grape.base.GrapeENVConfig;
import com.dravotix.android.grape.base.UserCenter;
import com.dravotix.android.grape.controller.models.UpdKiloActivityViewModel;
import com.dravotix.android.grape.service.GrapeServiceMediator;
import com.dravotix.android.grape.service.models.Car;
import com.dravotix.android.grape.service.models.City;
import com.dravotix.android.grape.service.models.Order;
import com.dravotix.android.grape.service.models.OrderConfirm;
import com.dravotix.android.grape.service.models.User;
import com.dravotix.android.grape.util.StringUtils;
import com.dravotix.android.spruce.service.ServiceResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.LocalDate;

import standin.StandIns;

/** The car's mileage: asked for after an order is finished, and in the mileage dialog of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MileageJobTest extends ScreenJobs {

	/** Books an order at store 3 (open 10:00-12:00 every day) for the logged-in user and finishes it. */
	private static String finishedOrder() {
		Order order = new Order();
		order.dealerCode = "3";
		order.userId = UserCenter.instance().getUser().userId;
		order.startDate = LocalDate.now().plusDays(1).toString();
		order.timeArea = "10:00-12:00";
		order.orderUName = "测试用户";
		order.orderUTel = UserCenter.instance().getUser().mobilePhone;
		order.vkt = "18000";
		ServiceResponse<OrderConfirm> r = GrapeServiceMediator.sharedInstance().doCommitOrder(order);
		assertEquals(r.getReturnDesc(), 0, r.getReturnCode());
		StandIns.backend.setOrderStatus(r.getResponse().orderNo, "9");
		return r.getResponse().orderNo;
	}

	@Test
	public void nextMileageSavedAfterFinishedOrder() {
		String phone = signUp();
		assertEquals(0, new GrapeServiceMediator().doLogin(phone, StringUtils.getMD5Str("abc12345")).getReturnCode());
		UpdKiloActivityViewModel vm = (UpdKiloActivityViewModel) model(UpdKiloActivity.class);
		vm.orderNo = finishedOrder();
		vm.dealerId = 3;
		User user = UserCenter.instance().getUser();
		user.vkt = "18000";
		UserCenter.instance().setUser(user);
		UpdKiloActivity kilo = open(UpdKiloActivity.class, vm, -1);
		assertEquals("23000", ((EditText) kilo.findViewById(R.id.upd_kilo)).getText().toString());
		type(kilo, R.id.upd_kilo, "24000");
		kilo.findViewById(R.id.upd_kilo_save).performClick();
		waitFor(kilo::isFinishing);
		assertEquals("24000", UserCenter.instance().getCar().vkt);
		assertEquals("11", StandIns.backend.order(vm.orderNo).get("orderStatus").getAsString());
	}

	/**
	 * Nothing in the app attaches the main screen's mileage dialog (GrapeBaseFragment's own right-button listener);
	 * here it is attached to the home page's title, in the main screen it expects.
	 */
	@Test
	public void mileageDialogSendsTheEditedKilometres() throws Exception {
		String phone = signUp();
		UserCenter.instance().logout();
		City city = new City();
		city.cityCode = "310100";
		city.cityName = "上海";
		GrapeENVConfig.instance().setCurrentCity(city);
		GrapeENVConfig.instance().setIsNotFistTimeLogin();
		Car car = new Car();
		car.velModelCode = "001001002";
		car.velModelName = "启航A3 1.6L 自动 2014款";
		car.vkt = "18000";
		UserCenter.instance().setCar(car);
		driver.deviceAt(31.23, 121.47, "上海市").launch();
		MainActivity main = driver.runUntil(MainActivity.class, 10000);
		main.findViewById(R.id.MenuFragment_Menu_Two_Relayout).performClick();
		waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("LoginFragment") != null);
		type(main, R.id.login_edittxt_username, phone);
		type(main, R.id.login_edittxt_pswd, "abc12345");
		main.findViewById(R.id.login_btn_login).performClick();
		waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("OrderBaseFragment") != null);
		main.findViewById(R.id.MenuFragment_Menu_First_Relayout).performClick();
		waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("RecommendBaseFragment") != null);

		Field listener = GrapeBaseFragment.class.getDeclaredField("rightBtnClickListener");
		listener.setAccessible(true);
		View title = main.findViewById(R.id.common_title_right_linLayout);
		title.setOnClickListener((View.OnClickListener) listener.get(
				main.getSupportFragmentManager().findFragmentByTag("RecommendBaseFragment")));
		title.performClick();
		PopupWindow dialog = shadowOf(driver.app()).getLatestPopupWindow();
		EditText kilometres = (EditText) dialog.getContentView().findViewById(R.id.grape_alert_dialogue_et);
		assertEquals(UserCenter.instance().getCar().vkt, kilometres.getText().toString());
		kilometres.setText("26500");
		dialog.getContentView().findViewById(R.id.grape_alert_dialogue_confirm_relayout).performClick();
		waitFor(() -> "26500".equals(StandIns.backend.user(phone).get("vkt").getAsString()));
	}
}
