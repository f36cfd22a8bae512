/*
 * Shows a dealer's full introduction on its own screen. The text arrives in the
 * DealerIntruductionViewModel bound by the calling screen. Once that model is bound, "<br/>" tags
 * are turned into line breaks and the result is posted to the UI thread for display. No request is
 * made here, and taps are not acted on.
 */
package com.dravotix.android.grape.controller.dealer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.base.GrapeBaseActivity;
import com.dravotix.android.grape.controller.models.DealerIntruductionViewModel;
import com.dravotix.android.grape.widget.textview.BaikeTextView;

/**
 * 经销商简介
 */
public class DealerIntruductionActivity extends GrapeBaseActivity implements
		View.OnClickListener {

	private DealerIntruductionViewModel dealerIntrModel;
	private String intr;
	private BaikeTextView dealer_into_text;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.activity_dealer_intro, null);
		setContentView(view);
		initTitleBar(view, R.string.common_title_dealerInfo, finishClickListener);
		initView();

	}
	
	private void initView() {
		dealer_into_text =  (BaikeTextView) findViewById(R.id.dealer_into_text);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void refreshData(String method) {
		super.refreshData(method);
	}

	@Override
	public void requestFailedHandle(String method, int errorCode,
			String errorMsg) {
		super.requestFailedHandle(method, errorCode, errorMsg);
		dismissProgress();
	}

	@Override
	public void alreadyBindBaseViewModel() {
		super.alreadyBindBaseViewModel();
		//绑定上层传下来的简介数据
		dealerIntrModel = (DealerIntruductionViewModel) baseViewModel;
		
		
		// setText must run on the UI thread, hence runOnUiThread. dealer_into_text is looked up in
		// initView, so this relies on onCreate having run first.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// replaceAll takes a regular expression, but "<br/>" has no special characters, so
				// it matches literally.
				String all = dealerIntrModel.introduction.replaceAll("<br/>", "\n");
				dealer_into_text.setText(all);
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

}
