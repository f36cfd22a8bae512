/*
 * Wraps the recommendation and booking endpoints in blocking calls that each build a JSON body
 * from their arguments, post it with NetworkAccess.httpRequest and return a ServiceResponse. Every
 * method follows the same order: set the operation code to the endpoint, serialize the request,
 * let ServiceUtils.getRequestResult turn the network result into the response's return code and
 * body text, then parse that text into the payload type only when the code is 0. The class holds
 * no mutable state, so its calls are independent and can be made in any order through the one
 * shared instance.
 */
package com.dravotix.android.grape.service;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dravotix.android.grape.service.models.MaintDetail;
import com.dravotix.android.grape.service.models.Parts;
import com.dravotix.android.grape.service.models.Project;
import com.dravotix.android.grape.service.models.RecoMdseDetail;
import com.dravotix.android.grape.service.models.RecoProj;
import com.dravotix.android.spruce.jsonhandler.JsonHandler;
import com.dravotix.android.spruce.networkaccessor.NetworkAccess;
import com.dravotix.android.spruce.networkaccessor.NetworkResponse;
import com.dravotix.android.spruce.service.ServiceResponse;
import com.dravotix.android.spruce.service.ServiceUtils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 推荐业务的网络请求
 */
public class RecoMediator {
    /**
     * Created eagerly when the class loads, so sharedInstance never returns null and every caller
     * gets this same object.
     */
    private static RecoMediator mediator = new RecoMediator();

    /**
     * 获取RecoMediator的单例对象
     *
     * @return RecoMediator
     */
    public static RecoMediator sharedInstance() {
        return mediator;
    }

    /**
     * 获取推荐项目的保养推荐列表
     *
     * @categary 获取推荐列表
     */
    @Deprecated
    public ServiceResponse<RecoProj> getRecoList(int velModelId, String cityCode, String vkt,
                                                 String date, String priceOrder, String distanceOrder, String timeBucket, String lat, String lng,
                                                 String pageIndex, String rowCount, String orderType) {
        // Older form of the list query: it posts to the same endpoint as the overload below but
        // names the date field pubDate and the longitude field lng, and sends no maintType,
        // dsOrder or dateFlag.
        ServiceResponse<RecoProj> response = new ServiceResponse<RecoProj>();
        response.setOperatCode("http://api.example/service/recommend/mdse/getRecoMdseListByCondition/0");

        JsonObject jsonObj = new JsonObject();
        // addProperty keeps the Java type, so a velModelId of 15 goes out as the JSON number 15
        // while a pageIndex of "1" goes out as the string "1"; a null string argument is written
        // as JSON null rather than left out.
        jsonObj.addProperty("velModelId", velModelId);
        jsonObj.addProperty("cityCode", cityCode);
        jsonObj.addProperty("vkt", vkt);
        jsonObj.addProperty("pubDate", date);
        jsonObj.addProperty("priceOrder", priceOrder);
        jsonObj.addProperty("distanceOrder", distanceOrder);
        jsonObj.addProperty("timeBucket", timeBucket);
        jsonObj.addProperty("lat", lat);
        jsonObj.addProperty("lng", lng);
        jsonObj.addProperty("pageIndex", pageIndex);
        jsonObj.addProperty("rowCount", rowCount);
        jsonObj.addProperty("orderType", orderType);
        String requestStr = jsonObj.toString();

        // The call is synchronous: the method continues only once httpRequest has returned a
        // NetworkResponse, so the caller waits for the whole round trip.
        NetworkResponse netResponse = NetworkAccess.httpRequest(
                "http://api.example/service/recommend/mdse/getRecoMdseListByCondition/0", requestStr);

        String responseStr = ServiceUtils
                .getRequestResult(response, netResponse);
        // The return code is read from response right after getRequestResult has been given it; on
        // any non-zero code the response comes back with no parsed payload, so callers must test
        // getReturnCode before reading the result.
        if (response.getReturnCode() == 0) {
            // 请求结果正确后，解析结果
            JsonHandler.jsonToObject(responseStr, RecoProj.class, response);
        }
        return response;
    }

