/*
 * Drives the app from launch through a login, then opens the address list in pick mode, adds an
 * address through the add screen's district dialog and picks it from the list. The AppDriver
 * launches the app and runs its loop, and waitFor polls a condition between 100 ms runs so that
 * asynchronous answers can arrive. The order of steps matters: the user must be logged in before
 * the list model takes its id, and the adapter must exist before its count is kept as the baseline
 * for the new row.
 */
package com.dravotix.android.grape.controller.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravotix.android.grape.AppDriver;
import com.dravotix.android.grape.MainActivity;
import com.dravotix.android.grape.R;
import com.dravotix.android.grape.base.GrapeENVConfig;
import com.dravotix.android.grape.base.UserCenter;
import com.dravotix.android.grape.controller.models.AddrActivityViewModel;
import com.dravotix.android.grape.service.GrapeServiceMediator;
import com.dravotix.android.grape.service.models.Address;
import com.dravotix.android.grape.service.models.Car;
import com.dravotix.android.grape.service.models.City;
import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.ViewModelManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandIns;

/** Picking and adding a pick-up address, the list opened as its code expects. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

	/**
	 * One driver per test instance, shared by waitFor and startLoggedIn, so both run the same
	 * launched app.
	 */
	private final AppDriver driver = new AppDriver();

	/**
	 * Runs StandIns.start once for the class, before any test launches the app.
	 */
	@BeforeClass
	public static void standIns() throws Exception {
		StandIns.start();
	}

	/**
	 * Checks the condition before each run, so a condition that is already true costs no loop
	 * time. Between checks it runs the loop for 100 ms, and it fails with driver.shown() in the
	 * message once 10 seconds have passed.
	 */
	private void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out; shown: " + driver.shown(), System.currentTimeMillis() < end);
			driver.run(100);
		}
	}

	/** The app from its start, logged in from the menu's login form. */
	private MainActivity startLoggedIn() {
		// Logs out first so that the menu's third entry opens the login form whatever an earlier
		// test left behind.
		UserCenter.instance().logout();
		// The car, the current city and setIsNotFistTimeLogin are all set before launch, so the
		// app reads them as it starts.
		Car car = new Car();
		car.velModelId = 10102;
		car.velModelCode = "001001002";
		car.velModelName = "启航A3 1.6L 自动 2014款";
		car.vkt = "18000";
		UserCenter.instance().setCar(car);
		City city = new City();
		city.cityCode = "310100";
		city.cityName = "上海";
		GrapeENVConfig.instance().setCurrentCity(city);
		GrapeENVConfig.instance().setIsNotFistTimeLogin();
		driver.deviceAt(31.23, 121.47, "上海市").launch();
		MainActivity main = driver.runUntil(MainActivity.class, 10000);
		main.findViewById(R.id.MenuFragment_Menu_Third_Relayout).performClick();
		// The form's fields are looked up only once the fragment tagged LoginFragment exists,
		// because it is added after the click.
		waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("LoginFragment") != null);
		((EditText) main.findViewById(R.id.login_edittxt_username)).setText("13800000000");
		((EditText) main.findViewById(R.id.login_edittxt_pswd)).setText("123456");
		main.findViewById(R.id.login_btn_login).performClick();
		// Returns only after MineFragment3 appears, so that UserCenter holds the user that the
		// caller reads next.
		waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("MineFragment3") != null);
		return main;
	}

	@Test
	public void addAPickUpAddressAndPickIt() {
		MainActivity main = startLoggedIn();
		// This id is used both for the list model's query and for the check of saved addresses at
		// the end.
		int userId = UserCenter.instance().getUser().userId.intValue();
		// The model is filled before routing because the page reads userId and retOrPick from it.
		// "pick" matches the getVelAddr(userId, "pick") read below.
		AddrActivityViewModel m = (AddrActivityViewModel) ViewModelManager.manager()
				.newViewModel(AddrActivity.class.getName());
		m.userId = userId;
		m.retOrPick = "pick";
		// Routes with ADDR_REQUEST_CODE so the page returns a result; the same object m later
		// carries the picked address back.
		Route.route().nextController(main, m, AddrActivity.ADDR_REQUEST_CODE, "getVelAddr");
		AddrActivity addr = driver.runUntil(AddrActivity.class, 10000);
		ListView list = addr.findViewById(R.id.addr_list);
		waitFor(() -> list.getAdapter() != null);
		// Baseline row count; after saving, the list must show exactly one more row.
		int before = list.getAdapter().getCount();

		addr.findViewById(R.id.addr_add).performClick();
		AddAddrActivity add = driver.runUntil(AddAddrActivity.class, 10000);
		// The district row is clicked again on each poll until a dialog is showing, so an early
		// click that opens nothing is retried.
		waitFor(() -> {
			add.findViewById(R.id.add_addr_tert_layout).performClick();
			return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
		});
		Dialog districts = ShadowDialog.getLatestDialog();
		ListView districtList = districts.findViewById(R.id.dialog_list);
		// More than one row is required because position 1 is picked next.
		assertTrue(districtList.getAdapter().getCount() > 1);
		shadowOf(districtList).performItemClick(1);
		String district = ((TextView) add.findViewById(R.id.add_addr_tert)).getText().toString();
		assertTrue(district.length() > 0);
		((EditText) add.findViewById(R.id.add_addr)).setText("漕溪北路100号");
		add.findViewById(R.id.add_addr_save).performClick();

		driver.runUntil(AddrActivity.class, 10000);
		waitFor(() -> list.getAdapter().getCount() == before + 1);
		// Reads the pick-up addresses from the service and takes the last one as the address just
		// added.
		List<Address> saved = GrapeServiceMediator.sharedInstance().getVelAddr(userId, "pick").getResponse();
		Address added = saved.get(saved.size() - 1);
		// Expected value for a district d: "上海市" + d + "漕溪北路100号".
		assertEquals("上海市" + district + "漕溪北路100号", added.address);

		// The last row holds the new address; tapping it must finish the page, set m.addressObj
		// and return ADDR_REQUEST_CODE.
		int row = list.getAdapter().getCount() - 1;
		assertEquals(added.address, ((Address) list.getAdapter().getItem(row)).address);
		shadowOf(list).performItemClick(row);
		assertTrue(addr.isFinishing());
		assertEquals(added.address, m.addressObj.address);
		assertEquals(AddrActivity.ADDR_REQUEST_CODE, shadowOf((Activity) addr).getResultCode());
	}
}
