/*
 * Extends ViewModel directly and, for a changePswd call, records the service's return code and
 * description rather than a payload.
 */
package com.dravotix.android.grape.controller.models;

import com.dravotix.android.mvvm.appbase.ViewModel;
import com.dravotix.android.spruce.service.ServiceResponse;

public class UpdatePswdActivityModel extends ViewModel {
    public String securityType;
    public String newPswd;
    public String oldPswd;
    public int userId;
    public String userType;

    public int errorCode;
    public String errorMessage;

    @Override
    public void paddingResult(String serviceName) {
        super.paddingResult(serviceName);

        ServiceResponse<?> result = (ServiceResponse<?>) getModel();
        if (serviceName.equals("changePswd")){
            // Both values come from the response status, so errorCode stays 0 and errorMessage
            // stays null until a changePswd response arrives.
            this.errorCode = result.getReturnCode();
            this.errorMessage = result.getReturnDesc();
        }
    }
}
