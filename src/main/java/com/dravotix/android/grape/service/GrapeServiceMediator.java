/*
 * Gives callers one shared entry point for the app's remote service calls, with one method per
 * operation, each returning a ServiceResponse that carries a return code and, when the call
 * succeeds, the parsed model. Most methods pass their arguments to the singleton of a feature
 * mediator (main page, recommendation, order, user, setting or common) and return that response
 * untouched. The rest build a JSON body from their arguments, send it to a fixed endpoint, hand
 * the network response and the result to ServiceUtils.getRequestResult, and parse the returned
 * text into the result only when its return code is zero. Each operation carries an annotation
 * listing its parameter names in declaration order, and most also have a string constant equal to
 * their method name.
 */
package com.dravotix.android.grape.service;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dravotix.android.grape.service.models.Activity;
import com.dravotix.android.grape.service.models.Address;
import com.dravotix.android.grape.service.models.Brand;
import com.dravotix.android.grape.service.models.Car;
import com.dravotix.android.grape.service.models.CarBrand;
import com.dravotix.android.grape.service.models.CarResult;
import com.dravotix.android.grape.service.models.City;
import com.dravotix.android.grape.service.models.Collect;
import com.dravotix.android.grape.service.models.ConfirmOrder;
import com.dravotix.android.grape.service.models.Coupon;
import com.dravotix.android.grape.service.models.Dealer;
import com.dravotix.android.grape.service.models.DealerCmnt;
import com.dravotix.android.grape.service.models.DealerNew;
import com.dravotix.android.grape.service.models.DeliveryMan;
import com.dravotix.android.grape.service.models.Image;
import com.dravotix.android.grape.service.models.Location;
import com.dravotix.android.grape.service.models.Maint;
import com.dravotix.android.grape.service.models.MaintDetail;
import com.dravotix.android.grape.service.models.MaintPeriod;
import com.dravotix.android.grape.service.models.Order;
import com.dravotix.android.grape.service.models.OrderConfirm;
import com.dravotix.android.grape.service.models.OrderFlowStatu;
import com.dravotix.android.grape.service.models.Parts;
import com.dravotix.android.grape.service.models.PlateNumberPrefix;
import com.dravotix.android.grape.service.models.Project;
import com.dravotix.android.grape.service.models.RecoMdseDetail;
import com.dravotix.android.grape.service.models.RecoProj;
import com.dravotix.android.grape.service.models.RecoSuiteListsDetail;
import com.dravotix.android.grape.service.models.User;
import com.dravotix.android.grape.service.models.VelModel;
import com.dravotix.android.grape.service.models.VelSeries;
import com.dravotix.android.grape.service.models.Version;
import com.dravotix.android.spruce.jsonhandler.JsonHandler;
import com.dravotix.android.spruce.networkaccessor.NetworkAccess;
import com.dravotix.android.spruce.networkaccessor.NetworkResponse;
import com.dravotix.android.spruce.service.Field_Method_Parameter_Annotation;
import com.dravotix.android.spruce.service.DravotixMobileHead;
import com.dravotix.android.spruce.service.ServiceMediator;
import com.dravotix.android.spruce.service.ServiceResponse;
import com.dravotix.android.spruce.service.ServiceUtils;
import com.dravotix.android.spruce.util.UpdateUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;

/**
 * Declares no instance fields of its own; the only state it touches is the httpHeader field
 * inherited from ServiceMediator. Every operation either returns the delegate's response object or
 * a fresh ServiceResponse built inside the call.
 */
public class GrapeServiceMediator extends ServiceMediator {
    /**
     * Built eagerly when the class loads, so sharedInstance never returns null and every caller
     * gets this same object, including whatever header was last set on it.
     */
    private static GrapeServiceMediator mediator = new GrapeServiceMediator();

    public static GrapeServiceMediator sharedInstance() {
        return mediator;
    }

    /**
     * Writes the inherited httpHeader field of the shared instance, so a new header replaces the
     * previous one for every caller that uses sharedInstance. None of the methods below pass the
     * header to their delegates or requests themselves.
     */
    public void setHttpHeader(DravotixMobileHead header) {
        httpHeader = header;
    }

