/*
 * Adds inputs and results for order evaluation and maintenance detail. After the superclass pass,
 * paddingResult stores evalOrder as evalOrderFlag and getMaintDetail as maint.
 */
package com.dravotix.android.grape.controller.models;

import com.dravotix.android.grape.service.models.Maint;
import com.dravotix.android.spruce.service.ServiceResponse;

import java.util.List;

public class OrderViewModel extends GrapeViewModel{

    public static final String GETCARTYPE_PICK = "pick";
    public static final String GETCARTYPE_RET = "ret";

    /**
     * dealerId and userId hide the inherited int fields of the same names.
     */
    public int dealerId;
    public int userId;
    public String cmntLvl;
    public String cmntContent;
    public boolean evalOrderFlag;

    public String pickOrRet;
    public Maint maint;
    public List<Number> recoProjIds;
    public String orderAmt;
    public void paddingResult(String serviceName) {
        super.paddingResult(serviceName);
        ServiceResponse<?> result = (ServiceResponse<?>) getModel();
        if (serviceName.equals("evalOrder")){
            // For evalOrder the superclass has already written the same Boolean into isUpdVkt, so
            // both fields agree after this call.
            this.evalOrderFlag = (Boolean) result.getResponse();
        } else if (serviceName.equals("getMaintDetail")) {
            this.maint = (Maint) result.getResponse();
        }
    }
}
