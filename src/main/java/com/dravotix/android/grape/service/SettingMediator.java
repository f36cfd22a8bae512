/*
 * Groups the settings operations: three lookups read vehicle series and models from the local
 * database, six calls post JSON to settings endpoints, and one downloads an installation package
 * to a local file. The database lookups wrap whatever GrapeDataAccess returns and always set
 * return code 0, while the network calls build a body, call NetworkAccess.httpRequest, let
 * ServiceUtils.getRequestResult set the return code and parse only on 0. The car calls read the
 * signed-in user from UserCenter at call time, and downloadAPK takes its target path from
 * GrapeUpdateUtil, so both rely on that shared state being set up first.
 */
package com.dravotix.android.grape.service;

import com.google.gson.JsonObject;
import com.dravotix.android.grape.base.UserCenter;
import com.dravotix.android.grape.dataaccess.GrapeDataAccess;
import com.dravotix.android.grape.service.models.Car;
import com.dravotix.android.grape.service.models.CarResult;
import com.dravotix.android.grape.service.models.User;
import com.dravotix.android.grape.service.models.VelModel;
import com.dravotix.android.grape.service.models.VelSeries;
import com.dravotix.android.grape.service.models.Version;
import com.dravotix.android.grape.util.GrapeUpdateUtil;
import com.dravotix.android.spruce.jsonhandler.JsonHandler;
import com.dravotix.android.spruce.networkaccessor.NetworkAccess;
import com.dravotix.android.spruce.networkaccessor.NetworkResponse;
import com.dravotix.android.spruce.service.ServiceResponse;
import com.dravotix.android.spruce.service.ServiceUtils;
import com.dravotix.android.spruce.util.UpdateUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 设置相关业务
 */
public class SettingMediator {
	/**
	 * Eagerly created shared instance; it has no fields, so callers share no state through it.
	 */
	private static SettingMediator mediator = new SettingMediator();

	public static SettingMediator sharedInstance() {
		return mediator;
	}

	public static final int VEL_SERIES_ID = 2;

	/**
	 * 数据库中车型列表
	 */
	public ServiceResponse<List<VelModel>> getVelModelList(int velSeriesId) {
		ServiceResponse<List<VelModel>> response = new ServiceResponse<List<VelModel>>();
		// A new GrapeDataAccess is made for each lookup, and the code is set to 0 whatever the
		// list holds, so callers must inspect the payload itself to tell that no models were
		// found.
		GrapeDataAccess dataAccess = new GrapeDataAccess(true);
		List<VelModel> list = dataAccess.getVelModelList(velSeriesId);
		response.setResponse(list);
		response.setReturnCode(0);
		return response;
	}

	/**
	 * 数据库中获取车型对象
	 */
	public ServiceResponse<VelModel> getVelModelById(Number velModelId) {
		ServiceResponse<VelModel> response = new ServiceResponse<VelModel>();
		GrapeDataAccess dataAccess = new GrapeDataAccess(true);
		// velModelId is passed through as a Number unchanged, and code 0 is set regardless of what
		// the lookup returned.
		VelModel velModel = dataAccess.getVelModelById(velModelId);
		response.setResponse(velModel);
		response.setReturnCode(0);
		return response;
	}

	/**
	 * 数据库中获取车系对象
	 */
	public ServiceResponse<VelSeries> getVelSeriesById(Number velSeriesId) {
		ServiceResponse<VelSeries> response = new ServiceResponse<VelSeries>();
		GrapeDataAccess dataAccess = new GrapeDataAccess(true);
		VelSeries velSeries = dataAccess.getVelSeriesById(velSeriesId);
		response.setResponse(velSeries);
		response.setReturnCode(0);
		return response;
	}