    /**
     * Each constant's value is the name of a method in this class, for example SERVICE_BRAND_LIST
     * holds "getBrandList". The Java name and the string do not always match, as with
     * SERVICE_GET_VALIDATE_CODE holding "getVCode", so match on the string value. Several names
     * (getBrandList, getRecoList, getRecoMdseDetail, getVCode) belong to overloaded methods, so
     * the string alone does not pick one overload; the annotations' args arrays differ in length
     * for each pair.
     */
    public static final String SERVICE_BRAND_LIST = "getBrandList";
    public static final String SERVICE_VEL_SERIES_LIST = "getVelSeriesList";
    public static final String SERVICE_CITY_LIST = "getCityList";
    public static final String SERVICE_MAINPAGE_DOC_LIST = "getMainPageDocList";
    public static final String SERVICE_START_SERVICE = "startService";
    public static final String SERVICE_RECO_LIST = "getRecoList";
    public static final String SERVICE_RECO_MDSE_DETAIL = "getRecoMdseDetail";
    public static final String SERVICE_RECO_PARTS_LIST = "getRecoPartsList";
    public static final String SERVICE_GETMAIN_TTYPE = "getMaintType";
    public static final String SERVICE_UPDATA_BOOKVKT = "updateBookVkt";
    public static final String SERVICE_UPDATE_VKT = "updateVkt";
    public static final String SERVICE_COMMIT_ORDER = "commitOrder";
    public static final String SERVICE_DO_COMMIT_ORDER = "doCommitOrder";
    public static final String SERVICE_ORDER_DETAIL = "getOrderDetail";
    public static final String SERVICE_ORDER_STATU = "getOrderStatu";
    public static final String SERVICE_CANCEL_ORDER = "cancelOrder";
    public static final String SERVICE_ORDER_LIST = "getOrderList";
    public static final String SERVICE_GET_CONFIRM_ORDER = "getConfirmOrder";
    public static final String SERVICE_CONFIRM_ORDER = "confirmOrder";
    public static final String SERVICE_EVAL_ORDER = "evalOrder";
    public static final String SERVICE_MESSAGE_LIST = "getMessageList";
    public static final String SERVICE_VEL_GPS = "getVelGPS";
    public static final String SERVICE_VEL_PHOTOS = "getVelPhotos";
    public static final String SERVICE_MAINT_DETAIL = "getMaintDetail";
    public static final String SERVICE_MAINT_PCK_LIST = "getMaintPckList";
    public static final String SERVICE_ORDER_FLOW_STATU = "getOrderFlowStatu";
    public static final String SERVICE_DELIVERYMAN_INFO = "getDeliveryManInfo";
    public static final String SERVICE_UPDATE_ORDER_STATUS = "updateOrderStatus";
    public static final String SERVICE_REGISTER = "doRegister";
    public static final String SERVICE_LOGIN = "doLogin";
    public static final String SERVICE_LOGOUT = "doLogout";
    public static final String SERVICE_RESET_PSWD = "resetPswd";
    public static final String SERVICE_MOD_PTT = "modPTT";
    public static final String SERVICE_MODIFY_USER_INFO = "modifyUserInfo";
    public static final String SERVICE_CHANGE_PSWD = "changePswd";
    public static final String SERVICE_COLLECT_LIST = "getCollectList";
    public static final String SERVICE_DELETE_COLLECT = "deleteCollect";
    public static final String SERVICE_COLLECT_DEALER = "collectDealer";
    public static final String SERVICE_FORGET_PSWD = "forgetPswd";
    public static final String SERVICE_VEL_MODEL_LIST = "getVelModelList";
    public static final String SERVICE_VEL_MODEL_BY_ID = "getVelModelById";
    public static final String SERVICE_VEL_SERIES_BY_ID = "getVelSeriesById";
    public static final String SERVICE_UPDATE_VER = "updateVer";
    public static final String SERVICE_DOWNLOADAPK = "downloadAPK";
    public static final String SERVICE_FEEDBACK = "feedback";
    public static final String SERVICE_UPDATE_CAR_INFO = "updateCarInfo";
    public static final String SERVICE_CAR_INFO = "getCarInfo";
    public static final String SERVICE_DEALER_DETAIL = "getDealerDetail";
    public static final String SERVICE_DEALER_CMNT_LIST = "getDealerCmntList";
    public static final String SERVICE_VEL_ADDR = "getVelAddr";
    public static final String SERVICE_VEL_PRICE = "getVelPrice";
    public static final String SERVICE_ADD_VEL_ADDR = "addVelAddr";
    public static final String SERVICE_DEL_VEL_ADDR = "delVelAddr";
    public static final String SERVICE_GET_VALIDATE_CODE = "getVCode";
    public static final String SERVICE_BIND_USER_INVITATION = "bindUserExtensionCode";
    public static final String SERVICE_GET_PUSH_MESSAGE = "getPushMsgList";
    public static final String SERVICE_QUERY_COUPON = "queryCoupon";
    public static final String SERVICE_GET_CURRENT_CITY_BY_NAME = "getCurrentCityByName";
    public static final String SERVICE_GET_ALL_BRANDS = "getAllBrands";
    public static final String SERVICE_GET_ALL_DEALER_LIST = "getDealerList";
    public static final String SERVICE_GET_DEALER_AREA_LIST = "getDealerAreaList";
    public static final String SERVICE_GET_ALL_DEALER_DETAIL = "getDealerDetailNew";
    public static final String SERVICE_GET_ALL_PROVINCES_LIST = "getAllProvincesList";
    public static final String SERVICE_SAVE_VEL_MEMB_INFO = "saveVelMembInfo";
    public static final String SERVICE_GET_ALL_CITIES = "getAllCities";
    public static final String SERVICE_GET_DEALER_BOOKING_PERIOD = "getBookingDate";
    public static final String SERVICE_GET_BASE_MAINT_PROJECT = "getBaseMaintProject";
    public static final String SERVICE_GET_SUITE_MAINT_PROJECT = "getSuiteMaintProject";
    public static final String SERVICE_GET_SUITE_MAINT_PROJECTS = "getSuiteMaintProjects";
    public static final String SERVICE_GET_MAINT_UPDATEKM = "getMaintAndUpdateKm";

    /**
     * These two values differ most from their constant names: "vehicleInfoUpdate" and
     * "loveCarInfoQuery" are the method names defined at the end of this class, not a description
     * of them.
     */
    public static final String SERVICE_UPDATE_VEHICLE = "vehicleInfoUpdate";
    public static final String SERVICE_GET_VEHICLE = "loveCarInfoQuery";

    /**
     * Deprecated no-argument form that forwards to MainPageMediator's no-argument getBrandList.
     * The overload below shares its name, so the empty args array is what separates the two in the
     * annotation data.
     */
    @Field_Method_Parameter_Annotation(args = { })
    @Deprecated
    public ServiceResponse<List<Brand>> getBrandList() {
        MainPageMediator mediator = MainPageMediator.sharedInstance();
        return mediator.getBrandList();
    }
    
    /**
     * Paged form of the brand list. pageIndex and pageSize travel as strings to MainPageMediator,
     * so nothing here checks that they are numeric or positive.
     */
    @Field_Method_Parameter_Annotation(args = { "userId", "pageIndex", "pageSize" })
    public ServiceResponse<List<Brand>> getBrandList(int userId, String pageIndex, String pageSize) {
        MainPageMediator mediator = MainPageMediator.sharedInstance();
        return mediator.getBrandList(userId, pageIndex, pageSize);
    }

    @Field_Method_Parameter_Annotation(args = { "brandId" })
    public ServiceResponse<List<VelSeries>> getVelSeriesList(int brandId) {
        MainPageMediator mediator = MainPageMediator.sharedInstance();
        return mediator.getVelSeriesList(brandId);
    }

    /**
     * Both codes are plain strings passed in the order provCode, cityCode; swapping them still
     * compiles, so keep the call order aligned with the annotation.
     */
    @Field_Method_Parameter_Annotation(args = { "provCode", "cityCode" })
    public ServiceResponse<List<City>> getCityList(String provCode, String cityCode) {
        MainPageMediator mediator = MainPageMediator.sharedInstance();
        return mediator.getCityList(provCode,cityCode);
    }

    @Field_Method_Parameter_Annotation(args = { })
    public ServiceResponse<List<Activity>> getMainPageDocList() {
        MainPageMediator mediator = MainPageMediator.sharedInstance();
        return mediator.getMainPageDocList();
    }

    /**
     * Returns MainPageMediator's Boolean response without inspecting it; the three arguments are
     * forwarded in the same order as the annotation lists them.
     */
    @Field_Method_Parameter_Annotation(args = { "userId", "plateformType", "source" })
    public ServiceResponse<Boolean> startService(int userId, String plateformType, String source) {
        MainPageMediator mediator = MainPageMediator.sharedInstance();
        return mediator.startService(userId, plateformType, source);
    }


