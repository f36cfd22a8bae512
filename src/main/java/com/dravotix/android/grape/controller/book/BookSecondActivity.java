/*
 * Collects driver name, plate number, mobile and a remark for a booking order, prefilled from
 * UserCenter. alreadyBindBaseViewModel takes the order from BookSecondViewModel. On submit the
 * inputs are validated, written into that order and sent as doCommitOrder; its refreshData
 * callback routes to BookSuccessedActivity and closes this screen. Tapping the plate prefix area
 * requests getAllProvincesList and shows a bottom popup grid whose numberClick sets the prefix,
 * while the keyboard listener and the remark focus listener together hide hide_layout while the
 * remark has focus and the keyboard state is 1.
 */
package com.dravotix.android.grape.controller.book;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.base.GrapeBaseActivity;
import com.dravotix.android.grape.base.UserCenter;
import com.dravotix.android.grape.controller.models.BookSecondViewModel;
import com.dravotix.android.grape.controller.models.BookSuccessedViewModel;
import com.dravotix.android.grape.service.models.Car;
import com.dravotix.android.grape.service.models.Order;
import com.dravotix.android.grape.service.models.PlateNumberPrefix;
import com.dravotix.android.grape.service.models.Province;
import com.dravotix.android.grape.service.models.User;
import com.dravotix.android.grape.util.ToastUtils;
import com.dravotix.android.grape.util.VerifyUtils;
import com.dravotix.android.grape.widget.LinearLayoutView;
import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.ViewModelManager;

/**
 * 预约二级页面（预约详情）
 */
