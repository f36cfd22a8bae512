/*
 * Checks the pages of OrderActivity, and the separate CommentActivity, for orders at set statuses.
 * Each test logs in and books an order through StandInSession and sets the order's status on
 * StandIns.backend. openTracking then launches the app home and routes straight to the tracking
 * page with the order number. The pager's current page follows the status, and each action is
 * checked both on screen and in the backend's stored order. Waits run the AppDriver loop 100 ms at
 * a time for up to 5 seconds; most end without failing and leave the failure to the assertion that
 * follows.
 */
package com.dravotix.android.grape.controller.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dravotix.android.grape.AppDriver;
import com.dravotix.android.grape.MainActivity;
import com.dravotix.android.grape.MainActivityTest;
import com.dravotix.android.grape.R;
import com.dravotix.android.grape.ScreenJobs;
import com.dravotix.android.grape.controller.StandInSession;
import com.dravotix.android.grape.controller.models.OrderViewModel;
import com.dravotix.android.grape.service.GrapeServiceMediator;
import com.dravotix.android.grape.service.models.DealerCmnt;
import com.dravotix.android.grape.service.models.RecommendProject;
import com.dravotix.android.grape.widget.RoundProgressBar;
import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.ViewModelManager;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest extends ScreenJobs {

	/**
	 * From the app's start as a logged-in returning user, opens the order-tracking page for the order at the given
	 * status and waits for its pages. Nothing in the running app starts this page: it is routed to as its code expects.
	 */
	private static OrderActivity openTracking(AppDriver[] d, String orderNo, String status) {
		// The status is set before the app starts, so the page's first load already sees it.
		StandIns.backend.setOrderStatus(orderNo, status);
		// home puts its driver into d[0], which is how openTracking and its caller get that driver
		// back.
		MainActivity main = MainActivityTest.home(d);
		OrderViewModel model = (OrderViewModel) ViewModelManager.manager()
				.newViewModel(OrderActivity.class.getName());
		model.orderNo = orderNo;
		Route.route().nextController(main, model, Route.WITHOUT_RESULTCODE, "getOrderFlowStatu");
		OrderActivity page = d[0].runUntil(OrderActivity.class, 5000);
		ViewPager pager = (ViewPager) page.findViewById(R.id.order_pagerview);
		// Waits up to 5 seconds for the pager's adapter, then runs 500 ms more so the pages built
		// from the answer can settle. A timeout here is not failed; the caller's assertions catch
		// it.
		long end = System.currentTimeMillis() + 5000;
		while (pager.getAdapter() == null && System.currentTimeMillis() < end) {
			d[0].run(100);
		}
		d[0].run(500);
		return page;
	}

	/**
	 * Returns the text once the view exists and is non-empty. After 5 seconds it reads the view
	 * anyway, so a view that is still missing ends in an exception rather than an empty string.
	 */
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
		AppDriver[] d = new AppDriver[1];
		OrderActivity page = openTracking(d, orderNo, "6");
		AppDriver driver = d[0];

		LinearLayout steps = (LinearLayout) page.findViewById(R.id.order_getcar_scroller_item);
		// At status "6": 7 step views, 3 pages with page index 2 current, and the title 确认工单.
		assertEquals(7, steps.getChildCount());
		ViewPager pager = (ViewPager) page.findViewById(R.id.order_pagerview);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(2, pager.getCurrentItem());
		assertEquals("确认工单", ((TextView) page.findViewById(R.id.common_activity_title_middle_tv)).getText().toString());

		String deliveryMan = awaitText(driver, page, R.id.assignperson_txt_name);
		// Either of two names may be assigned, so both are accepted.
		assertEquals(true, deliveryMan.equals("赵师傅") || deliveryMan.equals("钱师傅"));
		// The page total must equal the backend's orderAmt string exactly; the items screen shows
		// the same value with a ￥ prefix.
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
		AppDriver[] d = new AppDriver[1];
		OrderActivity page = openTracking(d, orderNo, "5");
		AppDriver driver = d[0];
		ViewPager pager = (ViewPager) page.findViewById(R.id.order_pagerview);
		// Status "5" puts the pager on page index 3; runUntil then waits up to 5 seconds for
		// OrderMapFullActivity after the click.
		assertEquals(3, pager.getCurrentItem());

		View full = page.findViewById(R.id.order_return_full);
		full.performClick();
		driver.runUntil(OrderMapFullActivity.class, 5000);
	}

	@Test
	public void ratingWithACommentIsSentAndClosesTheOrder() {
		StandInSession.login();
		// the order waits for its rating
		String orderNo = StandInSession.bookOrder(3);
		AppDriver[] d = new AppDriver[1];
		// At status "11" the page shows the rating form filled in below.
		OrderActivity page = openTracking(d, orderNo, "11");
		AppDriver driver = d[0];

		((RatingBar) page.findViewById(R.id.ratingBar)).setRating(4);
		((EditText) page.findViewById(R.id.txt_content)).setText("师傅很专业，保养很及时");
		page.findViewById(R.id.btn_confirm).performClick();
		// The page finishes only after the answer arrives, so the loop gives it up to 5 seconds.
		for (long end = System.currentTimeMillis() + 5000; !page.isFinishing() && System.currentTimeMillis() < end;) {
			driver.run(100);
		}
		assertTrue(page.isFinishing());
		// After rating, the order moves from "11" to "12". The first entry of getDealerCmntList(3,
		// "1", "10") holds the text, and the 4 stars come back as "4.0".
		assertEquals("12", StandIns.backend.order(orderNo).get("orderStatus").getAsString());
		DealerCmnt comment = new GrapeServiceMediator().getDealerCmntList(3, "1", "10").getResponse().get(0);
		assertEquals("师傅很专业，保养很及时", comment.cmntContent);
		assertEquals("4.0", comment.cmntLevel);
	}

	@Test
	public void maintenanceStepShowsTheProgressRing() {
		StandInSession.login();
		String orderNo = StandInSession.bookOrder(3);
		// the work order took the recommended projects, whose labour is then under way
		StandIns.backend.setOrderStatus(orderNo, "6");
		GrapeServiceMediator service = new GrapeServiceMediator();
		List<Number> extras = new ArrayList<Number>();
		// Every recommended project's rId, as an int, goes into the extras.
		for (RecommendProject p : service.getConfirmOrder(orderNo).getResponse().recoProjList) {
			extras.add(p.rId.intValue());
		}
		// confirmOrder with null as its third argument must answer true before the page opens.
		assertEquals(true, service.confirmOrder(orderNo, extras, null).getResponse());
		AppDriver[] d = new AppDriver[1];
		OrderActivity page = openTracking(d, orderNo, "8");
		ViewPager pager = (ViewPager) page.findViewById(R.id.order_pagerview);
		assertEquals(4, pager.getCurrentItem());
		assertEquals("正在保养", ((TextView) page.findViewById(R.id.common_activity_title_middle_tv)).getText().toString());
		RoundProgressBar ring = (RoundProgressBar) page.findViewById(R.id.roundProgressBar);
		// half of the order's labour hours are left
		for (long end = System.currentTimeMillis() + 5000; ring.getProgress() < 50 && System.currentTimeMillis() < end;) {
			d[0].run(100);
		}
		d[0].run(300);
		assertEquals(50, ring.getProgress());
		assertEquals(100, ring.getMax());
	}

	@Test
	public void confirmingTheRecommendedExtrasAddsThemAndMovesTheOrderOn() {
		StandInSession.login();
		String orderNo = StandInSession.bookOrder(3);
		JsonObject booked = StandIns.backend.order(orderNo);
		AppDriver[] d = new AppDriver[1];
		OrderActivity page = openTracking(d, orderNo, "6");
		AppDriver driver = d[0];
		// Before confirming, the total equals the booked amount; extras counts the recommended
		// rows that the confirm adds.
		assertEquals(booked.get("orderAmt").getAsString(), awaitText(driver, page, R.id.confirm2_total_money));
		ListView need = (ListView) page.findViewById(R.id.confirm2_need_list);
		int extras = need.getAdapter().getCount();
		assertTrue(extras > 0);

		// Once the title reads 已到店, the backend order is at "7". It has extras more projects, for
		// example 2 booked plus 3 extras gives 5, and a larger orderAmt.
		page.findViewById(R.id.confirm2_confirm).performClick();
		TextView title = (TextView) page.findViewById(R.id.common_activity_title_middle_tv);
		for (long end = System.currentTimeMillis() + 5000; !title.getText().toString().equals("已到店")
				&& System.currentTimeMillis() < end;) {
			driver.run(100);
		}
		assertEquals("已到店", title.getText().toString());
		JsonObject order = StandIns.backend.order(orderNo);
		assertEquals("7", order.get("orderStatus").getAsString());
		assertEquals(booked.getAsJsonArray("orderProjList").size() + extras, order.getAsJsonArray("orderProjList").size());
		assertTrue(order.get("orderAmt").getAsDouble() > booked.get("orderAmt").getAsDouble());
		// the work-order step now lists the extras with the new total
		assertEquals(order.get("orderAmt").getAsString(), awaitText(driver, page, R.id.confirm1_total_money));
		ListView items = (ListView) page.findViewById(R.id.confirm1_order_list);
		// confirm1_order_list has one row per project in the updated order.
		assertEquals(order.getAsJsonArray("orderProjList").size(), items.getAdapter().getCount());
	}

	@Test
	public void commentScreenRatesTheOrder() {
		StandInSession.login();
		String orderNo = StandInSession.bookOrder(3);
		StandIns.backend.setOrderStatus(orderNo, "11");
		AppDriver[] d = new AppDriver[1];
		MainActivity main = MainActivityTest.home(d);
		// CommentActivity gets its own model with orderNo and dealerId and is routed without a
		// call name, unlike the tracking page.
		OrderViewModel model = (OrderViewModel) ViewModelManager.manager()
				.newViewModel(CommentActivity.class.getName());
		model.orderNo = orderNo;
		model.dealerId = 3;
		Route.route().nextController(main, model, Route.WITHOUT_RESULTCODE);
		CommentActivity page = d[0].runUntil(CommentActivity.class, 5000);

		((RatingBar) page.findViewById(R.id.ratingBar)).setRating(5);
		// Five stars set the title to 非常满意 at once, before anything is sent.
		assertEquals("非常满意", ((TextView) page.findViewById(R.id.txt_title)).getText().toString());
		((EditText) page.findViewById(R.id.txt_content)).setText("取送车很准时");
		page.findViewById(R.id.btn_confirm).performClick();
		for (long end = System.currentTimeMillis() + 5000; !page.isFinishing() && System.currentTimeMillis() < end;) {
			d[0].run(100);
		}
		assertTrue(page.isFinishing());
		// As on the tracking page, sending moves the order to "12" and puts the text first in the
		// comment list.
		assertEquals("12", StandIns.backend.order(orderNo).get("orderStatus").getAsString());
		assertEquals("取送车很准时", new GrapeServiceMediator().getDealerCmntList(3, "1", "10").getResponse().get(0).cmntContent);
	}
}
