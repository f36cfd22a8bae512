/*
 * Wraps the user-account service calls as a single shared mediator. Every method follows the same
 * sequence. It builds a Gson JsonObject, sends it through NetworkAccess, and passes the
 * ServiceResponse and the network result to ServiceUtils.getRequestResult. It parses the returned
 * body into the typed payload only when the return code reads 0. Register and login also change
 * shared state. They store the user in UserCenter, refresh GrapeApplication's HTTP headers,
 * default and upload the car, and bind any pending invitation code from GrapeENVConfig. Logout
 * clears the stored user. Each method returns only after its request call has returned.
 */
package com.dravotix.android.grape.service;

import com.google.gson.JsonObject;
import com.dravotix.android.grape.base.GrapeApplication;
import com.dravotix.android.grape.base.GrapeENVConfig;
import com.dravotix.android.grape.base.UserCenter;
import com.dravotix.android.grape.service.models.Car;
import com.dravotix.android.grape.service.models.CarResult;
import com.dravotix.android.grape.service.models.Collect;
import com.dravotix.android.grape.service.models.Image;
import com.dravotix.android.grape.service.models.User;
import com.dravotix.android.grape.util.LogFactory;
import com.dravotix.android.spruce.jsonhandler.JsonHandler;
import com.dravotix.android.spruce.networkaccessor.NetworkAccess;
import com.dravotix.android.spruce.networkaccessor.NetworkResponse;
import com.dravotix.android.spruce.service.ServiceResponse;
import com.dravotix.android.spruce.service.ServiceUtils;

import java.io.File;

public class UserMediator {
    /**
     * Created eagerly when the class loads, and sharedInstance always returns this one object. The
     * class keeps no fields of its own, so all per-user state lives in UserCenter and
     * GrapeENVConfig.
     */
    private static UserMediator mediator = new UserMediator();

    public static UserMediator sharedInstance() {
        return mediator;
    }



    @Deprecated
    public ServiceResponse<User> doRegister(String mobilePhone, String password, String vcode) {

        // On success this older registration stores the user in UserCenter, and nothing else.
        // Unlike the nine-argument form, it does not refresh headers, bind an invitation code or
        // upload the car.
        ServiceResponse<User> response = new ServiceResponse<User>();
        String responseStr = null;

        // The operation code matches the requested endpoint, so a caller holding only the response
        // can tell which call produced it.
        response.setOperatCode("http://api.example/service/personal/user/doRegister/0");

        // 生成json字符串
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("mobilePhone", mobilePhone);

        jsonObj.addProperty("password", password);
        jsonObj.addProperty("validateCode", vcode);

        String requestStr = jsonObj.toString();
        NetworkResponse netResponse = NetworkAccess.httpRequest("http://api.example/service/personal/user/doRegister/0", requestStr);


        // The response object is handed over so getRequestResult can record the outcome on it. The
        // string it returns is the raw body that JsonHandler parses below.
        responseStr = ServiceUtils.getRequestResult(response, netResponse);
        if (response.getReturnCode() == 0) {
            // jsonToObject writes the parsed User into response, and getResponse reads it back on
            // the next line.
            JsonHandler.jsonToObject(responseStr, User.class, response);
            User user = response.getResponse();
            UserCenter.instance().setUser(user);
        }

        return response;
    }

    /*
     * 使用默认的账户参数注册，securityType 参数未被使用
     */
    public ServiceResponse<User> doRegister(String mobilePhone, String password, String validateCode, String securityType) {
        // Delegates with fixed values. These are accountType "2", userType "0", createType "4",
        // securityType "3", an empty authURL and platform "android".
        return doRegister(mobilePhone, password, validateCode, "2", "0", "4", "3", "", "android");
    }

