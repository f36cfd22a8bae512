/*
 * Holds main-screen inputs, mostly as strings, and adds result fields for version, order list,
 * recommendations and a maintenance type. Its paddingResult runs the full GrapeViewModel chain
 * first, then matches serviceName against four names to fill one of these fields.
 */
package com.dravotix.android.grape.controller.models;

import com.dravotix.android.grape.service.models.Collect;
import com.dravotix.android.grape.service.models.Order;
import com.dravotix.android.grape.service.models.RecoProj;
import com.dravotix.android.grape.service.models.Version;
import com.dravotix.android.spruce.service.ServiceResponse;

import java.util.List;

/**
 * velModelId and maintDate hide the GrapeViewModel fields of those names.
 */
public class MainActivityModel extends GrapeViewModel {
    public String lon;
    public String lat;
    public String rowCount;
    public Version version;
    public String orderType;
    public String distanceOrder;
    public String priceOrder;
    public String timeBucket;
    public List<Order> orders;

    public Collect collectData;

    public int velModelId;

    public RecoProj recoProj;
    public int whichPage;
    public String maintType;
    public String maintDate;
    public int requestMaintType;
    public String dateFlag;
    public String dsOrder;

    /**
     * The superclass pass over the same response happens first, so any shared fields are already
     * updated when these branches run.
     */
    public void paddingResult(String serviceName) {
        super.paddingResult(serviceName);

        ServiceResponse<?> result = (ServiceResponse<?>) getModel();
        if (serviceName.equals("updateVer")){
            this.version = (Version) result.getResponse();
        }
        else if(serviceName.equals("getOrderList")){
            this.orders = (List<Order>) result.getResponse();
        }
        else if(serviceName.equals("getRecoList")){
            this.recoProj = (RecoProj) result.getResponse();
        }
        else if(serviceName.equals("getMaintType"))
        {
            // The response is read as any Number and narrowed with intValue, so 3 or 3.0 becomes 3
            // and 3.9 also becomes 3. A null response throws NullPointerException here.
            this.requestMaintType = ((Number) result.getResponse()).intValue();
        }
    }
}
