/*
 * A Robolectric test of the mileage prompt that follows a finished order. orderInWork() commits an
 * order for tomorrow through the service mediator and sets its status on the backend,
 * knownMileage() sets the mileage UserCenter holds for the car, and the test then opens the order
 * from the Orders menu entry, confirms the finished work and saves a new mileage on the page that
 * follows. It checks both the car's mileage in the app and the order's status at the backend.
 */
package com.dravotix.android.grape.controller.setting;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dravotix.android.grape.MainActivity;
import com.dravotix.android.grape.R;
import com.dravotix.android.grape.ScreenJobs;
import com.dravotix.android.grape.base.UserCenter;
import com.dravotix.android.grape.controller.StandInSession;
import com.dravotix.android.grape.controller.order.OrderInfoActivity;
import com.dravotix.android.grape.service.GrapeServiceMediator;
import com.dravotix.android.grape.service.models.Car;
import com.dravotix.android.grape.service.models.Order;
import com.dravotix.android.grape.service.models.OrderConfirm;
import com.dravotix.android.spruce.service.ServiceResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import standin.StandIns;

/** The car's mileage, asked for after an order is finished. */
@RunWith(RobolectricTestRunner.class)
public class MileageJobTest extends ScreenJobs {

	/** Books an order at store 3 (open 10:00-12:00 every day) for the logged-in user, its work done (status 2). */
	private static String orderInWork() {
		// The order is for store 3 on tomorrow's date inside the store's 10:00-12:00 slot, so a
		// date and time the booking accepts are used.
		Order order = new Order();
		order.dealerCode = "3";
		// Needs a logged-in user, since user id and phone come from UserCenter; signUp() provides
		// it in the test.
		order.userId = UserCenter.instance().getUser().userId;
		order.startDate = LocalDate.now().plusDays(1).toString();
		order.timeArea = "10:00-12:00";
		order.orderUName = "测试用户";
		order.orderUTel = UserCenter.instance().getUser().mobilePhone;
		order.vkt = "18000";
		ServiceResponse<OrderConfirm> r = GrapeServiceMediator.sharedInstance().doCommitOrder(order);
		// The backend's return description is the failure message, so a rejected order says why.
		assertEquals(r.getReturnDesc(), 0, r.getReturnCode());
		// The status is set directly at the backend to "2" so the order appears with its work done
		// without going through the store's side.
		StandIns.backend.setOrderStatus(r.getResponse().orderNo, "2");
		return r.getResponse().orderNo;
	}

	/** The mileage the app keeps for the logged-in user's car, as a save of the love-car page leaves it. */
	private static void knownMileage(String vkt) {
		// The Car is read, changed and written back, so only vkt changes.
		Car car = UserCenter.instance().getCar();
		car.vkt = vkt;
		UserCenter.instance().setCar(car);
	}

	@Test
	public void nextMileageSavedAfterFinishedOrder() {
		signUp();
		String orderNo = orderInWork();
		// the order's detail from the Orders entry; confirming the finished work asks for the next mileage
		MainActivity main = home();
		// Set once home is reached, so 18000 is the mileage the app holds when the order's detail
		// is opened.
		knownMileage("18000");
		menu(main, R.id.MenuFragment_Menu_Two_Relayout, "OrderBaseFragment");
		// Waits for the orders list to exist, to have an adapter and to hold more rows than its
		// headers and footers, that is at least one order row.
		waitFor(() -> {
			ListView list = (ListView) main.findViewById(R.id.lv_order);
			return list != null && list.getAdapter() != null
					&& list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
		});
		ListView list = (ListView) main.findViewById(R.id.lv_order);
		// Position getHeaderViewsCount() is the first order row, which is the only order of this
		// newly signed-up user.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		OrderInfoActivity detail = driver.runUntil(OrderInfoActivity.class, 5000);
		// The confirm button of the detail page shows only after the order is loaded, so it is
		// waited for before the click.
		waitFor(() -> detail.findViewById(R.id.order_info_buynow2).getVisibility() == View.VISIBLE);
		detail.findViewById(R.id.order_info_buynow2).performClick();
		// Confirming the popup is what leads on to UpdKiloActivity.
		StandInSession.confirmPopup(driver);
		UpdKiloActivity kilo = driver.runUntil(UpdKiloActivity.class, 5000);
		// The field is expected to start at 23000, which is 5000 above the 18000 held for the car
		// and given on the order.
		assertEquals("23000", ((EditText) kilo.findViewById(R.id.upd_kilo)).getText().toString());
		type(kilo, R.id.upd_kilo, "24000");
		kilo.findViewById(R.id.upd_kilo_save).performClick();
		// Saving finishes the page, so its finishing is the sign that the save has been handled.
		waitFor(kilo::isFinishing);
		assertEquals("24000", UserCenter.instance().getCar().vkt);
		// The order's status moves from "2" to "11" at the backend once the mileage is saved.
		assertEquals("11", StandIns.backend.order(orderNo).get("orderStatus").getAsString());
	}
}
