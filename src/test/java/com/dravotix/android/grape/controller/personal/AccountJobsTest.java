package com.dravotix.android.grape.controller.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

import com.dravotix.android.grape.ScreenJobs;
import com.dravotix.android.grape.service.GrapeServiceMediator;
import com.dravotix.android.grape.R;
import com.dravotix.android.grape.base.CONST;
import com.dravotix.android.grape.base.GrapeENVConfig;
import com.dravotix.android.grape.base.UserCenter;
import com.dravotix.android.grape.controller.models.LoginActivityModel;
import com.dravotix.android.grape.controller.models.ResetPswdActivityModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends ScreenJobs {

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

	@Test
	public void registerWithSmsCodeThenAlreadyRegistered() {
		UserCenter.instance().logout();
		final String phone = "13911112222";
		final RegisterActivity register = open(RegisterActivity.class, model(RegisterActivity.class), 1090);
		type(register, R.id.reg_edit_tel, phone);
		type(register, R.id.reg_edit_pwd, "abc12345");
		type(register, R.id.reg_edit_invitationCode, "YC2015");
		register.findViewById(R.id.register_btn_captcha).performClick();
		waitFor(() -> StandIns.backend.lastSmsCode(phone) != null);
		type(register, R.id.reg_edit_vcode, StandIns.backend.lastSmsCode(phone));
		register.findViewById(R.id.register_btn_reg).performClick();
		waitFor(register::isFinishing);
		assertEquals(1090, shadowOf(register).getResultCode());
		assertTrue(UserCenter.isLogin);
		assertEquals(phone, UserCenter.instance().getUser().mobilePhone);

		// the same phone again: the code request answers 10002 and the login page gets the phone
		final RegisterActivity again = open(RegisterActivity.class, model(RegisterActivity.class), 1090);
		type(again, R.id.reg_edit_tel, phone);
		again.findViewById(R.id.register_btn_captcha).performClick();
		waitFor(again::isFinishing);
		assertEquals(phone, GrapeENVConfig.instance().getCurrentRegisterAccount());
	}

	@Test
	public void readTheRegistrationProtocol() {
		RegisterActivity register = open(RegisterActivity.class, model(RegisterActivity.class), 1090);
		register.findViewById(R.id.register_edittxt_protocol).performClick();
		Activity protocol = driver.runUntil(ProtocolDisclaimerActivity.class, 5000);
		WebView web = (WebView) protocol.findViewById(R.id.protocol_webview);
		assertEquals(CONST.PROTOCOL_URL, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void resetForgottenPasswordWithSmsCode() {
		final String phone = signUp();
		UserCenter.instance().logout();
		final ForgetPwdActivity forget = open(ForgetPwdActivity.class, model(ForgetPwdActivity.class), -1);
		type(forget, R.id.fgtpswd_edit_tel, phone);
		final String signUpCode = StandIns.backend.lastSmsCode(phone);
		forget.findViewById(R.id.fgtpswd_btn_getcode).performClick();
		waitFor(() -> !signUpCode.equals(StandIns.backend.lastSmsCode(phone)));
		type(forget, R.id.fgtpswd_edit_vcode, StandIns.backend.lastSmsCode(phone));
		type(forget, R.id.resetpswd_edit_pswd, "newpass1");
		type(forget, R.id.resetpswd_edit_pswd_again, "newpass1");
		forget.findViewById(R.id.fgtpswd_btn_confirm).performClick();
		waitFor(forget::isFinishing);
		assertTrue(canLogin(phone, "newpass1"));
		assertFalse(canLogin(phone, "abc12345"));
	}

	@Test
	public void resetPasswordScreenStartedWithPhoneAndCode() {
		String phone = signUp();
		new GrapeServiceMediator().getVCode(phone, "2", "2");
		ResetPswdActivityModel vm = (ResetPswdActivityModel) model(ResetPswdActivity.class);
		vm.mobilePhone = phone;
		vm.vcode = StandIns.backend.lastSmsCode(phone);
		ResetPswdActivity reset = open(ResetPswdActivity.class, vm, -1);
		type(reset, R.id.resetpswd_edit_pswd, "again123");
		type(reset, R.id.resetpswd_edit_pswd_again, "again123");
		reset.findViewById(R.id.resetpswd_btn_confirm).performClick();
		waitFor(reset::isFinishing);
		assertTrue(canLogin(phone, "again123"));
	}

	@Test
	public void changePassword() {
		String phone = signUp();
		final UpdatePswdActivity update = open(UpdatePswdActivity.class, model(UpdatePswdActivity.class), -1);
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
		UserFragmentActivity profile = open(UserFragmentActivity.class, model(UserFragmentActivity.class), 10002);
		driver.run(300);
		profile.findViewById(R.id.linear_sex).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		dialog.findViewById(R.id.relative_woman).performClick();
		waitFor(() -> "\"0\"".equals(String.valueOf(StandIns.backend.user(phone).get("gender"))));
		waitFor(() -> "女".contentEquals(((android.widget.TextView) profile.findViewById(R.id.txt_sex)).getText()));

		final UpdateNameActivity name = open(UpdateNameActivity.class, model(UpdateNameActivity.class), -1);
		type(name, R.id.txt_user_name, "王小明");
		name.findViewById(R.id.btn_confirm).performClick();
		waitFor(name::isFinishing);
		assertEquals("王小明", StandIns.backend.user(phone).get("userName").getAsString());
	}
}
