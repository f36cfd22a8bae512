/*
 * Shows and edits the user's car: model, city, purchase year, mileage and plate number. onStart
 * paints the fields from the car cached in UserCenter. onResume then asks the host MainActivity to
 * run a "loveCarInfoQuery" task when logged in. Save either sends a "vehicleInfoUpdate" task
 * (logged in) or writes the fields straight into the cached car (guest). Task results come back
 * through refreshData or requestFailedHandle. vehicleActivityFlag is shared state: once the model
 * picker has been opened, it stops the server query and keeps typed values from being overwritten.
 */
package com.dravotix.android.grape.controller.vehicle;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravotix.android.grape.MainActivity;
import com.dravotix.android.grape.R;
import com.dravotix.android.grape.base.GrapeBaseFragment;
import com.dravotix.android.grape.base.GrapeENVConfig;
import com.dravotix.android.grape.base.UserCenter;
import com.dravotix.android.grape.controller.adapter.TimeAdapter;
import com.dravotix.android.grape.controller.guide.CityActivity;
import com.dravotix.android.grape.controller.models.BrandChoiceModel;
import com.dravotix.android.grape.controller.models.MainActivityModel;
import com.dravotix.android.grape.controller.models.VehicleActivityModel;
import com.dravotix.android.grape.service.models.Car;
import com.dravotix.android.grape.service.models.City;
import com.dravotix.android.grape.service.models.User;
import com.dravotix.android.grape.util.CommonUtil;
import com.dravotix.android.grape.util.LogFactory;
import com.dravotix.android.grape.util.StringUtils;
import com.dravotix.android.grape.util.TimeUtils;
import com.dravotix.android.grape.util.ToastUtils;
import com.dravotix.android.grape.util.VerifyUtils;
import com.dravotix.android.grape.widget.LinearLayoutView;
import com.dravotix.android.messagecollector.NCMediator;
import com.dravotix.android.messagecollector.NCMessage;
import com.dravotix.android.messagecollector.NCType;
import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.ViewModelManager;

import java.util.ArrayList;
import java.util.List;

public class BrandFragment extends GrapeBaseFragment implements View.OnClickListener {
	/**
	 * Holds the single instance handed out by newInstance, so every caller shares one fragment
	 * object.
	 */
	private static BrandFragment brandFragment;
	private MainActivity activity;
	/*
	 * 品牌车型
	 */
	private RelativeLayout brand_vehicle_layout;
	private EditText brand_vehicle_model;
	private TextView brand_city_tv;
	private RelativeLayout brand_city_layout;
	/*
	 * 购车年份
	 */
	private RelativeLayout brand_years_layout;
	private EditText brand_years;

	/*
	 * 行驶公里
	 */
	private RelativeLayout brand_kilos_layout;
	private EditText brand_kilos;
	/*
	 * 车牌号
	 */
	private RelativeLayout brand_vlp_layout;

	private EditText brand_vlp;
	private Button brand_save;
	private ImageView btn_clear_vlp, iv_clear_number;
	private RelativeLayout common_title;
	private LinearLayoutView resizeLayout;
	/**
	 * Set to true when the model picker is opened. After that, searchCar skips the server query
	 * and initCar only refreshes the model name. It goes back to false only in initView, that is,
	 * when the view is rebuilt.
	 */
	private boolean vehicleActivityFlag;// 标记是否从除了该fragmnet的其他新页面回来的
	private BrandChoiceModel brandChoiceModel;
	private VehicleActivityModel velViewModel;
	private TimeAdapter adapter;

	private City city;
	private String myVelModelName;
	private String myBuyTime;
	/**
	 * Mileage the cached car had just before loginUpdate overwrote it; refreshData compares it
	 * with the new value.
	 */
	private String myVkt;
	private String myVlp;
	private boolean isFromeOtherFragment;

	public BrandFragment() {

	}

