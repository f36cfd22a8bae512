/*
 * Shows the car brands loaded by the bound brand view model and, when a brand is tapped, opens the
 * vehicle screen with that brand's series. alreadyBindBaseViewModel takes the bound model, and
 * refreshData fills the list once the request named getAllBrands returns. Failed requests only
 * hide the progress indicator. The user's car from UserCenter supplies the series code to
 * highlight and any series and model to carry forward. When the vehicle screen returns result 200,
 * this screen sets result 1402 and closes.
 */
package com.dravotix.android.grape.controller.vehicle;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.base.GrapeBaseActivity;
import com.dravotix.android.grape.base.UserCenter;
import com.dravotix.android.grape.controller.adapter.BrandChoiceAdapter;
import com.dravotix.android.grape.controller.models.BrandChoiceModel;
import com.dravotix.android.grape.controller.models.VehicleActivityModel;
import com.dravotix.android.grape.service.models.Car;
import com.dravotix.android.grape.service.models.CarBrand;
import com.dravotix.android.grape.service.models.VelModel;
import com.dravotix.android.grape.service.models.VelSeries;
import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.ViewModelManager;

import java.util.HashMap;
import java.util.List;

public class BrandChoiceActivity extends GrapeBaseActivity {

    private ListView              brand_list;
    private BrandChoiceAdapter    brandChoiceAdapter;
    /**
     * Maps a brand code to its series list, read from brandChoiceModel.brandNamesList on each tap.
     */
    private HashMap<String, List<VelSeries>> choice;
    private BrandChoiceModel      brandChoiceModel; // 品牌页VM
    private VehicleActivityModel  velViewModel; // 车型页VM
    /**
     * Stays null until the first getAllBrands refresh, then holds the user's car from UserCenter.
     */
    private Car                   car; //车辆信息
    private Car                   carTemp; //车辆信息


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View mContentView = LayoutInflater.from(this).inflate(R.layout.activity_brand, null);
        initTitleBar(mContentView, R.string.brand_choice_title, finishClickListener);

        setContentView(mContentView);

        brand_list = (ListView) findViewById(R.id.brand_list);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void alreadyBindBaseViewModel() {
        super.alreadyBindBaseViewModel();
        // Assumes the route bound a BrandChoiceModel; any other model type fails this cast.
        brandChoiceModel = (BrandChoiceModel) baseViewModel;
        if (brandChoiceModel.showProgressBar)
            showProgress(); // 展示正在加载
    }

    @Override
    public void refreshData(String method) {
        super.refreshData(method);
        // Runs for every method name, before the getAllBrands check.
        dismissProgress();// 开始刷新内容,取消正在加载状态

        /**
         * 由于请求可以多个请求，请根据method 进行不同的 refreshData 操作
         */
        if (method.equals("getAllBrands")) {
            List<CarBrand> velList = brandChoiceModel.brandList;
            String brandName = null;
            // Only the first refresh reads the car, so only that refresh passes its series code to
            // the adapter; later refreshes pass null.
            if (car == null) {
                car = UserCenter.instance().getCar();
                brandName = car.velSeriesCode;
            }
            brandChoiceAdapter = new BrandChoiceAdapter(velList, this, brandName);
            brand_list.setAdapter(brandChoiceAdapter);
            brand_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    CarBrand brandNew = (CarBrand) brandChoiceAdapter.getItem(position);
                    choice  = brandChoiceModel.brandNamesList;
                    String brandCode = brandNew.code;
                    velViewModel = (VehicleActivityModel) ViewModelManager.manager().newViewModel(VehicleActivity.class.getName());
                    // Is null if the tapped brand's code is not a key in the map.
                    velViewModel.velSeriesList = choice.get(brandCode);
                    car = UserCenter.instance().getCar();
                    // Only a car that already has a series id gets its series id and model copied
                    // into the new view model; otherwise those fields are left unset.
                    if(car.velSeriesId != null){
                        velViewModel.velSeriesId = car.velSeriesId.intValue();
                        VelModel velModel = new VelModel();
                        velModel.velModelId = car.velModelId;
                        velModel.velModelName = car.velModelName;
                        velModel.shortName = car.shortName;
                        velViewModel.velModel = velModel;
                    }
                    velViewModel.brandId = 1;
                    // Request code 200 goes to the next screen, and getVelSeriesList names the
                    // request it should run.
                    Route.route().nextController(BrandChoiceActivity.this, velViewModel, 200, "getVelSeriesList");


                }
            });
        }
    }

    @Override
    public void requestFailedHandle(String method, int errorCode, String errorMsg) {
        super.requestFailedHandle(method, errorCode, errorMsg);
        dismissProgress();// 请求失败,取消正在加载状态
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode, not requestCode, so any child returning 200 makes this screen
        // finish with 1402; other codes leave it open.
        switch (resultCode) {
            case 200:
                setResult(1402);
                finish();
                break;
        }
    }
}
