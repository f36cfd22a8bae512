/*
 * Robolectric tests of the main screen, run against the servers StandIns starts. home stores a
 * returning user's city and car in the app's config, launches through the splash with the device
 * at the given coordinates, waits for MainActivity and gives it 1.5 s more so the first store list
 * can load; the AppDriver comes back through a one-element array so callers can keep driving. The
 * tests cover the sliding menu and the exit prompt, the store list with pull-to-refresh, paging
 * and item taps, and reloading stores after a district is picked.
 */
package com.dravotix.android.grape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravotix.android.grape.base.GrapeENVConfig;
import com.dravotix.android.grape.base.RecommendBaseFragment;
import com.dravotix.android.grape.base.SettingBaseFragment;
import com.dravotix.android.grape.base.SplashOneActivityTest;
import com.dravotix.android.grape.base.UserCenter;
import com.dravotix.android.grape.controller.common.DistrictChoiceActivity;
import com.dravotix.android.grape.controller.dealer.DealerInfoActivity;
import com.dravotix.android.grape.controller.personal.LoginFragment;
import com.dravotix.android.grape.service.models.Car;
import com.dravotix.android.grape.service.models.City;
import com.dravotix.android.grape.service.models.DealerNew;
import com.dravotix.android.grape.widget.pulltorefreshorloadmorelistview.GrapePullToRefreshOrLoadMoreListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Started once for the class; every test reuses the same servers and whatever data earlier
	 * tests left in them.
	 */
	@BeforeClass
	public static void servers() throws Exception {
		StandIns.start();
	}

	@Before
	public void newTabs() throws Exception {
		// This class does not extend ScreenJobs, so it calls the same reset itself before each
		// test.
		ScreenJobs.freshTabs();
	}

	/** A returning user (city and car chosen before) goes from the splash straight to home. */
	public static MainActivity home(AppDriver[] out) {
		// Defaults to Shanghai, city code 310100, with the device placed at its center.
		return home(out, "310100", "上海", 31.23, 121.47);
	}

	static MainActivity home(AppDriver[] out, String cityCode, String cityName, double lat, double lon) {
		City city = new City();
		city.cityCode = cityCode;
		city.cityName = cityName;
		// Set before launch: the splash reads these choices of a returning user while it decides
		// where to go.
		GrapeENVConfig.instance().setCurrentCity(city);
		GrapeENVConfig.instance().setIsNotFistTimeLogin();
		Car car = new Car();
		car.velModelCode = "001001001";
		car.velModelName = "启航A3 1.6L 手动 2013款";
		car.velSeriesName = "启航A3";
		UserCenter.instance().setCar(car);
		// The fix's city extra is the city name plus 市, for example 上海市, the same form StartApp
		// uses.
		AppDriver driver = SplashOneActivityTest.launch(lat, lon, cityName + "市");
		// Hands the driver out through the array, since the method already returns the activity.
		out[0] = driver;
		// Allows up to 10 s of wall time for the splash to hand over to MainActivity.
		MainActivity main = driver.runUntil(MainActivity.class, 10000);
		// The extra 1.5 s lets the first store request finish before the tests assert on the list.
		driver.run(1500);
		return main;
	}

	static Fragment content(MainActivity main) {
		// The fragment now in the content container, that is, the page the menu last chose.
		return main.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	static ListView stores(MainActivity main) {
		return (ListView) main.findViewById(R.id.shouye_lv);
	}

	@Test
	public void menuSwitchesPages_backOpensMenuThenAsksToExit() {
		AppDriver[] d = new AppDriver[1];
		MainActivity main = home(d);
		// Home opens on the recommendation page.
		assertTrue(content(main) instanceof RecommendBaseFragment);

		main.findViewById(R.id.MenuFragment_Menu_Two_Relayout).performClick();
		// 300 ms lets the fragment transaction started by the click run on the main looper.
		d[0].run(300);
		assertTrue(content(main) instanceof LoginFragment);
		main.findViewById(R.id.MenuFragment_Menu_Five_Relayout).performClick();
		d[0].run(300);
		assertTrue(content(main) instanceof SettingBaseFragment);
		// Choosing a page from the menu leaves the sliding menu closed.
		assertFalse(main.getSlidingMenu().isMenuShowing());

		// The first back press opens the menu instead of leaving the app.
		main.onBackPressed();
		assertTrue(main.getSlidingMenu().isMenuShowing());
		// With the menu open, a back key-up shows the exit prompt popup instead.
		main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		PopupWindow exit = shadowOf(main.getApplication()).getLatestPopupWindow();
		assertTrue(exit.isShowing());
		assertEquals("您确定要退出保养管家吗？", ((TextView) exit.getContentView()
				.findViewById(R.id.grape_alert_dialogue_content_tv)).getText().toString());
		exit.getContentView().findViewById(R.id.grape_alert_dialogue_confirm_relayout).performClick();
		// Confirming only marks the activity as finishing; the driver is not run afterwards, so it
		// stays on the stack.
		assertTrue(main.isFinishing());
	}

	@Test
	public void homeListsStoresForCityAndCar_pullRefreshes_tapOpensStore() {
		AppDriver[] d = new AppDriver[1];
		MainActivity main = home(d);
		GrapePullToRefreshOrLoadMoreListView list = (GrapePullToRefreshOrLoadMoreListView) stores(main);
		// header row + the stores of Shanghai serving brand 001 + footer row
		int rows = list.getAdapter().getCount();
		// More rows than header and footer means at least one store came back.
		assertTrue(rows > 2);
		// Fewer stores than a full page, so loading more is switched off.
		assertFalse(list.isCanLoadMore());

		TextView updated = (TextView) list.findViewById(R.id.head_lastUpdatedTextView);
		// Drags down from 10 to 700 in 100 ms steps, far enough to start a refresh.
		AppDriver.drag(list, 100, 10, 300, 700);
		d[0].run(1500);
		// The header's last-updated text is filled in when the refresh finishes.
		assertTrue(updated.getText().toString().startsWith("最近更新："));
		// The refresh loads the same stores again, so the row count does not change.
		assertEquals(rows, list.getAdapter().getCount());

		// Position 1 is the first store, because position 0 is the header row.
		list.performItemClick(null, 1, 1);
		// peek leaves the start in the queue, and the driver is not run afterwards, so the store
		// screen itself never opens.
		ShadowActivity.IntentForResult started = shadowOf(main).peekNextStartedActivityForResult();
		assertEquals(DealerInfoActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(200, started.requestCode);
	}

	@Test
	public void homeLoadsMoreStoresPageByPage() {
		AppDriver[] d = new AppDriver[1];
		// A Hangzhou location, whose store list fills a whole first page.
		MainActivity main = home(d, "330100", "杭州", 30.27, 120.15);
		GrapePullToRefreshOrLoadMoreListView list = (GrapePullToRefreshOrLoadMoreListView) stores(main);
		// a full first page of 20 stores between the header and footer rows: there may be more
		assertEquals(22, list.getAdapter().getCount());
		assertTrue(list.isCanLoadMore());
		// Index 21 is the footer: the header at 0, then the 20 stores at 1 to 20.
		View footer = list.getAdapter().getView(21, null, list);
		assertEquals("杭州教工启航汽车服务中心", ((DealerNew) list.getAdapter().getItem(1)).name);

		// A tap on the footer asks for the next page.
		footer.performClick();
		d[0].run(1500);
		// One more store: 22 rows plus 1 gives 23, with the new store at 21 and the footer moved
		// to 22.
		assertEquals(23, list.getAdapter().getCount());
		assertEquals("杭州文一启航汽车服务中心", ((DealerNew) list.getAdapter().getItem(21)).name);
		// The second page is short, so paging ends and the footer is hidden.
		assertFalse(list.isCanLoadMore());
		assertEquals(View.GONE, footer.getVisibility());
	}

	@Test
	public void districtChoiceReloadsStoresOfThatDistrict() {
		AppDriver[] d = new AppDriver[1];
		MainActivity main = home(d);
		// The count for the whole city, with the header and footer rows included.
		int all = stores(main).getAdapter().getCount();

		// The right-hand title button opens the district chooser.
		main.findViewById(R.id.common_title_right_linLayout).performClick();
		DistrictChoiceActivity districts = d[0].runUntil(DistrictChoiceActivity.class, 5000);
		d[0].run(500);
		ListView list = (ListView) districts.findViewById(R.id.district_list);
		// Row 0 is the choice that covers the whole city.
		assertEquals("所有门店", ((City) list.getAdapter().getItem(0)).areaName);
		int row = -1;
		// Finds the district by its name rather than a fixed row, so the order of districts does
		// not matter.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if ("徐汇区".equals(((City) list.getAdapter().getItem(i)).areaName)) {
				row = i;
			}
		}
		// Picking a district closes the chooser, and MainActivity comes back on top to reload its
		// list.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		main = d[0].runUntil(MainActivity.class, 5000);
		d[0].run(1000);

		// The choice is kept in the app's config as area code 310104.
		assertEquals("310104", GrapeENVConfig.instance().getCurrentCity().areaCode);
		assertEquals("徐汇区", ((TextView) main.findViewById(R.id.common_title_middle_tv)).getText().toString());
		int inXuhui = stores(main).getAdapter().getCount();
		// The district has some stores, but fewer than the whole city.
		assertTrue(inXuhui > 2 && inXuhui < all);
	}
}
