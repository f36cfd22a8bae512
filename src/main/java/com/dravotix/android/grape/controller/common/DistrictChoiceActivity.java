/*
 * Lets the user pick a district of the current city and stores it as the app-wide current city in
 * GrapeENVConfig. Until refreshData receives the getDealerAreaList result, the screen shows only a
 * progress indicator. It then builds a new list from the view model's districtList with a
 * synthetic first entry, passes it to a fresh adapter along with the stored district's name, and
 * wires the item click. Tapping a row saves that City and closes the activity.
 */
package com.dravotix.android.grape.controller.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.base.GrapeBaseActivity;
import com.dravotix.android.grape.base.GrapeENVConfig;
import com.dravotix.android.grape.controller.adapter.DistrictChoiceAdapter;
import com.dravotix.android.grape.controller.models.DistrictChoiceModel;
import com.dravotix.android.grape.service.models.City;
import com.dravotix.android.grape.util.LogFactory;

import java.util.ArrayList;
import java.util.List;

public class DistrictChoiceActivity extends GrapeBaseActivity {
	private ListView district_list;
    private DistrictChoiceModel districtChoiceModel;
	private List<City> distirctList;
	private City city;
	private DistrictChoiceAdapter districtChoiceAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(this).inflate(R.layout.activity_district, null);
		initTitleBar(view,R.string.district_choice_title,finishClickListener);
		this.setContentView(view);
		
		district_list = (ListView) findViewById(R.id.district_list);
		

		
	    
	}

	@Override
	protected void onResume() {
		super.onResume();
        
		
	}

    @Override public void alreadyBindBaseViewModel() {
        super.alreadyBindBaseViewModel();
        districtChoiceModel = (DistrictChoiceModel) baseViewModel;
       
        if (districtChoiceModel.showProgressBar) {
            this.showProgress();
        }
        

    }

    
    @Override public void refreshData(String method) {
        super.refreshData(method);
        dismissProgress();
        if(method.equals("getDealerAreaList")){
        	distirctList = districtChoiceModel.districtList;
        	List<City> distirctListTemp = new ArrayList<City>();
			// prepend an "all stores" entry for the same city
			if(distirctList != null && distirctList.size() > 0){
        		// The synthetic entry copies the province and city codes and names from the first
        		// district and sets only areaName. Choosing it therefore keeps the city without
        		// naming a real district. It is added only when at least one district came back.
        		City temp = new City();
        		temp.areaName ="所有门店";
        		temp.proCode=distirctList.get(0).proCode;
        		temp.proName=distirctList.get(0).proName;
        		temp.cityCode=distirctList.get(0).cityCode;
        		temp.cityName=distirctList.get(0).cityName;
        		distirctListTemp.add(temp);
        	}
			// This stays null when no current city is stored or its areaName is empty. Otherwise
			// the adapter receives the stored district name.
			String districtName = null;
			city = GrapeENVConfig.instance().getCurrentCity();
			if(city == null || TextUtils.isEmpty(city.areaName)){
				
			}else{
				districtName =city.areaName;
			}
			// A null districtList still yields an adapter, over an empty list.
			if(distirctList != null){
        		distirctListTemp.addAll(distirctList);
			}
        	districtChoiceAdapter = new DistrictChoiceAdapter(distirctListTemp, this,districtName);
        	district_list.setAdapter(districtChoiceAdapter);
        	
			// Positions index the combined list: position 0 is the synthetic entry and position n
			// is districtList element n-1. Each getDealerAreaList refresh builds a new adapter and
			// replaces this listener.
			district_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						final int position, long id) {
					City city = (City) districtChoiceAdapter.getItem(position);
					if(city != null){
					GrapeENVConfig.instance().setCurrentCity(city);
					LogFactory.d("选择后的city----",GrapeENVConfig.instance().getCurrentCity());
					}
					// Colours the tapped row just before finish closes the screen.
					view.findViewById(R.id.district_item_relayout).setBackgroundColor(getResources().getColor(R.color.color_gray_11));
					
					DistrictChoiceActivity.this.finish();
				}
			});

        }

    }

    @Override
    public void requestFailedHandle(String method, final int errorCode, final String errorMsg) {
        super.requestFailedHandle(method, errorCode, errorMsg);

        dismissProgress();

    }




	

	@Override
	protected void onStop() {
		super.onStop();
	}
    
}
