/*
 * Shows a return-route panel inside an order screen. Tapping the full-screen area opens
 * OrderMapFullActivity with a fresh OrderFullMapActivityViewModel and expects no result. Clicks on
 * the root and on that area both reach onClick.
 */
package com.dravotix.android.grape.controller.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.base.GrapeApplication;
import com.dravotix.android.grape.controller.models.OrderFullMapActivityViewModel;
import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.ViewModelManager;

public class MidReturnwayFragment extends OrderFragment implements
		View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GrapeApplication application = (GrapeApplication) getActivity().getApplication();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_midreturnway, null);
		// Root clicks also reach onClick, where their id matches no case, so only the parent's
		// handler runs.
		view.setOnClickListener(this);
		initView(view);
		return view;
	}

	private void initView(View view) {
		RelativeLayout full_layout = (RelativeLayout) view
				.findViewById(R.id.order_return_full);// 进入到全屏显示
		full_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The parent's onClick receives null here, not the tapped view, before this class
		// dispatches by id.
		super.onClick(null);
		switch (v.getId()) {
		case R.id.order_return_full:
			// A new view model registered under OrderMapFullActivity's class name, which is then
			// handed to the route call.
			OrderFullMapActivityViewModel orderFullMapViewModel = (OrderFullMapActivityViewModel) ViewModelManager
					.manager().newViewModel(
							OrderMapFullActivity.class.getName());
			Route.route().nextController(getActivity(), orderFullMapViewModel,
					Route.WITHOUT_RESULTCODE);
			break;
		default:
			break;
		}

	}
}