	/**
	 * Creates the instance lazily on the first call; later calls return the same object.
	 */
	public static BrandFragment newInstance() {
		if (brandFragment == null) {
			brandFragment = new BrandFragment();
			return brandFragment;
		} else {
			return brandFragment;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = (MainActivity) getActivity();
		View view = inflater.inflate(R.layout.setting_brand, null);
		initTitleBar(view, R.string.common_title_love_car, false, openMenuClickListener);
		initView(view);
		// Runs after initView because it writes into brand_city_tv, which initView looks up.
		initCity();
		return view;
	}

	private void initCity() {
		city = GrapeENVConfig.instance().getCurrentCity();
		if (city != null) {
			brand_city_tv.setText(city.cityName);
		}

	}

	/**
	 * 初始化view
	 * 
	 * @param view
	 */
	private void initView(View view) {
		brand_city_layout = (RelativeLayout) view.findViewById(R.id.brand_city_layout);
		brand_city_tv = (TextView) view.findViewById(R.id.brand_city_model);
		brand_vehicle_layout = (RelativeLayout) view.findViewById(R.id.brand_vehicle_layout);
		brand_years_layout = (RelativeLayout) view.findViewById(R.id.brand_years_layout);
		brand_kilos_layout = (RelativeLayout) view.findViewById(R.id.brand_kilos_layout);
		brand_vlp_layout = (RelativeLayout) view.findViewById(R.id.brand_vlp_layout);
		brand_vehicle_model = (EditText) view.findViewById(R.id.brand_vehicle_model);
		brand_years = (EditText) view.findViewById(R.id.brand_years);
		brand_kilos = (EditText) view.findViewById(R.id.brand_kilos);
		brand_vlp = (EditText) view.findViewById(R.id.brand_vlp);
		brand_save = (Button) view.findViewById(R.id.brand_save);

		iv_clear_number = (ImageView) view.findViewById(R.id.iv_clear_number);
		btn_clear_vlp = (ImageView) view.findViewById(R.id.btn_clear_vlp);

		common_title = (RelativeLayout) view.findViewById(R.id.common_title);
		resizeLayout = (LinearLayoutView) view.findViewById(R.id.login_root_layout);
		// Lets the root layout report keyboard show/hide, so the model row can be hidden while
		// typing.
		resizeLayout.setKeyBordStateListener(bordStateListener);
		brand_city_layout.setOnClickListener(this);
		brand_vehicle_layout.setOnClickListener(this);
		brand_years_layout.setOnClickListener(this);
		brand_kilos_layout.setOnClickListener(this);
		brand_vlp_layout.setOnClickListener(this);
		brand_save.setOnClickListener(this);
		iv_clear_number.setOnClickListener(this);
		btn_clear_vlp.setOnClickListener(this);
		// The text watchers and the focus listener both drive the visibility of the two clear
		// icons.
		brand_kilos.addTextChangedListener(new MyTextWatcher(brand_kilos));
		brand_vlp.addTextChangedListener(new MyTextWatcher(brand_vlp));
		brand_kilos.setOnFocusChangeListener(onFocusChangeListener);
		brand_vlp.setOnFocusChangeListener(onFocusChangeListener);
		vehicleActivityFlag = false;
		resizeLayout.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		searchCar();
	}

	@SuppressWarnings("static-access")
	private void initCar(Car car) {
		if (car != null) {
			if (!StringUtils.StringIsEmpty(car.velModelName))
				brand_vehicle_model.setText(car.velModelName);
			if (!vehicleActivityFlag) {
				if (!StringUtils.StringIsEmpty(car.vkt) && !"0".equals(car.vkt)) {
					brand_kilos.setText(car.vkt);
				} else {
					brand_kilos.setText("");
				}
				if (!StringUtils.StringIsEmpty(car.buyYear)) {
					// For a stored "2006" the field reads "购车年份 2006及以前". This matches the last
					// entry of getYearList, so the year dialog can mark it as checked.
					if (car.buyYear.equals("2006")) {
						brand_years.setText("购车年份 " + car.buyYear + "及以前");
					} else {
						brand_years.setText("购车年份 " + car.buyYear);
					}
				} else {
					brand_years.setText("");
				}
				if (!StringUtils.StringIsEmpty(car.vlp)) {
					brand_vlp.setText(car.vlp);
				} else {
					brand_vlp.setText("");
				}
			}
			iv_clear_number.setVisibility(View.GONE);
			btn_clear_vlp.setVisibility(View.GONE);
		}
	}

	/**
	 * Copies the listed fields onto the car held by UserCenter and stores it back. Fields not
	 * listed, such as subBrandId, keep their local values. A null car changes nothing.
	 */
	private void updateMyCar(Car car) {
		LogFactory.d("--updateMyCar--", car);
		if (car != null) {
			Car localCar = UserCenter.instance().getCar();
			localCar.shortName = car.shortName;
			localCar.code = car.code;
			localCar.velModelCode = car.velModelCode;
			localCar.buyYear = car.buyYear;
			localCar.vkt = car.vkt;
			localCar.velModelId = car.velModelId;
			localCar.velModelName = car.velModelName;
			localCar.velSeriesName = car.velSeriesName;
			localCar.vlp = car.vlp;
			localCar.velSeriesId = car.velSeriesId;
			localCar.needUpdate = car.needUpdate;
			localCar.velSeriesCode = car.velSeriesCode;
			UserCenter.instance().setCar(localCar);
		}
	}

	/**
	 * Dispatches on the task name reported by the host activity. The progress indicator is
	 * dismissed for every task.
	 */
	public void refreshData(String method) {
		activity.dismissProgress();
		if (method.equals("vehicleInfoUpdate")) {
			// Re-enables the save button that loginUpdate disabled while the request was in
			// flight.
			brand_save.setClickable(true);
			if (activity.mainModel.carResult != null) {
				ToastUtils.show(activity, "更新成功");
				if (velViewModel != null && velViewModel.currentCity != null) {
					updateLocalCityInfo(velViewModel.currentCity);
				}
				User user = UserCenter.instance().getUser();
				Car car = UserCenter.instance().getCar();
				// Takes the record code from the server result, so later queries in searchCar use
				// it.
				car.code = activity.mainModel.carResult.recodeCode;
				String currVkt = brand_kilos.getText().toString();
				String vlp = brand_vlp.getText().toString();
				// Strips only the label prefix, so the year string matches what updateLocalCar
				// expects.
				String years = brand_years.getText().toString().replace("购车年份 ", "");
				// Compares mileage from before the save (myVkt) with the mileage now shown,
				// passing the user id so the flag is kept per user.
				setRecommandDialogue(myVkt, currVkt, String.valueOf(user.userId.intValue()));
				updateLocalCar(currVkt, years, vlp);
				updateMyCar(car);

			} else {
				ToastUtils.show(activity, "更新失败");
			}
		} else if (method.equals("loveCarInfoQuery")) {
			// The queried car is merged into the cached car first; initCar then repaints from that
			// merged object.
			Car car = activity.mainModel.car;
			if (car != null) {
				updateMyCar(car);
				initCar(UserCenter.instance().getCar());
			}
		}
	}

	/**
	 * Copies area and province fields from the previously stored city onto the city chosen in the
	 * picker, then stores the chosen city as current. With no stored city, the chosen city is
	 * saved as returned.
	 */
	private void updateLocalCityInfo(City currentCity) {
		City currentChoosenCity = velViewModel.currentCity;
		City localCity = GrapeENVConfig.instance().getCurrentCity();
		if (localCity != null) {
			currentChoosenCity.areaName = localCity.areaName;
			currentChoosenCity.areaCode = localCity.areaCode;
			currentChoosenCity.proCode = localCity.proCode;
			currentChoosenCity.proName = localCity.proName;
		}
		GrapeENVConfig.instance().setCurrentCity(currentChoosenCity);
	}

	/**
	 * 更新本地车辆的行驶公里、购车年份、车牌号
	 * 
	 * @param vkt
	 * @param buyYear
	 * @param vlp
	 */
	private void updateLocalCar(String vkt, String buyYear, String vlp) {
		// An empty mileage is stored as "0", and subBrandId is always set to 1.
		Car car = UserCenter.instance().getCar();
		if ("".equals(vkt)) {
			car.vkt = "0";
		} else {
			car.vkt = vkt;
		}
		car.buyYear = buyYear.replace("购车年份 ", "");
		car.vlp = vlp;
		car.subBrandId = 1;
		UserCenter.instance().setCar(car);
		LogFactory.d("--updateLocalCar--", car);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_clear_number:
			brand_kilos.setText("");
			break;
		case R.id.login_root_layout:
			CommonUtil.KeyBoardCancle(getActivity());
			break;
		case R.id.brand_city_layout:

			// Opens the city picker with request code 100. The picker writes its choice into this
			// same model, which onActivityResult reads back.
			velViewModel = (VehicleActivityModel) ViewModelManager.manager().newViewModel(
					CityActivity.class.getName());
			velViewModel.currentCity = city;
			Route.route().nextController(activity, velViewModel, 100, "getAllCities");
			break;
		case R.id.brand_vehicle_layout:

			NCMediator.onEvent(new NCMessage("15011", NCType.Operation, "选择车型"));
			// Set before leaving, so that onResume on return neither re-queries nor resets the
			// typed fields.
			vehicleActivityFlag = true;
			brandChoiceModel = (BrandChoiceModel) ViewModelManager.manager().newViewModel(
					BrandChoiceActivity.class.getName());
			brandChoiceModel.showProgressBar = true;
			Route.route().nextController(getActivity(), brandChoiceModel, 201,
					"getAllBrands");
			break;
		case R.id.brand_years_layout:
			NCMediator.onEvent(new NCMessage("15012", NCType.Operation, "购车年份"));
			showYearDialog();
			break;
		case R.id.btn_clear_vlp:
			brand_vlp.setText("");
			break;
		case R.id.brand_save: {
			NCMediator.onEvent(new NCMessage("15013", NCType.Operation, "保存爱车信息按钮"));

			CommonUtil.KeyBoardCancle(getActivity());
			// Becomes true when any guest-mode check fails; both failure toasts can appear in one
			// click.
			boolean isAllNull = false;
			String currVkt = brand_kilos.getText().toString();
			String buyYear = brand_years.getText().toString();
			String vehicleName = brand_vehicle_model.getText().toString();
			String vlp = brand_vlp.getText().toString();
			if (!StringUtils.StringIsEmpty(currVkt)) {
				// Normalises the number, for example "007" becomes "7", and writes it back to the
				// field. Text that Long cannot parse, or a value beyond the long range, throws
				// NumberFormatException here.
				currVkt = "" + Long.valueOf(currVkt);
				brand_kilos.setText(currVkt);
			}
			if (UserCenter.isLogin) {
				// When every field matches the remembered values, the chosen city is applied
				// locally before the update is sent.
				if (vehicleName.equals(myVelModelName) && buyYear.equals(myBuyTime) && currVkt.equals(myVkt)
						&& vlp.equals(myVlp)) {
					if (velViewModel != null && velViewModel.currentCity != null) {
						updateLocalCityInfo(velViewModel.currentCity);
					}
				}
				loginUpdate(currVkt, buyYear, vehicleName, vlp);
			} else {
				if (StringUtils.StringIsEmpty(vehicleName)) {
					ToastUtils.show(getActivity(), "请选择车型");
					isAllNull = true;
				}

				// An empty plate is allowed; only non-empty text goes through
				// VerifyUtils.checkVLP, whose result is compared with the error message text.
				if (vlp != null && vlp.length() > 0) {
					String checkVLP = VerifyUtils.checkVLP(vlp);
					if ("请填写正确的车牌号".equals(checkVLP)) {
						ToastUtils.show(getActivity(), checkVLP);
						isAllNull = true;
					}
				}
				if (!isAllNull) {
					// Compares the cached mileage with the new one before updateLocalCar
					// overwrites it, using an empty user id.
					setRecommandDialogue(UserCenter.instance().getCar().vkt, currVkt);
					updateLocalCar(currVkt, buyYear, vlp);
					if (velViewModel != null && velViewModel.currentCity != null) {
						updateLocalCityInfo(velViewModel.currentCity);
					}
					ToastUtils.show(getActivity(), "更新信息成功");
				}

			}
		}
			break;

		default:
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on the result code rather than the request code. Only 1401 updates the city
		// label.
		switch (resultCode) {
		case 1401:
			// Relies on velViewModel having been created by the city click before the picker was
			// opened.
			city = velViewModel.currentCity;
			if (city != null) {
				brand_city_tv.setText(city.cityName);
			}
			break;

		default:
			break;
		}

	}

	private void setRecommandDialogue(String carVkt, String currVkt) {
		setRecommandDialogue(carVkt, currVkt, "");
	}

	/**
	 * An empty mileage sets the forgot-kilometres flag, and any other text clears it. A mileage
	 * that differs from carVkt also sets the recommendation-dialogue status. For example, carVkt
	 * "0" with currVkt "" sets both, because "" does not equal "0".
	 */
	private void setRecommandDialogue(String carVkt, String currVkt, String userId) {
		if ("".equals(currVkt)) {

			GrapeENVConfig.instance().setIsForgotKilo(true);
		} else {
			GrapeENVConfig.instance().setIsForgotKilo(false);
		}

		if (!currVkt.equals(carVkt)) {
			GrapeENVConfig.instance().setRecommandDialogueNeedJumpStatus(getActivity(), userId, true);
		}
	}

	/**
	 * Validates the same way as guest mode, but returns on the first failure. It then records the
	 * old mileage, shows progress and disables save. The cached car is modified before the server
	 * answers. A year label such as "购车年份 2006及以前" is reduced to "2006". A null code is sent as
	 * "".
	 */
	private void loginUpdate(String currVkt, String buyYear, String vehicleName, String vlp) {
		if (StringUtils.StringIsEmpty(vehicleName)) {
			ToastUtils.show(getActivity(), "请选择车型");
			return;
		}
		if (vlp.length() > 0) {
			String checkVLP = VerifyUtils.checkVLP(vlp);
			if ("请填写正确的车牌号".equals(checkVLP)) {
				ToastUtils.show(getActivity(), checkVLP);
				return;
			}
		}
		Car car = UserCenter.instance().getCar();
		myVkt = car.vkt;
		activity.showProgress();
		brand_save.setClickable(false);
		if ("".equals(currVkt)) {
			car.vkt = "0";
		} else {
			car.vkt = currVkt;
		}
		car.buyYear = buyYear.replace("购车年份 ", "");
		if (car.buyYear.indexOf("及以前") != -1) {
			car.buyYear = car.buyYear.replace("及以前", "");
		}

		car.vlp = vlp;
		car.subBrandId = 1;
		if (car.code == null) {
			car.code = "";
		}
		activity.mainModel.car = car;
		// Asynchronous; the outcome arrives in refreshData on success or in requestFailedHandle on
		// failure.
		activity.doTask(activity.mainModel, "vehicleInfoUpdate");
	}

	private void showYearDialog() {
		// Builds a list dialog of years. The adapter is told the year currently shown (label
		// prefix removed) so it can mark that entry as checked.
		final Dialog dialog = new Dialog(getActivity(), R.style.Theme_dialog);
		adapter = new TimeAdapter(getYearList(), activity);
		adapter.setCheck(brand_years.getText().toString().replace("购车年份 ", ""));
		View view_dialog = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_msg_listone, null);
		final ListView dialog_list = (ListView) view_dialog.findViewById(R.id.dialog_list);
		TextView dialog_text = (TextView) view_dialog.findViewById(R.id.grape_alert_dialogue_title_tv);
		ImageView dialogTitleImage = (ImageView) view_dialog.findViewById(R.id.grape_alert_dialogue_title_image);
		dialog_text.setText("选择年份");
		dialog_list.setAdapter(adapter);
		dialog_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Writes the chosen entry with the label prefix, the same format initCar produces.
				brand_years.setText("购车年份 " + adapter.getItem(position));
				dialog.dismiss();
			}
		});
		dialog.setContentView(view_dialog);
		dialog.show();
		// Tapping the outer layout of the dialog closes it without changing the year.
		view_dialog.findViewById(R.id.grape_alert_linlayout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Scrolls the list to the checked entry, so a year far down the list is visible.
		dialog_list.setSelection(adapter.getCheckId());
	}

	@Override
	public void requestFailedHandle(String method, int errorCode, String errorMsg) {
		activity.dismissProgress();
		brand_save.setClickable(true);
		ToastUtils.show(activity, R.string.not_network);
	}

	private List<String> getYearList() {
		List<String> yearList = new ArrayList<String>();
		// Assumes the date string from TimeUtils begins with the four-digit year.
		Integer yearInt = Integer.valueOf(TimeUtils.getNowYearMonthDate().substring(0, 4));
		// 从当前年份倒数到 2006 年
		int j = yearInt.intValue();
		// For current year Y the list runs Y, Y-1, down to 2006, which is Y-2005 entries. One more
		// entry, "2006及以前", follows, so plain "2006" and "2006及以前" both appear.
		for (int i = 0; i <= yearInt.intValue() - 2006; i++) {
			yearList.add(String.valueOf(j));
			j--;
		}

		yearList.add("2006及以前");
		return yearList;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paints from the cached car first; the server query in onResume then refreshes it through
		// refreshData.
		initCar(UserCenter.instance().getCar());
	}

	private void searchCar() {
		// Queries only when logged in and not returning from the model picker. The user id and
		// stored car code are put on the shared model before the task runs.
		if (UserCenter.isLogin && !vehicleActivityFlag) {
			activity.showProgress();
			((MainActivityModel) activity.mainModel).userId = UserCenter.instance().getUser().userId.intValue();
			((MainActivityModel) activity.mainModel).code = UserCenter.instance().getCar().code;
			activity.doTask(activity.mainModel, "loveCarInfoQuery");
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * State 1 hides the model row and state 0 shows it; any other state leaves it unchanged.
	 */
	LinearLayoutView.KeyBordStateListener bordStateListener = new LinearLayoutView.KeyBordStateListener() {

		public void stateChange(int state) {
			switch (state) {
			case 0:
				brand_vehicle_layout.setVisibility(View.VISIBLE);
				break;

			case 1:
				brand_vehicle_layout.setVisibility(View.GONE);
				break;
			}
		}
	};

	/**
	 * A clear icon is shown only while its field has focus and holds text; losing focus always
	 * hides it.
	 */
	View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			switch (v.getId()) {
			case R.id.brand_kilos:
				if (hasFocus) {
					if (brand_kilos.getText().toString().length() > 0) {
						iv_clear_number.setVisibility(View.VISIBLE);
					} else {
						iv_clear_number.setVisibility(View.GONE);
					}
				} else {
					iv_clear_number.setVisibility(View.GONE);
				}
				break;

			case R.id.brand_vlp:
				if (hasFocus) {
					if (brand_vlp.getText().toString().length() > 0) {
						btn_clear_vlp.setVisibility(View.VISIBLE);
					} else {
						btn_clear_vlp.setVisibility(View.GONE);
					}
				} else {
					btn_clear_vlp.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}

		}
	};

	/**
	 * After each edit, shows the matching clear icon when the field is non-empty and hides it when
	 * empty. It does not check focus; the focus listener handles that.
	 */
	private class MyTextWatcher implements TextWatcher {
		private View currView;

		private MyTextWatcher(View view) {
			currView = view;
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
			case R.id.brand_kilos:
				if (s.toString().length() > 0) {
					iv_clear_number.setVisibility(View.VISIBLE);
				} else {
					iv_clear_number.setVisibility(View.GONE);
				}
				break;
			case R.id.brand_vlp:
				if (s.toString().length() > 0) {
					btn_clear_vlp.setVisibility(View.VISIBLE);
				} else {
					btn_clear_vlp.setVisibility(View.GONE);
				}
				break;

			default:
				break;
			}
		}

	}
}
