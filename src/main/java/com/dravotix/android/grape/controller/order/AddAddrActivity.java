/*
 * Lets the user add an address. The district picker is filled from a city list that arrives as the
 * "getCityList" task result. On save, the city, district and typed street are joined into one
 * address string and sent as the "addVelAddr" task. Both results come back through refreshData,
 * keyed by method name. A successful save returns ADDR_RETURN_CODE to the caller and closes the
 * screen. Keyboard state reported by the custom layout shows or hides the city and district rows.
 */
package com.dravotix.android.grape.controller.order;

import android.app.Dialog;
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
import com.dravotix.android.grape.base.UserCenter;
import com.dravotix.android.grape.controller.adapter.AddrDialogAdapter;
import com.dravotix.android.grape.controller.models.AddAddrActivityViewModel;
import com.dravotix.android.grape.service.models.City;
import com.dravotix.android.grape.service.models.User;
import com.dravotix.android.grape.util.ToastUtils;
import com.dravotix.android.grape.widget.LinearLayoutView;

import java.util.List;

public class AddAddrActivity extends GrapeBaseActivity implements
		LinearLayoutView.KeyBordStateListener {
	private EditText et_address;
	private RelativeLayout add_addr_tert_layout;
	private TextView add_addr_tert;
	private RelativeLayout add_addr_city_layout;
	private TextView add_addr_city;
	private Button bt_addr_save;
	private String[] strs;
	private AddAddrActivityViewModel addAddrViewModel;
	/**
	 * Stays null until the "getCityList" result arrives; while it is null, tapping the district
	 * row does nothing.
	 */
	private List<City> cityList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addaddr);
		initTitleBar(R.string.common_title_addaddr, finishClickListener);
		initView();

	}

	@Override
	public void refreshData(String method) {
		super.refreshData(method);
		// The framework routes each finished task here by method name, and only these two names
		// are acted on.
		if (method.equals("addVelAddr")) {
			Boolean addAddrResult = ((AddAddrActivityViewModel) baseViewModel).addAddrResult;
			if (addAddrResult) {
				ToastUtils.show(this, "保存成功");
				// AddrActivity reloads its address list when it receives this result code.
				setResult(AddrActivity.ADDR_RETURN_CODE);
				finish();
			}else{
				ToastUtils.show(this, "保存失败");
			}
		}else if(method.equals("getCityList")){
			cityList=((AddAddrActivityViewModel) baseViewModel).cityList;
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
		// Cached with the concrete type so the click handlers can set tertCode, provCode, address
		// and userId without casting each time.
		addAddrViewModel = (AddAddrActivityViewModel) baseViewModel;
	}

	private void initView() {
		et_address = (EditText) findViewById(R.id.add_addr);
		add_addr_tert_layout = (RelativeLayout) findViewById(R.id.add_addr_tert_layout);
		add_addr_city_layout = (RelativeLayout) findViewById(R.id.add_addr_city_layout);
		bt_addr_save = (Button) findViewById(R.id.add_addr_save);
		add_addr_city = (TextView) findViewById(R.id.add_addr_city);
		add_addr_tert = (TextView) findViewById(R.id.add_addr_tert);
		strs = getResources().getStringArray(R.array.city_tert);
		LinearLayoutView addaddr_linearview = (LinearLayoutView) findViewById(R.id.addaddr_linearview);
		addaddr_linearview.setKeyBordStateListener(this);
		// Both rows and the save button send their clicks to this activity's onClick, which
		// dispatches by view id.
		add_addr_tert_layout.setOnClickListener(this);
		bt_addr_save.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_addr_tert_layout:
			if (cityList != null) {
				final Dialog dialog = new Dialog(AddAddrActivity.this,
						R.style.Theme_dialog);
				final AddrDialogAdapter dialogAdapter = new AddrDialogAdapter(
						cityList,AddAddrActivity.this);
				View view_dialog = LayoutInflater.from(this).inflate(
						R.layout.dialog_msg_list, null);
				TextView title = (TextView) view_dialog
						.findViewById(R.id.grape_alert_dialogue_title_tv);
				title.setText("请选择市区");
				ListView dialog_list = (ListView) view_dialog
						.findViewById(R.id.dialog_list);
				dialog_list.setAdapter(dialogAdapter);
				dialog_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The position indexes cityList directly because the adapter was built
						// from the same list. The chosen county's code is kept on the view model
						// for the save request.
						add_addr_tert.setText(cityList.get(position).countyName);
						addAddrViewModel.tertCode = cityList.get(position).countyCode;
						dialog.dismiss();
					}
				});
				dialog.setContentView(view_dialog);
				dialog.show();
			}

			break;
		case R.id.add_addr_save:
			String address = et_address.getText().toString().trim();
			String city = add_addr_city.getText().toString().trim();
			String tert = add_addr_tert.getText().toString().trim();
			// A district must be chosen before the street is checked. trim makes input that is
			// only spaces count as empty.
			if (!"".equals(tert) && tert != null) {
				if (!"".equals(address) && address != null) {
					addAddrViewModel.provCode = "9215";
					// The parts are joined with no separator. For example, city "A", district "B"
					// and street "C 1" give "ABC 1".
					addAddrViewModel.address = city +tert + address;
					 User user = UserCenter.instance().getUser();
					// With no logged-in user, userId keeps whatever value the view model already
					// holds.
					if (user != null) {
						((AddAddrActivityViewModel) addAddrViewModel).userId = user.userId
								.intValue();
					}
					// The outcome arrives in refreshData under "addVelAddr".
					doTask(addAddrViewModel, "addVelAddr");
				} else {
					ToastUtils.show(this, "请填写地址");
				}
			} else {
				ToastUtils.show(this, "请选择市区");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void stateChange(int state) {
		// Called by LinearLayoutView through the listener registered in initView. State 0 shows
		// both rows and state 1 hides them; any other value leaves them as they are.
		switch (state) {
		case 0:
			add_addr_tert_layout.setVisibility(View.VISIBLE);
			add_addr_city_layout.setVisibility(View.VISIBLE);
			break;
		case 1:
			add_addr_tert_layout.setVisibility(View.GONE);
			add_addr_city_layout.setVisibility(View.GONE);
			break;
		}
	}

}