    /**
     * The success path runs in a fixed order: store the user, refresh headers, default the car
     * ids, bind the invitation code, then upload the car. The car upload is the step that decides
     * the final outcome.
     */
    public ServiceResponse<User> doRegister(String mobilePhone, String password, String validateCode, String accountType, String userType, String createType, String securityType, String authURL, String plateformType) {
        ServiceResponse<User> response = new ServiceResponse<User>();
        String responseStr = null;
        response.setOperatCode("http://api.example/service/personal/user/doRegister/0");
        // 生成json字符串
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("mobilePhone", mobilePhone);
        jsonObj.addProperty("password", password);
        jsonObj.addProperty("validateCode", validateCode);
        jsonObj.addProperty("accountType", accountType);
        jsonObj.addProperty("userType", userType);
        jsonObj.addProperty("createType", createType);
        jsonObj.addProperty("securityType", securityType);
        jsonObj.addProperty("authURL", authURL);
        jsonObj.addProperty("plateformType", plateformType);
        String requestStr = jsonObj.toString();
        NetworkResponse netResponse = NetworkAccess.httpRequest("http://api.example/service/personal/user/doRegister/0", requestStr);
        responseStr = ServiceUtils.getRequestResult(response, netResponse);
        if (response.getReturnCode() == 0) {
            JsonHandler.jsonToObject(responseStr, User.class, response);
            User user = response.getResponse();
            UserCenter.instance().setUser(user);
            // Runs after setUser, as doLogin and doLogout also refresh headers after changing the
            // stored user. Keep that order if the headers depend on the user.
            GrapeApplication.getInstance().setHttpHeader();

            // The car is dereferenced right away, so UserCenter.getCar must return a non-null car
            // here. Missing ids become 1. For example, a car with no series is sent with
            // velSeriesId 1.
            Car car = UserCenter.instance().getCar();
            if (car.velSeriesId == null) {
                car.velSeriesId = 1;
            }
            if (car.velModelId == null) {
                car.velModelId = 1;
            }
            // 注册成功时 判断 用户是否输入邀请码 注册成功之后需要绑定 邀请码
            String invitationCode = GrapeENVConfig.instance().getCurrentInvitationCode();
            // Binding is attempted only for a non-null, non-empty code. The code is cleared only
            // when the bind returns TRUE. A false or null result leaves it stored, so the next
            // register or login tries again.
            if (invitationCode != null && !"".equals(invitationCode)) {
                // userId is a boxed number, so the parsed user must carry a non-null id or
                // intValue throws.
                ServiceResponse<Boolean> commitInvitationCode = GrapeServiceMediator.sharedInstance().bindUserExtensionCode(user.userId.intValue(), invitationCode);
                if (commitInvitationCode.getResponse() != null) {
                    if (commitInvitationCode.getResponse()) {
                        LogFactory.d("===绑定用户邀请码成功====", commitInvitationCode);
                        LogFactory.d("===用户邀请码====", invitationCode);
                        GrapeENVConfig.instance().setCurrentInvitationCode("");
                    }
                }

            }

            // A null result means the vehicle update failed. The user and headers have already
            // been set by this point, so logout is what undoes the registration locally. The
            // returned response is then replaced entirely.
            ServiceResponse<CarResult> response2 = GrapeServiceMediator.sharedInstance().vehicleInfoUpdate(UserCenter.instance().getCar());
            if (response2.getResponse() == null) {
                UserCenter.instance().logout();
                response = new ServiceResponse<User>();
                // This failure branch reports the login operation code, the same one doLogin's
                // failure branch uses. It copies the vehicle call's return code rather than the
                // registration's.
                response.setOperatCode("http://api.example/service/personal/user/doUserLogin/0");
                response.setReturnDesc("更新爱车信息失败，请先设置爱车信息");
                response.setReturnCode(response2.getReturnCode());
                response.setResponse(null);
                return response;
            } else {
                // The server's recodeCode becomes the car's code. The car is then passed back to
                // UserCenter.setCar so the store receives the update.
                car.code = response2.getResponse().recodeCode;
                UserCenter.instance().setCar(UserCenter.instance().getCar());
            }
        }
        return response;

    }

    public ServiceResponse<User> doLogin(String account, String password) {

        // Defaults the platform type to "android".
        return doLogin(account, password, "android");
    }

