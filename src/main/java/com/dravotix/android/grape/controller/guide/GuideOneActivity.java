/*
 * Drives the first guide screen, where the user picks a city, a vehicle type and an optional
 * purchase year and types a mileage before entering the main screen. The city and vehicle pickers
 * are opened through Route with fresh view models. Their results come back through
 * onActivityResult, which reads fields on those same model instances. The confirm handler checks
 * the choices and writes year and mileage into the Car held by UserCenter, then starts the main
 * activity. The static GrapeENVConfig.isInGuideActivity flag is true from onCreate until
 * onDestroy.
 */
package com.dravotix.android.grape.controller.guide;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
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
import com.dravotix.android.grape.controller.models.BrandChoiceModel;
import com.dravotix.android.grape.controller.models.GuideActivityViewModel;
import com.dravotix.android.grape.controller.models.VehicleActivityModel;
import com.dravotix.android.grape.controller.vehicle.BrandChoiceActivity;
import com.dravotix.android.grape.service.models.Car;
import com.dravotix.android.grape.service.models.City;
import com.dravotix.android.grape.service.models.VelModel;
import com.dravotix.android.grape.util.CommonUtil;
import com.dravotix.android.grape.util.IntentUtil;
import com.dravotix.android.grape.util.LogFactory;
import com.dravotix.android.grape.util.StringUtils;
import com.dravotix.android.grape.util.TimeUtils;
import com.dravotix.android.grape.util.ToastUtils;
import com.dravotix.android.grape.widget.LinearLayoutView;
import com.dravotix.android.grape.widget.RelativeLayoutView;
import com.dravotix.android.messagecollector.NCMediator;
import com.dravotix.android.messagecollector.NCMessage;
import com.dravotix.android.messagecollector.NCType;
import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.ViewModelManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页界面
 */

public class GuideOneActivity extends GrapeBaseActivity implements View.OnClickListener, RelativeLayoutView.KeyBordStateListener, TextWatcher {
    /**
     * 切换省市控件
     */
    private VehicleActivityModel velViewModel;

