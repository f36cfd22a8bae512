/*
 * Password-reset screen where the user enters a phone number, a verification code and a new
 * password twice. Text watchers keep four readiness flags, and the confirm button is enabled only
 * while all four fields are non-empty. The get-code button checks the number, starts a 60-second
 * countdown and sends a "getVCode" task. Confirm runs all checks, then sends a "resetPswd" task
 * carrying the MD5 of the password. refreshData finishes the screen on success, and
 * requestFailedHandle resets the countdown. The countdown and last phone number are static, so
 * they carry over into the next instance of this activity.
 */
package com.dravotix.android.grape.controller.personal;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.base.GrapeBaseActivity;
import com.dravotix.android.grape.base.UserCenter;
import com.dravotix.android.grape.controller.models.ForgetPwdViewModel;
import com.dravotix.android.grape.util.CommonUtil;
import com.dravotix.android.grape.util.CountDownUtils;
import com.dravotix.android.grape.util.StringUtils;
import com.dravotix.android.grape.util.ToastUtils;
import com.dravotix.android.grape.util.VerifyUtils;
import com.dravotix.android.messagecollector.NCMediator;
import com.dravotix.android.messagecollector.NCMessage;
import com.dravotix.android.messagecollector.NCType;

/**
 * 忘记密码页
 * ClassName: ForgetPwdActivity 
 * 
 */
