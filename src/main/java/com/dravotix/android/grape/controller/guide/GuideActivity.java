/*
 * Runs the first-launch guide screen, where the user picks a vehicle model and may enter a
 * purchase year and kilometers before entering the main screen. The model comes back from the
 * vehicle selection screen through the shared car held by UserCenter, and each time it becomes
 * known the confirm area is enabled. Year and kilometers stay in the views until confirm writes
 * them into that shared car. Two text watchers on the kilometer field keep the forgot-kilometers
 * flag and the clear icon in step with its text.
 */
package com.dravotix.android.grape.controller.guide;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.base.GrapeBaseActivity;
import com.dravotix.android.grape.base.GrapeENVConfig;
import com.dravotix.android.grape.base.UserCenter;
import com.dravotix.android.grape.controller.adapter.TimeAdapter;
import com.dravotix.android.grape.controller.models.GuideActivityViewModel;
import com.dravotix.android.grape.controller.models.VehicleActivityModel;
import com.dravotix.android.grape.controller.vehicle.VehicleActivity;
import com.dravotix.android.grape.service.models.Car;
import com.dravotix.android.grape.service.models.VelModel;
import com.dravotix.android.grape.util.CommonUtil;
import com.dravotix.android.grape.util.IntentUtil;
import com.dravotix.android.grape.util.StringUtils;
import com.dravotix.android.grape.util.TimeUtils;
import com.dravotix.android.grape.util.ToastUtils;
import com.dravotix.android.grape.widget.LinearLayoutView;
import com.dravotix.android.messagecollector.NCMediator;
import com.dravotix.android.messagecollector.NCMessage;
import com.dravotix.android.messagecollector.NCType;
import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.ViewModelManager;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends GrapeBaseActivity implements View.OnClickListener,
		LinearLayoutView.KeyBordStateListener, TextWatcher {

	// 引导类视图模型
	private GuideActivityViewModel guideActivityViewModel;

	private RelativeLayout carTypeLinLayout;// 车型所在的整个控件
	private RelativeLayout kiloLinLayout;// 公里所在的整个控件
	private LinearLayout maintLinLayout;// 开始保养按钮区域

	private boolean isVktReady;// 公里数是否零
	/**
	 * Only this flag, set once a model name is known, decides whether the confirm area is enabled;
	 * kilometers and year never gate it.
	 */
	private boolean isVehicleTypeReady = false;

	private EditText kiloetEditText;
	private TextView vehicleTypeTv;

	private LinearLayoutView guidelayout;// 用来判断软键盘显示与隐藏
	private ImageView guideiv;// 顶部的引导图片

	private VehicleActivityModel velViewModel;// 车型识别界面
	private int velSeriesId;// 车型ID
	private VelModel velModel;

	private Car car;

	private Button forgetVktButton;// 忘记公里数按钮
	private RelativeLayout yearRelativeLayout;// 选择年份的父布局
	private TextView yearTv; // 年份控件

	private ImageView iv_clear_number;
	private TimeAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 设置软键盘不自动弹出，并在弹出时调整布局大小
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_guide);

		carTypeLinLayout = (RelativeLayout) findViewById(R.id.guide_vehicle_linlayout);
		kiloLinLayout = (RelativeLayout) findViewById(R.id.guide_kilo_linlayout);
		maintLinLayout = (LinearLayout) findViewById(R.id.guide_confirm_linlayout);
		// Confirm starts disabled and is enabled only by setButtonHighLighted once a vehicle model
		// is known.
		maintLinLayout.setEnabled(false);

		kiloetEditText = (EditText) findViewById(R.id.guide_vehicle_et);
		kiloetEditText.clearFocus();
		// The activity's own watcher updates the forgot-kilometers flag; the anonymous watcher
		// added below only toggles the clear icon, and both run on every edit.
		kiloetEditText.addTextChangedListener(this);

		carTypeLinLayout.setOnClickListener(this);
		kiloLinLayout.setOnClickListener(this);
		maintLinLayout.setOnClickListener(this);
		kiloetEditText.setOnClickListener(this);

		vehicleTypeTv = (TextView) findViewById(R.id.guide_vehicle_type_tv);

		guidelayout = (LinearLayoutView) findViewById(R.id.guide_linearview);
		guidelayout.setKeyBordStateListener(this);// 软键盘显示监听
		guideiv = (ImageView) findViewById(R.id.guide_iv);// 顶部引导页标志图片

		yearTv = (TextView) findViewById(R.id.guide_year_type_tv);
		yearRelativeLayout = (RelativeLayout) findViewById(R.id.guide_year_relayout);
		yearRelativeLayout.setOnClickListener(this);

		forgetVktButton = (Button) findViewById(R.id.guide_vkt_fgt_btn);
		forgetVktButton.setOnClickListener(this);

		iv_clear_number = (ImageView) findViewById(R.id.iv_clear_number);
		iv_clear_number.setOnClickListener(this);

		kiloetEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (kiloetEditText.getText().toString().length() > 0) {
					iv_clear_number.setVisibility(View.VISIBLE);
				} else {
					iv_clear_number.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		/*
		 * 点击软键盘确定事件
		 */
		kiloetEditText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {

						if (actionId == EditorInfo.IME_ACTION_DONE) {
							CommonUtil.KeyBoardCancle(kiloetEditText);
						}
						// Returning false lets the default Done handling still run after the
						// keyboard is closed.
						return false;
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Paired with onPageStop in onStop under the same page code, so each visible period is
		// reported as one page view.
		NCMediator.onPageStart("01000");
		
		Car car = UserCenter.instance().getCar();
		// A stored model name means a vehicle was chosen earlier or just returned from the
		// selection screen, so the label shows series plus model and confirm is enabled.
		if (!StringUtils.StringIsEmpty(car.velModelName))
		{
			isVehicleTypeReady = true;
			vehicleTypeTv.setText(car.velSeriesName + " " + car.velModelName);
			setButtonHighLighted();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		NCMediator.onPageStop("01000");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * 全局建按钮监听方法
	 * 
	 * @param view
	 */
	public void onButtonClick(View view) {
		switch (view.getId()) {

		default:
			break;
		}
	}

	/**
	 * 局部点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iv_clear_number:
			kiloetEditText.setText("");
			break;

		// 点击“忘记”按钮事件
		case R.id.guide_vkt_fgt_btn:
			NCMediator.onEvent(new NCMessage("01002", NCType.Operation, "忘了"));
			// Clearing the text fires onTextChanged, which already sets the forgot flag and
			// refreshes the button; the explicit call below sets it again.
			kiloetEditText.setText("");
			GrapeENVConfig.instance().setIsForgotKilo(true);
			isVktReady = true;
			setButtonHighLighted();
			break;

		// 点击车型设置事件
		case R.id.guide_vehicle_linlayout:
			NCMediator.onEvent(new NCMessage("01001", NCType.Operation, "车型选择"));
			carTypeLinLayout
					.setBackgroundResource(R.anim.common_alert_dialogue_btn_selector);
			velViewModel = (VehicleActivityModel) ViewModelManager.manager()
					.newViewModel(VehicleActivity.class.getName());

			// 初始化选择传入的参数
			car = UserCenter.instance().getCar();
			// Passes the current series and model into the selection view model so that screen can
			// start from the existing choice; with no series stored, the fields are left unset.
			if (car.velSeriesId != null) {
				velViewModel.velSeriesId = car.velSeriesId.intValue();
				VelModel velModel = new VelModel();
				velModel.velModelId = car.velModelId;
				velModel.velModelName = car.velModelName;
				velViewModel.velModel = velModel;
			}

			velViewModel.brandId = 1;
			// Opens the selection screen with request code 100; its result is read in
			// onActivityResult by result code 200.
			Route.route().nextController(this, velViewModel,
					100,
					"getVelSeriesList");
			break;
		// 点击公里数设置事件
		case R.id.guide_kilo_linlayout:
			kiloLinLayout
					.setBackgroundResource(R.anim.common_alert_dialogue_btn_selector);
			break;
		// 点击年份选择按钮
		case R.id.guide_year_relayout:
			showYearDialog();
			break;

		// 点击“我要保养”按钮
		case R.id.guide_confirm_linlayout:
			NCMediator.onEvent(new NCMessage("01003", NCType.Operation, "我要保养"));
			CommonUtil.isNetworkConnected(getApplication());
			String carStr = vehicleTypeTv.getText().toString().trim();
			String yearString = yearTv.getText().toString().trim();
			// The label text, not the stored car, decides whether a vehicle was chosen, so an
			// empty label shows a toast and stays on this screen.
			if (carStr != null && !"".equals(carStr)) {

				// 有选年份;把年份存进去
				if (!StringUtils.StringIsEmpty(yearString)) {
					car = UserCenter.instance().getCar();
					car.buyYear = yearString;
					UserCenter.instance().setCar(car);

				}

				String kilos = kiloetEditText.getText().toString().trim();
				if (!TextUtils.isEmpty(kilos)) {
					car = UserCenter.instance().getCar();
					// Parsing and reformatting drops leading zeros, so "0150" is stored as "150".
					car.vkt = String.valueOf(Integer.valueOf(kilos));
					UserCenter.instance().setCar(car);
				} else {
					// Empty kilometers are stored as "0" and marked as forgotten, the same state
					// the forget button produces.
					car = UserCenter.instance().getCar();
					car.vkt = "0";
					UserCenter.instance().setCar(car);
					GrapeENVConfig.instance().setIsForgotKilo(true);
				}

				IntentUtil.startMainActivity(this);
				// Finishing removes the guide from the back stack, so Back on the main screen does
				// not return here.
				this.finish();
			} else {

				ToastUtils.show(this, "请选择车型");

			}
			break;
		}
	}

	@Override
	public void alreadyBindBaseViewModel() {
		super.alreadyBindBaseViewModel();
		guideActivityViewModel = (GuideActivityViewModel) baseViewModel;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {

		// Only result code 200 refreshes the label; any other result leaves the previous choice.
		// Android delivers this before onResume, which then rewrites the label with series and
		// model when a model name is stored.
		case 200:
			Car car = UserCenter.instance().getCar();
			velSeriesId = velViewModel.velSeriesId;

			vehicleTypeTv.setText(car.velModelName);
			isVehicleTypeReady = true;
			setButtonHighLighted();
			break;

		}
	}

	/**
	 * 软键盘显示与隐藏监听
	 */
	@Override
	public void stateChange(int state) {
		// State 1 hides the top guide image to free space and 0 shows it again; any other value
		// leaves it as it is.
		switch (state) {
		case 0:
			guideiv.setVisibility(View.VISIBLE);
			break;
		case 1:
			guideiv.setVisibility(View.GONE);
			break;
		}
	}

	/***
	 * 弹出有按钮对话框
	 */
	private void showYearDialog() {
		final Dialog dialog = new Dialog(this, R.style.Theme_dialog);

		adapter = new TimeAdapter(getYearList(), this);
		final View view_dialog = LayoutInflater.from(this).inflate(
				R.layout.dialog_msg_listone, null);
		ListView dialog_list = (ListView) view_dialog.findViewById(R.id.dialog_list);
		TextView dialog_text = (TextView) view_dialog
				.findViewById(R.id.grape_alert_dialogue_title_tv);
		ImageView titleImageView = (ImageView) view_dialog
				.findViewById(R.id.grape_alert_dialogue_title_image);
		dialog_text.setText("选择年份");
		dialog_list.setAdapter(adapter);
		// Marks the year already shown in the label as checked, so reopening the dialog highlights
		// the earlier pick.
		adapter.setCheck(yearTv.getText().toString());
		adapter.notifyDataSetInvalidated();
		dialog_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The chosen year only goes into the label; confirm copies it into the car.
				yearTv.setText(String.valueOf(adapter.getItem(position)));
				dialog.dismiss();
			}
		});

		dialog.setContentView(view_dialog);
		dialog.show();
		// 点击空白区域也可关闭
		view_dialog.findViewById(R.id.grape_alert_linlayout)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		// Scrolls the list to the checked year after the dialog is shown.
		dialog_list.setSelection(adapter.getCheckId());

	}

	/***
	 * 当前年份数组
	 * 
	 * @return
	 */
	private List<String> getYearList() {
		List<String> yearList = new ArrayList<String>();
		// Takes the first four characters of the current date string as the year, which relies on
		// that string starting with a four-digit year.
		Integer nowYear = Integer
				.valueOf(TimeUtils.getNowYearMonthDate().substring(0, 4));
		// 从当前年份倒序列到2007年
		for (int i = 0, j = nowYear; i <= nowYear - 2007; i++, j--) {
			yearList.add(String.valueOf(j));

		}
		return yearList;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 已选择车型时按钮变蓝色，否则置灰
	 */
	public void setButtonHighLighted() {
		// Sets clickable, enabled state and background together so the confirm area never looks
		// active while it ignores taps, or the reverse.
		if (isVehicleTypeReady) {
			maintLinLayout.setClickable(true);
			maintLinLayout.setEnabled(true);
			maintLinLayout
					.setBackgroundResource(R.anim.round_corner_selector_blue);
		} else {
			maintLinLayout.setClickable(false);
			maintLinLayout.setEnabled(false);
			maintLinLayout
					.setBackgroundResource(R.anim.round_corner_selector_gray);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/**
	 * 公里数文本框监听
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Any text clears the forgot flag and empty text sets it, so after the forget button
		// typing a value undoes the forgotten state.
		if (s.length() < 1) {
			// 公里数为空
			GrapeENVConfig.instance().setIsForgotKilo(true);
		} else {
			GrapeENVConfig.instance().setIsForgotKilo(false);
		}
		// Refreshes the confirm area on each edit, though its state depends only on the vehicle
		// flag.
		setButtonHighLighted();
	}

}