    public ServiceResponse<User> doLogin(String account, String password, String plateformType) {

        ServiceResponse<User> response = new ServiceResponse<User>();
        String responseStr = null;

        response.setOperatCode("http://api.example/service/personal/user/doUserLogin/0");

        // 生成json字符串
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("account", account);
        jsonObj.addProperty("password", password);
        jsonObj.addProperty("plateformType", plateformType);
        String requestStr = jsonObj.toString();
        NetworkResponse netResponse = NetworkAccess.httpRequest("http://api.example/service/personal/user/doUserLogin/0", requestStr);
        responseStr = ServiceUtils.getRequestResult(response, netResponse);

        if (response.getReturnCode() == 0) {
            JsonHandler.jsonToObject(responseStr, User.class, response);
            User user = response.getResponse();
            UserCenter.instance().setUser(user);
            GrapeApplication.getInstance().setHttpHeader();
            // Records the logged-in user's phone number as the current account in GrapeENVConfig.
            GrapeENVConfig.instance().setCurrentRigisterAccount(user.mobilePhone);

            Car car = UserCenter.instance().getCar();
            if (car.velSeriesId == null) {
                car.velSeriesId = 1;
            }
            if (car.velModelId == null) {
                car.velModelId = 1;
            }
            if (car != null) {
                // lastLoginUserName holds the typed account while the car is uploaded. It is
                // cleared at the success branch below, but stays set if the upload fails and the
                // user is logged out.
                car.lastLoginUserName = account;
                UserCenter.instance().setCar(car);
            }

            // 判断 用户是否输入邀请码 需要绑定 邀请码
            String invitationCode = GrapeENVConfig.instance().getCurrentInvitationCode();
            // Same invitation rule as registration: the code is cleared only after a bind returns
            // TRUE, otherwise it stays for a later attempt.
            if (invitationCode != null && !"".equals(invitationCode)) {
                ServiceResponse<Boolean> commitInvitationCode = GrapeServiceMediator.sharedInstance().bindUserExtensionCode(user.userId.intValue(), invitationCode);
                if (commitInvitationCode.getResponse() != null) {
                    if (commitInvitationCode.getResponse()) {
                        LogFactory.d("===绑定用户邀请码成功====", commitInvitationCode);
                        LogFactory.d("===用户邀请码====", invitationCode);

                        GrapeENVConfig.instance().setCurrentInvitationCode("");
                    }
                }

            }

            // Login counts as failed when the vehicle update yields no CarResult. The user is
            // logged out, and a fresh response carries the vehicle call's return code with a null
            // payload.
            ServiceResponse<CarResult> response2 = GrapeServiceMediator.sharedInstance().vehicleInfoUpdate(UserCenter.instance().getCar());
            if (response2.getResponse() == null) {
                UserCenter.instance().logout();
                response = new ServiceResponse<User>();
                response.setOperatCode("http://api.example/service/personal/user/doUserLogin/0");
                response.setReturnDesc("更新爱车信息失败，请先设置爱车信息");
                response.setReturnCode(response2.getReturnCode());
                response.setResponse(null);
                return response;
            } else {
                if (car != null) {
                    // On success the temporary lastLoginUserName is cleared, the server's
                    // recodeCode is stored as the car code, and the car is saved back.
                    car.lastLoginUserName = null;
                    car.code = response2.getResponse().recodeCode;
                    UserCenter.instance().setCar(car);
                }
            }
        }

        return response;
    }

    /**
     * Logs the given user out on the server. The stored user is cleared only when the return code
     * is 0.
     */
    public ServiceResponse<Boolean> doLogout(int userId) {

        ServiceResponse<Boolean> response = new ServiceResponse<Boolean>();
        String responseStr = null;

        response.setOperatCode("http://api.example/service/personal/user/doLoginOut/0");

        // 生成json字符串
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("userId", userId);

        String requestStr = jsonObj.toString();
        NetworkResponse netResponse = NetworkAccess.httpRequest("http://api.example/service/personal/user/doLoginOut/0", requestStr);

        responseStr = ServiceUtils.getRequestResult(response, netResponse);
        if (response.getReturnCode() == 0) {
            JsonHandler.jsonToBoolean(responseStr, response);
            UserCenter.instance().setUser(null);
        }
        // Runs whether or not the logout succeeded, so headers are refreshed even when the stored
        // user was kept.
        GrapeApplication.getInstance().setHttpHeader();

        return response;
    }

