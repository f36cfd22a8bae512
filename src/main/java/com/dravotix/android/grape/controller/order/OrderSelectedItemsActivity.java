/*
 * Displays a read-only summary of the items chosen for an order: the project list, the start and
 * end times and the total amount. onCreate builds the layout and looks up the views. Values are
 * filled only when the base class reports through alreadyBindBaseViewModel that the view model is
 * bound, which is why the views must already have been found by then.
 */
package com.dravotix.android.grape.controller.order;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.base.GrapeBaseActivity;
import com.dravotix.android.grape.controller.adapter.ConfirmAdapter;
import com.dravotix.android.grape.controller.models.OrderSelectedItemsActivityModel;
import com.dravotix.android.grape.util.ScrollListUtils;

public class OrderSelectedItemsActivity extends GrapeBaseActivity {

	private ListView lv_item;
	private TextView txt_total_money,txt_start_time,txt_end_time;
	private OrderSelectedItemsActivityModel selectedItemsActivityModel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_order_selected_items);
		initTitleBar(R.string.common_title_order_select_item,finishClickListener);
		intiView();
	}

	@Override
	public void alreadyBindBaseViewModel() {
		super.alreadyBindBaseViewModel();
		selectedItemsActivityModel = (OrderSelectedItemsActivityModel) baseViewModel;
		setValue();
	}
	
	private void intiView(){
		lv_item = (ListView) findViewById(R.id.lv_item);
		txt_total_money = (TextView) findViewById(R.id.txt_total_money);
		txt_start_time = (TextView) findViewById(R.id.txt_start_time);
		txt_end_time = (TextView) findViewById(R.id.txt_end_time);
	}
	
	private void setValue(){
		ConfirmAdapter adapter = new ConfirmAdapter(selectedItemsActivityModel.confirmOrder.orderProjList, this);
		lv_item.setAdapter(adapter);
		ScrollListUtils.setListViewHeightBasedOnChildren(lv_item);
		
		// Times are shown as the raw strings from the order, with no parsing or formatting.
		txt_start_time.setText(selectedItemsActivityModel.confirmOrder.startTime);
		txt_end_time.setText(selectedItemsActivityModel.confirmOrder.endTime);
		// The amount string is prefixed with the yuan sign. For example, an orderAmt of "120"
		// displays as ￥120.
		txt_total_money.setText("￥"+selectedItemsActivityModel.confirmOrder.orderAmt);
	}
}