    /**
     * Deprecated twelve-argument form. It puts velModelId first and lat before lng, while the
     * newer overload below puts the paging strings first, uses lon before lat and adds maintType,
     * dsOrder and dateFlag. Since almost every argument is a String, calling the wrong overload
     * with shifted arguments will not fail to compile.
     */
    @Field_Method_Parameter_Annotation(args = { "velModelId", "cityCode", "vkt", "date","priceOrder","distanceOrder","timeBucket","lat","lng","pageIndex","rowCount","orderType" })
    @Deprecated
    public ServiceResponse<RecoProj> getRecoList(int velModelId,String cityCode, String vkt, String date,String priceOrder,String distanceOrder,String timeBucket,String lat,String lng,String pageIndex,String rowCount,String orderType) {
        RecoMediator mediator = RecoMediator.sharedInstance();
        return mediator.getRecoList(velModelId,cityCode,vkt,date,priceOrder,distanceOrder,timeBucket,lat,lng,pageIndex,rowCount,orderType);
    }

    /**
     * Current recommendation query that forwards all fourteen arguments to RecoMediator in the
     * same order as the annotation. velModelId is the only int; the rest, including coordinates
     * and paging values, are strings passed through unparsed.
     */
    @Field_Method_Parameter_Annotation(args = {"pageIndex","rowCount", "vkt", "maintType", "maintDate","orderType","dsOrder","distanceOrder","velModelId","cityCode","timeBucket","lon","lat","dateFlag" })
    public ServiceResponse<RecoProj> getRecoList(String pageIndex,String rowCount,String vkt,
            String maintType,String maintDate,String orderType,String dsOrder,
            String distanceOrder,int velModelId,String cityCode,
            String timeBucket,String lon,String lat,String dateFlag) {
        RecoMediator mediator = RecoMediator.sharedInstance();
        return mediator.getRecoList(pageIndex,rowCount,vkt,maintType,maintDate,orderType,dsOrder,distanceOrder,velModelId,cityCode,timeBucket,lon,lat,dateFlag);
    }
    
    /**
     * Deprecated form that yields a List of Project; the five-argument overload below adds
     * dealerId and yields a single RecoMdseDetail instead.
     */
    @Field_Method_Parameter_Annotation(args = { "maintMdseId", "cityCode", "partsDs", "laborhourDs" })
    @Deprecated
    public ServiceResponse<List<Project>> getRecoMdseDetail(int maintMdseId, String cityCode, String partsDs,
            String laborhourDs) {
        RecoMediator mediator = RecoMediator.sharedInstance();
        return mediator.getRecoMdseDetail(maintMdseId, cityCode, partsDs, laborhourDs);
    }
    
    /**
     * Forwards to RecoMediator with the dealer id appended. Callers switching from the
     * four-argument form must also switch the expected response type from List<Project> to
     * RecoMdseDetail.
     */
    @Field_Method_Parameter_Annotation(args = { "maintMdseId", "cityCode", "partsDs", "laborhourDs", "dealerId" })
    public ServiceResponse<RecoMdseDetail> getRecoMdseDetail(int maintMdseId, String cityCode, String partsDs,
            String laborhourDs, int dealerId) {
        RecoMediator mediator = RecoMediator.sharedInstance();
        return mediator.getRecoMdseDetail(maintMdseId, cityCode, partsDs, laborhourDs, dealerId);
    }

    /**
     * Looks up parts by sub-project id through RecoMediator and returns its list response as is.
     */
    @Field_Method_Parameter_Annotation(args = { "subProjId" })
    public ServiceResponse<List<Parts>> getRecoPartsList(int subProjId) {
        RecoMediator mediator = RecoMediator.sharedInstance();
        return mediator.getRecoPartsList(subProjId);
    }

    /**
     * The payload is a Number rather than a string, taken from RecoMediator.getMaintType for the
     * given vkt text.
     */
    @Field_Method_Parameter_Annotation(args = { "vkt" })
    public ServiceResponse<Number> getMaintType(String vkt) {
        RecoMediator mediator = RecoMediator.sharedInstance();
        return mediator.getMaintType(vkt);
    }
    
    /**
     * vkt and newVkt are separate string arguments and are forwarded in that order with the
     * booking window (startTime, endTime, maintDate), city and model; RecoMediator produces the
     * MaintDetail.
     */
    @Field_Method_Parameter_Annotation(args = { "dealerId", "vkt", "newVkt", "startTime", "endTime", "maintDate", "cityCode", "velModelId" })
    public ServiceResponse<MaintDetail> updateBookVkt(int dealerId, String vkt, String newVkt, String startTime, String endTime, String maintDate, String cityCode, int velModelId) {
        RecoMediator mediator = RecoMediator.sharedInstance();
        return mediator.updateBookVkt(dealerId, vkt, newVkt, startTime, endTime, maintDate, cityCode, velModelId);
    }
    
    /**
     * Forwards the user id and new vkt to RecoMediator; the String payload comes back unchanged.
     */
    @Field_Method_Parameter_Annotation(args = { "userId", "vkt" })
    public ServiceResponse<String> updateVkt(int userId, String vkt) {
        RecoMediator mediator = RecoMediator.sharedInstance();
        return mediator.updateVkt(userId, vkt);
    }

    /**
     * Older order submission whose payload is a String. It calls OrderMediator.commitOrder, while
     * doCommitOrder below calls a different OrderMediator method.
     */
    @Field_Method_Parameter_Annotation(args = { "order" })
    public ServiceResponse<String> commitOrder(Order order) {
        OrderMediator mediator = OrderMediator.sharedInstance();
        return mediator.commitOrder(order);
    }
    
    /**
     * Calls OrderMediator.commitOrderNew, not commitOrder, and yields an OrderConfirm. The method
     * name here and the delegate's name differ, so search for commitOrderNew when tracing this
     * path.
     */
    @Field_Method_Parameter_Annotation(args = { "order" })
    public ServiceResponse<OrderConfirm> doCommitOrder(Order order) {
        OrderMediator mediator = OrderMediator.sharedInstance();
        return mediator.commitOrderNew(order);
    }

    /**
     * Needs both the order number and the user id, forwarded in that order to OrderMediator.
     */
    @Field_Method_Parameter_Annotation(args = { "orderNo", "userId" })
    public ServiceResponse<Order> getOrderDetail(String orderNo, int userId) {
        OrderMediator mediator = OrderMediator.sharedInstance();
        return mediator.getOrderDetail(orderNo, userId);
    }

    /**
     * Deprecated status lookup by order number alone; getOrderFlowStatu below also takes just the
     * order number but yields an OrderFlowStatu model.
     */
    @Field_Method_Parameter_Annotation(args = { "orderNo" })
    @Deprecated
    public ServiceResponse<String> getOrderStatu(String orderNo) {
        OrderMediator mediator = OrderMediator.sharedInstance();
        return mediator.getOrderStatu(orderNo);
    }