	public ServiceResponse<Version> updateVer() {
		ServiceResponse<Version> response = new ServiceResponse<Version>();
		response.setOperatCode("http://api.example/service/setting/version/isVersionUpdate/0");

		// The version check sends an empty JSON object, so the request body is just {}.
		JsonObject jsonObj = new JsonObject();
		String requestStr = jsonObj.toString();

		NetworkResponse netResponse = NetworkAccess.httpRequest("http://api.example/service/setting/version/isVersionUpdate/0", requestStr);
		String responseStr = ServiceUtils.getRequestResult(response, netResponse);

		if (response.getReturnCode() == 0) {
			JsonHandler.jsonToObject(responseStr, Version.class, response);
		}
		return response;
	}

	/**
	 * 意见反馈
	 * @param userId
	 * @param mobilePhone
	 * @param feedback
	 */
	public ServiceResponse<Boolean> feedback(int userId, String mobilePhone, String feedback) {
		ServiceResponse<Boolean> response = new ServiceResponse<Boolean>();
		response.setOperatCode("http://api.example/service/setting/feedback/addFeedback/0");

		JsonObject jsonObj = new JsonObject();
		jsonObj.addProperty("userId", userId);
		jsonObj.addProperty("mobilePhone", mobilePhone);
		jsonObj.addProperty("feedback", feedback);
		String requestStr = jsonObj.toString();

		NetworkResponse netResponse = NetworkAccess.httpRequest("http://api.example/service/setting/feedback/addFeedback/0", requestStr);
		String responseStr = ServiceUtils.getRequestResult(response, netResponse);

		if (response.getReturnCode() == 0) {
			// On a zero code jsonToBoolean fills the Boolean payload; the phone number and
			// feedback text are sent as given, null included.
			JsonHandler.jsonToBoolean(responseStr, response);
		}
		return response;
	}

	/**
	 * 添加、修改爱车信息
	 */
	public ServiceResponse<Boolean> updateCarInfo(Car car) {
		ServiceResponse<Boolean> response = new ServiceResponse<Boolean>();
		response.setOperatCode("http://api.example/service/setting/lovecar/updateLoveCarInfo/0");

		JsonObject jsonObj = new JsonObject();
		// The user is read at call time; with nobody signed in the body simply lacks userId and
		// the request is still sent.
		User user = UserCenter.instance().getUser();
		if (user != null) {
			jsonObj.addProperty("userId", user.userId);
		}
		// car must not be null, since its fields are read directly and a null car throws
		// NullPointerException before any request is made.
		jsonObj.addProperty("vkt", car.vkt);
		jsonObj.addProperty("velSeriesId", car.velSeriesId);
		jsonObj.addProperty("velModelId", car.velModelId);
		jsonObj.addProperty("buyYear", car.buyYear);
		jsonObj.addProperty("vlp", car.vlp);
		String requestStr = jsonObj.toString();

		NetworkResponse netResponse = NetworkAccess.httpRequest("http://api.example/service/setting/lovecar/updateLoveCarInfo/0", requestStr);
		String responseStr = ServiceUtils.getRequestResult(response, netResponse);

		if (response.getReturnCode() == 0) {
			JsonHandler.jsonToBoolean(responseStr, response);
		}
		return response;
	}

	/**
	 * 获取爱车信息
	 */
	public ServiceResponse<Car> getCarInfo(int userId) {
		ServiceResponse<Car> response = new ServiceResponse<Car>();
		response.setOperatCode("http://api.example/service/setting/lovecar/queryLoveCarInfo/0");

		JsonObject jsonObj = new JsonObject();
		// Queries by user only, on a different endpoint from the recordCode overload, with the id
		// sent as a JSON number under userId.
		jsonObj.addProperty("userId", userId);
		String requestStr = jsonObj.toString();

		NetworkResponse netResponse = NetworkAccess.httpRequest("http://api.example/service/setting/lovecar/queryLoveCarInfo/0", requestStr);
		String responseStr = ServiceUtils.getRequestResult(response, netResponse);

		if (response.getReturnCode() == 0) {
			JsonHandler.jsonToObject(responseStr, Car.class, response);
		}
		return response;
	}