public class ForgetPwdActivity extends GrapeBaseActivity implements View.OnClickListener, CountDownUtils.onCountDownListener {
	private EditText telEditText;
	EditText pswdEditText, againPswdEditText;
	private EditText codeEditText;
	/**
	 * Static, so it outlives the activity. It is set when a code is requested, cleared by the
	 * clear-number button and pre-filled into the phone field in onCreate.
	 */
	private static String strMobilePhone;
	private Button getCodeButton, confirmButton;
	/**
	 * Single shared countdown of 60000 ms that ticks every 1000 ms. Each new activity instance
	 * re-points its listener at itself in onCreate.
	 */
	private static CountDownUtils mCountDown;
	/**
	 * One flag per input field, each true while that field holds any text. Together they decide
	 * whether confirm is enabled.
	 */
	private boolean isTelReady = false, isVCodeReady = false, isPswdReady = false, isAgainPswdReady = false;
	private ImageButton btn_clear_user, btn_clear_pwd, btn_clear_again_pwd, btn_clear_validate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd);
		initTitleBar(R.string.common_title_fgtpswd, finishClickListener1);
		telEditText = (EditText) findViewById(R.id.fgtpswd_edit_tel);
		codeEditText = (EditText) findViewById(R.id.fgtpswd_edit_vcode);
		confirmButton = (Button) findViewById(R.id.fgtpswd_btn_confirm);
		confirmButton.setOnClickListener(this);
		getCodeButton = (Button) findViewById(R.id.fgtpswd_btn_getcode);
		getCodeButton.setOnClickListener(this);
		// Created only once, so a countdown still running from an earlier visit keeps going when
		// the screen is reopened.
		if (mCountDown == null) {
			mCountDown = new CountDownUtils(60000, 1000);
		}
		// Rebinding is needed so ticks update this instance's button and not the one from a closed
		// activity.
		mCountDown.setCountDownListener(this);
		btn_clear_user = (ImageButton) findViewById(R.id.btn_clear_user);
		btn_clear_validate = (ImageButton) findViewById(R.id.btn_clear_validate);
		btn_clear_user.setOnClickListener(this);
		btn_clear_validate.setOnClickListener(this);
		telEditText.setOnFocusChangeListener(onFocusChangeListener);
		codeEditText.setOnFocusChangeListener(onFocusChangeListener);
		telEditText.addTextChangedListener(new MyTextWatcher(telEditText));
		codeEditText.addTextChangedListener(new MyTextWatcher(codeEditText));

		pswdEditText = (EditText) findViewById(R.id.resetpswd_edit_pswd);
		againPswdEditText = (EditText) findViewById(R.id.resetpswd_edit_pswd_again);
		btn_clear_pwd = (ImageButton) findViewById(R.id.btn_clear_pwd);
		btn_clear_again_pwd = (ImageButton) findViewById(R.id.btn_clear_again_pwd);
		btn_clear_pwd.setOnClickListener(this);
		btn_clear_again_pwd.setOnClickListener(this);
		pswdEditText.setOnFocusChangeListener(onFocusChangeListener);
		againPswdEditText.setOnFocusChangeListener(onFocusChangeListener);
		pswdEditText.addTextChangedListener(new MyTextWatcher(pswdEditText));
		againPswdEditText.addTextChangedListener(new MyTextWatcher(againPswdEditText));

		// Starts disabled and grey until the watchers have seen all four fields non-empty.
		confirmButton.setEnabled(false);
		confirmButton.setBackgroundResource(R.anim.round_corner_selector_gray);
		// Setting the text fires the phone field's watcher, which marks isTelReady true and shows
		// its clear button.
		if (!TextUtils.isEmpty(strMobilePhone)) {
			telEditText.setText(strMobilePhone);
		}
	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		return super.onCreateView(name, context, attrs);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.forget_pwd, menu);
		return true;
	}

	@Override
	public void refreshData(String method) {
		super.refreshData(method);
		// Only the reset result is handled here. A getVCode result, or a reset with isSuccess
		// false, leaves the screen open.
		if (method.equals("resetPswd")) {
			ForgetPwdViewModel mViewModel = (ForgetPwdViewModel) baseViewModel;
			if(mViewModel.isSuccess){
				// Clears the login flag so the user counts as logged out after the reset.
				UserCenter.isLogin = false;
				ToastUtils.showMessage(ForgetPwdActivity.this, R.string.reset_pwd_ok, 0);
				ForgetPwdActivity.this.finish();
			}
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_clear_user:
			// Also forgets the remembered number, so the next visit starts with an empty phone
			// field.
			strMobilePhone = "";
			telEditText.setText("");
			break;
		case R.id.btn_clear_validate:
			codeEditText.setText("");
			break;
		case R.id.fgtpswd_btn_getcode: // 获取验证码
			NCMediator.onEvent(new NCMessage("12003", NCType.Operation, "忘记密码，发送验证码按钮"));
			 // Stored before validation, so even a rejected number is remembered and pre-filled
			 // next time.
			 strMobilePhone = telEditText.getText().toString();
			String mobileCode = VerifyUtils.checkMobileNO(strMobilePhone);
			// The checks read checkMobileNO's result this way: "Parameter is null" means empty
			// input, an empty string means valid, and anything else means invalid.
			if ("Parameter is null".equals(mobileCode)) {
				ToastUtils.show(this, this.getResources().getString(R.string.error_forgtpswd_vcode));
				return;
			}

			if (!"".equals(mobileCode)) {
				ToastUtils.show(this, this.getResources().getString(R.string.error_account_phone));
				return;
			}

			// The countdown starts and the button is disabled before the request is sent.
			// requestFailedHandle undoes both if the request fails with a message.
			mCountDown.start();
			getCodeButton.setEnabled(false);
			getVerifyCode();
			break;

		case R.id.btn_clear_pwd:
			pswdEditText.setText("");
			break;
		case R.id.btn_clear_again_pwd:
			againPswdEditText.setText("");
			break;
		case R.id.fgtpswd_btn_confirm:
			NCMediator.onEvent(new NCMessage("12001", NCType.Operation, "忘记密码，确认按钮"));

			// Local variable that hides the static field, so confirming never changes the
			// remembered number.
			String strMobilePhone = telEditText.getText().toString();
			String strVCode = codeEditText.getText().toString();
			String mobile = VerifyUtils.checkMobileNO(strMobilePhone);
			String pswdString = pswdEditText.getText().toString();
			String againPswdString = againPswdEditText.getText().toString();

			// Checks run in this order, and the first one that fails shows its toast and stops.
			// For example, a valid number and code with password "abc12" (5 characters) fails the
			// length check.
			if ("Parameter is null".equals(mobile)) {
				ToastUtils.show(this, this.getResources().getString(R.string.error_account_phone_empty));
				return;
			}

			if (!"".equals(mobile)) {
				ToastUtils.show(this, this.getResources().getString(R.string.error_account));
				return;
			}

			if (StringUtils.StringIsEmpty(strVCode)) {
				ToastUtils.show(this, this.getResources().getString(R.string.error_code_empty));
				return;
			}

			if (TextUtils.isEmpty(pswdString)) {
				ToastUtils.show(this, this.getResources().getString(R.string.error_input_newpwd_empty));
				return;
			}
			// Accepted length is 6 to 20 characters inclusive.
			if (pswdString.length() > 20 || pswdString.length() < 6) {
				ToastUtils.show(this, this.getResources().getString(R.string.error_toast_pswd_length));
				return;
			}

			if (TextUtils.isEmpty(againPswdString)) {
				ToastUtils.show(this, this.getResources().getString(R.string.error_pswd_oldnew_notsame));
				return;
			}
			if (!pswdString.equals(againPswdString)) {
				ToastUtils.show(this, this.getResources().getString(R.string.error_input_newold_notsame));
				return;
			}
			if (againPswdString.length() > 20 || againPswdString.length() < 6) {
				ToastUtils.show(this, this.getResources().getString(R.string.error_toast_pswd_length));
				return;
			}
			if (!TextUtils.isEmpty(pswdString) && pswdString.equals(againPswdString)) {
				// Rejects a new password that is exactly the phone number, for example number and
				// password both "13800000000".
				if (!TextUtils.isEmpty(strMobilePhone) && strMobilePhone.equals(pswdString)) {
					ToastUtils.show(this, this.getResources().getString(R.string.error_toast_mobile_pswd_same));
					return;
				}
			}
			// 重置密码接口调用
			ForgetPwdViewModel viewModel = (ForgetPwdViewModel) this.baseViewModel;
			String vcode = codeEditText.getText().toString();
			String tel = telEditText.getText().toString();
			viewModel.vcode = vcode;
			viewModel.mobilePhone = tel;
			viewModel.password = StringUtils.getMD5Str(pswdString);
			this.doTask(viewModel, "resetPswd");
			break;
		}
	}

	private void getVerifyCode() {
		String tel = telEditText.getText().toString();
		ForgetPwdViewModel viewModel = (ForgetPwdViewModel) this.baseViewModel;
		// Both fields are set to "2" for the code request, alongside the number currently in the
		// phone field.
		viewModel.type = "2";
		viewModel.mobilePhone = tel;
		viewModel.accountType = "2";
		this.doTask(viewModel, "getVCode");

	}

	@Override
	public void onTick(long millisUntilFinished) {
		getCodeButton.setText(StringUtils.getCountDownStr(millisUntilFinished));
		getCodeButton.setEnabled(false);
	}

	@Override
	public void onFinish() {
		getCodeButton.setText(getString(R.string.btn_verify_again));
		getCodeButton.setEnabled(true);
	}

	protected View.OnClickListener finishClickListener1 = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Finishes the activity, then hides the soft keyboard.
			ForgetPwdActivity.this.finish();

			// 收起键盘
			CommonUtil.KeyBoardCancle(ForgetPwdActivity.this);

		}
	};

	@Override
	public void requestFailedHandle(String method, int errorCode, String errorMsg) {
		super.requestFailedHandle(method, errorCode, errorMsg);
		if (!errorMsg.isEmpty()) {
			mCountDown.cancel();
			getCodeButton.setEnabled(true);
			getCodeButton.setText("获取验证码");
		}
	}

	/**
	 * A clear button shows only while its field both has focus and holds text, and it hides when
	 * focus leaves.
	 */
	View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			switch (v.getId()) {
			case R.id.fgtpswd_edit_tel:
				if (hasFocus && telEditText.getText().toString().length() > 0) {
					btn_clear_user.setVisibility(View.VISIBLE);
				} else {
					btn_clear_user.setVisibility(View.GONE);
				}
				break;
			case R.id.fgtpswd_edit_vcode:
				if (hasFocus && codeEditText.getText().toString().length() > 0) {
					btn_clear_validate.setVisibility(View.VISIBLE);
				} else {
					btn_clear_validate.setVisibility(View.GONE);
				}
				break;
			case R.id.resetpswd_edit_pswd:
				if (hasFocus && pswdEditText.getText().toString().length() > 0) {
					btn_clear_pwd.setVisibility(View.VISIBLE);
				} else {
					btn_clear_pwd.setVisibility(View.GONE);
				}
				break;
			case R.id.resetpswd_edit_pswd_again:
				if (hasFocus && againPswdEditText.getText().toString().length() > 0) {
					btn_clear_again_pwd.setVisibility(View.VISIBLE);
				} else {
					btn_clear_again_pwd.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * One watcher per field, keyed by the view's id. Unlike the focus listener, it shows the clear
	 * button whenever the field has text, regardless of focus.
	 */
	private class MyTextWatcher implements TextWatcher {
		private View currView;
		private MyTextWatcher(View view){
			this.currView = view;
		};
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			switch (currView.getId()) {
			case R.id.fgtpswd_edit_tel:
				if (s.toString().length() > 0) {
					btn_clear_user.setVisibility(View.VISIBLE);
					isTelReady = true;
				} else {
					btn_clear_user.setVisibility(View.GONE);
					isTelReady = false;
				}
				break;
			case R.id.fgtpswd_edit_vcode:
				if (s.toString().length() > 0) {
					btn_clear_validate.setVisibility(View.VISIBLE);
					isVCodeReady = true;
				} else {
					btn_clear_validate.setVisibility(View.GONE);
					isVCodeReady = false;
				}
				break;
			case R.id.resetpswd_edit_pswd:
				if (s.toString().length() > 0) {
					btn_clear_pwd.setVisibility(View.VISIBLE);
					isPswdReady = true;
				} else {
					btn_clear_pwd.setVisibility(View.GONE);
					isPswdReady = false;
				}
				break;
			case R.id.resetpswd_edit_pswd_again:
				if (s.toString().length() > 0) {
					btn_clear_again_pwd.setVisibility(View.VISIBLE);
					isAgainPswdReady = true;
				} else {
					btn_clear_again_pwd.setVisibility(View.GONE);
					isAgainPswdReady = false;
				}
				break;
			}
			// The button state is recomputed after every edit. For example, emptying the code
			// field sets isVCodeReady false, which greys out and disables confirm even if the
			// other three fields are filled.
			if (isAgainPswdReady && isPswdReady && isTelReady && isVCodeReady) {
				confirmButton.setEnabled(true);
				confirmButton.setBackgroundResource(R.anim.round_corner_selector_blue);
			} else {
				confirmButton.setEnabled(false);
				confirmButton.setBackgroundResource(R.anim.round_corner_selector_gray);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}
}
