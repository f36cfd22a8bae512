/*
 * Wraps a set of dealer, address, delivery-price, verification-code, push-message and
 * invitation-code server calls as methods on a shared instance, each returning only after its
 * request has produced a NetworkResponse. Every method follows one path. It tags a fresh
 * ServiceResponse with the endpoint URL and builds a Gson JsonObject body. It then sends the body
 * with NetworkAccess.httpRequest to that same URL and lets ServiceUtils.getRequestResult hand back
 * the body text. Only when the return code on the response is 0 is that text converted into the
 * typed result through JsonHandler. No state is kept between calls; the one side effect besides
 * the request is getPushMsgList passing parsed notifications to a PushClient.
 */
package com.dravotix.android.grape.service;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dravotix.android.grape.base.GrapeApplication;
import com.dravotix.android.grape.networkaccess.GrapeRequestDataType;
import com.dravotix.android.grape.service.models.Address;
import com.dravotix.android.grape.service.models.Dealer;
import com.dravotix.android.grape.service.models.DealerCmnt;
import com.dravotix.android.grape.service.models.DealerNew;
import com.dravotix.android.spruce.jsonhandler.JsonHandler;
import com.dravotix.android.spruce.networkaccessor.NetworkAccess;
import com.dravotix.android.spruce.networkaccessor.NetworkResponse;
import com.dravotix.android.spruce.service.ServiceResponse;
import com.dravotix.android.spruce.service.ServiceUtils;
import com.dravotix.message.client.PushClient;
import com.dravotix.message.client.SCNotification;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonMediator {
    /**
     * Plain string constants. TYPE_FORGETPSWD and ACCOUNT_TYPE_MOBILE both hold "2" but are
     * independent fields, so editing one leaves the other unchanged.
     */
    public static final String TYPE_REGISTER = "1";
    public static final String TYPE_FORGETPSWD = "2";
    public static final String ACCOUNT_TYPE_MOBILE = "2";
    /**
     * Created once, during class initialisation. The class has no instance fields, so this
     * instance carries nothing from one call to the next.
     */
    private static CommonMediator mediator = new CommonMediator();

    /**
     * Always returns the same instance. The default constructor is still public, so separately
     * created instances behave identically.
     */
    public static CommonMediator sharedInstance() {
        return mediator;
    }

    /**
     * Sends both ids as JSON numbers, e.g. {"dealerId":5,"userId":12}. On return code 0 the body
     * is parsed into a Dealer. On any other code the response is returned holding only what
     * getRequestResult put into it.
     */
    public ServiceResponse<Dealer> getDealerDetail(int dealerId, int userId) {
        ServiceResponse<Dealer> response = new ServiceResponse<Dealer>();
        // The operation code is the same URL the request is sent to below; keep the two in step if
        // the endpoint is changed.
        response.setOperatCode(GrapeRequestDataType.DEALERDETAIL);

        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("dealerId", dealerId);
        jsonObj.addProperty("userId", userId);

        String requestStr = jsonObj.toString();
        NetworkResponse netResponse = NetworkAccess.httpRequest(
                GrapeRequestDataType.DEALERDETAIL, requestStr);
        // The return code checked next is read from response after this call, which receives both
        // the response and the network result. This call must therefore come first; it also yields
        // the body text that is parsed afterwards.
        String responseStr = ServiceUtils.getRequestResult(response,
                netResponse);
        if (response.getReturnCode() == 0) {
            JsonHandler.jsonToObject(responseStr, Dealer.class, response);
        }
        return response;
    }

    /**
     * Same flow as getDealerDetail, but against GET_ALL_DEALER_DETAIL with other keys and types.
     * The ints go out as strings: dealerId 42 and userId 7 give
     * {"dealerCode":"42","userCode":"7"}. The body is parsed into DealerNew.
     */
    public ServiceResponse<DealerNew> getDealerDetailNew(int dealerId, int userId) {
        ServiceResponse<DealerNew> response = new ServiceResponse<DealerNew>();
        response.setOperatCode(GrapeRequestDataType.GET_ALL_DEALER_DETAIL);

        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("dealerCode", String.valueOf(dealerId));
        jsonObj.addProperty("userCode", String.valueOf(userId));

        String requestStr = jsonObj.toString();
        NetworkResponse netResponse = NetworkAccess.httpRequest(
                GrapeRequestDataType.GET_ALL_DEALER_DETAIL, requestStr);
        String responseStr = ServiceUtils.getRequestResult(response,
                netResponse);
        if (response.getReturnCode() == 0) {
            JsonHandler.jsonToObject(responseStr, DealerNew.class, response);
        }
        return response;
    }

    /**
     * pageIndex and pageSize are passed through as JSON strings, not numbers. For example,
     * dealerId 3 with "1" and "20" gives {"dealerId":3,"pageIndex":"1","pageSize":"20"}.
     */
    public ServiceResponse<List<DealerCmnt>> getDealerCmntList(int dealerId,
                                                               String pageIndex, String pageSize) {
        ServiceResponse<List<DealerCmnt>> response = new ServiceResponse<List<DealerCmnt>>();

        response.setOperatCode(GrapeRequestDataType.DEALERCMNTLIST);

        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("dealerId", dealerId);
        jsonObj.addProperty("pageIndex", pageIndex);
        jsonObj.addProperty("pageSize", pageSize);

        String requestStr = jsonObj.toString();
        NetworkResponse netResponse = NetworkAccess.httpRequest(
                GrapeRequestDataType.DEALERCMNTLIST, requestStr);
        String responseStr = ServiceUtils.getRequestResult(response,
                netResponse);
        if (response.getReturnCode() == 0) {

            // The anonymous TypeToken subclass keeps the full generic type List<DealerCmnt>, which
            // a plain Class object cannot express because of type erasure. This gives jsonToList
            // the element type as well as the list type.
            Type type = new TypeToken<List<DealerCmnt>>() {
            }.getType();

            JsonHandler.jsonToList(responseStr, type, response);

        }

        return response;
    }

    /**
     * retOrPick is sent unchanged as a string beside the numeric userId. The body is read as a
     * list of Address using the same TypeToken technique as getDealerCmntList.
     */
    public ServiceResponse<List<Address>> getVelAddr(int userId, String retOrPick) {
        ServiceResponse<List<Address>> response = new ServiceResponse<List<Address>>();
        response.setOperatCode(GrapeRequestDataType.VELADDR);

        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("retOrPick", retOrPick);
        jsonObj.addProperty("userId", userId);

        String requestStr = jsonObj.toString();
        NetworkResponse netResponse = NetworkAccess.httpRequest(
                GrapeRequestDataType.VELADDR, requestStr);
        String responseStr = ServiceUtils.getRequestResult(response,
                netResponse);
        if (response.getReturnCode() == 0) {
            Type t = new TypeToken<List<Address>>() {
            }.getType();
            JsonHandler.jsonToList(responseStr, t, response);
        }
        return response;
    }

    /**
     * All six arguments go into one flat JSON object with no checks here. A null String argument
     * is written by Gson as JSON null under its key. The body is read as a Boolean only when the
     * return code is 0.
     */
    public ServiceResponse<Boolean> addVelAddr(int userId, String address,
                                               String retOrPick, String provCode, String cityCode, String tertCode) {
        ServiceResponse<Boolean> response = new ServiceResponse<Boolean>();
        response.setOperatCode(GrapeRequestDataType.ADDVELADDR);

        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("retOrPick", retOrPick);
        jsonObj.addProperty("userId", userId);
        jsonObj.addProperty("address", address);
        jsonObj.addProperty("provCode", provCode);
        jsonObj.addProperty("cityCode", cityCode);
        jsonObj.addProperty("tertCode", tertCode);

        String requestStr = jsonObj.toString();
        NetworkResponse netResponse = NetworkAccess.httpRequest(
                GrapeRequestDataType.ADDVELADDR, requestStr);

        String responseStr = ServiceUtils.getRequestResult(response,
                netResponse);

        if (response.getReturnCode() == 0) {
            JsonHandler.jsonToBoolean(responseStr, response);
        }

        return response;
    }

    public ServiceResponse<String> getVelPrice(int userId, int sendAddrId,
                                               int takeAddrId, int dealerId) {
        ServiceResponse<String> response = new ServiceResponse<String>();
        response.setOperatCode(GrapeRequestDataType.VELPRICE);

        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("sendAddrId", sendAddrId);
        jsonObj.addProperty("userId", userId);
        // takeAddrId is sent under the key fechAddrId. The server sees only the key, so renaming
        // the parameter changes nothing, but changing the key changes the request.
        jsonObj.addProperty("fechAddrId", takeAddrId);
        jsonObj.addProperty("dealerId", dealerId);

        String requestStr = jsonObj.toString();
        NetworkResponse netResponse = NetworkAccess.httpRequest(
                GrapeRequestDataType.VELPRICE, requestStr);

        String responseStr = ServiceUtils.getRequestResult(response,
                netResponse);

        if (response.getReturnCode() == 0) {
            // The price is kept as a String, with no numeric parsing in this method.
            JsonHandler.jsonToString(responseStr, response);
        }

        return response;
    }

    /**
     * Identifies the address by addrId alone; no user field is sent.
     */
    public ServiceResponse<Boolean> delVelAddr(int addrId) {
        ServiceResponse<Boolean> response = new ServiceResponse<Boolean>();
        response.setOperatCode(GrapeRequestDataType.DELVELADDR);

        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("addrId", addrId);


        String requestStr = jsonObj.toString();
        NetworkResponse netResponse = NetworkAccess.httpRequest(
                GrapeRequestDataType.DELVELADDR, requestStr);

        String responseStr = ServiceUtils.getRequestResult(response,
                netResponse);

        if (response.getReturnCode() == 0) {
            JsonHandler.jsonToBoolean(responseStr, response);
        }
        return response;
    }

    /**
     * Older form without accountType. Otherwise it matches the three-argument overload, which
     * sends these two fields plus accountType to the same GETVCODE endpoint.
     */
    @Deprecated
    public ServiceResponse<Boolean> getVCode(String mobilePhone, String type) {
        ServiceResponse<Boolean> response = new ServiceResponse<Boolean>();

        response.setOperatCode(GrapeRequestDataType.GETVCODE);

        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("mobilePhone", mobilePhone);
        jsonObj.addProperty("type", type);

        String requestStr = jsonObj.toString();
        NetworkResponse netResponse = NetworkAccess.httpRequest(
                GrapeRequestDataType.GETVCODE, requestStr);
        String responseStr = ServiceUtils.getRequestResult(response,
                netResponse);
        if (response.getReturnCode() == 0) {
            JsonHandler.jsonToBoolean(responseStr, response);
        }
        return response;
    }

    public ServiceResponse<Boolean> getVCode(String mobilePhone, String type, String accountType) {
        ServiceResponse<Boolean> response = new ServiceResponse<Boolean>();

        response.setOperatCode(GrapeRequestDataType.GETVCODE);

        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("mobilePhone", mobilePhone);
        jsonObj.addProperty("type", type);
        jsonObj.addProperty("accountType", accountType);

        String requestStr = jsonObj.toString();
        NetworkResponse netResponse = NetworkAccess.httpRequest(
                GrapeRequestDataType.GETVCODE, requestStr);
        String responseStr = ServiceUtils.getRequestResult(response,
                netResponse);
        if (response.getReturnCode() == 0) {
            JsonHandler.jsonToBoolean(responseStr, response);
        }
        return response;
    }


    /**
     * The parsed notifications never reach the returned response; only the Boolean does. The
     * notifications go to PushClient instead. With a nonzero return code the Boolean is never set
     * in this method.
     */
    public ServiceResponse<Boolean> getPushMsgList(int userId) {
        ServiceResponse<Boolean> response = new ServiceResponse<Boolean>();


        response.setOperatCode(GrapeRequestDataType.PUSHMSG);
        JsonObject jsonObj = new JsonObject();

        jsonObj.addProperty("userId", userId);

        String requestStr = jsonObj.toString();
        NetworkResponse netResponse = NetworkAccess.httpRequest(
                GrapeRequestDataType.PUSHMSG, requestStr);
        String responseStr = ServiceUtils.getRequestResult(response,
                netResponse);
        if (response.getReturnCode() == 0) {
            new TypeToken<List<SCNotification>>() {
            }.getType();
            ServiceResponse<List<SCNotification>> res = new ServiceResponse<List<SCNotification>>();
            List<SCNotification> ntcs = new ArrayList<SCNotification>();
            try {
                // The body is parsed by hand as an org.json array, and each element becomes an
                // SCNotification. Suppose element 2 of 3 is malformed: the JSONException ends the
                // loop after element 1 was added. One notification is then still passed on, and
                // the response is still set to true.
                JSONArray ja = new JSONArray(responseStr);
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.getJSONObject(i);
                    SCNotification ntc = SCNotification
                            .notificationFromJSONObject(jo);
                    ntcs.add(ntc);
                }
            } catch (JSONException e) {
                // The exception is only printed; nothing in the response records that parsing
                // stopped early.
                e.printStackTrace();
            }
            //只要回复了服务器就表认为请求成功
            res.setResponse(ntcs);
            // Only a non-empty list reaches PushClient, so an empty array "[]" never calls
            // replaceNotifications. A new PushClient is built on the application context on every
            // call.
            if (ntcs.size() > 0) {
                new PushClient(GrapeApplication.getContext()).replaceNotifications(res.getResponse());
            }
            response.setResponse(true);
        }
        return response;
    }


    public ServiceResponse<Boolean> bindUserExtensionCode(int userId, String invitationCode) {

        ServiceResponse<Boolean> response = new ServiceResponse<Boolean>();

        response.setOperatCode(GrapeRequestDataType.BIND_USER_EXTENSING_CODE);

        JsonObject jsonObj = new JsonObject();
        // userId is written under the key userCode as a JSON number, e.g. {"userCode":12,...}. In
        // getDealerDetailNew, userCode is sent as a string instead.
        jsonObj.addProperty("userCode", userId);
        jsonObj.addProperty("invitationCode", invitationCode);

        String requestStr = jsonObj.toString();
        NetworkResponse netResponse = NetworkAccess.httpRequest(
                GrapeRequestDataType.BIND_USER_EXTENSING_CODE, requestStr);
        String responseStr = ServiceUtils.getRequestResult(response,
                netResponse);
        if (response.getReturnCode() == 0) {
            // Only on return code 0 is the body read as a Boolean. Otherwise the response keeps
            // just what getRequestResult set.
            JsonHandler.jsonToBoolean(responseStr, response);
        }
        return response;
    }

}
