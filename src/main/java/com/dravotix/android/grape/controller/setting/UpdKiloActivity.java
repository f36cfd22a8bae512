/*
 * Lets the user enter the car's current mileage and sends it as the "evalOrder" task through
 * UpdKiloActivityViewModel. onResume prefills the field from the user's stored mileage. The save
 * click copies the text into the view model and keeps it in updKiloStr. refreshData writes that
 * saved text into UserCenter's car and GrapeENVConfig once the view model reports isUpdVkt.
 * alreadyBindBaseViewModel casts the bound view model, and it must be set before save is clicked.
 */
package com.dravotix.android.grape.controller.setting;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.base.GrapeBaseActivity;
import com.dravotix.android.grape.base.GrapeENVConfig;
import com.dravotix.android.grape.base.UserCenter;
import com.dravotix.android.grape.controller.models.UpdKiloActivityViewModel;
import com.dravotix.android.grape.service.models.Car;
import com.dravotix.android.grape.service.models.User;
import com.dravotix.android.grape.util.StringUtils;
import com.dravotix.android.grape.util.ToastUtils;

/**
 * 修改车辆公里数界面
 */
public class UpdKiloActivity extends GrapeBaseActivity implements
		View.OnClickListener {

	private RelativeLayout upd_layou;

	private EditText upd_kilo;

	private Button upd_kilo_save;

	private ImageView upd_clear;

	private InputMethodManager inputManager;

	private UpdKiloActivityViewModel nextViewModel;

	private String updKiloStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updkilo);
		initTitleBar(R.string.title_activity_upd_kilo, finishClickListener);
		intiView();
	}

	@Override
	public void alreadyBindBaseViewModel() {
		super.alreadyBindBaseViewModel();
		nextViewModel = (UpdKiloActivityViewModel) baseViewModel;
	}

	private void intiView() {
		upd_layou = (RelativeLayout) findViewById(R.id.upd_kilo_layout);
		upd_kilo = (EditText) findViewById(R.id.upd_kilo);
		upd_kilo_save = (Button) findViewById(R.id.upd_kilo_save);
		upd_clear = (ImageView) findViewById(R.id.upd_clear);
		upd_layou.setOnClickListener(this);
		upd_kilo.setOnClickListener(this);
		upd_kilo_save.setOnClickListener(this);
		upd_clear.setOnClickListener(this);
		// The phone input type brings up a digit keypad for the mileage.
		upd_kilo.setInputType(InputType.TYPE_CLASS_PHONE);
		inputManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		upd_kilo.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// The clear icon is visible only while the mileage field is non-empty.
				int len = upd_kilo.getText().toString().length();
				if (len == 0) {
					upd_clear.setVisibility(View.GONE);
				} else {
					upd_clear.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// A stored mileage of "-1" means none was entered, so only a hint is shown; any other
		// value must parse as an int.
		if ("-1".equals(UserCenter.instance().getUser().vkt)) {
			upd_kilo.setHint(this.getResources().getString(R.string.you_vkt));
		} else {
			// The prefill is the stored mileage plus 5000, e.g. a stored "12000" shows "17000".
			int vkt_i = Integer.valueOf(UserCenter.instance().getUser().vkt) + 5000;
			upd_kilo.setText(String.valueOf(vkt_i));
			// Moves the cursor to the end of the prefilled text so typing appends to it.
			Selection.setSelection(upd_kilo.getText(),
					upd_kilo.getText().toString().length());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.upd_kilo_layout:
			inputManager.showSoftInput(upd_kilo, 0);
			break;
		case R.id.upd_clear:
			upd_kilo.setText("");
			break;
		case R.id.upd_kilo_save:
			// Kept in a field so refreshData later stores exactly the text that was sent, not what
			// the field holds when the reply arrives.
			updKiloStr = upd_kilo.getText().toString();
			nextViewModel.nextVkt = updKiloStr;
			nextViewModel.userId = UserCenter.instance().getUser().userId.intValue();
			doTask(nextViewModel, "evalOrder");
			showProgress();
			break;
		}
	}

	@Override
	public void refreshData(String method) {
		super.refreshData(method);
		dismissProgress();
		// 维修养护更新行驶的公里数
		if (method.equals("evalOrder") && nextViewModel.isUpdVkt) {
			// The car changes only when the view model reports isUpdVkt. An empty entry is stored
			// as "-1"; otherwise the sent text is stored as is.
			Car car = UserCenter.instance().getCar();
			User user = UserCenter.instance().getUser();
			if (StringUtils.StringIsEmpty(updKiloStr)) {
				car.vkt = "-1";
				// 表示用户未填写公里数
				GrapeENVConfig.instance().setIsForgotKilo(true);
				GrapeENVConfig.instance().setRecommandDialogueNeedJumpStatus(
						this, String.valueOf(user.userId.intValue()), false);
			} else {
				car.vkt = updKiloStr;
				// 表示用户填写公里数
				GrapeENVConfig.instance().setIsForgotKilo(false);
				GrapeENVConfig.instance().setRecommandDialogueNeedJumpStatus(
						this, String.valueOf(user.userId.intValue()), true);
			}
			// Saves the changed car back into UserCenter before the screen finishes.
			UserCenter.instance().setCar(car);
			ToastUtils.show(this, "更新公里数成功");
			finish();
		}
	}

	@Override
	public void requestFailedHandle(String method, int errorCode, String errorMsg) {
		super.requestFailedHandle(method, errorCode, errorMsg);
		this.dismissProgress();
		if (method.equals("evalOrder")) {
			// The server's error message is shown unchanged and the screen stays open.
			ToastUtils.show(this, errorMsg);
		}
	}

}