    /**
     * 获取推荐项目的保养推荐列表
     *
     * @categary 获取推荐列表
     */
    public ServiceResponse<RecoProj> getRecoList(String pageIndex, String rowCount,
                                                 String vkt, String maintType, String maintDate, String orderType,
                                                 String dsOrder, String distanceOrder, int velModelId, String cityCode,
                                                 String timeBucket, String lon, String lat, String dateFlag) {

        // Current list query; its body carries the coordinates as lat and lon and adds maintType,
        // maintDate, dsOrder and dateFlag, all passed through exactly as given with no checks
        // here.
        ServiceResponse<RecoProj> response = new ServiceResponse<RecoProj>();
        response.setOperatCode("http://api.example/service/recommend/mdse/getRecoMdseListByCondition/0");

        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("pageIndex", pageIndex);
        jsonObj.addProperty("rowCount", rowCount);
        jsonObj.addProperty("vkt", vkt);
        jsonObj.addProperty("maintType", maintType);
        jsonObj.addProperty("maintDate", maintDate);
        jsonObj.addProperty("orderType", orderType);
        jsonObj.addProperty("distanceOrder", distanceOrder);
        jsonObj.addProperty("lat", lat);
        jsonObj.addProperty("lon", lon);
        jsonObj.addProperty("dsOrder", dsOrder);
        // velModelId is the only int parameter, so it is the only field serialized as a JSON
        // number in this body.
        jsonObj.addProperty("velModelId", velModelId);
        jsonObj.addProperty("cityCode", cityCode);
        jsonObj.addProperty("timeBucket", timeBucket);
        jsonObj.addProperty("dateFlag", dateFlag);
        String requestStr = jsonObj.toString();

        NetworkResponse netResponse = NetworkAccess.httpRequest(
                "http://api.example/service/recommend/mdse/getRecoMdseListByCondition/0", requestStr);

        String responseStr = ServiceUtils
                .getRequestResult(response, netResponse);
        // Only a zero code leads to parsing; the text is mapped onto a single RecoProj object
        // stored in the same response instance that is returned.
        if (response.getReturnCode() == 0) {
            // 请求结果正确后，解析结果
            JsonHandler.jsonToObject(responseStr, RecoProj.class, response);
        }
        return response;
    }

    /**
     * 获取商品详细页，包含商品信息，项目信息
     *
     * @categary 获取商品详细页
     */
    @SuppressWarnings("serial")
    @Deprecated
    public ServiceResponse<List<Project>> getRecoMdseDetail(int maintMdseId, String cityCode, String partsDs, String laborhourDs) {
        // Deprecated detail call: it hits the same endpoint as the overload with dealerId but
        // reads the reply as a JSON array of Project rather than as one RecoMdseDetail object.
        ServiceResponse<List<Project>> response = new ServiceResponse<List<Project>>();
        response.setOperatCode("http://api.example/service/recommend/book/getRecoMdseDetail/0");

        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("maintMdseId", maintMdseId);
        jsonObj.addProperty("cityCode", cityCode);
        jsonObj.addProperty("partsDs", partsDs);
        jsonObj.addProperty("laborhourDs", laborhourDs);

        String requestStr = jsonObj.toString();

        NetworkResponse netResponse = NetworkAccess.httpRequest(
                "http://api.example/service/recommend/book/getRecoMdseDetail/0", requestStr);

        String responseStr = ServiceUtils
                .getRequestResult(response, netResponse);
        // When the code is 0, an anonymous TypeToken subclass is built because List<Project>.class
        // cannot be written; it keeps the element type at run time so jsonToList fills the list
        // with Project objects.
        if (response.getReturnCode() == 0) {
            // 请求结果正确后，解析结果
            Type type = new TypeToken<List<Project>>() {
            }.getType();
            JsonHandler.jsonToList(responseStr, type, response);
        }
        return response;
    }

    /**
     * 从预约流程，获取可预约商品信息
     *
     * @categary 获取可预约商品信息
     */
    @SuppressWarnings("serial")
    public ServiceResponse<RecoMdseDetail> getRecoMdseDetail(int maintMdseId,
                                                             String cityCode, String partsDs, String laborhourDs, int dealerId) {
        // Booking-flow detail call: dealerId is added to the four fields of the deprecated
        // overload, and the reply is parsed as one RecoMdseDetail object instead of a list.
        ServiceResponse<RecoMdseDetail> response = new ServiceResponse<RecoMdseDetail>();
        response.setOperatCode("http://api.example/service/recommend/book/getRecoMdseDetail/0");

        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("maintMdseId", maintMdseId);
        jsonObj.addProperty("cityCode", cityCode);
        jsonObj.addProperty("partsDs", partsDs);
        jsonObj.addProperty("laborhourDs", laborhourDs);
        jsonObj.addProperty("dealerId", dealerId);

        String requestStr = jsonObj.toString();

        NetworkResponse netResponse = NetworkAccess.httpRequest(
                "http://api.example/service/recommend/book/getRecoMdseDetail/0", requestStr);

        String responseStr = ServiceUtils
                .getRequestResult(response, netResponse);
        if (response.getReturnCode() == 0) {
            // 请求结果正确后，解析结果
            JsonHandler.jsonToObject(responseStr, RecoMdseDetail.class, response);
        }
        return response;
    }

    /**
     * 获取推荐项目-商品建议配件信息
     *
     * @categary 获取配件信息
     */
    @SuppressWarnings("serial")
    public ServiceResponse<List<Parts>> getRecoPartsList(int subProjId) {
        // The body holds only subProjId; a zero return code yields a list of Parts, built through
        // a TypeToken for the same erasure reason as the deprecated detail call.
        ServiceResponse<List<Parts>> response = new ServiceResponse<List<Parts>>();
        response.setOperatCode("http://api.example/service/recommend/parts/getRocePartsList/0");

        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("subProjId", subProjId);

        String requestStr = jsonObj.toString();

        NetworkResponse netResponse = NetworkAccess.httpRequest(
                "http://api.example/service/recommend/parts/getRocePartsList/0", requestStr);

        String responseStr = ServiceUtils
                .getRequestResult(response, netResponse);
        if (response.getReturnCode() == 0) {
            // 请求结果正确后，解析结果
            Type type = new TypeToken<List<Parts>>() {
            }.getType();
            JsonHandler.jsonToList(responseStr, type, response);
        }
        return response;
    }

