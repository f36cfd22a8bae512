/*
 * Carries request inputs and parsed service results for the app's screens in one set of public
 * fields that callers and subclasses read and write directly. After a service call, paddingResult
 * takes the response held by the base ViewModel. It picks one branch, either by the request method
 * reported in the response or by the service name passed in, and casts the payload into the
 * matching field. Subclasses override paddingResult, call this version first and then store extra
 * results in their own fields. A response whose name matches no branch leaves every field as it
 * was, so older values stay readable.
 */
package com.dravotix.android.grape.controller.models;

import com.dravotix.android.grape.service.models.Address;
import com.dravotix.android.grape.service.models.Car;
import com.dravotix.android.grape.service.models.CarBrand;
import com.dravotix.android.grape.service.models.CarResult;
import com.dravotix.android.grape.service.models.City;
import com.dravotix.android.grape.service.models.Collect;
import com.dravotix.android.grape.service.models.ConfirmOrder;
import com.dravotix.android.grape.service.models.Coupon;
import com.dravotix.android.grape.service.models.CsrvProd;
import com.dravotix.android.grape.service.models.Dealer;
import com.dravotix.android.grape.service.models.DealerCmnt;
import com.dravotix.android.grape.service.models.DealerNew;
import com.dravotix.android.grape.service.models.DeliveryMan;
import com.dravotix.android.grape.service.models.Image;
import com.dravotix.android.grape.service.models.MaintDetail;
import com.dravotix.android.grape.service.models.MaintPeriod;
import com.dravotix.android.grape.service.models.MaintTime;
import com.dravotix.android.grape.service.models.Order;
import com.dravotix.android.grape.service.models.OrderConfirm;
import com.dravotix.android.grape.service.models.OrderFlowStatu;
import com.dravotix.android.grape.service.models.Parts;
import com.dravotix.android.grape.service.models.PlateNumberPrefix;
import com.dravotix.android.grape.service.models.Project;
import com.dravotix.android.grape.service.models.RecoMdseDetail;
import com.dravotix.android.grape.service.models.RecoSuiteListsDetail;
import com.dravotix.android.grape.service.models.User;
import com.dravotix.android.grape.service.models.VelModel;
import com.dravotix.android.grape.service.models.VelSeries;
import com.dravotix.android.grape.util.ObjectUtil;
import com.dravotix.android.mvvm.appbase.ViewModel;
import com.dravotix.android.spruce.service.ServiceResponse;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fields that are never set keep Java defaults: null for objects and boxed types, 0 for int and
 * false for boolean, so screens must check them before use.
 */
public class GrapeViewModel extends ViewModel {
    public User user;
    public Dealer dealer;
    public String dealerCode;
    public Number dsId;
    public List<DealerCmnt> cmntList;

    /**
     * Filled from the collectDealer response as a generic Number, so read it with intValue or a
     * similar method rather than casting it to one specific boxed type.
     */
    public Number collectResult;
    public String account;
    public String accountType;
    public String password;
    public Project project;
    public Parts parts;
    public List<Parts> partsList;

    public String validateCode;
    public Boolean isSuccess;

    public Coupon coupon;

    public Collect collect;
    public List<VelModel> velList;
    public List<Address> addrList;
    public Address addressObj;
    public List<DealerNew> dealerList;

    public List<City> cityList;
    public List<City> districtList;

    /**
     * Primitive ids default to 0. OrderViewModel and UpdKiloActivityViewModel declare their own
     * int fields with this name, and those hide this one.
     */
    public int userId;
    public int dealerId;
    public int collectId;
    public String userVehicleRecordCode;
    public String endTime;
    public String startTime;
    public List<CsrvProd> delList;

    public String vcode;
    public String feedback;
    public Boolean feedResult;

