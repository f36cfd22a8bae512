/*
 * Lets the user pick a vehicle series and then a model from two lists, and saves the choice as the
 * current car. The base activity delivers data through refreshData under the names
 * "getVelSeriesList", "getVelModelList" and "vehicleInfoUpdate", after alreadyBindBaseViewModel
 * has cast the shared view model. Clicking a model builds a Car and hands it to updateCar. When
 * the user is logged in, updateCar sends the car to the server and the "vehicleInfoUpdate" reply
 * finishes the activity. Otherwise it stores the car locally at once. Both endings set result code
 * 200 and close the screen.
 */
package com.dravotix.android.grape.controller.vehicle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.base.GrapeBaseActivity;
import com.dravotix.android.grape.base.GrapeENVConfig;
import com.dravotix.android.grape.base.UserCenter;
import com.dravotix.android.grape.controller.adapter.VehicleAdapter;
import com.dravotix.android.grape.controller.adapter.VelSeriesAdapter;
import com.dravotix.android.grape.controller.models.VehicleActivityModel;
import com.dravotix.android.grape.service.models.Car;
import com.dravotix.android.grape.service.models.VelModel;
import com.dravotix.android.grape.service.models.VelSeries;
import com.dravotix.android.grape.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 车型选择Activity类
 */
public class VehicleActivity extends GrapeBaseActivity {
	
    /**
     * Typed view of baseViewModel, assigned in alreadyBindBaseViewModel and null before that.
     * Later calls read the loaded lists from it, and the click handlers write the chosen series
     * and model back into it.
     */
    private VehicleActivityModel vehViewModel;
    
    //当前选中系列
    private VelSeries velSeries;
    
    //车型系列列表
    private ListView vel_series_list;
    
    //车型列表
    private ListView vel_model_list;
    
    //私有字段，存储车型信息
    private List<VelModel>  velModelList = new ArrayList<VelModel>();
    
    //系列分类适配器
    private VelSeriesAdapter velSeriesAdapter;
    
    //车型适配器
    private VehicleAdapter  velModelAdapter;

