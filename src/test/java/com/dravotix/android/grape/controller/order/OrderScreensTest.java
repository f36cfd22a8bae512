package com.dravotix.android.grape.controller.order;

import static com.dravotix.android.grape.controller.StandInSession.awaitText;
import static com.dravotix.android.grape.controller.StandInSession.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dravotix.android.grape.AppDriver;
import com.dravotix.android.grape.MainActivity;
import com.dravotix.android.grape.R;
import com.dravotix.android.grape.base.GrapeENVConfig;
import com.dravotix.android.grape.controller.StandInSession;
import com.dravotix.android.grape.controller.models.MainActivityModel;
import com.dravotix.android.grape.controller.models.OrderInfoActivityViewModel;
import com.dravotix.android.grape.controller.setting.UpdKiloActivity;
import com.dravotix.android.grape.service.models.Order;
import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.ViewModelManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class OrderScreensTest {

	@BeforeClass
	public static void startStandIns() throws Exception {
		StandIns.start();
	}

	/** Opens an order's detail the way the order list does. */
	private static OrderInfoActivity openDetail(AppDriver driver, String orderNo, int userId) {
		OrderInfoActivityViewModel model = (OrderInfoActivityViewModel) ViewModelManager.manager()
				.newViewModel(OrderInfoActivity.class.getName());
		model.orderNo = orderNo;
		model.userId = userId;
		model.isFromNotic = false;
		OrderInfoActivity page = open(driver, model, OrderInfoActivity.class, Route.WITHOUT_RESULTCODE,
				"getOrderDetail");
		awaitText(driver, page, R.id.order_info_status);
		return page;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String awaitStatus(String orderNo, String before) {
		long end = System.currentTimeMillis() + 5000;
		while (before.equals(StandIns.backend.order(orderNo).get("orderStatus").getAsString())
				&& System.currentTimeMillis() < end) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				break;
			}
		}
		return StandIns.backend.order(orderNo).get("orderStatus").getAsString();
	}

	@Test
	public void myOrdersListsTheBookedOrder() {
		StandInSession.login();
		String orderNo = StandInSession.bookOrder(3);
		AppDriver driver = new AppDriver();
		MainActivityModel model = (MainActivityModel) ViewModelManager.manager()
				.newViewModel(MainActivity.class.getName());
		MainActivity main = open(driver, model, MainActivity.class, Route.WITHOUT_RESULTCODE, null);
		driver.run(300);
		main.findViewById(R.id.MenuFragment_Menu_Two_Relayout).performClick();
		ListView list = (ListView) main.findViewById(R.id.lv_order);
		long end = System.currentTimeMillis() + 5000;
		while ((list == null || list.getAdapter() == null || list.getAdapter().getCount() <= list.getHeaderViewsCount()
				+ list.getFooterViewsCount()) && System.currentTimeMillis() < end) {
			driver.run(100);
			list = (ListView) main.findViewById(R.id.lv_order);
		}
		ListAdapter rows = list.getAdapter();
		Order first = (Order) rows.getItem(list.getHeaderViewsCount());
		assertEquals(orderNo, first.orderNo);
		View row = rows.getView(list.getHeaderViewsCount(), null, list);
		assertEquals(orderNo, text(row, R.id.txt_order_id));
		assertEquals("上海黄浦快修养护店", text(row, R.id.txt_name));
		assertEquals("18000公里", text(row, R.id.txt_vkt));

		list.performItemClick(row, list.getHeaderViewsCount(), 0);
		OrderInfoActivity detail = driver.runUntil(OrderInfoActivity.class, 5000);
		awaitText(driver, detail, R.id.order_info_status);
		assertEquals(orderNo, text(detail.getWindow().getDecorView(), R.id.order_info_id));
	}

	@Test
	public void detailOpenedFromANotificationLoadsAndRefreshesFromItsTitle() {
		StandInSession.login();
		String orderNo = StandInSession.bookOrder(5);
		AppDriver driver = new AppDriver();
		Intent push = new Intent(driver.app(), OrderInfoActivity.class);
		push.putExtra("orderNo", orderNo);
		push.putExtra("isFromNotic", true);
		OrderInfoActivity page = driver.start(push, -1);
		assertEquals("待确认", awaitText(driver, page, R.id.order_info_status));
		assertEquals(View.INVISIBLE, page.findViewById(R.id.order_info_buynow2).getVisibility());

		StandIns.backend.setOrderStatus(orderNo, "2");
		page.findViewById(R.id.common_activity_title_right_iv).performClick();
		long end = System.currentTimeMillis() + 5000;
		while (page.findViewById(R.id.order_info_buynow2).getVisibility() != View.VISIBLE
				&& System.currentTimeMillis() < end) {
			driver.run(100);
		}
		assertEquals("已确认", text(page.getWindow().getDecorView(), R.id.order_info_status));
	}

	@Test
	public void detailShowsTheOrderAndCancelClosesIt() {
		int userId = StandInSession.login().userId.intValue();
		String orderNo = StandInSession.bookOrder(5);
		AppDriver driver = new AppDriver();
		OrderInfoActivity page = openDetail(driver, orderNo, userId);
		assertEquals(orderNo, text(page.getWindow().getDecorView(), R.id.order_info_id));
		assertEquals("上海徐汇远景二店", text(page.getWindow().getDecorView(), R.id.order_dealer_name));
		assertEquals(View.VISIBLE, page.findViewById(R.id.order_info_buynow).getVisibility());

		page.findViewById(R.id.order_info_buynow).performClick();
		StandInSession.confirmPopup(driver);
		assertEquals("99", awaitStatus(orderNo, "1"));
		driver.run(500);
		assertTrue(page.isFinishing() || page.isDestroyed());
		assertEquals(9001, GrapeENVConfig.whichPage);
	}

	@Test
	public void cancellingAnOrderNoLongerCancellableShowsWhyAndReloadsIt() {
		int userId = StandInSession.login().userId.intValue();
		String orderNo = StandInSession.bookOrder(7);
		AppDriver driver = new AppDriver();
		OrderInfoActivity page = openDetail(driver, orderNo, userId);
		StandIns.backend.setOrderStatus(orderNo, "3");

		page.findViewById(R.id.order_info_buynow).performClick();
		StandInSession.confirmPopup(driver);
		long end = System.currentTimeMillis() + 5000;
		while (page.findViewById(R.id.order_bottom_text).getVisibility() != View.VISIBLE
				&& System.currentTimeMillis() < end) {
			driver.run(100);
		}
		assertEquals("订单当前状态不可取消", ShadowToast.getTextOfLatestToast());
		assertEquals("已拒绝", text(page.getWindow().getDecorView(), R.id.order_bottom_text));
		assertEquals("3", StandIns.backend.order(orderNo).get("orderStatus").getAsString());
	}

	@Test
	public void confirmingTheWorkIsFinishedOpensTheMileagePage() {
		int userId = StandInSession.login().userId.intValue();
		String orderNo = StandInSession.bookOrder(8);
		StandIns.backend.setOrderStatus(orderNo, "2");
		AppDriver driver = new AppDriver();
		OrderInfoActivity page = openDetail(driver, orderNo, userId);
		assertEquals(View.VISIBLE, page.findViewById(R.id.order_info_buynow2).getVisibility());

		page.findViewById(R.id.order_info_buynow2).performClick();
		StandInSession.confirmPopup(driver);
		driver.runUntil(UpdKiloActivity.class, 5000);
		assertEquals("9", StandIns.backend.order(orderNo).get("orderStatus").getAsString());
	}
}