    /**
     * Created on each vehicle-row click and read again in onActivityResult for result code 200, so
     * that result must follow a click that set it.
     */
    private BrandChoiceModel brandChoiceModel;
    /**
     * Stays null until alreadyBindBaseViewModel runs, which is why refreshData checks it before
     * use.
     */
    private GuideActivityViewModel guideActivityViewModel;
    private LinearLayoutView centerLayout;
    private RelativeLayout guideTitleRelayout;
    private RelativeLayout cityLinLayout;
    private RelativeLayout carTypeLinLayout;
    private RelativeLayout kiloLinLayout;
    private LinearLayout maintLinLayout;
    private EditText kiloetEditText;//公里数输入框
    private ImageView iv_clear_number;
    private boolean isVktReady;
    /** 区域是否已选择 */
    private boolean isCityTypeReady = false;
    /** 车型是否已选择 */
    private boolean isVehicleTypeReady = false;
    private TextView vehicleTypeTv;
    /**
     * Cached copy of UserCenter's car, reloaded in onResume and before each write on confirm.
     */
    private Car car = null;
    /**
     * Copied from brandChoiceModel when the vehicle picker returns.
     */
    private int velSeriesId;
    private TextView cityTv;
    private RelativeLayout yearRelativeLayout;
    private TextView yearTv;
    private VelModel velModel;
    /**
     * Rebuilt each time the year dialog opens, so item clicks always read the list shown.
     */
    private TimeAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_one);
        RelativeLayoutView title = (RelativeLayoutView) findViewById(R.id.title);
        title.setKeyBordStateListener(this);
        // Keeps the keyboard hidden on entry and lets the window resize when it shows, so the
        // layout can react to keyboard state.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        guideTitleRelayout = (RelativeLayout) findViewById(R.id.guide_title);
        centerLayout = (LinearLayoutView) findViewById(R.id.guide_linearview);

        cityLinLayout = (RelativeLayout) findViewById(R.id.guide_city_linlayout);
        cityTv = (TextView) findViewById(R.id.guide_city_type_tv);

        carTypeLinLayout = (RelativeLayout) findViewById(R.id.guide_vehicle_linlayout);
        vehicleTypeTv = (TextView) findViewById(R.id.guide_vehicle_type_tv);

        kiloLinLayout = (RelativeLayout) findViewById(R.id.guide_kilo_linlayout);
        yearRelativeLayout = (RelativeLayout) findViewById(R.id.guide_year_relayout);
        yearTv = (TextView) findViewById(R.id.guide_year_type_tv);

        maintLinLayout = (LinearLayout) findViewById(R.id.guide_confirm_linlayout);

        kiloetEditText = (EditText) findViewById(R.id.guide_vehicle_et);
        // Drops any initial focus so the mileage field does not start in edit mode.
        kiloetEditText.clearFocus();
        cityLinLayout.setOnClickListener(this);
        carTypeLinLayout.setOnClickListener(this);
        maintLinLayout.setOnClickListener(this);
        kiloetEditText.setOnClickListener(this);
        kiloetEditText.addTextChangedListener(this);
        yearRelativeLayout.setOnClickListener(this);

        /* 进入引导页 标志位设置为true */
        GrapeENVConfig.isInGuideActivity = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageStop in onStop under the same page code.
        NCMediator.onPageStart("01000");
        // Runs on every resume, including after the vehicle picker returns, because
        // onActivityResult is delivered before onResume. A stored model name therefore marks the
        // vehicle as chosen and re-enables the confirm button.
        car = UserCenter.instance().getCar();
        if (!StringUtils.StringIsEmpty(car.velModelName)) {
            isVehicleTypeReady = true;
            vehicleTypeTv.setText(car.velModelName);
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
        // Returns true without adding any items.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear_number:
                kiloetEditText.setText("");
                break;
            // Clears the mileage field, flags the mileage as forgotten and refreshes the confirm
            // button state.
            case R.id.guide_vkt_fgt_btn:
                NCMediator.onEvent(new NCMessage("01002", NCType.Operation, "忘了"));
                kiloetEditText.setText("");
                /* 忘记了公里数标志位设置为true */
                GrapeENVConfig.instance().setIsForgotKilo(true);
                isVktReady = true;
                setButtonHighLighted();
                break;
            case R.id.guide_vehicle_linlayout:
                NCMediator.onEvent(new NCMessage("01001", NCType.Operation, "车型选择"));
                // A fresh BrandChoiceModel is built per click and kept in the field so
                // onActivityResult can read its velSeriesId.
                brandChoiceModel = (BrandChoiceModel) ViewModelManager.manager().newViewModel(BrandChoiceActivity.class.getName());
                brandChoiceModel.showProgressBar = true;
                Route.route().nextController(this, brandChoiceModel, 201, "getAllBrands");
                break;
            case R.id.guide_year_relayout:
                /**购车年份**/
                showYearDialog();
                break;
            case R.id.guide_confirm_linlayout:
                NCMediator.onEvent(new NCMessage("01003", NCType.Operation, "我要保养"));

                // The return value is not used; the checks below run regardless.
                CommonUtil.isNetworkConnected(getApplication());
                // Checks run in order, city then vehicle text, and the first missing one shows a
                // toast and stops the confirm.
                if (!isCityTypeReady) {
                    /**检查城市是否选择**/
                    ToastUtils.show(this, "请选择城市");
                    break;
                }
                String carStr = vehicleTypeTv.getText().toString().trim();
                String yearString = yearTv.getText().toString().trim();
                if (carStr == null || "".equals(carStr)) {
                    ToastUtils.show(this, "请选择车型");
                    break;
                }
                // The year is stored only when one was picked, so an empty year leaves any earlier
                // buyYear in place.
                if (!StringUtils.StringIsEmpty(yearString)) {

                    car = UserCenter.instance().getCar();
                    car.buyYear = yearString;
                    UserCenter.instance().setCar(car);
                }
                String kilos = kiloetEditText.getText().toString().trim();
                if (!TextUtils.isEmpty(kilos)) {
                    car = UserCenter.instance().getCar();
                    // The text is parsed to an int and turned back into a string, so leading zeros
                    // are dropped, e.g. "0150" is stored as "150".
                    car.vkt = String.valueOf(Integer.valueOf(kilos));
                    UserCenter.instance().setCar(car);
                } else {
                    // An empty field stores "0" and marks the mileage as forgotten.
                    car = UserCenter.instance().getCar();
                    car.vkt = "0";
                    UserCenter.instance().setCar(car);
                    /**标记是否忘记输入公里数*/
                    GrapeENVConfig.instance().setIsForgotKilo(true);
                }
                IntentUtil.startMainActivity(GuideOneActivity.this);
                // Finishing removes the guide screen, so going back from the main screen does not
                // return here.
                finish();

                break;
            case R.id.guide_city_linlayout:
                NCMediator.onEvent(new NCMessage("01004", NCType.Operation, "区域选择"));


                // The current city is handed to the picker when one is known, so it can start from
                // that city.
                City city = GrapeENVConfig.instance().getCurrentCity();
                velViewModel = (VehicleActivityModel) ViewModelManager.manager().newViewModel(CityActivity.class.getName());
                velViewModel.showProgressBar = true;
                if (city != null) {
                    velViewModel.currentCity = city;
                }
                Route.route().nextController(this, velViewModel, 100, "getAllCities");
                break;
            default:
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
        // Switches on the result code rather than the request code: 200 comes back from the
        // vehicle picker and 1401 from the city picker.
        switch (resultCode) {
            case 200:
                if (car == null) {
                    car = UserCenter.instance().getCar();
                }
                // Assumes brandChoiceModel was set by the vehicle-row click that led here.
                velSeriesId = brandChoiceModel.velSeriesId;
                vehicleTypeTv.setText(car.velModelName);
                isVehicleTypeReady = true;
                break;
            case 1401:
                String cityName = velViewModel.currentCityName;
                // A null name from the city picker leaves the city unset and isCityTypeReady
                // unchanged.
                if (cityName != null) {
                    GrapeENVConfig.instance().setCurrentCity(velViewModel.currentCity);
                    cityTv.setText(cityName);
                    isCityTypeReady = true;
                }
                break;
        }

    }

    @Override
    public void stateChange(int state) {
        // States come from the RelativeLayoutView listener: 0 shows the guide title, 1 hides it,
        // and other values leave it as it is.
        switch (state) {
            case 0:
                guideTitleRelayout.setVisibility(View.VISIBLE);
                break;
            case 1:
                guideTitleRelayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void showYearDialog() {
        final Dialog dialog = new Dialog(this, R.style.Theme_dialog);
        adapter = new TimeAdapter(getYearList(), this);
        View view_dialog = LayoutInflater.from(this).inflate(R.layout.dialog_msg_listone, null);
        ListView dialog_list = (ListView) view_dialog.findViewById(R.id.dialog_list);
        TextView dialog_text = (TextView) view_dialog.findViewById(R.id.grape_alert_dialogue_title_tv);
        ImageView view1 = (ImageView) view_dialog.findViewById(R.id.grape_alert_dialogue_title_image);
        dialog_text.setText("选择年份");
        dialog_list.setAdapter(adapter);
        // Marks the year already shown in yearTv as checked, then refreshes the list. The list is
        // later scrolled to the adapter's checked index.
        adapter.setCheck(yearTv.getText().toString());
        adapter.notifyDataSetInvalidated();
        dialog_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Writes the chosen entry's text, either a year or the 2006-and-earlier label,
                // into yearTv; confirm stores that text as buyYear.
                yearTv.setText(String.valueOf((Object) adapter.getItem(position)));
                dialog.dismiss();
            }
        });
        dialog.setContentView(view_dialog);
        dialog.show();
        // Tapping this area of the dialog closes it without changing the year.
        view_dialog.findViewById(R.id.grape_alert_linlayout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog_list.setSelection(adapter.getCheckId());
    }

    private List<String> getYearList() {
        List<String> yearList = new ArrayList<>();
        // Takes the first four characters of the date string as the current year.
        Integer yearInt = Integer.valueOf(TimeUtils.getNowYearMonthDate().substring(0, 4));
        int j = yearInt;

        // Counts down from the current year to 2006 inclusive; three years after 2006 gives i =
        // 0..3 and four entries, followed by the 2006-and-earlier entry.
        for (int i = 0; i <= yearInt - 2006; i++) {
            yearList.add(String.valueOf(j));
            j--;
        }
        yearList.add("2006及以前");
        return yearList;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the flag set in onCreate.
        GrapeENVConfig.isInGuideActivity = false;
    }

    /**
     * 设置“我要保养”高亮
     */
    public void setButtonHighLighted() {
        // Only the vehicle choice gates the button; city and year are checked when it is tapped.
        if (!isVehicleTypeReady) {
            maintLinLayout.setClickable(false);
            maintLinLayout.setEnabled(false);
        } else {
            maintLinLayout.setClickable(true);
            maintLinLayout.setEnabled(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // An empty field flags the mileage as forgotten and any text clears that flag, so typing
        // after "forgot" undoes it.
        if (s.length() < 1) {
            GrapeENVConfig.instance().setIsForgotKilo(true);
        } else {
            GrapeENVConfig.instance().setIsForgotKilo(false);
        }
        setButtonHighLighted();
    }

    @Override
    public void refreshData(String method) {
        super.refreshData(method);
        // Reacts only to the getCurrentCityByName result, and only after the view model is bound.
        if (method.equals("getCurrentCityByName") && guideActivityViewModel != null) {
            City city = guideActivityViewModel.city;
            LogFactory.d("返回city---", city);
            if (city != null) {
                cityTv.setText(city.cityName);
                GrapeENVConfig.instance().setCurrentCity(city);
                isCityTypeReady = true;
            } else {
                cityTv.setText("城市");
            }
        }
    }

    @Override
    public void requestFailedHandle(String method, int errorCode, String errorMsg) {
        super.requestFailedHandle(method, errorCode, errorMsg);
        // Closes any progress indicator left open by the failed request, after the base handling.
        dismissProgress();
    }

}