    @Field_Method_Parameter_Annotation(args = { "orderNo", "userId" })
    public ServiceResponse<Boolean> cancelOrder(String orderNo, int userId) {
        OrderMediator mediator = OrderMediator.sharedInstance();
        return mediator.cancelOrder(orderNo, userId);
    }

    /**
     * Paging values stay strings here, as in the other list calls, and are not validated before
     * reaching OrderMediator.
     */
    @Field_Method_Parameter_Annotation(args = { "userId", "pageIndex", "pageSize" })
    public ServiceResponse<List<Order>> getOrderList(int userId,String pageIndex,String pageSize) {
        OrderMediator mediator = OrderMediator.sharedInstance();
        return mediator.getOrderList(userId,pageIndex,pageSize);
    }

    @Field_Method_Parameter_Annotation(args = { "orderNo" })
    public ServiceResponse<ConfirmOrder> getConfirmOrder(String orderNo) {
        OrderMediator mediator = OrderMediator.sharedInstance();
        return mediator.getConfirmOrder(orderNo);
    }

    /**
     * recoProjIds is a List of Number passed by reference to OrderMediator, together with the
     * amount as text; this method does not copy or check the list.
     */
    @Field_Method_Parameter_Annotation(args = { "orderNo", "recoProjIds", "orderAmt" })
    public ServiceResponse<Boolean> confirmOrder(String orderNo, List<Number> recoProjIds,
            String orderAmt) {
        OrderMediator mediator = OrderMediator.sharedInstance();
        return mediator.confirmOrder(orderNo, recoProjIds, orderAmt);
    }

    /**
     * Six arguments forwarded in annotation order; the three strings nextVkt, cmntLvl and
     * cmntContent are easy to transpose because they share a type.
     */
    @Field_Method_Parameter_Annotation(args = { "orderNo", "dealerId", "userId", "nextVkt", "cmntLvl", "cmntContent" })
    public ServiceResponse<Boolean> evalOrder(String orderNo, int dealerId, int userId,
            String nextVkt, String cmntLvl, String cmntContent) {
        OrderMediator mediator = OrderMediator.sharedInstance();
        return mediator.evalOrder(orderNo, dealerId, userId, nextVkt, cmntLvl, cmntContent);
    }

    /**
     * The type string is forwarded beside the order number; OrderMediator decides which Location
     * to return for it.
     */
    @Field_Method_Parameter_Annotation(args = { "orderNo", "type" })
    public ServiceResponse<Location> getVelGPS(String orderNo, String type) {
        OrderMediator mediator = OrderMediator.sharedInstance();
        return mediator.getVelGPS(orderNo, type);
    }
    
    @Field_Method_Parameter_Annotation(args = { "orderNo" })
    public ServiceResponse<Maint> getMaintDetail(String orderNo) {
        OrderMediator mediator = OrderMediator.sharedInstance();
        return mediator.getMaintDetail(orderNo);
    }
    
    @Field_Method_Parameter_Annotation(args = { "orderNo" })
    public ServiceResponse<OrderFlowStatu> getOrderFlowStatu(String orderNo) {
        OrderMediator mediator = OrderMediator.sharedInstance();
        return mediator.getOrderFlowStatu(orderNo);
    }
    
    /**
     * pickOrRet is passed through as text; its accepted values are decided by OrderMediator, not
     * here.
     */
    @Field_Method_Parameter_Annotation(args = { "orderNo", "pickOrRet" })
    public ServiceResponse<DeliveryMan> getDeliveryManInfo(String orderNo, String pickOrRet) {
        OrderMediator mediator = OrderMediator.sharedInstance();
        return mediator.getDeliveryManInfo(orderNo, pickOrRet);
    }
    
    /**
     * The new status is a string forwarded with the order number and user id; the Boolean payload
     * comes from OrderMediator.
     */
    @Field_Method_Parameter_Annotation(args = { "orderNo", "orderStatus", "userId" })
    public ServiceResponse<Boolean> updateOrderStatus(String orderNo, String orderStatus, int userId) {
        OrderMediator mediator = OrderMediator.sharedInstance();
        return mediator.updateOrderStatus(orderNo, orderStatus, userId);
    }

    /**
     * Registration forwards the phone, password, validateCode and securityType to UserMediator in
     * that order and returns the User it yields.
     */
    @Field_Method_Parameter_Annotation(args = { "mobilePhone", "password", "validateCode", "securityType" })
    public ServiceResponse<User> doRegister(String mobilePhone, String password,
        String validateCode, String securityType) {
        UserMediator mediator = UserMediator.sharedInstance();
        return mediator.doRegister(mobilePhone, password, validateCode, securityType);
    }

    /**
     * Login takes an account string, not a user id, and yields a User from UserMediator.
     */
    @Field_Method_Parameter_Annotation(args = { "account", "password" })
    public ServiceResponse<User> doLogin(String account, String password) {
        UserMediator mediator = UserMediator.sharedInstance();
        return mediator.doLogin(account, password);
    }

    @Field_Method_Parameter_Annotation(args = { "userId" })
    public ServiceResponse<Boolean> doLogout(int userId) {
        UserMediator mediator = UserMediator.sharedInstance();
        return mediator.doLogout(userId);
    }
    
    /**
     * Resets a password using phone, new password and vcode; compare forgetPswd below, which takes
     * only phone and vcode.
     */
    @Field_Method_Parameter_Annotation(args = { "mobilePhone", "password", "vcode" })
    public ServiceResponse<Boolean> resetPswd(String mobilePhone, String password, String vcode) {
        UserMediator mediator = UserMediator.sharedInstance();
        return mediator.resetPswd(mobilePhone, password, vcode);
    }
    
    /**
     * The int user id becomes text before delegation, so userId 42 reaches UserMediator.modPTT as
     * "42"; the File is passed through as given and the result is an Image.
     */
    @Field_Method_Parameter_Annotation(args = { "userId", "file" })
    public ServiceResponse<Image> modPTT(int userId, File file) {
        UserMediator mediator = UserMediator.sharedInstance();
        return mediator.modPTT(String.valueOf(userId), file);
    }
    
    /**
     * The whole User object is handed to UserMediator; which of its fields are sent is decided
     * there.
     */
    @Field_Method_Parameter_Annotation(args = { "user" })
    public ServiceResponse<Boolean> modifyUserInfo(User user) {
        UserMediator mediator = UserMediator.sharedInstance();
        return mediator.modifyUserInfo(user);
    }
    
