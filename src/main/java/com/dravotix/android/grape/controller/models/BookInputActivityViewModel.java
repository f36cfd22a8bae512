/*
 * Stores the commitOrder response, matched on the request method, as a string order number after
 * the superclass pass.
 */
package com.dravotix.android.grape.controller.models;

import com.dravotix.android.grape.service.models.Order;
import com.dravotix.android.spruce.service.ServiceResponse;

public class BookInputActivityViewModel extends GrapeViewModel {
    /**
     * Hides GrapeViewModel.order, so the superclass getOrderDetail branch writes the inherited
     * field and not this one.
     */
    public Order order;
    public void paddingResult(String serviceName) {
        super.paddingResult(serviceName);
        ServiceResponse<?> result = (ServiceResponse<?>) getModel();

        if(result.getRequestMethod().equals("commitOrder")){
            this.orderNo = (String) result.getResponse();
        }
    }
}
