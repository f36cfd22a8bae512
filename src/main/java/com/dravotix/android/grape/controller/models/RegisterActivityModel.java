/*
 * Adds a register result code and stores the doRegister response in user.
 */
package com.dravotix.android.grape.controller.models;

import com.dravotix.android.grape.service.models.User;
import com.dravotix.android.spruce.service.ServiceResponse;

public class RegisterActivityModel extends GrapeViewModel {
    public static final int RESULT_CODE_REGISTER = 1090;

    public int resultCode;

    public void paddingResult(String serviceName) {
        super.paddingResult(serviceName);
        ServiceResponse<?> result = (ServiceResponse<?>) getModel();
        String methodName = result.getRequestMethod();
        if (methodName.equals("doRegister")){
            // Assigned whenever the method is doRegister, so user is set even if an earlier
            // superclass branch matched and skipped its own doRegister case.
            this.user = (User) result.getResponse();
        }
    }
}