    /**
     * Five arguments including securityType and userType, forwarded in annotation order to
     * UserMediator.
     */
    @Field_Method_Parameter_Annotation(args = { "userId", "oldPswd", "newPswd", "securityType", "userType" })
    public ServiceResponse<Boolean> changePswd(int userId, String oldPswd, String newPswd,
        String securityType, String userType) {
        UserMediator mediator = UserMediator.sharedInstance();
        return mediator.changePswd(userId, oldPswd, newPswd, securityType, userType);
    }

    /**
     * Although named as a list, the payload type is a single Collect object built by UserMediator.
     */
    @Field_Method_Parameter_Annotation(args = { "userId", "pageIndex", "pageSize" })
    public ServiceResponse<Collect> getCollectList(int userId, String pageIndex, String pageSize) {
        UserMediator mediator = UserMediator.sharedInstance();
        return mediator.getCollectList(userId, pageIndex, pageSize);
    }
    
    /**
     * Removes a favourite by its collection id, not by dealer id.
     */
    @Field_Method_Parameter_Annotation(args = { "collId" })
    public ServiceResponse<Boolean> deleteCollect(int collId) {
        UserMediator mediator = UserMediator.sharedInstance();
        return mediator.deleteCollect(collId);
    }
    
    /**
     * Favourites a dealer for a user; the Number payload comes from UserMediator.collectDealer.
     */
    @Field_Method_Parameter_Annotation(args = { "dealerId", "userId" })
    public ServiceResponse<Number> collectDealer(int dealerId, int userId) {
        UserMediator mediator = UserMediator.sharedInstance();
        return mediator.collectDealer(dealerId, userId);
    }
    
    @Field_Method_Parameter_Annotation(args = { "mobilePhone", "vcode" })
    public ServiceResponse<Boolean> forgetPswd(String mobilePhone, String vcode) {
        UserMediator mediator = UserMediator.sharedInstance();
        return mediator.forgetPswd(mobilePhone, vcode);
    }

    /**
     * Lists models under a series via SettingMediator, keyed by the int series id.
     */
    @Field_Method_Parameter_Annotation(args = { "velSeriesId" })
    public ServiceResponse<List<VelModel>> getVelModelList(int velSeriesId) {
        SettingMediator mediator = SettingMediator.sharedInstance();
        return mediator.getVelModelList(velSeriesId);
    }
    
    /**
     * Takes a Number rather than an int, so boxed values of any numeric type can be forwarded to
     * SettingMediator unchanged.
     */
    @Field_Method_Parameter_Annotation(args = { "velModelId" })
    public ServiceResponse<VelModel> getVelModelById(Number velModelId) {
        SettingMediator mediator = SettingMediator.sharedInstance();
        return mediator.getVelModelById(velModelId);
    }
    
    @Field_Method_Parameter_Annotation(args = { "velSeriesId" })
    public ServiceResponse<VelSeries> getVelSeriesById(Number velSeriesId) {
        SettingMediator mediator = SettingMediator.sharedInstance();
        return mediator.getVelSeriesById(velSeriesId);
    }
    
    /**
     * Takes no arguments and returns the Version that SettingMediator.updateVer yields.
     */
    @Field_Method_Parameter_Annotation(args = { })
    public ServiceResponse<Version> updateVer() {
        SettingMediator mediator = SettingMediator.sharedInstance();
        return mediator.updateVer();
    }
    
    /**
     * Both the URL string and the UpdateUtil instance are handed to SettingMediator, which
     * produces the downloaded File response.
     */
    @Field_Method_Parameter_Annotation(args = { "urlString", "updateUtil" })
    public ServiceResponse<File> downloadAPK(String urlString, UpdateUtil updateUtil) {
        SettingMediator mediator = SettingMediator.sharedInstance();
        return mediator.downloadAPK(urlString, updateUtil);
    }

    @Field_Method_Parameter_Annotation(args = { "userId", "mobilePhone", "feedback" })
    public ServiceResponse<Boolean> feedback(int userId, String mobilePhone, String feedback) {
        SettingMediator mediator = SettingMediator.sharedInstance();
        return mediator.feedback(userId, mobilePhone, feedback);
    }
    
    /**
     * Sends the Car to SettingMediator.updateCarInfo and yields a Boolean; vehicleInfoUpdate below
     * sends the same type to a different method and yields a CarResult.
     */
    @Field_Method_Parameter_Annotation(args = { "car" })
    public ServiceResponse<Boolean> updateCarInfo(Car car) {
        SettingMediator mediator = SettingMediator.sharedInstance();
        return mediator.updateCarInfo(car);
    }
    
    /**
     * Uses SettingMediator's one-argument getCarInfo; loveCarInfoQuery below uses its two-argument
     * form with an extra code.
     */
    @Field_Method_Parameter_Annotation(args = { "userId" })
    public ServiceResponse<Car> getCarInfo(int userId) {
        SettingMediator mediator = SettingMediator.sharedInstance();
        return mediator.getCarInfo(userId);
    }
    
    /**
     * Older dealer detail through CommonMediator yielding Dealer; getDealerDetailNew further down
     * yields DealerNew from a separate CommonMediator method.
     */
    @Field_Method_Parameter_Annotation(args = { "dealerId", "userId" })
    public ServiceResponse<Dealer> getDealerDetail(int dealerId, int userId) {
        CommonMediator mediator = CommonMediator.sharedInstance();
        return mediator.getDealerDetail(dealerId, userId);
    }
    
    /**
     * Paged comments for a dealer; page values are forwarded as strings.
     */
    @Field_Method_Parameter_Annotation(args = { "dealerId", "pageIndex", "pageSize" })
    public ServiceResponse<List<DealerCmnt>> getDealerCmntList(int dealerId, String pageIndex, String pageSize) {
        CommonMediator mediator = CommonMediator.sharedInstance();
        return mediator.getDealerCmntList(dealerId, pageIndex, pageSize);
    }
    
    /**
     * retOrPick is forwarded as text and selects which stored addresses CommonMediator returns.
     */
    @Field_Method_Parameter_Annotation(args = { "userId", "retOrPick" })
    public ServiceResponse<List<Address>> getVelAddr(int userId, String retOrPick) {
        CommonMediator mediator = CommonMediator.sharedInstance();
        return mediator.getVelAddr(userId, retOrPick);
    }
    
    /**
     * Adds an address with its province, city and tertCode strings forwarded in annotation order
     * to CommonMediator.
     */
    @Field_Method_Parameter_Annotation(args = { "userId", "address", "retOrPick", "provCode", "cityCode", "tertCode" })
    public ServiceResponse<Boolean> addVelAddr(int userId, String address, String retOrPick, String provCode, String cityCode, String tertCode) {
        CommonMediator mediator = CommonMediator.sharedInstance();
        return mediator.addVelAddr(userId, address, retOrPick, provCode, cityCode, tertCode);
    }
    
