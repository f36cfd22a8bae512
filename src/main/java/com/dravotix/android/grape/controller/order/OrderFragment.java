/*
 * Base class for the order pages hosted by OrderActivity. Clicks on its views open or close the
 * host's sliding drawer. confirmOrder copies the chosen project ids and the amount into the shared
 * OrderViewModel and issues the "confirmOrder" request.
 */
package com.dravotix.android.grape.controller.order;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;

import com.dravotix.android.grape.controller.models.OrderViewModel;
import com.dravotix.android.grape.service.models.ConfirmOrder;
import com.dravotix.android.grape.service.models.RecommendProject;

import java.util.ArrayList;

public class OrderFragment extends Fragment implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Any View passes this test, so every click that reaches this method toggles the
			// drawer.
			if(v instanceof LinearLayout || v instanceof android.view.View){
				((OrderActivity)getActivity()).onClicked(null);
			}
		}

		/**
		 * 确认工单：提交推荐项目和显示的金额
		 */
		protected void confirmOrder(ConfirmOrder confirmOrder) {
			OrderActivity orderActivity = (OrderActivity) getActivity();
			OrderViewModel viewModel = (OrderViewModel) orderActivity.baseViewModel;
			// A new list on each call keeps ids from an earlier confirmation out. A null project
			// list sends an empty list.
			viewModel.recoProjIds = new ArrayList<Number>();
			if (confirmOrder.recoProjList != null) {
				for (RecommendProject project : confirmOrder.recoProjList) {
					// 转成Integer：org.json会把Gson解析出的数字写成null
					viewModel.recoProjIds.add(project.rId.intValue());
				}
			}
			viewModel.orderAmt = confirmOrder.orderAmt;
			// OrderActivity handles the result by fetching the order flow again.
			orderActivity.doTask(viewModel, "confirmOrder");
		}
}