    /**
     * Resets a password from a phone number and validation code. The payload is the server's
     * boolean, parsed only on return code 0.
     */
    public ServiceResponse<Boolean> resetPswd(String mobilePhone, String password, String vcode) {

        ServiceResponse<Boolean> response = new ServiceResponse<Boolean>();
        String responseStr = null;

        response.setOperatCode("http://api.example/service/personal/user/resetUserPwd/0");

        // 生成json字符串
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("mobilePhone", mobilePhone);

        jsonObj.addProperty("password", password);
        jsonObj.addProperty("validateCode", vcode);
        // Always sends securityType "3", whatever the caller's context.
        jsonObj.addProperty("securityType", "3");


        String requestStr = jsonObj.toString();
        NetworkResponse netResponse = NetworkAccess.httpRequest("http://api.example/service/personal/user/resetUserPwd/0", requestStr);

        responseStr = ServiceUtils.getRequestResult(response, netResponse);
        if (response.getReturnCode() == 0) {

            JsonHandler.jsonToBoolean(responseStr, response);
        }

        return response;
    }

    /**
     * Uploads an avatar file as a form request. The JSON part carries userId and the file's string
     * form, which is its path, or "null" when file is null. The file itself is passed separately.
     */
    public ServiceResponse<Image> modPTT(String userId, File file) {

        ServiceResponse<Image> response = new ServiceResponse<Image>();

        String responseStr = null;

        response.setOperatCode("http://upload.example/avatar/upload.htm");

        // 生成json字符串
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("userId", userId);

        String fileName = String.valueOf(file);
        jsonObj.addProperty("file", fileName);

        String requestStr = jsonObj.toString();
        NetworkResponse netResponse = NetworkAccess.httpRequestByForm("http://upload.example/avatar/upload.htm", requestStr, file);

        responseStr = ServiceUtils.getRequestResult(response, netResponse);
        if (response.getReturnCode() == 0) {

            JsonHandler.jsonToObject(responseStr, Image.class, response);
        } else {
            // Any failure, including a transport failure, overwrites the description with a fixed
            // upload-failure message.
            response.setReturnDesc("头像上传失败");
        }
        return response;
    }

    /**
     * 上传头像
     */
    public ServiceResponse<Image> uploadImage(Image image) {
        // Sends an image URL, not file bytes, to set the user's head image. On return code 0 the
        // reply is parsed into a new Image.
        ServiceResponse<Image> response = new ServiceResponse<Image>();
        String responseStr = null;
        response.setOperatCode("http://api.example/service/personal/user/uploadHeadImage/0");
        // 生成json字符串
        JsonObject jsonObj = new JsonObject();
        // The concatenation turns the id into a JSON string, so a null userId is sent as "null".
        jsonObj.addProperty("userId", image.userId + "");
        jsonObj.addProperty("headerImage", image.imgUrl);

        String requestStr = jsonObj.toString();
        NetworkResponse netResponse = NetworkAccess.httpRequest("http://api.example/service/personal/user/uploadHeadImage/0", requestStr);

        responseStr = ServiceUtils.getRequestResult(response, netResponse);
        if (response.getReturnCode() == 0) {

            JsonHandler.jsonToObject(responseStr, Image.class, response);

        }
        return response;
    }

    /**
     * Only userId, gender and userName are sent; other User fields are ignored. UserCenter's
     * stored user is not updated here, so callers must refresh it themselves on success.
     */
    public ServiceResponse<Boolean> modifyUserInfo(User user) {

        ServiceResponse<Boolean> response = new ServiceResponse<Boolean>();
        String responseStr = null;

        response.setOperatCode("http://api.example/service/personal/user/updateUserInfo/0");

        // 生成json字符串
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("userId", user.userId);
        jsonObj.addProperty("gender", user.gender);
        jsonObj.addProperty("userName", user.userName);

        String requestStr = jsonObj.toString();
        NetworkResponse netResponse = NetworkAccess.httpRequest("http://api.example/service/personal/user/updateUserInfo/0", requestStr);

        responseStr = ServiceUtils.getRequestResult(response, netResponse);
        if (response.getReturnCode() == 0) {

            JsonHandler.jsonToBoolean(responseStr, response);
        }

        return response;
    }