    /**
     * Takes two address ids plus dealer and user ids, all ints, and yields the price as a String
     * rather than a number.
     */
    @Field_Method_Parameter_Annotation(args = { "userId", "sendAddrId", "takeAddrId", "dealerId" })
    public ServiceResponse<String> getVelPrice(int userId, int sendAddrId, int takeAddrId, int dealerId) {
        CommonMediator mediator = CommonMediator.sharedInstance();
        return mediator.getVelPrice(userId, sendAddrId, takeAddrId, dealerId);
    }
    
    /**
     * Deletes an address by its id only; no user id is passed.
     */
    @Field_Method_Parameter_Annotation(args = { "addrId" })
    public ServiceResponse<Boolean> delVelAddr(int addrId) {
        CommonMediator mediator = CommonMediator.sharedInstance();
        return mediator.delVelAddr(addrId);
    }
    
    /**
     * Deprecated two-argument form; the three-argument overload further down adds accountType and
     * calls CommonMediator's matching overload.
     */
    @Field_Method_Parameter_Annotation(args = { "mobilePhone", "type" })
    @Deprecated
    public ServiceResponse<Boolean> getVCode(String mobilePhone, String type) {
        CommonMediator mediator = CommonMediator.sharedInstance();
        return mediator.getVCode(mobilePhone, type);
    }
    
    /**
     * The parameter is named invitationCode while the method and constant say ExtensionCode; both
     * refer to this one string argument.
     */
    @Field_Method_Parameter_Annotation(args = { "userId", "invitationCode" })
    public ServiceResponse<Boolean> bindUserExtensionCode(int userId, String invitationCode) {
        CommonMediator mediator = CommonMediator.sharedInstance();
        return mediator.bindUserExtensionCode(userId, invitationCode);
    }
    
    /**
     * Current form of getVCode, forwarding phone, type and accountType to CommonMediator's
     * three-argument overload.
     */
    @Field_Method_Parameter_Annotation(args = { "mobilePhone", "type", "accountType" })
    public ServiceResponse<Boolean> getVCode(String mobilePhone, String type, String accountType) {
        CommonMediator mediator = CommonMediator.sharedInstance();
        return mediator.getVCode(mobilePhone, type, accountType);
    }
    
    /**
     * Despite the list-style name, the payload is a Boolean returned by CommonMediator.
     */
    @Field_Method_Parameter_Annotation(args = { "userId" })
    public ServiceResponse<Boolean> getPushMsgList(int userId) {
        CommonMediator mediator = CommonMediator.sharedInstance();
        return mediator.getPushMsgList(userId);
    }
    
    /**
     * Calls the endpoint directly instead of through a feature mediator, following the same steps
     * as the other direct methods below: set the operation code, build the body, send it, read the
     * result, then parse only on success.
     */
    @Field_Method_Parameter_Annotation(args = { })
    public ServiceResponse<List<City>> getAllCities() {
        ServiceResponse<List<City>> result = new ServiceResponse<List<City>>();
        // The operation code is set to the same string used as the request URL below, so the two
        // must be changed together.
        result.setOperatCode("http://api.autocare.example/service/home/city/getAllCities/0");
        // 封装request参数
        JsonObject jsonObj = new JsonObject();
        // No properties are added, so the body is the empty JSON object "{}".
        String requestStr = jsonObj.toString();

        // 发送网络请求
        String requestUrl = "http://api.autocare.example/service/home/city/getAllCities/0";
        // ServiceUtils.getRequestResult then takes the result and this network response and
        // returns the body text; the return code checked next is read from result after that call.
        NetworkResponse netResponse = NetworkAccess.httpRequest(requestUrl, requestStr);
        // 处理返回结果
        String responseStr = ServiceUtils.getRequestResult(result, netResponse);

        // 封装response结果
        if (result.getReturnCode() == 0) {
            // Parsing happens only for return code zero; any other code returns the result without
            // a payload. The anonymous TypeToken subclass keeps List<City> as its generic type so
            // the element type is available at runtime.
            Type genericType = new TypeToken<List<City>>(){}.getType();
            // Fills the parsed list into result rather than returning it.
            JsonHandler.jsonToList(responseStr, genericType, result);
        }

        return result;
    }
    
    /**
     * The parameter order is pageSize, userId, pageIndex, unlike most paged calls here, and the
     * annotation lists it the same way.
     */
    @Field_Method_Parameter_Annotation(args = { "pageSize", "userId", "pageIndex" })
    public ServiceResponse<Coupon> queryCoupon(String pageSize, Number userId, String pageIndex) {
        ServiceResponse<Coupon> result = new ServiceResponse<Coupon>();
        result.setOperatCode("http://api.autocare.example/service/order/operate/queryCoupon/0");
        // 封装request参数
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("pageSize", pageSize);
        // userId is a Number, so Gson writes it as a JSON number, while pageSize and pageIndex are
        // Strings and are written as JSON strings.
        jsonObj.addProperty("userId", userId);
        jsonObj.addProperty("pageIndex", pageIndex);

        String requestStr = jsonObj.toString();

        // 发送网络请求
        String requestUrl = "http://api.autocare.example/service/order/operate/queryCoupon/0";
        NetworkResponse netResponse = NetworkAccess.httpRequest(requestUrl, requestStr);
        // 处理返回结果
        String responseStr = ServiceUtils.getRequestResult(result, netResponse);

        // 封装response结果
        if (result.getReturnCode() == 0) {
            // A single Coupon object is parsed, not a list, only when the return code is zero.
            JsonHandler.jsonToObject(responseStr, Coupon.class, result);
        }

        return result;
    }
    
    /**
     * Looks a city up by its name text; the name is sent unchanged as the only body property.
     */
    @Field_Method_Parameter_Annotation(args = { "cityName" })
    public ServiceResponse<City> getCurrentCityByName(String cityName) {
        ServiceResponse<City> result = new ServiceResponse<City>();
        result.setOperatCode("http://api.autocare.example/service/home/city/getCurrentCityByName/0");
        // 封装request参数
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("cityName", cityName);

        String requestStr = jsonObj.toString();

        // 发送网络请求
        String requestUrl = "http://api.autocare.example/service/home/city/getCurrentCityByName/0";
        NetworkResponse netResponse = NetworkAccess.httpRequest(requestUrl, requestStr);
        // 处理返回结果
        String responseStr = ServiceUtils.getRequestResult(result, netResponse);

        // 封装response结果
        if (result.getReturnCode() == 0) {
            // Parses one City into result on return code zero.
            JsonHandler.jsonToObject(responseStr, City.class, result);
        }

        return result;
    }
    
