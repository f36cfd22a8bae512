/*
 * Keeps only the updateVer result as version, along with the source and plateformType strings.
 */
package com.dravotix.android.grape.controller.models;

import com.dravotix.android.grape.service.models.Version;
import com.dravotix.android.spruce.service.ServiceResponse;

public class SplashActivityViewModel extends GrapeViewModel{

    public Version version;

    public String source;
    public String plateformType;

    @Override
    public void paddingResult(String serviceName) {

        // super.paddingResult is not called, so neither the base ViewModel step nor
        // GrapeViewModel's field chain runs for this screen.
        ServiceResponse<Version> result = (ServiceResponse<Version>) getModel();
        if (serviceName.equals("updateVer")){
            this.version = result.getResponse();
        }
    }
}