    public OrderFlowStatu orderFlowStatu;
    public String kmLimited;
    public Car car;
    public CarResult carResult;
    public ConfirmOrder confirmOrder;
    public OrderConfirm orderConfirmObject;
    public Boolean updCarInfoResult;
    public Boolean deleteCollectResult;
    public Boolean addAddrResult;
    public String maintDate;

    public DeliveryMan deliveryMan;
    public String orderNo;
    public Order order;
    public MaintDetail maintDetail;
    /**
     * cancelOrder, isUpdOrderStatus and isUpdVkt are primitive, so paddingResult unboxes into
     * them, and a null Boolean response throws NullPointerException. Boolean fields such as
     * isSuccess can hold null instead.
     */
    public boolean cancelOrder;
    public String resultKiloNum;


    public String newVkt;
    public int velModelId;
    public String velModelCode;
    public String vehicleCode;
    public Image image;
    public File file;
    public MaintPeriod maintPeriod;
    public List<MaintPeriod> maintPeriods;
    public String serLevel;
    public String securityType;
    public int mdseId;
    public String userType;
    public String address;
    public String flag;
    public String cityCode;
    public String cityName;
    /**
     * Built in the getAllBrands branch from brandNamesList, carTypeList and the raw brand list of
     * that response.
     */
    public HashMap<String,List<VelSeries>> velSeriesListGroup;
    public List<VelSeries> velSeriesList;
    public VelModel velModel;
    public VelSeries velSeries;
    public PlateNumberPrefix plateNumberPrefix;
    public String areaCode;
    public City city;
    public boolean isUpdOrderStatus;
    public boolean isUpdVkt;
    public Map<String,List<CarBrand>> carSerialList;

    /**
     * brandList, carTypeList and brandNamesList are derived together in the getAllBrands branch,
     * and the raw brand list itself is not kept.
     */
    public List<CarBrand> carTypeList;
    public List<CarBrand> brandList;
    public HashMap<String,List<VelSeries>> brandNamesList;
    public Dealer mapDealer;
    public DealerNew dealerNew;

    public String type;
    public String retOrPick;
    public List<CsrvProd> moreList;

    public String pageIndex;
    public String pageSize;

    public String provCode;
    public String tertCode;
    public String laborhourDs;

    public RecoMdseDetail recoMdseDetail;
    public List<RecoSuiteListsDetail> recoSuiteListsDetail;
    public RecoSuiteListsDetail suiteDetail;

    public String vkt;
    public String partsDs;
    public List<CsrvProd> moreSelectList;
    public String dealerShortName;
    public int brandId;

    public CsrvProd csrvProd;
    public int maintMdseId;
    public DealerNew mapDealerNew;
    public int subProjId;
    public String code;
    public MaintTime maintTime;

    public String pubDate;
    public int collId;
    public String mobilePhone;
    public String weiDu;
    public String jingDu;
    public String dealerLng;
    public String dealerLat;
    public String dealerTel;
    public String dealerAddr;

    public int mdseTypeId;
    public String mdseTypeName;
    public int velSeriesId;