    /**
     * Sends an empty body and, on return code zero, parses a List of CarBrand; it does not go
     * through MainPageMediator as getBrandList does.
     */
    @Field_Method_Parameter_Annotation(args = { })
    public ServiceResponse<List<CarBrand>> getAllBrands() {
        ServiceResponse<List<CarBrand>> result = new ServiceResponse<List<CarBrand>>();
        result.setOperatCode("http://api.autocare.example/service/basic/brand_and_vehicle/0");

        // 封装request参数
        JsonObject jsonObj = new JsonObject();
        String requestStr = jsonObj.toString();

        // 发送网络请求
        String requestUrl = "http://api.autocare.example/service/basic/brand_and_vehicle/0";
        NetworkResponse netResponse = NetworkAccess.httpRequest(requestUrl, requestStr);
        // 处理返回结果
        String responseStr = ServiceUtils.getRequestResult(result, netResponse);

        // 封装response结果
        if (result.getReturnCode() == 0) {
            Type type = new TypeToken<List<CarBrand>>(){}.getType();
            JsonHandler.jsonToList(responseStr, type, result);
        }

        return result;
    }
    
    /**
     * The Java method is getDealerList but it calls MainPageMediator.getAllDealerList. jingDu and
     * weiDu are coordinate strings forwarded in that order, with kmLimited and the paging values
     * also left as text.
     */
    @Field_Method_Parameter_Annotation(args = { "userId", "cityCode", "areaCode", "vehicleCode", "jingDu", "weiDu", "kmLimited", "pageIndex", "pageSize" })
    public ServiceResponse<List<DealerNew>> getDealerList(int userId,String cityCode,String areaCode,String vehicleCode,String jingDu,String weiDu,String kmLimited,String pageIndex,String pageSize) {
        MainPageMediator mediator = MainPageMediator.sharedInstance();
        return mediator.getAllDealerList(userId, cityCode, areaCode, vehicleCode, jingDu, weiDu, kmLimited, pageIndex, pageSize);
    }

    /**
     * Returns a List of City for the area choices, sending cityCode and vehicleCode under their
     * own names.
     */
    @Field_Method_Parameter_Annotation(args = { "cityCode", "vehicleCode" })
    public ServiceResponse<List<City>> getDealerAreaList(String cityCode, String vehicleCode) {
        ServiceResponse<List<City>> result = new ServiceResponse<List<City>>();
        result.setOperatCode("http://api.autocare.example/service/basic/city/dealerAreaList/0");

        // 封装request参数
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("cityCode", cityCode);
        jsonObj.addProperty("vehicleCode", vehicleCode);

        String requestStr = jsonObj.toString();

        // 发送网络请求
        String requestUrl = "http://api.autocare.example/service/basic/city/dealerAreaList/0";
        NetworkResponse netResponse = NetworkAccess.httpRequest(requestUrl, requestStr);
        // 处理返回结果
        String responseStr = ServiceUtils.getRequestResult(result, netResponse);

        // 封装response结果
        if (result.getReturnCode() == 0) {
            Type type = new TypeToken<List<City>>(){}.getType();
            JsonHandler.jsonToList(responseStr, type, result);
        }

        return result;
    }
    
    /**
     * Newer dealer detail call, forwarded to CommonMediator.getDealerDetailNew with dealer id
     * before user id.
     */
    @Field_Method_Parameter_Annotation(args = { "dealerId", "userId" })
    public ServiceResponse<DealerNew> getDealerDetailNew(int dealerId, int userId) {
        CommonMediator mediator = CommonMediator.sharedInstance();
        return mediator.getDealerDetailNew(dealerId, userId);
    }
    
    /**
     * Sends an empty body and parses one PlateNumberPrefix object, not a list, on return code
     * zero.
     */
    @Field_Method_Parameter_Annotation(args = { })
    public ServiceResponse<PlateNumberPrefix> getAllProvincesList() {
        ServiceResponse<PlateNumberPrefix> result = new ServiceResponse<PlateNumberPrefix>();
        result.setOperatCode("http://api.autocare.example/service/basic/plateNumberPrefix/0");
        // 封装request参数
        JsonObject jsonObj = new JsonObject();
        String requestStr = jsonObj.toString();

        // 发送网络请求
        String requestUrl = "http://api.autocare.example/service/basic/plateNumberPrefix/0";
        NetworkResponse netResponse = NetworkAccess.httpRequest(requestUrl, requestStr);
        // 处理返回结果
        String responseStr = ServiceUtils.getRequestResult(result, netResponse);

        // 封装response结果
        if (result.getReturnCode() == 0) {
            JsonHandler.jsonToObject(responseStr, PlateNumberPrefix.class, result);
        }

        return result;
    }
    
    /**
     * Forwards the int user id and dealerCode to OrderMediator; the periods come back as a List of
     * MaintPeriod.
     */
    @Field_Method_Parameter_Annotation(args = { "userId", "dealerCode" })
    public ServiceResponse<List<MaintPeriod>> getBookingDate(int userId, String dealerCode) {
        OrderMediator mediator = OrderMediator.sharedInstance();
        return mediator.getBookingDate(userId, dealerCode);
    }
    
    /**
     * Direct request for base maintenance items; the dealer and model are identified by code
     * strings rather than numeric ids.
     */
    @Field_Method_Parameter_Annotation(args = { "vkt", "velModelCode", "dealerCode" })
    public ServiceResponse<RecoMdseDetail> getBaseMaintProject(String vkt, String velModelCode, String dealerCode) {
        ServiceResponse<RecoMdseDetail> result = new ServiceResponse<RecoMdseDetail>();
        result.setOperatCode("http://api.autocare.example/service/recommend/book/getBaseMaintProjList/0");

        // 封装request参数
        JsonObject jsonObj = new JsonObject();
        // The vkt argument is sent under the key "kmTraveled", so the JSON key differs from the
        // Java parameter name.
        jsonObj.addProperty("kmTraveled", vkt);
        jsonObj.addProperty("velModelCode", velModelCode);
        jsonObj.addProperty("dealerCode", dealerCode);

        String requestStr = jsonObj.toString();

        // 发送网络请求
        String requestUrl = "http://api.autocare.example/service/recommend/book/getBaseMaintProjList/0";
        NetworkResponse netResponse = NetworkAccess.httpRequest(requestUrl, requestStr);
        // 处理返回结果
        String responseStr = ServiceUtils.getRequestResult(result, netResponse);

        // 封装response结果
        if (result.getReturnCode() == 0) {
            // On return code zero the body becomes a single RecoMdseDetail, the same type
            // getMaintAndUpdateKm produces.
            JsonHandler.jsonToObject(responseStr, RecoMdseDetail.class, result);
        }

        return result;
    }
    
