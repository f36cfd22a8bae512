/*
 * Screen for cancelling an order. Its confirm button only closes the screen. When a "cancelOrder"
 * result arrives and the model reports success, a short toast is shown. A failed request has its
 * progress indicator dismissed.
 */
package com.dravotix.android.grape.controller.order;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.base.GrapeBaseActivity;
import com.dravotix.android.grape.controller.models.OrderCancelActivityModel;
import com.dravotix.android.grape.util.ToastUtils;

public class OrderCancelActivity extends GrapeBaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_cancel);
        initTitleBar(R.string.cancel_order, finishClickListener, null);
        findViewById(R.id.btn_confirm).setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v)
        {
            // Confirming only finishes this activity; no request is started here.
            finish();
        }
    };
    
    @Override
    public void refreshData(String requestMethod)
    {
        super.refreshData(requestMethod);
        if (requestMethod.equals("cancelOrder"))
        {
            OrderCancelActivityModel model = (OrderCancelActivityModel) baseViewModel;
            // A false result shows nothing, and the screen stays open.
            if (model.cancelOrder)
            {
                ToastUtils.showMessage(getApplication(), getString(R.string.order_cancel_success), Toast.LENGTH_SHORT);
            }
        }
    }
    
    @Override
    public void requestFailedHandle(String requestMethod, int errorCode, String errorMessage)
    {
        super.requestFailedHandle(requestMethod, errorCode, errorMessage);
        // The base class handles the error first, then the progress indicator is dismissed.
        dismissProgress();
    }
}
