/*
 * Base class for screen tests that drive the app through an AppDriver. A test either launches the
 * app with home, which swaps in the driver made by MainActivityTest.home, or opens one screen
 * directly with open, which passes a ViewModel the way Route does. waitFor runs the driver in 100
 * ms slices until a condition holds or 10 s pass. signUp and canLogin reach the backend through
 * GrapeServiceMediator without any screen.
 */
package com.dravotix.android.grape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dravotix.android.grape.service.GrapeServiceMediator;
import com.dravotix.android.grape.util.StringUtils;
import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.appbase.ViewModel;
import com.dravotix.android.mvvm.taskpool.ViewModelManager;

import org.junit.Before;
import org.junit.BeforeClass;

import java.lang.reflect.Field;

import java.util.function.BooleanSupplier;

import standin.StandIns;

/** Launches the app (or opens a screen the way Route does) and waits on it while it talks to the stand-in backend. */
public abstract class ScreenJobs {

	/**
	 * Static and shared by every test in the JVM, so each signUp gets a new number: 1370000
	 * followed by 0001, then 0002 and so on.
	 */
	private static int phones = 0;

	/**
	 * home replaces this with the driver that launched the app.
	 */
	protected AppDriver driver = new AppDriver();

	@BeforeClass
	public static void servers() throws Exception {
		StandIns.start();
	}

	protected <T extends Activity> T open(Class<T> cls, ViewModel vm, int requestCode) {
		Intent intent = new Intent(driver.app(), cls);
		if (vm != null) {
			// The ViewModel goes to ViewModelManager, and the value handOver returns travels in
			// the intent under Route.EXTRA_VIEW_MODEL.
			intent.putExtra(Route.EXTRA_VIEW_MODEL, ViewModelManager.manager().handOver(vm));
		}
		// The new screen goes on top of anything already on the driver's stack.
		return driver.start(intent, requestCode);
	}

	/**
	 * The tab fragments keep one instance per process (the app has one main screen per process);
	 * each test gets a new main screen, so it gets new tabs too.
	 */
	@Before
	public void newTabs() throws Exception {
		freshTabs();
	}

	static void freshTabs() throws Exception {
		// Pairs of class name and static field to clear; setAccessible lets it clear non-public
		// fields.
		String[][] statics = {
				{ "com.dravotix.android.grape.base.RecommendBaseFragment", "fg" },
				{ "com.dravotix.android.grape.base.OrderBaseFragment", "instance" },
				{ "com.dravotix.android.grape.base.SettingBaseFragment", "fg" },
				{ "com.dravotix.android.grape.controller.personal.MineFragment3", "fg" },
				{ "com.dravotix.android.grape.controller.vehicle.BrandFragment", "brandFragment" } };
		for (String[] s : statics) {
			Field f = Class.forName(s[0]).getDeclaredField(s[1]);
			f.setAccessible(true);
			// The receiver is null because the fields are static; a renamed field makes
			// getDeclaredField throw, which fails the test's setup.
			f.set(null, null);
		}
	}

	/** Launches the app as a returning user (see MainActivityTest.home) and drives it from then on. */
	protected MainActivity home() {
		AppDriver[] out = new AppDriver[1];
		MainActivity main = MainActivityTest.home(out);
		driver = out[0];
		return main;
	}

	/** Taps a row of the sliding menu and waits until the page it opens is shown. */
	protected void menu(MainActivity main, int row, String page) {
		main.findViewById(row).performClick();
		// Looks the page up by tag, so page must be the tag the app used when it added the
		// fragment.
		waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(page) != null);
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		// The condition is checked before each run, so one that already holds returns without
		// running.
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			driver.run(100);
		}
		// Checked once more, so a condition met right at the deadline still passes.
		assertTrue("timed out", done.getAsBoolean());
	}

	/** A new account made through the app's service layer, which also logs it in; returns its phone. */
	protected static String signUp() {
		String phone = "1370000" + String.format("%04d", ++phones);
		GrapeServiceMediator service = new GrapeServiceMediator();
		// Asks the backend for a verification code first, then reads it back through
		// StandIns.backend to complete the registration.
		service.getVCode(phone, "1", "2");
		// Return code 0 means the account was made; the password is hashed with getMD5Str, the
		// same way canLogin sends it.
		assertEquals(0, service.doRegister(phone, StringUtils.getMD5Str("abc12345"),
				StandIns.backend.lastSmsCode(phone), "3").getReturnCode());
		return phone;
	}

	protected static boolean canLogin(String phone, String password) {
		return new GrapeServiceMediator().doLogin(phone, StringUtils.getMD5Str(password)).getReturnCode() == 0;
	}
}