    /**
     * Passes all values straight through. The userId goes as a JSON number, and the passwords and
     * types go as strings.
     */
    public ServiceResponse<Boolean> changePswd(int userId, String oldPswd, String newPswd, String securityType, String userType) {

        ServiceResponse<Boolean> response = new ServiceResponse<Boolean>();
        String responseStr = null;

        response.setOperatCode("http://api.example/service/personal/user/updateUserPwd/0");

        // 生成json字符串
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("userId", userId);

        jsonObj.addProperty("oldPwd", oldPswd);
        jsonObj.addProperty("newPwd", newPswd);
        jsonObj.addProperty("securityType", securityType);
        jsonObj.addProperty("userType", userType);

        String requestStr = jsonObj.toString();
        NetworkResponse netResponse = NetworkAccess.httpRequest("http://api.example/service/personal/user/updateUserPwd/0", requestStr);

        responseStr = ServiceUtils.getRequestResult(response, netResponse);
        if (response.getReturnCode() == 0) {

            JsonHandler.jsonToBoolean(responseStr, response);
        }

        return response;
    }

    /**
     * pageIndex and pageSize are sent as JSON strings, not numbers, exactly as given. The page is
     * parsed into a Collect only on return code 0.
     */
    public ServiceResponse<Collect> getCollectList(int userId, String pageIndex, String pageSize) {

        ServiceResponse<Collect> response = new ServiceResponse<Collect>();
        String responseStr = null;

        response.setOperatCode("http://api.example/service/personal/user/getAllMyCollectList/0");

        // 生成json字符串
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("userId", userId);

        jsonObj.addProperty("pageIndex", pageIndex);
        jsonObj.addProperty("pageSize", pageSize);

        String requestStr = jsonObj.toString();
        NetworkResponse netResponse = NetworkAccess.httpRequest("http://api.example/service/personal/user/getAllMyCollectList/0", requestStr);

        responseStr = ServiceUtils.getRequestResult(response, netResponse);
        if (response.getReturnCode() == 0) {
            JsonHandler.jsonToObject(responseStr, Collect.class, response);
        }
        return response;
    }

    /**
     * Deletes a collection entry by its collId alone; no user id is sent.
     */
    public ServiceResponse<Boolean> deleteCollect(int collId) {

        ServiceResponse<Boolean> response = new ServiceResponse<Boolean>();
        String responseStr = null;

        response.setOperatCode("http://api.example/service/personal/user/deleteMyCollect/0");

        // 生成json字符串
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("collId", collId);

        String requestStr = jsonObj.toString();
        NetworkResponse netResponse = NetworkAccess.httpRequest("http://api.example/service/personal/user/deleteMyCollect/0", requestStr);

        responseStr = ServiceUtils.getRequestResult(response, netResponse);
        if (response.getReturnCode() == 0) {

            JsonHandler.jsonToBoolean(responseStr, response);
        }
        return response;
    }

    /**
     * 收藏经销商
     */
    public ServiceResponse<Number> collectDealer(int dealerId, int userId) {
        ServiceResponse<Number> response = new ServiceResponse<Number>();
        String responseStr = null;
        response.setOperatCode("http://api.example/service/personal/user/doCollectDealer/0");
        // 生成json字符串
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("dealerId", dealerId);
        jsonObj.addProperty("userId", userId);
        String requestStr = jsonObj.toString();
        NetworkResponse netResponse = NetworkAccess.httpRequest("http://api.example/service/personal/user/doCollectDealer/0", requestStr);
        responseStr = ServiceUtils.getRequestResult(response, netResponse);
        if (response.getReturnCode() == 0) {
            JsonHandler.jsonToNumber(responseStr, response);
        }
        return response;
    }

    /**
     * Submits a phone number and validation code to the forgotten-password endpoint. The boolean
     * reply is parsed only when the return code is 0; otherwise the payload is left unset.
     */
    public ServiceResponse<Boolean> forgetPswd(String mobilePhone, String vcode) {

        ServiceResponse<Boolean> response = new ServiceResponse<Boolean>();
        String responseStr = null;

        response.setOperatCode("http://api.example/service/personal/user/forgetPassword/0");

        // 生成json字符串
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("mobilePhone", mobilePhone);
        jsonObj.addProperty("validateCode", vcode);

        String requestStr = jsonObj.toString();
        NetworkResponse netResponse = NetworkAccess.httpRequest("http://api.example/service/personal/user/forgetPassword/0", requestStr);

        responseStr = ServiceUtils.getRequestResult(response, netResponse);
        if (response.getReturnCode() == 0) {

            JsonHandler.jsonToBoolean(responseStr, response);

        }

        return response;
    }

}
