package com.dravotix.android.grape.controller.order;

import static com.dravotix.android.grape.controller.StandInSession.open;
import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravotix.android.grape.AppDriver;
import com.dravotix.android.grape.R;
import com.dravotix.android.grape.controller.StandInSession;
import com.dravotix.android.grape.controller.models.OrderViewModel;
import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.ViewModelManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {

	@BeforeClass
	public static void startStandIns() throws Exception {
		StandIns.start();
	}

	/** Opens the order-tracking page for the order at the given status and waits for its pages. */
	private static OrderActivity openTracking(AppDriver driver, String orderNo, String status) {
		StandIns.backend.setOrderStatus(orderNo, status);
		OrderViewModel model = (OrderViewModel) ViewModelManager.manager()
				.newViewModel(OrderActivity.class.getName());
		model.orderNo = orderNo;
		OrderActivity page = open(driver, model, OrderActivity.class, Route.WITHOUT_RESULTCODE, "getOrderFlowStatu");
		ViewPager pager = (ViewPager) page.findViewById(R.id.order_pagerview);
		long end = System.currentTimeMillis() + 5000;
		while (pager.getAdapter() == null && System.currentTimeMillis() < end) {
			driver.run(100);
		}
		driver.run(500);
		return page;
	}

	private static String awaitText(AppDriver driver, OrderActivity page, int id) {
		long end = System.currentTimeMillis() + 5000;
		while ((page.findViewById(id) == null || ((TextView) page.findViewById(id)).getText().length() == 0)
				&& System.currentTimeMillis() < end) {
			driver.run(100);
		}
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void workOrderStepShowsTheFlowTheDeliveryManAndTheExtrasToConfirm() {
		StandInSession.login();
		String orderNo = StandInSession.bookOrder(3);
		AppDriver driver = new AppDriver();
		OrderActivity page = openTracking(driver, orderNo, "6");

		LinearLayout steps = (LinearLayout) page.findViewById(R.id.order_getcar_scroller_item);
		assertEquals(7, steps.getChildCount());
		ViewPager pager = (ViewPager) page.findViewById(R.id.order_pagerview);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(2, pager.getCurrentItem());
		assertEquals("确认工单", ((TextView) page.findViewById(R.id.common_activity_title_middle_tv)).getText().toString());

		String deliveryMan = awaitText(driver, page, R.id.assignperson_txt_name);
		assertEquals(true, deliveryMan.equals("赵师傅") || deliveryMan.equals("钱师傅"));
		String orderAmt = StandIns.backend.order(orderNo).get("orderAmt").getAsString();
		assertEquals(orderAmt, awaitText(driver, page, R.id.confirm2_total_money));

		page.findViewById(R.id.confirm2_check_selected_proj).performClick();
		OrderSelectedItemsActivity items = driver.runUntil(OrderSelectedItemsActivity.class, 5000);
		assertEquals("￥" + orderAmt, ((TextView) items.findViewById(R.id.txt_total_money)).getText().toString());
	}

	@Test
	public void returnWayStepOpensTheFullMap() {
		StandInSession.login();
		String orderNo = StandInSession.bookOrder(5, "上海市徐汇区漕溪北路100号");
		AppDriver driver = new AppDriver();
		OrderActivity page = openTracking(driver, orderNo, "5");
		ViewPager pager = (ViewPager) page.findViewById(R.id.order_pagerview);
		assertEquals(3, pager.getCurrentItem());

		View full = page.findViewById(R.id.order_return_full);
		full.performClick();
		driver.runUntil(OrderMapFullActivity.class, 5000);
	}
}
