/*
 * Shown after an order has been placed. It displays the order number and offers two ways on: the
 * order details screen or the main screen. Each button records an operation event through
 * NCMediator, routes a new view model with the order number and the "getOrderDetail" request, then
 * finishes this screen. orderInfoViewModel is bound in alreadyBindBaseViewModel and read later by
 * onResume and onClick. While the screen is alive it registers itself as GrapeENVConfig's
 * currentActivity.
 */
package com.dravotix.android.grape.controller.order;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dravotix.android.grape.MainActivity;
import com.dravotix.android.grape.R;
import com.dravotix.android.grape.base.GrapeBaseActivity;
import com.dravotix.android.grape.base.GrapeENVConfig;
import com.dravotix.android.grape.base.UserCenter;
import com.dravotix.android.grape.controller.models.MainActivityModel;
import com.dravotix.android.grape.controller.models.OrderConfirmActivityModel;
import com.dravotix.android.grape.controller.models.OrderInfoActivityViewModel;
import com.dravotix.android.messagecollector.NCMediator;
import com.dravotix.android.messagecollector.NCMessage;
import com.dravotix.android.messagecollector.NCType;
import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.ViewModelManager;

public class OrderConfirmActivity extends GrapeBaseActivity
{
	private OrderConfirmActivityModel orderInfoViewModel;
    private Button bt_order_confirm,btn_back_main;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirm);
        initTitleBar(R.string.order, null, null);
        bt_order_confirm=(Button) findViewById(R.id.bt_order_confirm);
        btn_back_main=(Button) findViewById(R.id.btn_back_main);
        bt_order_confirm.setOnClickListener(this);
        btn_back_main.setOnClickListener(this);
        // Cleared again in onDestroy, so the global reference lasts only as long as this screen.
        GrapeENVConfig.instance().currentActivity = this;
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    public void refreshData(String requestMethod)
    {
        super.refreshData(requestMethod);
        dismissProgress();
    }

    @Override
    public void requestFailedHandle(String requestMethod, int errorCode, String errorMessage)
    {
        super.requestFailedHandle(requestMethod, errorCode, errorMessage);
        dismissProgress();
    }

    public void onClick(View v) {
    	switch (v.getId()) {
    	case R.id.bt_order_confirm:
            // Records the operation code and button label before leaving the screen.
            NCMessage event = new NCMessage("04003", NCType.Operation, "订单详情按钮");
            NCMediator.onEvent(event);
    		//进入订单详情
    		OrderInfoActivityViewModel viewModel = (OrderInfoActivityViewModel)ViewModelManager
					.manager().newViewModel(OrderInfoActivity.class.getName());
	    	// The details screen loads the same order as the one confirmed here.
	    	viewModel.orderNo = orderInfoViewModel.orderNo;
			// userId is held as a Number, and the details model takes an int.
			viewModel.userId = UserCenter.instance().getUser().userId.intValue();
			viewModel.isFromNotic = false;// 是否从消息进入，不是从消息进入
			// The "getOrderDetail" request name tells the next screen what to load on arrival.
			Route.route().nextController(this, viewModel, Route.WITHOUT_RESULTCODE, "getOrderDetail");
    		
			// Finishing here removes this screen from the back stack, so it is not shown again.
			finish();
			break;
    	case R.id.btn_back_main:
            NCMessage event1 = new NCMessage("04004", NCType.Operation, "返回首页按钮");
            NCMediator.onEvent(event1);
            MainActivityModel mainActivityViewModel = (MainActivityModel)ViewModelManager
			.manager().newViewModel(MainActivity.class.getName());
            mainActivityViewModel.orderNo = orderInfoViewModel.orderNo;
            // The main screen gets the order number along with the same "getOrderDetail" request.
            Route.route().nextController(this, mainActivityViewModel, Route.WITHOUT_RESULTCODE, "getOrderDetail");
    		
			finish();
			break;
    	}
    }
	@Override
	public void alreadyBindBaseViewModel() {
		
		super.alreadyBindBaseViewModel();
		
		// orderInfoViewModel is null until this runs, and onResume and onClick depend on it.
		orderInfoViewModel = (OrderConfirmActivityModel)this.baseViewModel;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press is consumed, so the user must pick one of the two buttons. Repeat
		// events from a held key still go to the base handler.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) { // 判断是否是点击的返回按钮
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	 @Override
    protected void onResume() {
        super.onResume();
        TextView txt_order_no = (TextView) findViewById(R.id.txt_order_no);
        // Read in onResume, after alreadyBindBaseViewModel has supplied the model.
        txt_order_no.setText(orderInfoViewModel.orderNo);
    }
	 
	 @Override
	protected void onDestroy() {
		super.onDestroy();
		GrapeENVConfig.instance().currentActivity = null;
	}
}
