/*
 * Shows the order confirmation screen for an order held in the hosting OrderActivity's view model:
 * the contact number, the booking day and time range, the project list and the total amount. The
 * order is read once when the view is created, and initView fills every widget from it. The
 * fragment itself handles clicks. Tapping the number row asks before placing a phone call to the
 * shown number, and the confirm button hands the order to the inherited confirmOrder method.
 */
package com.dravotix.android.grape.controller.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.controller.adapter.ConfirmAdapter;
import com.dravotix.android.grape.controller.models.OrderViewModel;
import com.dravotix.android.grape.service.models.ConfirmOrder;
import com.dravotix.android.grape.service.models.Project;
import com.dravotix.android.grape.util.ScrollListUtils;
import com.dravotix.android.grape.util.TimeUtils;
import com.dravotix.android.grape.widget.dialog.GrapeAlertDialogue;

import java.util.List;

//订单确认
public class OrderNoOtherConfirmFragment extends OrderFragment {

	/**
	 * Order captured from the view model in onCreateView; initView and the confirm click both read
	 * this reference rather than the view model.
	 */
	public ConfirmOrder confirmOrder;
	private RelativeLayout confirm_call_con_tel;
	private TextView confirm_con_tel,confirm_order_day,confirm_order_time,confirm_total_money;
	private ListView confirm_order_list;
	private Button confirm_confirm;
	
	//接收传过来的模型
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Both casts assume the fragment lives in an OrderActivity whose baseViewModel is an
		// OrderViewModel; any other host fails with a ClassCastException here.
		OrderActivity orderActivity = (OrderActivity)getActivity();
		OrderViewModel orderViewModel = (OrderViewModel)orderActivity.baseViewModel;
		confirmOrder = orderViewModel.confirmOrder;
		View contextView = inflater.inflate(R.layout.fragment_confirmorder_noother, null);
		initView(contextView,inflater);
		return contextView;
	}

	private void initView(View contextView,LayoutInflater inflater) {
		confirm_call_con_tel = (RelativeLayout)contextView.findViewById(R.id.confirm1_call_con_tel);
		confirm_con_tel = (TextView)contextView.findViewById(R.id.confirm1_con_tel);
		confirm_order_day = (TextView)contextView.findViewById(R.id.confirm_order_day);
		confirm_order_time = (TextView)contextView.findViewById(R.id.confirm_order_time);
		confirm_order_list = (ListView)contextView.findViewById(R.id.confirm1_order_list);
		confirm_total_money = (TextView)contextView.findViewById(R.id.confirm1_total_money);
		confirm_confirm = (Button)contextView.findViewById(R.id.confirm1_confirm);
		
		confirm_call_con_tel.setFocusable(true);
		confirm_call_con_tel.setFocusableInTouchMode(true);
		confirm_call_con_tel.requestFocus();
		
		List<Project> orderProjList = confirmOrder.orderProjList;
		ConfirmAdapter adapter = new ConfirmAdapter(orderProjList,getActivity());
		
		// When the contact number is the empty string, the row shows the placeholder text and gets
		// no click listener, so tapping it does nothing. Any other value is displayed and makes
		// the row open the call dialog.
		if(!"".equals(confirmOrder.maintCnsrTel)){
			confirm_con_tel.setText(confirmOrder.maintCnsrTel);
			confirm_call_con_tel.setOnClickListener(OrderNoOtherConfirmFragment.this);
		}
		else{
			confirm_con_tel.setText("暂无");
		}
		
		// The day line is derived from startTime alone, while the next line joins the formatted
		// start and end times with " - ".
		confirm_order_day.setText(TimeUtils.dataToYMdString(TimeUtils.stringToDate(confirmOrder.startTime, 0), 0));
		confirm_order_time.setText(TimeUtils.dateToString(TimeUtils.stringToDate(confirmOrder.startTime, 0)) + " - " + TimeUtils.dateToString(TimeUtils.stringToDate(confirmOrder.endTime, 0)));
		confirm_order_list.setAdapter(adapter);
		
		confirm_total_money.setText(confirmOrder.orderAmt);
		confirm_confirm.setOnClickListener(this);
		
		// Runs after setAdapter, so the list it receives already has the adapter's rows.
		ScrollListUtils.setListViewHeightBasedOnChildren(confirm_order_list);
		
		View view_dialog = inflater.inflate(R.layout.dialog_msg_list,null);
		PopupWindow mPopupWindow = new PopupWindow(view_dialog,250,250);
	}

	/**
	 * Receives clicks from both the contact row and the confirm button, since initView registers
	 * this fragment as their listener.
	 */
	public void onClick(View v) {
		switch(v.getId()){
			//打电话
		case R.id.confirm1_call_con_tel:
			
			final GrapeAlertDialogue alertDialogue = new GrapeAlertDialogue(getActivity());
			// The dialog is shown centred over the activity's confirm_layout view. Only confirm()
			// acts, and cancel() leaves the screen unchanged.
			alertDialogue.buildWithYesAndNot(new GrapeAlertDialogue.MessageDialogListener(){
				public void confirm() {
					Intent intent =new Intent();
	    			intent.setAction("android.intent.action.CALL");  
	    			// Dials whatever text the number field currently shows, so this path is
	    			// reached only after initView has set a real number there.
	    			intent.setData(Uri.parse("tel:"+confirm_con_tel.getText().toString()));
	    			startActivity(intent);
				}

				public void cancel() {
					
				}
				
			}, "是否拨打经销商电话").showAtLocation((View) getActivity().findViewById(R.id.confirm_layout), Gravity.CENTER, 0, 0);
			
			
			break;
		case R.id.confirm1_confirm:
			// Passes the order captured at creation to the inherited confirmOrder method.
			confirmOrder(confirmOrder);
			break;
		}
	}
}
