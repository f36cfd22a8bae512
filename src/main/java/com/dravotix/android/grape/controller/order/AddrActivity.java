/*
 * Shows the user's saved addresses and lets them pick one or add a new one. The list is built when
 * the "getVelAddr" result arrives in refreshData. Tapping an entry stores it on the shared view
 * model as addressObj and closes the screen. The add button prepares a fresh view model for
 * AddAddrActivity, with a city code and this screen's retOrPick value, and starts it for a result.
 * When that screen returns ADDR_RETURN_CODE, the list is fetched again.
 */
package com.dravotix.android.grape.controller.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.base.GrapeBaseActivity;
import com.dravotix.android.grape.base.GrapeENVConfig;
import com.dravotix.android.grape.controller.adapter.AddrAdapter;
import com.dravotix.android.grape.controller.models.AddAddrActivityViewModel;
import com.dravotix.android.grape.controller.models.AddrActivityViewModel;
import com.dravotix.android.grape.service.models.Address;
import com.dravotix.android.grape.service.models.City;
import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.ViewModelManager;

import java.util.List;

public class AddrActivity extends GrapeBaseActivity {
	/**
	 * Used as the request code when starting AddAddrActivity, and also as this screen's own result
	 * code once an address is picked.
	 */
	public static final int ADDR_REQUEST_CODE = 1001;
	/**
	 * The result code AddAddrActivity sets after a successful save; receiving it here triggers a
	 * reload.
	 */
	public static final int ADDR_RETURN_CODE = 1002;
	private ListView addr_list;
	private Button addr_add;
	private AddrActivityViewModel addrViewModel;
	private List<Address> addrList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addr);
		initTitleBar(R.string.common_title_addr, finishClickListener);
		initView();
	}

	private void initView() {
		addr_list = (ListView) findViewById(R.id.addr_list);
		addr_add = (Button) findViewById(R.id.addr_add);
		addr_add.setOnClickListener(this);
	}

	@Override
	public void refreshData(String method) {
		super.refreshData(method);
		if (method.equals("getVelAddr")) {
			addrList = ((AddrActivityViewModel) baseViewModel).addrList;
			// A new adapter is built on every reload, so the list always mirrors the latest
			// addrList.
			AddrAdapter adapter = new AddrAdapter(this, addrList);
			addr_list.setAdapter(adapter);
			addr_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The caller reads the choice from the view model, since no data Intent is
					// attached to the result.
					addrViewModel.addressObj = addrList.get(position);
					setResult(ADDR_REQUEST_CODE);
					finish();
				}
			});
		}
	}

	@Override
	public void requestFailedHandle(String method, int errorCode,
			String errorMsg) {
		super.requestFailedHandle(method, errorCode, errorMsg);
	}

	@Override
	public void alreadyBindBaseViewModel() {
		super.alreadyBindBaseViewModel();
		addrViewModel = (AddrActivityViewModel) baseViewModel;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addr_add:
			// A new view model registered under AddAddrActivity's class name; its fields are
			// filled before routing so the next screen starts with them.
			AddAddrActivityViewModel addAddrViewModel = (AddAddrActivityViewModel) ViewModelManager
					.manager().newViewModel(AddAddrActivity.class.getName());
			addAddrViewModel.provCode = "";
			// Uses the currently selected city when one is set, and a fixed default code
			// otherwise.
			City city =GrapeENVConfig.instance().getCurrentCity();
			if(city!=null){
				addAddrViewModel.cityCode=city.cityCode;
			}else{
				addAddrViewModel.cityCode="9215100";
			}
			
			addAddrViewModel.retOrPick=addrViewModel.retOrPick;
			// "getCityList" is the same method name that AddAddrActivity's refreshData handles to
			// fill its district list.
			Route.route().nextController(this, addAddrViewModel,
					ADDR_REQUEST_CODE, "getCityList");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This switches on the result code, not the request code. Any other result, including
		// leaving the add screen without saving, keeps the current list.
		switch (resultCode) {
		case ADDR_RETURN_CODE:
			doTask(addrViewModel, "getVelAddr");
			break;
		}
	}

}
