/*
 * Tests the dealer screens reached from the home list's store entry: the dealer info page, its
 * full introduction, and the route search on its map. It also tests the older DealerActivity,
 * which is opened by routing a hand-built view model. The local polling helpers pump the AppDriver
 * until a view changes or 5 s pass. They then return the state as it stands, so a timeout shows up
 * as a failed assertion with the text that was actually shown.
 */
package com.dravotix.android.grape.controller.dealer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dravotix.android.grape.AppDriver;
import com.dravotix.android.grape.MainActivity;
import com.dravotix.android.grape.MainActivityTest;
import com.dravotix.android.grape.R;
import com.dravotix.android.grape.ScreenJobs;
import com.dravotix.android.grape.base.GrapeENVConfig;
import com.dravotix.android.grape.base.UserCenter;
import com.dravotix.android.grape.controller.StandInSession;
import com.dravotix.android.grape.controller.models.DealerActivityMapViewModel;
import com.dravotix.android.grape.controller.models.DealerActivityViewModel;
import com.dravotix.android.grape.controller.personal.LoginActivity;
import com.dravotix.android.grape.service.models.DealerCmnt;
import com.dravotix.android.grape.widget.pulltorefreshorloadmorelistview.GrapePullToRefreshOrLoadMoreListView;
import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.ViewModelManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class DealerScreensTest extends ScreenJobs {

	/** From the app's start (logged out) to the dealer page of the store tapped in the home list. */
	private static DealerInfoActivity openDealer(AppDriver[] d, int dealerId) {
		// Logs out before reaching home, so these tests see the page as a guest. The store is
		// chosen by dealer id.
		UserCenter.instance().logout();
		MainActivity main = MainActivityTest.home(d);
		return StandInSession.tapStore(d[0], main, dealerId);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void dealerPageShowsTheStoreFromTheServer_callsItsNumber() {
		// a phone with a Chinese SIM: the link finder reads numbers as the SIM's country writes them
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimCountryIso("cn");
		DealerInfoActivity page = openDealer(new AppDriver[1], 1);
		assertEquals("上海徐汇启航汽车服务中心", text(page, R.id.dealer_info_name));
		assertEquals("021-64001001", text(page, R.id.dealer_mobile));
		assertEquals("上海市徐汇区漕溪北路88号", text(page, R.id.dealer_address));
		assertTrue(text(page, R.id.dealer_intrduction).startsWith("启航品牌授权服务中心"));

		// the number is a phone link: tapping it hands the number to the dialer
		TextView mobile = (TextView) page.findViewById(R.id.dealer_mobile);
		// The whole number must carry exactly one link. Clicking it starts an ACTION_VIEW intent
		// whose tel: URI holds the digits with the dash removed.
		URLSpan[] links = ((Spanned) mobile.getText()).getSpans(0, mobile.length(), URLSpan.class);
		assertEquals(1, links.length);
		links[0].onClick(mobile);
		Intent dial = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, dial.getAction());
		assertEquals("tel:02164001001", dial.getDataString());
	}

	@Test
	public void moreOpensTheFullIntroductionWithItsLineBreaks() {
		AppDriver[] d = new AppDriver[1];
		DealerInfoActivity page = openDealer(d, 1);
		AppDriver driver = d[0];
		// The expected introduction keeps its "\n", so the full page must not collapse line
		// breaks.
		page.findViewById(R.id.dealer_intruduction_check_all).performClick();
		DealerIntruductionActivity intro = driver.runUntil(DealerIntruductionActivity.class, 5000);
		driver.run(200);
		assertEquals("启航品牌授权服务中心，原厂配件，专业技师。\n免费检测，免费洗车。", text(intro, R.id.dealer_into_text));
	}

	@Test
	public void routeFromHereToTheDealerIsSearchedAndAFailureIsToldToTheUser() {
		AppDriver[] d = new AppDriver[1];
		DealerInfoActivity page = openDealer(d, 1);
		AppDriver driver = d[0];
		page.findViewById(R.id.dealer_info_map).performClick();
		DealerMapActivity map = driver.runUntil(DealerMapActivity.class, 5000);

		// the fix the app keeps from the device
		GrapeENVConfig.instance().latitude = 31.20;
		GrapeENVConfig.instance().longitude = 121.44;
		map.findViewById(R.id.dealer_checkPath).performClick();
		// Waits up to 50 × 100 ms for the first route request. The request must begin with
		// "longitude,latitude;", and the double 31.20 prints as 31.2.
		for (int i = 0; i < 50 && StandIns.route.lastAsked() == null; i++) {
			driver.run(100);
		}
		driver.run(500);
		assertTrue(StandIns.route.lastAsked(), StandIns.route.lastAsked().startsWith("121.44,31.2;"));
		// A successful search shows no toast.
		assertNull(ShadowToast.getTextOfLatestToast());

		// The failure callback is called directly with a null result and code 1802, and the app
		// must answer with the network-error toast.
		map.onDriveRouteSearched(null, 1802);
		driver.run(300);
		assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void olderDealerPageListsPagesAndRefreshesCommentsAndTogglesTheFavourite() {
		AppDriver[] d = new AppDriver[1];
		MainActivity main = StandInSession.loggedInHome(d);
		AppDriver driver = d[0];
		// nothing in the running app opens this older page: it is started as its code expects
		DealerActivityViewModel model = (DealerActivityViewModel) ViewModelManager.manager()
				.newViewModel(DealerActivity.class.getName());
		model.dealerId = 2;
		// The user id comes from the logged-in session that loggedInHome set up.
		model.userId = UserCenter.instance().getUser().userId.intValue();
		Route.route().nextController(main, model, Route.WITHOUT_RESULTCODE, "getDealerDetail");
		DealerActivity page = driver.runUntil(DealerActivity.class, 5000);
		// awaitTitle waits for the title to change from its first text, which happens once the
		// dealer detail has loaded.
		assertEquals("上海浦东远景汽车服务中心", awaitTitle(driver, page));
		GrapePullToRefreshOrLoadMoreListView comments = (GrapePullToRefreshOrLoadMoreListView) page
				.findViewById(R.id.dealer_list);
		// The comment list gets its adapter only after the first page loads, so the test waits up
		// to 5 s for it.
		long end = System.currentTimeMillis() + 5000;
		while (comments.getAdapter() == null && System.currentTimeMillis() < end) {
			driver.run(100);
		}
		assertEquals(Arrays.asList("张先生"), names(comments));

		// each swipe up to the list's end loads one more page, newest first, until a short page
		swipe(driver, comments, -300);
		assertEquals(Arrays.asList("张先生", "陈女士"), names(comments));
		swipe(driver, comments, -300);
		assertEquals(Arrays.asList("张先生", "陈女士", "刘先生"), names(comments));
		// After three rows the list can still load more. The third swipe adds nothing and turns
		// load-more off.
		assertTrue(comments.isCanLoadMore());
		swipe(driver, comments, -300);
		assertEquals(3, names(comments).size());
		assertFalse(comments.isCanLoadMore());
		// pulling down reloads the first page
		swipe(driver, comments, 700);
		assertEquals(Arrays.asList("张先生"), names(comments));
		assertTrue(comments.isCanLoadMore());

		// Each click toggles the favourite, and awaitLabel waits for the label to leave its
		// previous text.
		page.findViewById(R.id.dealer_coll).performClick();
		assertEquals("取消收藏", awaitLabel(driver, page, "收藏"));
		page.findViewById(R.id.dealer_coll).performClick();
		assertEquals("收藏", awaitLabel(driver, page, "取消收藏"));
	}

	@Test
	public void olderDealerPageShowsTheMapCallsTheDealerAndSendsAGuestToLogin() {
		AppDriver[] d = new AppDriver[1];
		// This test stays a guest and leaves userId unset, so the favourite tap at the end must
		// lead to login.
		UserCenter.instance().logout();
		MainActivity main = MainActivityTest.home(d);
		AppDriver driver = d[0];
		DealerActivityViewModel model = (DealerActivityViewModel) ViewModelManager.manager()
				.newViewModel(DealerActivity.class.getName());
		model.dealerId = 2;
		Route.route().nextController(main, model, Route.WITHOUT_RESULTCODE, "getDealerDetail");
		DealerActivity page = driver.runUntil(DealerActivity.class, 5000);
		assertEquals("上海浦东远景汽车服务中心", awaitTitle(driver, page));

		page.findViewById(R.id.dealer_map).performClick();
		DealerMapActivity map = driver.runUntil(DealerMapActivity.class, 5000);
		assertEquals("上海浦东远景汽车服务中心", ((DealerActivityMapViewModel) map.baseViewModel).mapDealer.name);
		map.onBackPressed();
		// Going back from the map must return to the same DealerActivity instance, not a new one.
		assertSame(page, driver.runUntil(DealerActivity.class, 5000));

		page.findViewById(R.id.dealer_call).performClick();
		// The call goes through a confirmation popup. The intent that follows is ACTION_CALL, and
		// unlike the dial link on the newer page its URI keeps the dash.
		StandInSession.confirmPopup(driver);
		Intent call = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:021-58002002", call.getDataString());

		page.findViewById(R.id.dealer_coll).performClick();
		// runUntil fails the test if LoginActivity does not open within 5 s.
		driver.runUntil(LoginActivity.class, 5000);
	}

	/** Drags a finger from the first comment row by dy and lets the app answer until the list gets a new adapter. */
	private static void swipe(AppDriver driver, ListView list, int dy) {
		ListAdapter before = list.getAdapter();
		// The child index of the first data row is the header count minus the first visible
		// position. For example, with 1 header and position 0 visible it is child 1.
		View row = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
		int y = (row.getTop() + row.getBottom()) / 2;
		// Drags from the row's middle in two steps. A negative dy moves up to the list's end to
		// load more, and a positive dy pulls down to refresh.
		AppDriver.drag(list, 100, y, y + dy / 2, y + dy);
		long end = System.currentTimeMillis() + 5000;
		// The check is on adapter identity, so a swipe that brings no new adapter, like the third
		// load-more, waits the full 5 s.
		while (list.getAdapter() == before && System.currentTimeMillis() < end) {
			driver.run(100);
		}
		driver.run(200);
	}

	private static List<String> names(ListView list) {
		List<String> out = new ArrayList<>();
		// Skips the header and footer rows and reads the name of each DealerCmnt item in between.
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			out.add(((DealerCmnt) list.getItemAtPosition(i)).name);
		}
		return out;
	}

	private static String awaitTitle(AppDriver driver, Activity page) {
		TextView title = (TextView) page.findViewById(R.id.common_activity_title_middle_tv);
		String first = title.getText().toString();
		long end = System.currentTimeMillis() + 5000;
		// Returns the new title or, after 5 s, the unchanged one, so the caller's assertion
		// reports what was shown.
		while (title.getText().toString().equals(first) && System.currentTimeMillis() < end) {
			driver.run(100);
		}
		return title.getText().toString();
	}

	private static String awaitLabel(AppDriver driver, Activity page, String before) {
		long end = System.currentTimeMillis() + 5000;
		// Returns as soon as the favourite label differs from the text given in before, or after 5
		// s.
		while (text(page, R.id.dealer_coll_text).equals(before) && System.currentTimeMillis() < end) {
			driver.run(100);
		}
		return text(page, R.id.dealer_coll_text);
	}
}
