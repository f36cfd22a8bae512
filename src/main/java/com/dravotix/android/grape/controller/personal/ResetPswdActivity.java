/*
 * Runs the new-password screen: two password fields, each with a clear button shown or hidden by
 * focus and text listeners. On confirm, the input is checked locally and the hashed password is
 * sent through the screen's base view model as "resetPswd". When refreshData reports success, the
 * user is marked logged out, the main screen is opened, and this one closes.
 */
package com.dravotix.android.grape.controller.personal;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.dravotix.android.grape.MainActivity;
import com.dravotix.android.grape.R;
import com.dravotix.android.grape.base.GrapeBaseActivity;
import com.dravotix.android.grape.base.UserCenter;
import com.dravotix.android.grape.controller.models.MainActivityModel;
import com.dravotix.android.grape.controller.models.ResetPswdActivityModel;
import com.dravotix.android.grape.util.StringUtils;
import com.dravotix.android.grape.util.ToastUtils;
import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.ViewModelManager;

public class ResetPswdActivity extends GrapeBaseActivity implements OnClickListener {
	EditText pswdEditText, againPswdEditText;
	Button confirmButton;
	private ImageButton btn_clear_pwd, btn_clear_again_pwd;
	ResetPswdActivityModel mViewModel = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_pswd);
		initTitleBar(R.string.common_title_resetpswd, finishClickListener);
		confirmButton = (Button) findViewById(R.id.resetpswd_btn_confirm);
		confirmButton.setOnClickListener(this);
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
	}

	@Override
	public void refreshData(String method) {
		super.refreshData(method);
		if (method.equals("resetPswd")) {
			// Takes the model from baseViewModel again, since the request runs on that model. If
			// isSuccess is false, nothing happens and the screen stays open.
			mViewModel = (ResetPswdActivityModel) baseViewModel;
			if (mViewModel.isSuccess) {
				ToastUtils.show(this, R.string.reset_pwd_ok);
				// 跳转到首页，退出
				UserCenter.isLogin = false;

				// Routes to the main screen with a new model, then finish removes this screen.
				MainActivityModel vModel = (MainActivityModel) ViewModelManager.manager()
						.newViewModel(MainActivity.class.getName());
				Route.route().nextController(this, vModel, Route.WITHOUT_RESULTCODE);

				finish();
			}
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.reset_pswd, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_clear_pwd:
			pswdEditText.setText("");
			break;
		case R.id.btn_clear_again_pwd:
			againPswdEditText.setText("");
			break;
		case R.id.resetpswd_btn_confirm:
			String pswdString = pswdEditText.getText().toString();
			String afterPswdString = againPswdEditText.getText().toString();
			// Checks stop at the first failure: first field empty, first field length outside
			// 6–20, second field empty, then a mismatch. For example, "abcdef" and "abcdeg" pass
			// the first three checks and get the not-same toast.
			if (TextUtils.isEmpty(pswdString)) {
				ToastUtils.show(this,
						getResources().getString(R.string.error_input_newpwd_empty));
			} else if (!(pswdString.length() <= 20 && pswdString.length() >= 6)) {
				ToastUtils.show(this, getResources().getString(R.string.error_toast_pswd_length));
			}
			else if (TextUtils.isEmpty(afterPswdString)) {
				ToastUtils.show(this, getResources().getString(R.string.error_pswd_oldnew_notsame));
			} else if (!pswdString.equals(afterPswdString)) {
				ToastUtils.show(this,
						getResources().getString(R.string.error_input_newold_notsame));
			} else if (!(afterPswdString.length() <= 20 && afterPswdString.length() >= 6)) {
				ToastUtils.show(this, getResources().getString(R.string.error_toast_pswd_length));
			} else {
				// The model must be attached to this activity before doTask so that refreshData
				// gets the result.
				mViewModel = (ResetPswdActivityModel) baseViewModel;
				mViewModel.setActivity(this);
				// Only the MD5 string from StringUtils.getMD5Str is stored; the second field is
				// used just for the comparison.
				mViewModel.password = StringUtils.getMD5Str(pswdString);
				doTask(mViewModel, "resetPswd");
			}
			break;
		default:
			break;
		}
	}

	View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View view, boolean b) {
			switch (view.getId()) {
			case R.id.resetpswd_edit_pswd:
				// The clear button is visible only while its field has focus and holds text;
				// losing focus always hides it.
				if (b && pswdEditText.getText().toString().length() > 0) {
					btn_clear_pwd.setVisibility(View.VISIBLE);
				} else {
					btn_clear_pwd.setVisibility(View.GONE);
				}
				break;
			case R.id.resetpswd_edit_pswd_again:
				if (b && againPswdEditText.getText().toString().length() > 0) {
					btn_clear_again_pwd.setVisibility(View.VISIBLE);
				} else {
					btn_clear_again_pwd.setVisibility(View.GONE);
				}
				break;
			}
		}
	};

	private class MyTextWatcher implements android.text.TextWatcher {
		private View currView;

		private MyTextWatcher(View currView) {
			this.currView = currView;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

			switch (currView.getId()) {
			case R.id.resetpswd_edit_pswd:
				// Toggles the clear button on content alone: visible for any non-empty text,
				// hidden once the field is emptied.
				if (s.toString().length() > 0) {
					btn_clear_pwd.setVisibility(View.VISIBLE);
				} else {
					btn_clear_pwd.setVisibility(View.GONE);
				}
				break;
			case R.id.resetpswd_edit_pswd_again:
				if (s.toString().length() > 0) {
					btn_clear_again_pwd.setVisibility(View.VISIBLE);
				} else {
					btn_clear_again_pwd.setVisibility(View.GONE);
				}
				break;
			}
		}

	}
}