    /**
     * Sends the record code, dealer, mileage, city and isUpdateKm flag, all as strings, and parses
     * a List of RecoSuiteListsDetail on success.
     */
    @Field_Method_Parameter_Annotation(args = { "userVehicleRecordCode", "vkt", "cityCode", "dealerCode", "isUpdateKm" })
    public ServiceResponse<List<RecoSuiteListsDetail>> getSuiteMaintProject(String userVehicleRecordCode, String vkt, String cityCode, String dealerCode, String isUpdateKm) {
        ServiceResponse<List<RecoSuiteListsDetail>> result = new ServiceResponse<List<RecoSuiteListsDetail>>();
        result.setOperatCode("http://api.autocare.example/service/basic/suitController/listSuits/0");

        // 封装request参数
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("userVehicleRecordCode", userVehicleRecordCode);
        jsonObj.addProperty("dealerCode", dealerCode);
        // vkt again travels as "kmTraveled"; isUpdateKm is sent as the raw string given, not as a
        // boolean.
        jsonObj.addProperty("kmTraveled",vkt);
        jsonObj.addProperty("cityCode", cityCode);
        jsonObj.addProperty("isUpdateKm", isUpdateKm);

        String requestStr = jsonObj.toString();

        // 发送网络请求
        String requestUrl = "http://api.autocare.example/service/basic/suitController/listSuits/0";
        NetworkResponse netResponse = NetworkAccess.httpRequest(requestUrl, requestStr);
        // 处理返回结果
        String responseStr = ServiceUtils.getRequestResult(result, netResponse);

        // 封装response结果
        if (result.getReturnCode() == 0) {
            Type type = new TypeToken<List<RecoSuiteListsDetail>>(){}.getType();
            JsonHandler.jsonToList(responseStr, type, result);
        }

        return result;
    }
    
    /**
     * Same body and result type as getSuiteMaintProject plus the model code, sent to a different
     * endpoint.
     */
    @Field_Method_Parameter_Annotation(args = { "velModelCode", "userVehicleRecordCode", "vkt", "cityCode", "dealerCode", "isUpdateKm" })
    public ServiceResponse<List<RecoSuiteListsDetail>> getSuiteMaintProjects(String velModelCode, String userVehicleRecordCode, String vkt, String cityCode, String dealerCode, String isUpdateKm) {
        ServiceResponse<List<RecoSuiteListsDetail>> result = new ServiceResponse<List<RecoSuiteListsDetail>>();
        result.setOperatCode("http://api.autocare.example/service/basic/suitController/listSuitsV3/0");

        // 封装request参数
        JsonObject jsonObj = new JsonObject();
        // velModelCode is sent under the key "vehicleCode", unlike getBaseMaintProject and
        // getMaintAndUpdateKm, which keep "velModelCode".
        jsonObj.addProperty("vehicleCode", velModelCode);
        jsonObj.addProperty("userVehicleRecordCode", userVehicleRecordCode);
        jsonObj.addProperty("dealerCode", dealerCode);
        jsonObj.addProperty("kmTraveled",vkt);
        jsonObj.addProperty("cityCode", cityCode);
        jsonObj.addProperty("isUpdateKm", isUpdateKm);

        String requestStr = jsonObj.toString();

        // 发送网络请求
        String requestUrl = "http://api.autocare.example/service/basic/suitController/listSuitsV3/0";
        NetworkResponse netResponse = NetworkAccess.httpRequest(requestUrl, requestStr);
        // 处理返回结果
        String responseStr = ServiceUtils.getRequestResult(result, netResponse);

        // 封装response结果
        if (result.getReturnCode() == 0) {
            Type type = new TypeToken<List<RecoSuiteListsDetail>>(){}.getType();
            JsonHandler.jsonToList(responseStr, type, result);
        }

        return result;
    }
    
    /**
     * Sends user, mileage, model and dealer in one request and parses a single RecoMdseDetail on
     * success.
     */
    @Field_Method_Parameter_Annotation(args = { "userId", "vkt", "velModelCode", "dealerCode" })
    public ServiceResponse<RecoMdseDetail> getMaintAndUpdateKm(int userId, String vkt, String velModelCode, String dealerCode) {
        ServiceResponse<RecoMdseDetail> result = new ServiceResponse<RecoMdseDetail>();
        result.setOperatCode("http://api.autocare.example/service/recommend/book/getMaintAndUpdateKm/0");

        // 封装request参数
        JsonObject jsonObj = new JsonObject();
        // The int user id is sent as text under "userCode", so userId 42 becomes "userCode":"42"
        // rather than a JSON number.
        jsonObj.addProperty("userCode", String.valueOf(userId));
        jsonObj.addProperty("kmTraveled",vkt);
        jsonObj.addProperty("velModelCode", velModelCode);
        jsonObj.addProperty("dealerCode", dealerCode);

        String requestStr = jsonObj.toString();

        // 发送网络请求
        String requestUrl = "http://api.autocare.example/service/recommend/book/getMaintAndUpdateKm/0";
        NetworkResponse netResponse = NetworkAccess.httpRequest(requestUrl, requestStr);
        // 处理返回结果
        String responseStr = ServiceUtils.getRequestResult(result, netResponse);

        // 封装response结果
        if (result.getReturnCode() == 0) {
            JsonHandler.jsonToObject(responseStr, RecoMdseDetail.class, result);
        }

        return result;
    }
    
    /**
     * Calls SettingMediator.updateVehicleInfo, whose name differs from this method's, and yields a
     * CarResult rather than the Boolean of updateCarInfo.
     */
    @Field_Method_Parameter_Annotation(args = { "car" })
    public ServiceResponse<CarResult> vehicleInfoUpdate(Car car) {
        SettingMediator mediator = SettingMediator.sharedInstance();
        return mediator.updateVehicleInfo(car);
    }
    
    /**
     * Uses SettingMediator's two-argument getCarInfo with the extra code string, unlike getCarInfo
     * above which passes only the user id.
     */
    @Field_Method_Parameter_Annotation(args = { "userId", "code" })
    public ServiceResponse<Car> loveCarInfoQuery(int userId, String code) {
        SettingMediator mediator = SettingMediator.sharedInstance();
        return mediator.getCarInfo(userId, code);
    }
    
}