    public int position;
    public String invitationCode;
    public String isUnSelect;
    public String isUpdateKm;
    public String createType;
    public String authURL;
    public String orderStatus;
    /**
     * Runs the base handling, then reads the response back through getModel and stores its payload
     * in one field. Because the branches form an else-if chain, only the first match runs: a
     * response whose request method is doLogin sets user even if serviceName would match a later
     * branch. The casts trust the payload's type, so a payload of another type throws
     * ClassCastException. A List whose elements are of the wrong type fails only when its items
     * are read.
     */
    @Override
    public void paddingResult(String serviceName) {
        super.paddingResult(serviceName);

        // If the base model is not a ServiceResponse, this cast throws ClassCastException before
        // any field changes.
        ServiceResponse<?> result = (ServiceResponse<?>) getModel();
        // The request method comes from the response itself and must not be null, because the
        // doLogin test calls equals on it.
        String methodName = result.getRequestMethod();
        if (methodName.equals("doLogin")){
            this.user = (User) result.getResponse();
        }
        else if(serviceName.equals("getDealerDetail")){
            // Most branches test serviceName, the argument. Only doLogin, getVCode,
            // getCollectList, doRegister and updateVkt test the response's request method.
            this.dealer = (Dealer) result.getResponse();
        }
        else if(serviceName.equals("getDealerCmntList")){
            this.cmntList = (List<DealerCmnt>) result.getResponse();
        }
        else if(serviceName.equals("collectDealer")){
            this.collectResult = (Number) result.getResponse();
        }
        else if(serviceName.equals("getRecoMdseDetail")){
            this.recoMdseDetail = (RecoMdseDetail) result.getResponse();
        }
        else if(serviceName.equals("getRecoPartsList")){
            this.partsList = (List<Parts>) result.getResponse();
        }
        else if(serviceName.equals("feedback")){
            this.feedResult = (Boolean) result.getResponse();
        }
        else if(serviceName.equals("getVelModelList")){
            this.velList = (List<VelModel>) result.getResponse();
        }
        else if(methodName.equals("getVCode")){
            // getVCode, modifyUserInfo and resetPswd all write isSuccess, so it reflects only the
            // most recent of those calls.
            this.isSuccess = (Boolean)result.getResponse();
        }
        else if(methodName.equals("getCollectList")){
            this.collect = (Collect) result.getResponse();
        }
        else if(serviceName.equals("deleteCollect")){
            this.deleteCollectResult = (Boolean) result.getResponse();
        }
        else if(serviceName.equals("updateCarInfo")){
            this.updCarInfoResult = (Boolean) result.getResponse();
        }
        else if(serviceName.equals("modifyUserInfo")){
            this.isSuccess = (Boolean) result.getResponse();
        }
        else if(serviceName.equals("addVelAddr")){
            this.addAddrResult = (Boolean) result.getResponse();
        }
        else if(serviceName.equals("resetPswd")){
            this.isSuccess = (Boolean) result.getResponse();
        }
        else if(serviceName.equals("getOrderDetail")){
            this.order = (Order) result.getResponse();
        }
        else if(serviceName.equals("getVelAddr")){
            this.addrList = (List<Address>) result.getResponse();
        }
        else if(serviceName.equals("getCityList")){
            // getCityList and getAllCities both fill cityList, while districtList comes only from
            // getDealerAreaList.
            this.cityList = (List<City>) result.getResponse();
        }
        else if(serviceName.equals("getOrderFlowStatu")){
            this.orderFlowStatu= (OrderFlowStatu) result.getResponse();
        }
        else if(serviceName.equals("getDeliveryManInfo")){
            this.deliveryMan = (DeliveryMan) result.getResponse();
        }
        else if(serviceName.equals("getConfirmOrder")){
            this.confirmOrder = (ConfirmOrder) result.getResponse();
        }
        else if(serviceName.equals("updateBookVkt")){
            this.maintDetail = (MaintDetail) result.getResponse();
        }
        else if(serviceName.equals("cancelOrder")){
            this.cancelOrder = (Boolean) result.getResponse();
        }
        else if(serviceName.equals("modPTT")){
            this.image = (Image) result.getResponse();
        }
        else if(methodName.equals("doRegister")){
            // doRegister is matched on the request method, but only after every earlier branch has
            // failed, so a serviceName match above it takes precedence.
            this.user = (User) result.getResponse();
        }
        else if(methodName.equals("updateVkt")){
            // updateVkt also tests the request method, and the returned value is kept as a string.
            this.resultKiloNum = (String) result.getResponse();
        }
        else if(serviceName.equals("getCarInfo")){
            // getCarInfo and loveCarInfoQuery both write car, so car holds whichever of the two
            // answered last.
            this.car = (Car) result.getResponse();
        }
        else if(serviceName.equals("getVelSeriesList")){
            // no result is stored for this call
        }
        else if(serviceName.equals("updateOrderStatus")){
            this.isUpdOrderStatus = (Boolean) result.getResponse();
        }
        else if(serviceName.equals("evalOrder")){
            this.isUpdVkt = (Boolean) result.getResponse();
        }
        else if(serviceName.equals("getAllCities")){
            this.cityList = (List<City>) result.getResponse();
        }
        else if(serviceName.equals("queryCoupon")){
            this.coupon = (Coupon) result.getResponse();
        }
        else if(serviceName.equals("getCurrentCityByName")){
            this.city = (City) result.getResponse();
        }
        else if(serviceName.equals("getVelModelById")){
            this.velModel = (VelModel) result.getResponse();
        }
        else if(serviceName.equals("getVelSeriesById")){
            this.velSeries = (VelSeries) result.getResponse();
        }
        else if(serviceName.equals("getAllBrands")){
            // The raw brand list feeds four derived views, and the order of these calls matters.
            // brandList is built first and passed to the next two calls, and velSeriesListGroup
            // needs both brandNamesList and carTypeList. Moving a line up would hand ObjectUtil a
            // null or stale value.
            List<CarBrand> carBrandList = (List<CarBrand>) result.getResponse();
            this.brandList = ObjectUtil.getCarBrandLists(carBrandList);
            this.carTypeList = ObjectUtil.getCarBrandNameLists(this.brandList, carBrandList);

            this.brandNamesList = ObjectUtil.getCarBrandNameLists2(this.brandList, carBrandList);
            this.velSeriesListGroup = ObjectUtil.getVelSeries(brandNamesList, carTypeList, carBrandList);
        }
        else if(serviceName.equals("getDealerList")){
            this.dealerList = (List<DealerNew>) result.getResponse();
        }
        else if(serviceName.equals("getDealerAreaList")){
            this.districtList = (List<City>) result.getResponse();
        }
        else if(serviceName.equals("getDealerDetailNew")){
            this.dealerNew = (DealerNew) result.getResponse();
        }
        else if(serviceName.equals("getAllProvincesList")){
            // getAllProvincesList yields a single PlateNumberPrefix object, not a list.
            this.plateNumberPrefix = (PlateNumberPrefix) result.getResponse();
        }
        else if(serviceName.equals("doCommitOrder")){
            // doCommitOrder goes into orderConfirmObject, while the separate confirmOrder field
            // comes only from getConfirmOrder.
            this.orderConfirmObject = (OrderConfirm) result.getResponse();
        }
        else if(serviceName.equals("getBookingDate")){
            this.maintPeriods = (List<MaintPeriod>) result.getResponse();
        }
        else if(serviceName.equals("getBaseMaintProject"))
        {
            // getRecoMdseDetail, getBaseMaintProject and getMaintAndUpdateKm all write
            // recoMdseDetail, so it holds the latest of the three.
            this.recoMdseDetail = (RecoMdseDetail) result.getResponse();
        }
        else if(serviceName.equals("getMaintAndUpdateKm"))
        {
            this.recoMdseDetail = (RecoMdseDetail) result.getResponse();
        }
        else if(serviceName.equals("vehicleInfoUpdate"))
        {
            // vehicleInfoUpdate yields a CarResult and leaves the car field untouched.
            this.carResult = (CarResult) result.getResponse();
        }
        else if(serviceName.equals("loveCarInfoQuery"))
        {
            this.car = (Car) result.getResponse();
        }
        else if(serviceName.equals("getSuiteMaintProject"))
        {
            // Both suite requests, the singular and the plural name, replace the whole
            // recoSuiteListsDetail list.
            this.recoSuiteListsDetail = (List<RecoSuiteListsDetail>) result.getResponse();
        }
        else if(serviceName.equals("getSuiteMaintProjects"))
        {
            this.recoSuiteListsDetail = (List<RecoSuiteListsDetail>) result.getResponse();
        }
    }
}
