/*
 * Shows a list of clean-maintenance items taken from the bound view model's suite detail. onCreate
 * inflates the layout, sets a title bar whose back action finishes the screen, and finds the list.
 * The base class later calls alreadyBindBaseViewModel, which casts baseViewModel, builds the
 * adapter from suiteDetail.suitMaintenances and may show a progress indicator. refreshData and
 * requestFailedHandle only dismiss that indicator, whatever the method.
 */
package com.dravotix.android.grape.controller.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.base.GrapeBaseActivity;
import com.dravotix.android.grape.controller.adapter.CleanMaintanceAdapter;
import com.dravotix.android.grape.controller.models.CleanMaintanceModel;
import com.dravotix.android.grape.service.models.CleanItem;

import java.util.List;

public class CleanMaintenanceActivity extends GrapeBaseActivity {
	private ListView clean_list;
	private List<CleanItem> cleanItems;
	private CleanMaintanceAdapter cleanMaintanceAdapter;
	private CleanMaintanceModel cleanMaintanceModel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(this).inflate(R.layout.activity_clean_maintance, null);
	    this.initTitleBar(view,R.string.clean_maintance_title,finishClickListener);
		this.setContentView(view);
		
		clean_list = (ListView) findViewById(R.id.clean_maintance_list);

		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

    @Override public void alreadyBindBaseViewModel() {
        super.alreadyBindBaseViewModel();
        cleanMaintanceModel = (CleanMaintanceModel) baseViewModel;
		cleanItems = cleanMaintanceModel.suiteDetail.suitMaintenances;
		
		
		// This uses the clean_list found in onCreate, so the callback relies on onCreate having
		// run first. The item list is handed to the adapter as is, with no null check here.
		cleanMaintanceAdapter = new CleanMaintanceAdapter(cleanItems, this);
		clean_list.setAdapter(cleanMaintanceAdapter);
        if (cleanMaintanceModel.showProgressBar) {
            this.showProgress();
        }
    }

    @Override public void refreshData(String method) {
        super.refreshData(method);
        dismissProgress();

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