    /**
     * Function 根据里程获取保养类型
     */
    public ServiceResponse<Number> getMaintType(String vkt) {
        // Sends only the mileage string vkt; on success jsonToNumber fills a payload typed only as
        // Number, so callers convert it themselves, for example with intValue().
        ServiceResponse<Number> response = new ServiceResponse<Number>();
        response.setOperatCode("http://api.example/service/recommend/mdse/getMAINTTypeByKilo/0");

        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("vkt", vkt);
        String requestStr = jsonObj.toString();

        NetworkResponse netResponse = NetworkAccess.httpRequest(
                "http://api.example/service/recommend/mdse/getMAINTTypeByKilo/0", requestStr);

        String responseStr = ServiceUtils.getRequestResult(response,
                netResponse);
        if (response.getReturnCode() == 0) {
            // 请求结果正确后，解析结果
            JsonHandler.jsonToNumber(responseStr, response);
        }
        return response;
    }

    /**
     * 里程更新后，确认是否需要调整预到店时间
     */
    @Deprecated
    public ServiceResponse<MaintDetail> updateBookVkt(int dealerId, String vkt,
                                                      String pubDate, String startTime, String endTime, String cityCode,
                                                      int velModelId) {

        // Deprecated mileage-change check: it shares its endpoint with the newer overload but
        // sends pubDate and has no newVkt or maintDate.
        ServiceResponse<MaintDetail> response = new ServiceResponse<MaintDetail>();
        response.setOperatCode("http://api.example/service/recommend/book/getUpdateVktFromBook/0");

        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("dealerId", dealerId);
        jsonObj.addProperty("vkt", vkt);
        jsonObj.addProperty("pubDate", pubDate);
        jsonObj.addProperty("startTime", startTime);
        jsonObj.addProperty("endTime", endTime);
        jsonObj.addProperty("cityCode", cityCode);
        jsonObj.addProperty("velModelId", velModelId);
        String requestStr = jsonObj.toString();

        NetworkResponse netResponse = NetworkAccess.httpRequest(
                "http://api.example/service/recommend/book/getUpdateVktFromBook/0", requestStr);

        String responseStr = ServiceUtils
                .getRequestResult(response, netResponse);
        if (response.getReturnCode() == 0) {
            // 请求结果正确后，解析结果
            JsonHandler.jsonToObject(responseStr, MaintDetail.class, response);
        }
        return response;
    }

    /**
     * 更新预约时间
     */
    public ServiceResponse<MaintDetail> updateBookVkt(int dealerId,
                                                      String vkt, String newVkt, String startTime, String endTime,
                                                      String maintDate, String cityCode, int velModelId) {

        // Newer call to the same endpoint: it sends both the old vkt and newVkt together with
        // maintDate and the startTime to endTime window, and on success parses a single
        // MaintDetail.
        ServiceResponse<MaintDetail> response = new ServiceResponse<MaintDetail>();
        response.setOperatCode("http://api.example/service/recommend/book/getUpdateVktFromBook/0");

        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("dealerId", dealerId);
        jsonObj.addProperty("vkt", vkt);
        jsonObj.addProperty("newVkt", newVkt);
        jsonObj.addProperty("maintDate", maintDate);
        jsonObj.addProperty("startTime", startTime);
        jsonObj.addProperty("endTime", endTime);
        jsonObj.addProperty("cityCode", cityCode);
        jsonObj.addProperty("velModelId", velModelId);
        String requestStr = jsonObj.toString();

        NetworkResponse netResponse = NetworkAccess.httpRequest(
                "http://api.example/service/recommend/book/getUpdateVktFromBook/0", requestStr);

        String responseStr = ServiceUtils
                .getRequestResult(response, netResponse);
        if (response.getReturnCode() == 0) {
            // 请求结果正确后，解析结果
            JsonHandler.jsonToObject(responseStr, MaintDetail.class, response);
        }
        return response;
    }

    /**
     * 更新用户爱车里程
     */
    public ServiceResponse<String> updateVkt(int userId, String vkt) {

        // Posts to a settings endpoint rather than a recommendation one; on a zero code
        // jsonToString fills the String payload from the reply text.
        ServiceResponse<String> response = new ServiceResponse<String>();
        response.setOperatCode("http://api.example/service/setting/lovecar/updateKiloNum/0");

        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("userId", userId);
        jsonObj.addProperty("vkt", vkt);
        String requestStr = jsonObj.toString();

        NetworkResponse netResponse = NetworkAccess.httpRequest(
                "http://api.example/service/setting/lovecar/updateKiloNum/0", requestStr);

        String responseStr = ServiceUtils
                .getRequestResult(response, netResponse);
        if (response.getReturnCode() == 0) {
            // 请求结果正确后，解析结果
            JsonHandler.jsonToString(responseStr, response);
        }
        return response;
    }

}
