package com.dravotix.android.grape.controller.setting;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.ScreenJobs;
import com.dravotix.android.grape.base.UserCenter;
import com.dravotix.android.grape.controller.models.UpdKiloActivityViewModel;
import com.dravotix.android.grape.service.GrapeServiceMediator;
import com.dravotix.android.grape.service.models.Order;
import com.dravotix.android.grape.service.models.OrderConfirm;
import com.dravotix.android.grape.service.models.User;
import com.dravotix.android.grape.util.StringUtils;
import com.dravotix.android.spruce.service.ServiceResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import standin.StandIns;

/** The next-maintenance mileage asked for after an order is finished. */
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
}