	/**
	 * 更新车辆信息
	 */
	public ServiceResponse<CarResult> updateVehicleInfo(Car car) {
		ServiceResponse<CarResult> response = new ServiceResponse<CarResult>();
		response.setOperatCode("http://api.example/service/setting/lovecar/vehicleInfoUpdate/0");

		JsonObject jsonObj = new JsonObject();
		User user = UserCenter.instance().getUser();
		if (user != null) {
			// Unlike updateCarInfo, the id is sent as a string under userCode, so userId 42
			// becomes "42", and the car is identified by code and velModelCode instead of numeric
			// series and model ids.
			jsonObj.addProperty("userCode", String.valueOf(user.userId));
		}
		jsonObj.addProperty("code", car.code);
		jsonObj.addProperty("vkt", car.vkt);
		jsonObj.addProperty("velModelCode", car.velModelCode);
		jsonObj.addProperty("buyYear", car.buyYear);
		jsonObj.addProperty("vlp", car.vlp);
		String requestStr = jsonObj.toString();

		NetworkResponse netResponse = NetworkAccess.httpRequest("http://api.example/service/setting/lovecar/vehicleInfoUpdate/0", requestStr);
		String responseStr = ServiceUtils.getRequestResult(response, netResponse);

		if (response.getReturnCode() == 0) {
			JsonHandler.jsonToObject(responseStr, CarResult.class, response);
		}
		return response;
	}

	/**
	 * 按记录编码查询爱车信息
	 */
	public ServiceResponse<Car> getCarInfo(int userId, String recordCode) {
		ServiceResponse<Car> response = new ServiceResponse<Car>();
		response.setOperatCode("http://api.example/service/setting/lovecar/loveCarInfoQuery/0");

		JsonObject jsonObj = new JsonObject();
		// Same conversion as updateVehicleInfo: the int userId goes out as its decimal text under
		// userCode, and recordCode selects which car record is returned.
		jsonObj.addProperty("userCode", String.valueOf(userId));
		jsonObj.addProperty("recordCode", recordCode);
		String requestStr = jsonObj.toString();

		NetworkResponse netResponse = NetworkAccess.httpRequest("http://api.example/service/setting/lovecar/loveCarInfoQuery/0", requestStr);
		String responseStr = ServiceUtils.getRequestResult(response, netResponse);

		if (response.getReturnCode() == 0) {
			JsonHandler.jsonToObject(responseStr, Car.class, response);
		}
		return response;
	}

	/**
	 * 获取最新安装包文件
	 * @param urlString		安装包下载地址
	 * @param updateUtil
	 */
	public ServiceResponse<File> downloadAPK(String urlString, UpdateUtil updateUtil) {
		// 文件保存位置
		GrapeUpdateUtil util = (GrapeUpdateUtil) GrapeUpdateUtil.update();
		// The target path comes from the object that GrapeUpdateUtil.update() returns, which must
		// be a GrapeUpdateUtil or the cast throws ClassCastException; updateUtil is handed
		// straight to httpRequestDownload.
		String path = util.getUpdatePath();
		ServiceResponse<File> response = new ServiceResponse<File>();
		NetworkResponse networkResponse = NetworkAccess.httpRequestDownload(path, urlString, updateUtil);
		// Only HTTP status 200 counts as success; any other status gives return code 1 with a
		// fixed failure message and no file.
		if (networkResponse.getStatusCode() == 200) {
			response.setReturnCode(0);
			// chmod 644 gives the owner read and write and everyone else read access to the saved
			// file; exec only starts the process, and an IOException is just printed, so the
			// response stays successful either way.
			String command = "chmod 644 " + path;
			Runtime runtime = Runtime.getRuntime();
			try {
				runtime.exec(command);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The File points at the same path that was downloaded to, whether or not the chmod
			// ran.
			File file = new File(path);
			response.setResponse(file);
		} else {
			response.setReturnDesc("下载安装包失败");
			response.setReturnCode(1);
		}
		return response;
	}
	
}