    //车辆对象
    private Car car;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);//不自动弹出键盘如果有EditText控件需要调节这个大小
        // Fullscreen is set before setContentView, together with the keyboard mode above; the
        // lists stay empty until refreshData fills them.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        View view = LayoutInflater.from(this).inflate(R.layout.activity_vehicle_change, null);//用layoutInflater直接导入Activity布局
        initTitleBar(view, R.string.vehicle_title, finishClickListener);//view为Activity最外层View，LinearLayout等等，这边把标题栏设上
        setContentView(view);
		
        vel_model_list = (ListView) findViewById(R.id.vel_model_list);
        vel_series_list= (ListView) findViewById(R.id.vel_series_list);
        
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    public void alreadyBindBaseViewModel() {
        super.alreadyBindBaseViewModel();
        // Progress shown here is dismissed in refreshData or requestFailedHandle, whichever reply
        // arrives.
        vehViewModel = (VehicleActivityModel)baseViewModel;
        if (vehViewModel.showProgressBar)
            showProgress();
      
    }
    
    @Override
    public void refreshData(String method) {
        super.refreshData(method);
        // Dismissing first means every reply hides the spinner, including names no branch below
        // handles.
        dismissProgress();
        // 获取车型列表
    	if (method.equals("getVelModelList")) {
	        final List<VelModel> velList = ((VehicleActivityModel) baseViewModel).velList;
	        
	        // The adapter gets the id of the already chosen model so it can mark it; -1 is passed
	        // when no model has been chosen yet.
	        if (vehViewModel.velModel==null){
	        	velModelAdapter = new VehicleAdapter(velList,this, -1);
	        }else{
	        	velModelAdapter = new VehicleAdapter(velList,this, vehViewModel.velModel.velModelId.intValue());
	        }
	        vel_model_list.setAdapter(velModelAdapter);
	        vel_model_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
	            @Override
	            public void onItemClick(AdapterView<?> parent, View view, int position,
	            		long id) {
	            	VelModel vModel = (VelModel) velModelAdapter.getItem(position);
	                VehicleActivityModel vehViewModel = (VehicleActivityModel) baseViewModel;
	                vehViewModel.velModel = vModel;
	                // Result 200 tells the caller a model was picked; the choice itself travels in
	                // the shared view model.
	                setResult(200);
	                finish();
	            }
	        });
	
        } else if (method.equals("getVelSeriesList")) {
            // 获取系列列表
        	final List<VelSeries> velSeriesList = ((VehicleActivityModel) baseViewModel).velSeriesList;
            velSeriesAdapter = new VelSeriesAdapter(velSeriesList,this);
            // The first series is the default; an empty list makes get(0) throw.
            velSeries = velSeriesList.get(0);
            // The loop has no break, so the last series whose id equals vehViewModel.velSeriesId
            // wins. For example, with a saved id of 3, the series with id 3 is selected; if
            // nothing matches, the first series stays.
            for (VelSeries vel : velSeriesList) {
            	if (vel.velSeriesId.intValue() == vehViewModel.velSeriesId) {
            		velSeries = vel;
            	}
            }
            // The selection is keyed by series id, not list position; getPosition below maps the
            // id back to an index.
            velSeriesAdapter.setSelection(velSeries.velSeriesId.intValue());
            vel_series_list.setAdapter(velSeriesAdapter);
            vel_series_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            	
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                	// The click keeps the existing model adapter and only swaps its list. The
                	// model click handler reads velModelAdapter and velSeries from fields, so it
                	// sees the newly chosen series.
                	velSeriesAdapter.setSelection(((VelSeries) velSeriesAdapter.getItem(position)).velSeriesId.intValue());
                	velSeriesAdapter.notifyDataSetChanged();
                	velSeries = (VelSeries) velSeriesAdapter.getItem(position);
                	vehViewModel.velSeries = velSeries;
                	velModelAdapter.setList(velSeries.velModelList);
                	velModelAdapter.notifyDataSetChanged();
                }  
            });

            // 取当前选中系列的车型列表
            velModelList = velSeriesList.get(velSeriesAdapter.getPosition(velSeries.velSeriesId.intValue())).velModelList;
            if (vehViewModel.velModel==null){
            	velModelAdapter = new VehicleAdapter(velModelList, this, -1);	
            }else{
            	velModelAdapter = new VehicleAdapter(velModelList, this, vehViewModel.velModel.velModelId.intValue());
            }
            vel_model_list.setAdapter(velModelAdapter);
            vel_model_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                	VelModel vModel = (VelModel) velModelAdapter.getItem(position);
                	// The model is stamped with its series id, because model rows loaded per
                	// series do not carry it.
                	vModel.velSeriesId = velSeries.velSeriesId;
					vehViewModel.velSeriesId = velSeries.velSeriesId.intValue();
					vehViewModel.velModel = vModel;
					
					// The field, not a local, holds the car so the "vehicleInfoUpdate" branch can
					// finish it with the server's code.
					car = new Car();
					car.velSeriesName = velSeries.velSeriesName;
					car.velModelId = vModel.velModelId;
					car.velSeriesId = velSeries.velSeriesId.intValue();
					car.velSeriesCode = velSeries.brandCode;
					car.shortName=vModel.shortName;
					// This reads the code by position from velSeries.velModelList rather than from
					// vModel. That works because the adapter always shows exactly that list, both
					// from the initial setup and after a series click.
					car.velModelCode=velSeries.velModelList.get(position).velCode;
					car.velModelName=vModel.velModelName;
					
					updateCar(car);
                    }
                });
        // 修改车型
        } else if (method.equals("vehicleInfoUpdate")){
        	ToastUtils.show(this,"更新车型成功");
        	
        	// The record code returned by the server overwrites the code copied in updateCar.
        	car.code=vehViewModel.carResult.recodeCode;
        	
        	// 将该车型切换变量放到内存中
			GrapeENVConfig.instance().setCurrentBrandChoiceTempCar(car);
			UserCenter.instance().setCar(car);
        	
            setResult(200);
            finish();      
        }
    }
    /**
     * Completes the new car with vkt, buyYear, vlp and code taken from the user's current car, so
     * getCar must not return null. It also normalises two values: an empty vkt becomes "0", and
     * buyYear "购车年份 2010及以前" becomes "2010".
     */
    public void updateCar(Car car){
    	
    	final Car cars=UserCenter.instance().getCar();
    	car.vkt=cars.vkt;
    	car.buyYear=cars.buyYear;
    	car.vlp=cars.vlp;
    	car.code=cars.code;
    	
    	if(("").equals(car.vkt)){car.vkt="0";};
    	
    	if(car.buyYear!=null){
    	car.buyYear = car.buyYear.replace("购车年份 ", "");
    	
		    if(car.buyYear.indexOf("及以前")!=-1){
		    	car.buyYear = car.buyYear.replace("及以前", "");
		    }
		    
    	}
    	  
    	if (UserCenter.isLogin) {
	    	vehViewModel.car = car;
	    	// The reply comes back through refreshData("vehicleInfoUpdate") or
	    	// requestFailedHandle, and both dismiss the progress shown next.
	    	doTask(vehViewModel, "vehicleInfoUpdate");
	    	showProgress();
    	}else{
    		GrapeENVConfig.instance().setCurrentBrandChoiceTempCar(car);
			UserCenter.instance().setCar(car);
			setResult(200);
            finish();
    	}

    }
    @Override
    public void requestFailedHandle(String method, int errCode, String errMessage) {
        super.requestFailedHandle(method, errCode, errMessage);
        // After a failure the activity stays open, so the user can choose a model again.
        dismissProgress();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }
    
}
