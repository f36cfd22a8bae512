package com.dravotix.android.grape.controller.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dravotix.android.grape.AppDriver;
import com.dravotix.android.grape.R;
import com.dravotix.android.grape.base.UserCenter;
import com.dravotix.android.grape.controller.models.LoginActivityModel;
import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.appbase.ViewModel;
import com.dravotix.android.mvvm.taskpool.ViewModelManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	@BeforeClass
	public static void servers() throws Exception {
		StandIns.start();
	}

	private final AppDriver driver = new AppDriver();

	private <T extends Activity> T open(Class<T> cls, ViewModel vm, int requestCode) {
		Intent intent = new Intent(driver.app(), cls);
		intent.putExtra(Route.EXTRA_VIEW_MODEL, ViewModelManager.manager().handOver(vm));
		return driver.start(intent, requestCode);
	}

	private static ViewModel model(Class<?> controller) {
		return ViewModelManager.manager().newViewModel(controller.getName());
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			driver.run(100);
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	@Test
	public void loginFromAnotherScreenAndWrongPassword() {
		UserCenter.instance().logout();
		LoginActivityModel vm = (LoginActivityModel) model(LoginActivity.class);
		vm.resultCode = 1212;
		final LoginActivity login = open(LoginActivity.class, vm, 1212);

		type(login, R.id.login_edittxt_username, "13800000000");
		type(login, R.id.login_edittxt_pswd, "654321");
		login.findViewById(R.id.login_btn_login).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertFalse(login.isFinishing());
		assertFalse(UserCenter.isLogin);

		type(login, R.id.login_edittxt_pswd, "123456");
		login.findViewById(R.id.login_btn_login).performClick();
		waitFor(login::isFinishing);
		assertEquals(1212, shadowOf(login).getResultCode());
		assertTrue(UserCenter.isLogin);
		assertEquals(1001, UserCenter.instance().getUser().userId.intValue());
	}
}