public class BookSecondActivity extends GrapeBaseActivity implements
		View.OnClickListener, NumberFixAdapter.NumberClickListener {

	/** 是否点击了备注输入框 */
	private boolean isClickRmk;
	/**
	 * Holds the last state reported by kbListener. It starts at 0 and is read by the remark focus
	 * listener.
	 */
	private int keyboardState;
	/**
	 * Hidden while the remark is edited with keyboard state 1, and shown again on state 0.
	 */
	private LinearLayout hide_layout;
	private LinearLayoutView root_view;
	/** 车牌信息实体 */
	private PlateNumberPrefix plateNumberPrefix;
	/** 底部弹出窗口 */
	private PopupWindow popupWindow;// 选择车牌号码省份简称弹窗
	/** 预约二级页面数据展示页面 */
	private BookSecondViewModel presentModel;
	/** 预约成功 数据展示页面 */
	private BookSuccessedViewModel bookSuccessModel;
	/** 预约订单数据实体 */
	private Order order;
	/** 司机姓名输入框控件 */
	private EditText book_name;
	/** 车牌号码输入框控件 */
	private EditText book_vlp;
	/** 手机号输入框控件 */
	private EditText book_mobile;
	/** 备注说明输入框控件 */
	private EditText book_rmk;
	/** 车牌号码省份选择控件 */
	private RelativeLayout book_vlp_selected;
	/** 车牌号码省份首字符控件 */
	private TextView book_vlp_firstchar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_second_dev2);
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		initTitleBar(R.string.common_title_book_second, finishClickListener);
		root_view = (LinearLayoutView) findViewById(R.id.root_view);
		hide_layout = (LinearLayout) findViewById(R.id.hide_layout);
		book_vlp_selected = (RelativeLayout) findViewById(R.id.book_vlp_selected);
		book_vlp_firstchar = (TextView) findViewById(R.id.book_vlp_firstchar);
		book_name = (EditText) findViewById(R.id.book_name);
		book_vlp = (EditText) findViewById(R.id.book_vlp);
		book_mobile = (EditText) findViewById(R.id.book_mobile);
		book_rmk = (EditText) findViewById(R.id.book_rmk);
		// 提交按钮
		Button book_submit = (Button) findViewById(R.id.book_submit);
		root_view.setKeyBordStateListener(kbListener);
		book_submit.setOnClickListener(this);
		// Covers the remark gaining focus after the keyboard state is already 1; kbListener covers
		// the reverse order.
		book_rmk.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					isClickRmk = true;
					if (keyboardState == 1) {
						hide_layout.setVisibility(View.GONE);
					}
				} else {// 此处为失去焦点时的处理内容
					isClickRmk = false;
				}
			}
		});
		book_vlp_selected.setOnClickListener(this);
		// Runs after every field is found, since it writes into them.
		refreshUI();
	}

	@Override
	public void alreadyBindBaseViewModel() {
		super.alreadyBindBaseViewModel();
		presentModel = (BookSecondViewModel) baseViewModel;
		// order must be set before submit, because onClick writes the form values into it.
		order = presentModel.order;
	}

	/**
	 * 初始化司机信息：司机姓名，车牌号码，手机号码
	 */
	private void refreshUI() {
		// Assumes both user and car are non-null. A null or empty car.vlp leaves both plate fields
		// blank.
		User user = UserCenter.instance().getUser();
		Car car = UserCenter.instance().getCar();
		book_name.setText(user.userName);
		if (!(car.vlp == null || "".equals(car.vlp))) {
			// The plate is split after its first character: for X12345 the prefix view gets X and
			// the edit field gets 12345.
			book_vlp_firstchar.setText(car.vlp.substring(0, 1));
			book_vlp.setText(car.vlp.substring(1, car.vlp.length()));
		}
		Editable etext = book_name.getText();
		if (etext != null) {
			int position = etext.length();
			Selection.setSelection(etext, position); // 将光标移至文字末尾
		}
		book_mobile.setText(user.mobilePhone);
	}

	@Override
	public void refreshData(String method) {
		super.refreshData(method);
		// The spinner shown in onClick is cleared for every finished request before the method
		// name is checked.
		dismissProgress();
		if (method.equals("getAllProvincesList")) {
			plateNumberPrefix = presentModel.plateNumberPrefix;
			showPopupWindow();
		} else if (method.equals("doCommitOrder")) {
			bookSuccessModel = (BookSuccessedViewModel) ViewModelManager
					.manager().newViewModel(
							BookSuccessedActivity.class.getName());
			// Data produced by the commit is copied into a fresh view model for the success
			// screen.
			bookSuccessModel.orderConfirmObject = presentModel.orderConfirmObject;
			bookSuccessModel.laborhourDs = presentModel.laborhourDs;
			// 跳转预约成功
			Route.route().nextController(this, bookSuccessModel,
					Route.WITHOUT_RESULTCODE);
			// -1 equals Activity.RESULT_OK, telling the caller the order was committed.
			setResult(-1);
			finish();
		}
	}

	@Override
	public void requestFailedHandle(String method, int errorCode, String errorMsg) {
		super.requestFailedHandle(method, errorCode, errorMsg);
		// Failed requests clear the spinner too, so the form stays usable for another try.
		dismissProgress();
	}

	private void showPopupWindow() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_numberprefix, null);
		GridView numberGrid = (GridView) view
				.findViewById(R.id.dialog_number_grid);
		NumberFixAdapter adapter = new NumberFixAdapter(this,
				plateNumberPrefix.plateNumberPrefixList);
		adapter.setNumListener(this);
		numberGrid.setAdapter(adapter);
		// The window is created on the first call and reused on later taps.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(this);
			popupWindow
					.setBackgroundDrawable(new BitmapDrawable());
			// 设置允许在外点击消失
			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setContentView(view);
			popupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
			popupWindow.setAnimationStyle(R.style.DialogWindowAnim);
		}
		// Anchored at the bottom of the window; numberClick dismisses it after a pick.
		popupWindow.showAtLocation(book_vlp_selected, Gravity.BOTTOM, 0, 0);
		popupWindow.update();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.book_submit:
			String name = book_name.getText().toString();// 姓名
			// The plate sent is the prefix text followed by the edit field, so X plus 12345 gives
			// X12345.
			String vlp = book_vlp_firstchar.getText().toString()
					+ book_vlp.getText().toString();// 车牌号
			String moblie = book_mobile.getText().toString();// 手机号
			String rmk = book_rmk.getText().toString();// 备注
			// Checks run in order, and the first failure shows its toast and breaks out, so
			// nothing is written to the order. Each VerifyUtils check passes when it returns an
			// empty string, and any other string is shown as the message.
			if ("".equals(name)) {
				ToastUtils.show(this, "请输入姓名");
				break;
			}
			if ("".equals(moblie)) {
				ToastUtils.show(this, "请输入手机号码");
				break;
			}
			if (!"".equals(VerifyUtils.checkName(name))) {
				ToastUtils.show(this, VerifyUtils.checkName(name));
				break;
			}
			if (!"".equals(VerifyUtils.checkVLP(vlp))) {
				ToastUtils.show(this, VerifyUtils.checkVLP(vlp));
				break;
			}
			if (!"".equals(VerifyUtils.checkMobileNO(moblie))) {
				ToastUtils.show(this, VerifyUtils.checkMobileNO(moblie));
				break;
			}
			order.orderUName = name;
			order.orderUTel = moblie;
			order.userRemark = rmk;
			order.vlp = vlp;// 将车牌号码赋值到实体
			// The spinner is cleared in refreshData on success or in requestFailedHandle on
			// failure.
			doTask(presentModel, "doCommitOrder");
			showProgress();
			break;
		case R.id.book_vlp_selected:
			// The province list is fetched on every tap; refreshData then opens the popup.
			doTask(presentModel, "getAllProvincesList");
			showProgress();
			break;
		case R.id.book_rmk:
			isClickRmk = true;
			break;
		default:
			break;
		}
	}

	private LinearLayoutView.KeyBordStateListener kbListener = new LinearLayoutView.KeyBordStateListener() {
		@Override
		public void stateChange(int state) {
			// The state is stored first so the remark focus listener can act on it later.
			keyboardState = state;
			switch (state) {
			case 0:
				hide_layout.setVisibility(View.VISIBLE);
				break;
			case 1:
				// Hides only when the remark field has focus, so editing the name or mobile keeps
				// hide_layout visible.
				if (isClickRmk) {
					hide_layout.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void numberClick(Province province) {
		// popupWindow is non-null here, because showPopupWindow creates the window as well as the
		// adapter that calls back.
		book_vlp_firstchar.setText(province.name);
		popupWindow.dismiss();
	}


}
