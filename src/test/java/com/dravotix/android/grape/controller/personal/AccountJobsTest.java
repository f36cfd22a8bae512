/*
 * Drives the account screens from the app's start: login from a store page, registration by SMS
 * code, the protocol page, password reset and change, and profile edits. It uses the driver, home,
 * menu, type, waitFor, signUp and canLogin from ScreenJobs. SMS codes and stored users are read
 * from StandIns.backend, so the codes typed into screens are the ones the backend issued.
 * loginForm logs out first. profile expects a logged-in user, such as the one signUp leaves, whose
 * password is abc12345.
 */
package com.dravotix.android.grape.controller.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravotix.android.grape.MainActivity;
import com.dravotix.android.grape.ScreenJobs;
import com.dravotix.android.grape.service.GrapeServiceMediator;
import com.dravotix.android.grape.R;
import com.dravotix.android.grape.base.CONST;
import com.dravotix.android.grape.base.GrapeENVConfig;
import com.dravotix.android.grape.base.UserCenter;
import com.dravotix.android.grape.controller.dealer.DealerInfoActivity;
import com.dravotix.android.grape.controller.models.ResetPswdActivityModel;
import com.dravotix.android.grape.util.IntentUtil;
import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.ViewModelManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends ScreenJobs {

	/** Logged out, from the app's start to the login form of the Mine entry. */
	private MainActivity loginForm() {
		// Logs out before home so that the Mine entry opens LoginFragment instead of
		// MineFragment3.
		UserCenter.instance().logout();
		MainActivity main = home();
		menu(main, R.id.MenuFragment_Menu_Third_Relayout, "LoginFragment");
		return main;
	}

	/** Logged in, from the app's start through the Mine tab's header to the profile screen. */
	private UserFragmentActivity profile() {
		MainActivity main = home();
		menu(main, R.id.MenuFragment_Menu_Third_Relayout, "MineFragment3");
		main.findViewById(R.id.mine_linear_header).performClick();
		UserFragmentActivity profile = driver.runUntil(UserFragmentActivity.class, 5000);
		// Runs 300 ms more so the profile's fields fill before callers read them.
		driver.run(300);
		return profile;
	}

	@Test
	public void loginFromAnotherScreenAndWrongPassword() {
		UserCenter.instance().logout();
		MainActivity main = home();
		ListView stores = (ListView) main.findViewById(R.id.shouye_lv);
		// Clicks store position 1 with a null view; with no one logged in, booking from the store
		// page leads to LoginActivity.
		stores.performItemClick(null, 1, 1);
		DealerInfoActivity info = driver.runUntil(DealerInfoActivity.class, 10000);
		// The book button is pressed only after it becomes clickable.
		waitFor(() -> info.findViewById(R.id.dealer_booknow).isClickable());
		info.findViewById(R.id.dealer_booknow).performClick();
		final LoginActivity login = driver.runUntil(LoginActivity.class, 5000);

		type(login, R.id.login_edittxt_username, "13800000000");
		type(login, R.id.login_edittxt_pswd, "654321");
		login.findViewById(R.id.login_btn_login).performClick();
		// A wrong password leaves the screen open, shows a toast and logs no one in; the same
		// screen then takes the right password.
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertFalse(login.isFinishing());
		assertFalse(UserCenter.isLogin);

		type(login, R.id.login_edittxt_pswd, "123456");
		login.findViewById(R.id.login_btn_login).performClick();
		waitFor(login::isFinishing);
		// Success finishes the screen with result 1212 and user id 1001, and the store page comes
		// back.
		assertEquals(1212, shadowOf(login).getResultCode());
		assertTrue(UserCenter.isLogin);
		assertEquals(1001, UserCenter.instance().getUser().userId.intValue());
		driver.runUntil(DealerInfoActivity.class, 5000);
	}

	@Test
	public void registerWithSmsCodeThenAlreadyRegistered() {
		MainActivity main = loginForm();
		// a phone already registered: the code request answers 10002 and the login form gets the phone
		main.findViewById(R.id.login_btn_register).performClick();
		final RegisterActivity again = driver.runUntil(RegisterActivity.class, 5000);
		type(again, R.id.reg_edit_tel, "13800000000");
		again.findViewById(R.id.register_btn_captcha).performClick();
		waitFor(again::isFinishing);
		// The registered phone becomes the current register account and fills the login form's
		// username.
		assertEquals("13800000000", GrapeENVConfig.instance().getCurrentRegisterAccount());
		driver.runUntil(MainActivity.class, 5000);
		assertEquals("13800000000", ((TextView) main.findViewById(R.id.login_edittxt_username)).getText().toString());

		final String phone = "13911112222";
		main.findViewById(R.id.login_btn_register).performClick();
		final RegisterActivity register = driver.runUntil(RegisterActivity.class, 5000);
		type(register, R.id.reg_edit_tel, phone);
		type(register, R.id.reg_edit_pwd, "abc12345");
		type(register, R.id.reg_edit_invitationCode, "YC2015");
		register.findViewById(R.id.register_btn_captcha).performClick();
		// Waits until the backend has recorded a code for the phone, then types that code.
		waitFor(() -> StandIns.backend.lastSmsCode(phone) != null);
		type(register, R.id.reg_edit_vcode, StandIns.backend.lastSmsCode(phone));
		register.findViewById(R.id.register_btn_reg).performClick();
		waitFor(register::isFinishing);
		// Registering finishes with result 1090 and logs the new phone in.
		assertEquals(1090, shadowOf(register).getResultCode());
		assertTrue(UserCenter.isLogin);
		assertEquals(phone, UserCenter.instance().getUser().mobilePhone);
	}

	@Test
	public void readTheRegistrationProtocol() {
		loginForm().findViewById(R.id.login_btn_register).performClick();
		driver.runUntil(RegisterActivity.class, 5000).findViewById(R.id.register_edittxt_protocol).performClick();
		Activity protocol = driver.runUntil(ProtocolDisclaimerActivity.class, 5000);
		WebView web = (WebView) protocol.findViewById(R.id.protocol_webview);
		assertEquals(CONST.PROTOCOL_URL, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void resetForgottenPasswordWithSmsCode() {
		final String phone = signUp();
		loginForm().findViewById(R.id.login_btn_pwd_forget).performClick();
		final ForgetPwdActivity forget = driver.runUntil(ForgetPwdActivity.class, 5000);
		type(forget, R.id.fgtpswd_edit_tel, phone);
		// The code from signUp is kept so that the wait ends only on a new code, not on the old
		// one.
		final String signUpCode = StandIns.backend.lastSmsCode(phone);
		forget.findViewById(R.id.fgtpswd_btn_getcode).performClick();
		waitFor(() -> !signUpCode.equals(StandIns.backend.lastSmsCode(phone)));
		type(forget, R.id.fgtpswd_edit_vcode, StandIns.backend.lastSmsCode(phone));
		type(forget, R.id.resetpswd_edit_pswd, "newpass1");
		type(forget, R.id.resetpswd_edit_pswd_again, "newpass1");
		forget.findViewById(R.id.fgtpswd_btn_confirm).performClick();
		waitFor(forget::isFinishing);
		// The new password works, and signUp's abc12345 no longer does.
		assertTrue(canLogin(phone, "newpass1"));
		assertFalse(canLogin(phone, "abc12345"));
	}

	@Test
	public void resetPasswordScreenStartedWithPhoneAndCode() {
		String phone = signUp();
		MainActivity main = loginForm();
		// Requests a code through GrapeServiceMediator so the backend has one to put into the
		// model with the phone.
		new GrapeServiceMediator().getVCode(phone, "2", "2");
		ResetPswdActivityModel vm = (ResetPswdActivityModel) ViewModelManager.manager()
				.newViewModel(ResetPswdActivity.class.getName());
		vm.mobilePhone = phone;
		vm.vcode = StandIns.backend.lastSmsCode(phone);
		// nothing in the app opens this screen; it is opened as its code expects
		Route.route().nextController(main, vm, Route.WITHOUT_RESULTCODE);
		ResetPswdActivity reset = driver.runUntil(ResetPswdActivity.class, 5000);
		type(reset, R.id.resetpswd_edit_pswd, "again123");
		type(reset, R.id.resetpswd_edit_pswd_again, "again123");
		reset.findViewById(R.id.resetpswd_btn_confirm).performClick();
		waitFor(reset::isFinishing);
		assertTrue(canLogin(phone, "again123"));
	}

	@Test
	public void changePassword() {
		String phone = signUp();
		profile().findViewById(R.id.linear_update_pswd).performClick();
		final UpdatePswdActivity update = driver.runUntil(UpdatePswdActivity.class, 5000);
		// abc12345 is the password signUp registered with.
		type(update, R.id.txt_old_pswd, "abc12345");
		type(update, R.id.txt_new_pswd, "changed99");
		type(update, R.id.txt_new_pswd_again, "changed99");
		update.findViewById(R.id.btn_confirm).performClick();
		waitFor(update::isFinishing);
		assertTrue(canLogin(phone, "changed99"));
	}

	@Test
	public void editProfileGenderAndName() {
		String phone = signUp();
		UserFragmentActivity profile = profile();
		profile.findViewById(R.id.linear_sex).performClick();
		// The gender row opens a dialog; picking relative_woman sends the change.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		dialog.findViewById(R.id.relative_woman).performClick();
		// The stored gender is the JSON string "0", so it is compared through its quoted string
		// form; the profile then shows 女.
		waitFor(() -> "\"0\"".equals(String.valueOf(StandIns.backend.user(phone).get("gender"))));
		waitFor(() -> "女".contentEquals(((TextView) profile.findViewById(R.id.txt_sex)).getText()));

		// nothing in the app opens this screen; it is opened as its code expects
		IntentUtil.startUpdateNameActivity(profile);
		final UpdateNameActivity name = driver.runUntil(UpdateNameActivity.class, 5000);
		type(name, R.id.txt_user_name, "王小明");
		name.findViewById(R.id.btn_confirm).performClick();
		waitFor(name::isFinishing);
		// The new name is stored on the backend user for the phone.
		assertEquals("王小明", StandIns.backend.user(phone).get("userName").getAsString());
	}
}
