/*
 * Edits the car profile: city, model, purchase year, mileage and plate number. Once the view model
 * is bound, the "loveCarInfoQuery" task loads the car, updateMyCar merges it into UserCenter's car
 * and setUiData fills the fields. The city and model rows open picker screens through Route with
 * request codes 100 and 101, and the year row opens a list dialog built from getYearList. Saving
 * copies the fields into the car, checks a non-empty plate and sends "vehicleInfoUpdate". A
 * returned car result then merges the car and the chosen city into local storage and closes the
 * screen with RESULT_OK.
 */
package com.dravotix.android.grape.controller.vehicle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.base.GrapeBaseActivity;
import com.dravotix.android.grape.base.GrapeENVConfig;
import com.dravotix.android.grape.base.UserCenter;
import com.dravotix.android.grape.controller.adapter.TimeAdapter;
import com.dravotix.android.grape.controller.guide.CityActivity;
import com.dravotix.android.grape.controller.models.BrandActivityViewModel;
import com.dravotix.android.grape.controller.models.BrandChoiceModel;
import com.dravotix.android.grape.controller.models.VehicleActivityModel;
import com.dravotix.android.grape.service.models.Car;
import com.dravotix.android.grape.service.models.City;
import com.dravotix.android.grape.util.ClickUtil;
import com.dravotix.android.grape.util.CommonUtil;
import com.dravotix.android.grape.util.StringUtils;
import com.dravotix.android.grape.util.TimeUtils;
import com.dravotix.android.grape.util.ToastUtils;
import com.dravotix.android.grape.util.VerifyUtils;
import com.dravotix.android.messagecollector.NCMediator;
import com.dravotix.android.messagecollector.NCMessage;
import com.dravotix.android.messagecollector.NCType;
import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.ViewModelManager;

import java.util.ArrayList;
import java.util.List;

/**
 * APP/我的爱车/养车偏好设置
 */
public class BrandActivity extends GrapeBaseActivity {

	private RelativeLayout brand_city_layout, brand_vehicle_layout, brand_years_layout, brand_kilos_layout,
			brand_vlp_layout;

	private TextView brand_city_tv;

	private EditText brand_vlp, brand_kilos, brand_years, brand_vehicle_model;

	private Button brand_save;

	/**
	 * Carries userId, code and car out to the tasks, and brings carResult or car back.
	 */
	private BrandActivityViewModel presentModel;

	/**
	 * Car shown on screen, taken from UserCenter in setUiData and onResume; refreshData saves it
	 * after a successful update.
	 */
	private Car car;

	/**
	 * City shown on screen; it starts as the stored current city and is replaced by the picker's
	 * choice.
	 */
	private City city;

	/**
	 * Kept so onActivityResult can read the city the picker left on it.
	 */
	private VehicleActivityModel velViewModel;

	private TimeAdapter adapter;

