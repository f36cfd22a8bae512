/*
 * A routing page: on each resume it asks OrderActivity to run "getConfirmOrder". When the result
 * arrives, it replaces the content of fragment_content with one of two confirm pages. If the
 * returned order has a non-empty recoProjList, OrderHaveOtherConfirmFragment is shown. Otherwise,
 * including when the list is null, OrderNoOtherConfirmFragment is shown. orderViewModel is
 * assigned in onResume, so refreshData relies on onResume having run first.
 */
package com.dravotix.android.grape.controller.order;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.controller.models.OrderViewModel;
import com.dravotix.android.grape.service.models.ConfirmOrder;

/**
 * 确认订单
 * 
 */
public class ConfirmOrderFragment extends OrderFragment implements View.OnClickListener {

	private TextView confirm1_con_tel; // 电话号码
	private TextView confirm1_order_totalMoney; // 总金额
	private RelativeLayout confirm1_call_order_conTel; 

	private ConfirmOrder confirmOrder;

	private ListView confirm1_orderList; // 项目列表
	private ScrollView confirmScroll;
	/**
	 * Taken from the host activity in onResume; it is null before then.
	 */
	private OrderViewModel orderViewModel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_confirm_orders, null);
		return view;
	}

	public void refreshData(String method) {
		if (method.equals("getConfirmOrder")) {
			confirmOrder = ((OrderViewModel) orderViewModel).confirmOrder;
			// For example, a list with two entries chooses the "have other" page, while a null or
			// empty list chooses the "no other" page.
			if (confirmOrder.recoProjList != null && confirmOrder.recoProjList.size() > 0) {
				FragmentManager fm = getActivity().getSupportFragmentManager();
				OrderHaveOtherConfirmFragment haveOtherConfirmFragment= new OrderHaveOtherConfirmFragment();
				FragmentTransaction ft = fm.beginTransaction();
				ft.replace(R.id.fragment_content, haveOtherConfirmFragment);
				// commit only schedules the transaction, so the swap happens on a later pass of
				// the main thread.
				ft.commit();
			} else {
				FragmentManager fm = getActivity().getSupportFragmentManager();
				OrderNoOtherConfirmFragment noOtherConfirmFragment = new OrderNoOtherConfirmFragment();
				FragmentTransaction ft = fm.beginTransaction();
				ft.replace(R.id.fragment_content, noOtherConfirmFragment);
				ft.commit();
			}
		}
	}
	
	

	@Override
	public void onResume() {
		super.onResume();
		OrderActivity orderActivity = (OrderActivity) getActivity();
		orderViewModel = (OrderViewModel) (orderActivity.baseViewModel);
		// This runs on every resume, so returning to this page fetches the data again and repeats
		// the swap.
		orderActivity.doTask(orderViewModel, "getConfirmOrder");
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

}
