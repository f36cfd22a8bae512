/*
 * Lists cities for the user to pick one and stores the choice in the shared VehicleActivityModel.
 * The list is built only when refreshData receives "getAllCities". Tapping a row copies that
 * city's code, name and object onto the view model, sets result code 1401 and closes the activity.
 */
package com.dravotix.android.grape.controller.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.base.GrapeBaseActivity;
import com.dravotix.android.grape.controller.adapter.CityAdapter;
import com.dravotix.android.grape.controller.models.VehicleActivityModel;
import com.dravotix.android.grape.service.models.City;

import java.util.List;

public class CityActivity extends GrapeBaseActivity {
    private ListView city_list;
    private CityAdapter velModelAdapter;
    private VehicleActivityModel vehViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_city, null);
        // The title bar is set up on the inflated view before it becomes the content view.
        initTitleBar(view,R.string.city_title, finishClickListener);

        setContentView(view);
        //初始化控件
        city_list = (ListView)findViewById(R.id.city_list);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void alreadyBindBaseViewModel() {
        super.alreadyBindBaseViewModel();
        vehViewModel =  (VehicleActivityModel)baseViewModel;
        // The progress bar is shown only when the model flags it; refreshData dismisses it.
        if (vehViewModel.showProgressBar) {
            showProgress();
        }
    }

    @Override
    public void refreshData(String method) {
        super.refreshData(method);

        // Dismissed for every method before the method name is checked.
        dismissProgress();
        if (method.equals("getAllCities")) {
            final List<City> velList = vehViewModel.cityList;
            City city = vehViewModel.currentCity;
            // currentCity may be null, in which case the adapter gets a null city code.
            if(city!=null) {
                velModelAdapter = new CityAdapter(velList, this, city.cityCode);
            }else{
                velModelAdapter = new CityAdapter(velList, this,  null);
            }
            city_list.setAdapter(velModelAdapter);
            city_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    City vModel = (City) velModelAdapter.getItem(position);
                    System.out.println("选择城市得到的是----"+vModel);
                    VehicleActivityModel velViewModel = (VehicleActivityModel)baseViewModel;
                    // The selection goes back through the shared view model, not through an Intent
                    // extra.
                    velViewModel.currentCityCode = vModel.cityCode;
                    velViewModel.currentCityName = vModel.cityName;
                    velViewModel.currentCity = vModel;
                    // 1401 is the only signal the caller gets that a city was chosen.
                    setResult(1401);
                    finish();
                }
            });
        }
    }

    @Override
    public void requestFailedHandle(String method, int errorCode, String errorMsg) {
        super.requestFailedHandle(method, errorCode, errorMsg);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
