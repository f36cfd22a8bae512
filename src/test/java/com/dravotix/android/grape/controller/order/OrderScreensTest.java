/*
 * Exercises the order list reached from the menu's second entry and the OrderInfoActivity detail
 * it opens. myOrders launches home, opens the list fragment and polls its adapter for the order's
 * row. openDetail taps that row, and newUsersOrders waits for a first page or for the empty
 * picture. Tests set statuses on StandIns.backend and check both the screen and the stored order
 * after each action. awaitStatus polls the backend itself, sleeping between reads instead of
 * running the app's loop. Every wait is bounded at 5 seconds.
 */
package com.dravotix.android.grape.controller.order;

import static com.dravotix.android.grape.controller.StandInSession.awaitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dravotix.android.grape.AppDriver;
import com.dravotix.android.grape.MainActivity;
import com.dravotix.android.grape.MainActivityTest;
import com.dravotix.android.grape.R;
import com.dravotix.android.grape.ScreenJobs;
import com.dravotix.android.grape.base.OrderBaseFragment;
import com.dravotix.android.grape.base.UserCenter;
import com.dravotix.android.grape.controller.StandInSession;
import com.dravotix.android.grape.controller.setting.UpdKiloActivity;
import com.dravotix.android.grape.service.models.Car;
import com.dravotix.android.grape.service.models.Order;
import com.dravotix.android.grape.widget.pulltorefreshorloadmorelistview.GrapePullToRefreshOrLoadMoreListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class OrderScreensTest extends ScreenJobs {

	/** A logged-in returning user at home opens "my orders" from the menu; returns the order's row once listed. */
	private static int myOrders(AppDriver[] d, ListView[] list, String orderNo) {
		MainActivity main = MainActivityTest.home(d);
		main.findViewById(R.id.MenuFragment_Menu_Two_Relayout).performClick();
		d[0].run(300);
		// The menu click replaces the fragment in R.id.content; the list is taken from that
		// fragment's view after 300 ms of the loop.
		View page = main.getSupportFragmentManager().findFragmentById(R.id.content).getView();
		list[0] = (ListView) page.findViewById(R.id.lv_order);
		// Each pass scans the whole adapter for an Order item with the number. The index returned
		// is therefore an adapter position that counts header rows. The loop's update step runs
		// the app for 100 ms between scans.
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; d[0].run(100)) {
			ListAdapter rows = list[0].getAdapter();
			for (int i = 0; i < rows.getCount(); i++) {
				if (rows.getItem(i) instanceof Order && orderNo.equals(((Order) rows.getItem(i)).orderNo)) {
					return i;
				}
			}
		}
		// Reached only when 5 seconds pass without the row appearing.
		throw new AssertionError("order " + orderNo + " not listed");
	}

	/** From the app's start: "my orders", then a tap on the order's row opens its detail. */
	private static OrderInfoActivity openDetail(AppDriver[] d, String orderNo) {
		ListView[] list = new ListView[1];
		int row = myOrders(d, list, orderNo);
		// performItemClick needs a row view, so one is built from the adapter at that position;
		// the position is also passed as the id.
		list[0].performItemClick(list[0].getAdapter().getView(row, null, list[0]), row, row);
		OrderInfoActivity page = d[0].runUntil(OrderInfoActivity.class, 5000);
		// Text in order_info_status shows that the detail has loaded.
		awaitText(d[0], page, R.id.order_info_status);
		return page;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Reads the stored status every 50 ms until it differs from before or 5 seconds pass. An
	 * interrupt ends the wait early, and the status stored at that moment is returned in every
	 * case.
	 */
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
		AppDriver[] d = new AppDriver[1];
		ListView[] lists = new ListView[1];
		int at = myOrders(d, lists, orderNo);
		AppDriver driver = d[0];
		ListView list = lists[0];
		// the newest order comes first
		assertEquals(list.getHeaderViewsCount(), at);
		ListAdapter rows = list.getAdapter();
		// The row view is built from the adapter directly, so its fields can be read without
		// scrolling.
		View row = rows.getView(list.getHeaderViewsCount(), null, list);
		assertEquals(orderNo, text(row, R.id.txt_order_id));
		assertEquals("上海黄浦快修养护店", text(row, R.id.txt_name));
		assertEquals("18000公里", text(row, R.id.txt_vkt));
		assertEquals("待确认", text(row, R.id.txt_status));

		// Clicks at the header-offset position with id 0.
		list.performItemClick(row, list.getHeaderViewsCount(), 0);
		OrderInfoActivity detail = driver.runUntil(OrderInfoActivity.class, 5000);
		awaitText(driver, detail, R.id.order_info_status);
		assertEquals(orderNo, text(detail.getWindow().getDecorView(), R.id.order_info_id));
	}

	@Test
	public void pullingTheOrderListDownReloadsIt() {
		// a phone used by finger is in touch mode (Robolectric's windows are not); only there does the list's
		// move to its first row after a load keep the pull header, row 0, on screen when the rows fill it
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		StandInSession.login();
		String first = StandInSession.bookOrder(3);
		AppDriver[] d = new AppDriver[1];
		ListView[] lists = new ListView[1];
		myOrders(d, lists, first);
		ListView list = lists[0];
		// booked elsewhere after the list was shown
		String later = StandInSession.bookOrder(7);
		// The downward drag pulls the list to reload it; the empty loop below then waits for the
		// later order to appear in the first data row.
		AppDriver.drag(list, 100, 10, 300, 700);
		for (long end = System.currentTimeMillis() + 5000; !later.equals(((Order) list.getAdapter()
				.getItem(list.getHeaderViewsCount())).orderNo) && System.currentTimeMillis() < end; d[0].run(100)) {
		}
		assertEquals(later, ((Order) list.getAdapter().getItem(list.getHeaderViewsCount())).orderNo);
	}

	/** A new user's "my orders" from the menu: the list once its first page has been answered. */
	private static GrapePullToRefreshOrLoadMoreListView newUsersOrders(AppDriver[] d) {
		MainActivity main = MainActivityTest.home(d);
		main.findViewById(R.id.MenuFragment_Menu_Two_Relayout).performClick();
		d[0].run(300);
		View page = main.getSupportFragmentManager().findFragmentById(R.id.content).getView();
		ListView list = (ListView) page.findViewById(R.id.lv_order);
		// Header and footer rows are counted in the adapter, so a count equal to their sum means
		// no orders yet. The wait ends on the first rows, or when img_empty is visible, or after 5
		// seconds.
		int headers = list.getHeaderViewsCount() + list.getFooterViewsCount();
		for (long end = System.currentTimeMillis() + 5000; list.getAdapter().getCount() == headers
				&& page.findViewById(R.id.img_empty).getVisibility() != View.VISIBLE
				&& System.currentTimeMillis() < end; d[0].run(100)) {
		}
		// Returned as GrapePullToRefreshOrLoadMoreListView so that callers can read isCanLoadMore.
		return (GrapePullToRefreshOrLoadMoreListView) list;
	}

	@Test
	public void scrollingToTheEndOfTwentyOrdersLoadsTheNextPageThenStops() {
		// signUp gives a user with no orders, so the 21 bookings below make up the whole list.
		signUp();
		String oldest = null;
		for (int i = 0; i < 21; i++) {
			// each booking at the store cancels the one before, still listed
			String orderNo = StandInSession.bookOrder(3);
			// Keeps the first order booked, which the newest-first list shows last.
			oldest = oldest == null ? orderNo : oldest;
		}
		AppDriver[] d = new AppDriver[1];
		GrapePullToRefreshOrLoadMoreListView list = newUsersOrders(d);
		int headers = list.getHeaderViewsCount() + list.getFooterViewsCount();
		// The first page holds 20 of the 21 orders, so more can still be loaded.
		assertEquals(20 + headers, list.getAdapter().getCount());
		assertTrue(list.isCanLoadMore());

		// down at the last order, where a short drag ends the scroll
		list.setSelection(list.getAdapter().getCount() - 2);
		d[0].run(100);
		AppDriver.drag(list, 500, 300, 250, 200);
		// Runs until the count moves off 20 + headers, or until 5 seconds pass.
		for (long end = System.currentTimeMillis() + 5000; list.getAdapter().getCount() == 20 + headers
				&& System.currentTimeMillis() < end; d[0].run(100)) {
		}
		// The next page adds only the oldest order, at position 20 + header rows (21 with one
		// header); after it, isCanLoadMore is false.
		assertEquals(21 + headers, list.getAdapter().getCount());
		assertEquals(oldest, ((Order) list.getAdapter().getItem(20 + list.getHeaderViewsCount())).orderNo);
		assertFalse(list.isCanLoadMore());
	}

	@Test
	public void aUserWithoutOrdersSeesTheEmptyPicture() {
		signUp();
		AppDriver[] d = new AppDriver[1];
		GrapePullToRefreshOrLoadMoreListView list = newUsersOrders(d);
		// img_empty is looked up in the list's parent view.
		View page = (View) list.getParent();
		assertEquals(View.VISIBLE, page.findViewById(R.id.img_empty).getVisibility());
		// Only header and footer rows remain in the adapter.
		assertEquals(list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getAdapter().getCount());
	}

	@Test
	public void detailShowsTheOrderAndCancelClosesIt() {
		StandInSession.login();
		String orderNo = StandInSession.bookOrder(5);
		AppDriver[] d = new AppDriver[1];
		OrderInfoActivity page = openDetail(d, orderNo);
		AppDriver driver = d[0];
		assertEquals(orderNo, text(page.getWindow().getDecorView(), R.id.order_info_id));
		assertEquals("上海徐汇远景二店", text(page.getWindow().getDecorView(), R.id.order_dealer_name));
		assertEquals(View.VISIBLE, page.findViewById(R.id.order_info_buynow).getVisibility());

		page.findViewById(R.id.order_info_buynow).performClick();
		// confirmPopup answers the confirmation that the button raises.
		StandInSession.confirmPopup(driver);
		// The status must leave "1" and end at "99"; the extra 500 ms lets the page finish after
		// the answer.
		assertEquals("99", awaitStatus(orderNo, "1"));
		driver.run(500);
		assertTrue(page.isFinishing() || page.isDestroyed());
		// back on the main screen, which shows the orders
		MainActivity main = driver.runUntil(MainActivity.class, 5000);
		// The main screen's content must be an OrderBaseFragment.
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof OrderBaseFragment);
	}

	@Test
	public void cancellingAnOrderNoLongerCancellableShowsWhyAndReloadsIt() {
		StandInSession.login();
		String orderNo = StandInSession.bookOrder(7);
		AppDriver[] d = new AppDriver[1];
		OrderInfoActivity page = openDetail(d, orderNo);
		AppDriver driver = d[0];
		// Changed after the detail has loaded at the booked status, so the page still offers
		// cancel while the backend now refuses it.
		StandIns.backend.setOrderStatus(orderNo, "3");

		page.findViewById(R.id.order_info_buynow).performClick();
		StandInSession.confirmPopup(driver);
		// order_bottom_text turns visible once the page reloads the order after the refusal. The
		// toast, the label 已拒绝 and the unchanged status "3" are then checked.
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
		StandInSession.login();
		String orderNo = StandInSession.bookOrder(8);
		// At status "2" the detail shows order_info_buynow2, which is checked below.
		StandIns.backend.setOrderStatus(orderNo, "2");
		AppDriver[] d = new AppDriver[1];
		OrderInfoActivity page = openDetail(d, orderNo);
		AppDriver driver = d[0];
		// the mileage the user gave with the car, which the mileage page starts from
		Car car = UserCenter.instance().getCar();
		car.vkt = "18000";
		UserCenter.instance().setCar(car);
		assertEquals(View.VISIBLE, page.findViewById(R.id.order_info_buynow2).getVisibility());

		page.findViewById(R.id.order_info_buynow2).performClick();
		StandInSession.confirmPopup(driver);
		// Confirming opens UpdKiloActivity and moves the stored order to "9".
		driver.runUntil(UpdKiloActivity.class, 5000);
		assertEquals("9", StandIns.backend.order(orderNo).get("orderStatus").getAsString());
	}
}
