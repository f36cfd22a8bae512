/*
 * Order confirmation page. When its view is created it takes the ConfirmOrder from the host's
 * OrderViewModel, then shows the contact phone, the recommended projects as a list and the total
 * amount. It overrides the base onClick, so its clicks do not toggle the drawer. The phone row
 * asks before dialling. The selected-projects row opens OrderSelectedItemsActivity with the same
 * ConfirmOrder. The confirm button submits through the inherited confirmOrder.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.controller.adapter.ConfirmAdapter;
import com.dravotix.android.grape.controller.models.OrderSelectedItemsActivityModel;
import com.dravotix.android.grape.controller.models.OrderViewModel;
import com.dravotix.android.grape.service.models.ConfirmOrder;
import com.dravotix.android.grape.service.models.Project;
import com.dravotix.android.grape.service.models.RecommendProject;
import com.dravotix.android.grape.widget.dialog.GrapeAlertDialogue;
import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.ViewModelManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单确认信息fragment
 */
public class OrderHaveOtherConfirmFragment extends OrderFragment {
	/**
	 * Taken from the view model in onCreateView and read by initView and onClick.
	 */
	public ConfirmOrder confirmOrder;

	private RelativeLayout confirm_call_con_tel, confirm_check_selected_proj;
	private TextView confirm_con_tel, confirm_maint_amt, confirm_total_money;
	private ListView confirm_need_list;
	private Button confirm_confirm;

	/**
	 * 初始化
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		OrderActivity activity = (OrderActivity) getActivity();
		OrderViewModel viewModel = (OrderViewModel) activity.baseViewModel;
		// The view model must already hold confirmOrder, since initView reads its fields right
		// away.
		confirmOrder = viewModel.confirmOrder;

		View v = inflater.inflate(R.layout.fragment_confirmorder_haveother,
				null);
		initView(v);
		return v;
	}

	/**
	 * 初始化View
	 */
	private void initView(View v) {
		confirm_call_con_tel = (RelativeLayout) v
				.findViewById(R.id.confirm2_call_con_tel);
		confirm_check_selected_proj = (RelativeLayout) v
				.findViewById(R.id.confirm2_check_selected_proj);
		confirm_con_tel = (TextView) v.findViewById(R.id.confirm2_con_tel);
		confirm_maint_amt = (TextView) v.findViewById(R.id.confirm2_maint_amt);
		confirm_total_money = (TextView) v.findViewById(R.id.confirm2_total_money);
		confirm_need_list = (ListView) v.findViewById(R.id.confirm2_need_list);
		confirm_confirm = (Button) v.findViewById(R.id.confirm2_confirm);

		confirm_call_con_tel.setFocusable(true);
		confirm_call_con_tel.setFocusableInTouchMode(true);
		// Focuses the phone row when the page opens.
		confirm_call_con_tel.requestFocus();

		// 设置联系人电话
		if (!"".equals(confirmOrder.maintCnsrTel)) {
			confirm_con_tel.setText(confirmOrder.maintCnsrTel);
			confirm_call_con_tel.setOnClickListener(this);
		} else {
			confirm_con_tel.setText("暂无");
		}

		// 维修项目。
		List<RecommendProject> list = confirmOrder.recoProjList;
		List<Project> needList = new ArrayList<Project>();
		// A null project list becomes an empty one, so the adapter gets zero rows.
		for (RecommendProject recommend : list != null ? list : new ArrayList<RecommendProject>()) {
			// Copies only the name, amount and parts into the Project type that ConfirmAdapter
			// displays.
			Project project = new Project();
			project.projName = recommend.projName;
			project.projAmt = recommend.projAmt;
			project.orderPartsList = recommend.orderPartsList;
			needList.add(project);
		}
		confirm_need_list.setAdapter(new ConfirmAdapter(needList, getActivity()));
		confirm_confirm.setOnClickListener(this);

		// 保养金额
		confirm_total_money.setText(confirmOrder.orderAmt);
		// Makes the selected-projects row open the list screen through onClick.
		confirm_check_selected_proj.setOnClickListener(this);
	}

	/**
	 * 点击事件
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm2_call_con_tel:
			GrapeAlertDialogue alertDialog = new GrapeAlertDialogue(getActivity());
			// Dialling happens only on confirm; cancel does nothing.
			alertDialog.buildWithYesAndNot(new GrapeAlertDialogue.MessageDialogListener() {
				
				@Override
				public void confirm() {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_CALL);
					// Dials the shown text, which is the contact number, because this listener is
					// attached only when the number is not "".
					intent.setData(Uri.parse("tel:" + confirm_con_tel.getText().toString()));
					OrderHaveOtherConfirmFragment.this.startActivity(intent);
				}
				
				@Override
				public void cancel() {}
			}, "是否拨打经销商电话")
					.showAtLocation((View) getActivity().findViewById(R.id.confirm_layout), Gravity.CENTER, 0, 0);
			break;
		case R.id.confirm2_check_selected_proj:
			// 跳转到已选项目界面
			OrderSelectedItemsActivityModel viewModel = (OrderSelectedItemsActivityModel) ViewModelManager
					.manager().newViewModel(
							OrderSelectedItemsActivity.class.getName());
			// The list screen gets the same ConfirmOrder object this page shows.
			viewModel.confirmOrder = confirmOrder;
			Route.route().nextController(getActivity(), viewModel,
					Route.WITHOUT_RESULTCODE);
			break;
		case R.id.confirm2_confirm:
			// Uses the inherited OrderFragment.confirmOrder to submit the projects and the amount.
			confirmOrder(confirmOrder);
			break;

		default:
			break;
		}
	}

}
