/*
 * Adds its own orderNo and orderFlowStatu fields and fills them from commitOrder and
 * getOrderFlowStatu responses, matched on the request method.
 */
package com.dravotix.android.grape.controller.models;

import com.dravotix.android.grape.service.models.OrderFlowStatu;
import com.dravotix.android.spruce.service.ServiceResponse;

public class OrderConfirmActivityModel extends GrapeViewModel{
    /**
     * These two fields hide the GrapeViewModel ones. The superclass getOrderFlowStatu branch
     * writes the hidden field, while this class's branch writes these.
     */
    public String orderNo;
    public OrderFlowStatu orderFlowStatu;
    public void paddingResult(String serviceName) {
        super.paddingResult(serviceName);
        ServiceResponse<?> result = (ServiceResponse<?>) getModel();
        String methodName = result.getRequestMethod();
        if(methodName.equals("commitOrder")){
            this.orderNo = (String) result.getResponse();
        }
        else if(methodName.equals("getOrderFlowStatu")){
            this.orderFlowStatu = (OrderFlowStatu) result.getResponse();
        }
    }
}