	/**
	 * Marks that the full field fill has happened, so later resumes do not overwrite edits in
	 * progress.
	 */
	private boolean uiDataShown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brand_setting);
		initView();
	}

	private void initView() {
		initTitleBar(R.string.common_title_mycar, finishClickListener);

		brand_city_layout = (RelativeLayout) findViewById(R.id.brand_city_layout);
		brand_city_tv = (TextView) findViewById(R.id.brand_city_model);
		brand_vehicle_layout = (RelativeLayout) findViewById(R.id.brand_vehicle_layout);
		brand_vehicle_model = (EditText) findViewById(R.id.brand_vehicle_model);
		brand_years_layout = (RelativeLayout) findViewById(R.id.brand_years_layout);
		brand_years = (EditText) findViewById(R.id.brand_years);
		brand_kilos_layout = (RelativeLayout) findViewById(R.id.brand_kilos_layout);
		brand_kilos = (EditText) findViewById(R.id.brand_kilos);
		brand_vlp_layout = (RelativeLayout) findViewById(R.id.brand_vlp_layout);
		brand_vlp = (EditText) findViewById(R.id.brand_vlp);
		brand_save = (Button) findViewById(R.id.brand_save);

		brand_city_layout.setOnClickListener(this);
		brand_vehicle_layout.setOnClickListener(this);
		brand_years_layout.setOnClickListener(this);
		brand_kilos_layout.setOnClickListener(this);
		brand_vlp_layout.setOnClickListener(this);
		brand_save.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!uiDataShown) {
			uiDataShown = true;
			setUiData();
		} else {
			// Only the model name is re-read on later resumes; it may change in the brand picker.
			car = UserCenter.instance().getCar();
			if (!StringUtils.StringIsEmpty(car.velModelName)) {
				brand_vehicle_model.setText(car.velModelName);
			}
		}
	}

	private void setUiData() {
		city = GrapeENVConfig.instance().getCurrentCity();
		System.out.println("1111----" + city);
		car = UserCenter.instance().getCar();

		// The stored city and car are both read without checks, so both must be present when this
		// runs.
		brand_city_tv.setText(city.cityName);

		if (!StringUtils.StringIsEmpty(car.velModelName)) {
			brand_vehicle_model.setText(car.velModelName);
		}
		if (!StringUtils.StringIsEmpty(car.buyYear)) {
			// The year is shown with a "购车年份 " prefix; save and the year dialog strip it again
			// before use.
			brand_years.setText("购车年份 " + car.buyYear);
		}
		if (!StringUtils.StringIsEmpty(car.vlp)) {
			brand_vlp.setText(car.vlp);
		}
		// An empty or "0" mileage leaves the field blank, matching save, which stores an empty
		// field as "0".
		if (!StringUtils.StringIsEmpty(car.vkt) && !"0".equals(car.vkt)) {
			brand_kilos.setText(car.vkt);
		}
	}

	@Override
	public void alreadyBindBaseViewModel() {
		super.alreadyBindBaseViewModel();
		presentModel = (BrandActivityViewModel) baseViewModel;
		// userId and code are copied only when a user and a car are stored; otherwise the model
		// keeps its previous values.
		if (UserCenter.instance().getUser() != null) {
			presentModel.userId = UserCenter.instance().getUser().userId.intValue();
		}
		if (UserCenter.instance().getCar() != null) {
			presentModel.code = UserCenter.instance().getCar().code;
		}
		// Car info is fetched once the view model is bound; its result refreshes the fields
		// through setUiData.
		doTask(presentModel, "loveCarInfoQuery");
		showProgress();
	}

	@Override
	public void refreshData(String method) {
		super.refreshData(method);
		dismissProgress();
		if (method.equals("vehicleInfoUpdate")) {
			// Success is judged only by carResult being non-null, not by its contents.
			Boolean updCarInfoResult = presentModel.carResult != null;
			// Only a returned car result saves locally and closes with RESULT_OK; otherwise the
			// screen stays open.
			if (updCarInfoResult) {
				ToastUtils.show(this, "更新成功");
				updateMyCar(car);
				updateLocalCityInfo(city);
				setResult(Activity.RESULT_OK);
				finish();
			}

		} else if (method.equals("loveCarInfoQuery")) {
			// The queried car is merged into the stored car before setUiData re-reads it, so the
			// fields show the server's values.
			updateMyCar(presentModel.car);
			setUiData();
		}
	}

	@Override
	public void requestFailedHandle(String method, int errorCode, String errorMsg) {
		super.requestFailedHandle(method, errorCode, errorMsg);
		this.dismissProgress();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.brand_city_layout:
			// A fresh view model is created on each tap and given the current city so the picker
			// can mark it.
			velViewModel = (VehicleActivityModel) ViewModelManager.manager().newViewModel(CityActivity.class.getName());
			velViewModel.currentCity = city;
			Route.route().nextController(this, velViewModel, 100, "getAllCities");
			break;

		case R.id.brand_vehicle_layout:
			BrandChoiceModel brandChoiceModel = (BrandChoiceModel) ViewModelManager.manager().newViewModel(
					BrandChoiceActivity.class.getName());
			// Request code 101 has no case in onActivityResult; the chosen model reaches the
			// screen through onResume instead.
			Route.route().nextController(this, brandChoiceModel, 101, "getAllBrands");
			break;
		case R.id.brand_years_layout:
			showYearDialog();
			NCMediator.onEvent(new NCMessage("03022", NCType.Operation, "购车年限"));
			break;
		case R.id.brand_save:
			CommonUtil.KeyBoardCancle(this);
			// A tap that follows another too quickly is ignored, so a double tap sends one update.
			if (!ClickUtil.isFastDoubleClick()) {
				boolean flag = false;
				// This local car shadows the field. refreshData passes the field, set in
				// setUiData, to updateMyCar.
				Car car = UserCenter.instance().getCar();
				String currVkt = brand_kilos.getText().toString();
				String buyYear = brand_years.getText().toString();
				String vlp = brand_vlp.getText().toString();

				// An empty mileage is sent as "0".
				if ("".equals(currVkt)) {
					car.vkt = "0";
				} else {
					car.vkt = currVkt;
				}
				// A missing code is sent as an empty string rather than null.
				if (car.code == null) {

					car.code = "";
				}
				car.buyYear = buyYear.replace("购车年份 ", "");
				car.vlp = vlp;
				presentModel.car = car;
				if (vlp != null && vlp.length() > 0) {
					String msg = VerifyUtils.checkVLP(vlp);
					// Only this exact message from checkVLP blocks the send; an empty plate is not
					// checked at all.
					if ("请填写正确的车牌号".equals(msg)) {
						ToastUtils.show(this, msg);
						flag = true;
					}
				}
				if (!flag) {
					doTask(presentModel, "vehicleInfoUpdate");
					showProgress();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 更新我的车辆信息模块
	 * @param car
	 */
	private void updateMyCar(Car car) {
		// Copies the listed fields one by one into the stored car instead of replacing it, so
		// other stored fields stay as they were; a null argument does nothing.
		if (car != null) {
			Car localCar = UserCenter.instance().getCar();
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
			UserCenter.instance().setCar(localCar);
		}

	}

	/**
	 * 选择车辆年份对话框
	 */
	private void showYearDialog() {

		final Dialog dialog = new Dialog(this, R.style.Theme_dialog);
		adapter = new TimeAdapter(getYearList(), this);

		View view_dialog = LayoutInflater.from(this).inflate(R.layout.dialog_msg_listone, null);
		final ListView dialog_list = (ListView) view_dialog.findViewById(R.id.dialog_list);
		TextView dialog_title = (TextView) view_dialog.findViewById(R.id.grape_alert_dialogue_title_tv);
		dialog_title.setText("选择年份");
		dialog_list.setAdapter(adapter);
		// Marks the year currently shown, without its prefix, as checked in the adapter.
		adapter.setCheck(brand_years.getText().toString().replace("购车年份 ", ""));
		adapter.notifyDataSetInvalidated();
		dialog_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int p, long id) {

				// Writes the choice back with the display prefix, e.g. picking the last entry
				// gives "购车年份 2006及以前".
				brand_years.setText("购车年份 " + adapter.getItem(p));

				dialog.dismiss();
			}
		});

		dialog.setContentView(view_dialog);
		dialog.show();
		// Tapping the dialog's outer layout closes it without changing the year.
		view_dialog.findViewById(R.id.grape_alert_linlayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		// Scrolls the list to the checked year's position.
		dialog_list.setSelection(adapter.getCheckId());
	}

	/**
	 * 获取年份列表
	 * @return List<String>
	 */
	private List<String> getYearList() {
		List<String> yearList = new ArrayList<String>();

		String nowYearMonthDate = TimeUtils.getNowYearMonthDate();
		// The first four characters of the current date are taken as the year.
		Integer yearInt = Integer.valueOf(nowYearMonthDate.substring(0, 4));

		int j = yearInt;
		// Counts down from the current year to 2006 inclusive: if the current year is 2006 + n,
		// the loop adds n + 1 numbers before the closing label entry.
		for (int i = 0; i <= yearInt - 2006; i++) {

			yearList.add(String.valueOf(j));
			j--;
		}
		yearList.add("2006及以前");
		return yearList;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 100:
			// The picker's choice is read from the view model passed to it. A null city leaves the
			// shown name unchanged but still replaces the city field.
			city = velViewModel.currentCity;
			if (city != null) {
				brand_city_tv.setText(city.cityName);
			}
			break;

		default:
			break;
		}
	}

	private void updateLocalCityInfo(City currentCity) {
		if (currentCity != null) {
			City localCity = GrapeENVConfig.instance().getCurrentCity();
			if (localCity != null) {
				// The chosen city takes the stored city's area and province codes and names before
				// it replaces the stored city.
				currentCity.areaName = localCity.areaName;
				currentCity.areaCode = localCity.areaCode;
				currentCity.proCode = localCity.proCode;
				currentCity.proName = localCity.proName;
			}
			GrapeENVConfig.instance().setCurrentCity(currentCity);
		}
	}
}
