/*
 * Wraps the home-page and map endpoints of the car-service API. Each method builds a
 * ServiceResponse, posts a JSON body through NetworkAccess.httpRequest and decodes the reply only
 * when the return code is 0. The order is always the same: tag the response with the endpoint
 * string, serialize the request, pass the NetworkResponse to ServiceUtils.getRequestResult, then
 * decode the returned string into the response with JsonHandler. The shared instance holds no
 * fields, so calls do not depend on each other, but a successful startService changes app-wide
 * state in GrapeENVConfig and GrapeApplication. Each method returns only after httpRequest has
 * returned.
 */
package com.dravotix.android.grape.service;

import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dravotix.android.grape.base.GrapeApplication;
import com.dravotix.android.grape.base.GrapeENVConfig;
import com.dravotix.android.grape.dataaccess.GrapeDataAccess;
import com.dravotix.android.grape.service.models.Activity;
import com.dravotix.android.grape.service.models.Brand;
import com.dravotix.android.grape.service.models.City;
import com.dravotix.android.grape.service.models.DealerNew;
import com.dravotix.android.grape.service.models.VelSeries;
import com.dravotix.android.spruce.jsonhandler.JsonHandler;
import com.dravotix.android.spruce.networkaccessor.NetworkAccess;
import com.dravotix.android.spruce.networkaccessor.NetworkResponse;
import com.dravotix.android.spruce.service.ServiceResponse;
import com.dravotix.android.spruce.service.ServiceUtils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 首页接口
 * 
 */
public class MainPageMediator {
	/**
	 * 实例
	 */
	private static MainPageMediator mediator = new MainPageMediator();
	
	/**
	 * 获取实例
	 * @return
	 */
	public static MainPageMediator sharedInstance(){
		// Returns the one instance built when the class is loaded. The class keeps no per-call
		// state, so all callers can share it.
		return mediator;
	}
	/**
	 * 获得品牌
	 * @return
	 */
	@Deprecated
	public ServiceResponse<List<Brand>> getBrandList(){
		
		// Deprecated variant with no parameters; it posts to the same endpoint as the paged
		// overload below.
		ServiceResponse<List<Brand>> response=new ServiceResponse<List<Brand>>();
		
		// The endpoint string recorded on the response is the same as the request URL below.
		// Changing one without the other leaves the response labelled with a different endpoint
		// than the one called.
		response.setOperatCode("http://api.carservice.example/service/home/brand/queryBrandList/0");
		
		// Sends "{}", an empty JSON object, so the server receives no user or paging fields.
		NetworkResponse netResponse= NetworkAccess.httpRequest("http://api.carservice.example/service/home/brand/queryBrandList/0","{}");
		
		// The return code check that follows reads the response after this call, so this call must
		// come before the check and before any parsing.
		String responseStr = ServiceUtils.getRequestResult(response, netResponse);
		if(response.getReturnCode()== 0){
			//解析数据
			Type type=new TypeToken<List<Brand>>(){}.getType();
			// jsonToList fills the response in place from a Gson Type, because a List<Brand> class
			// literal cannot carry its element type at runtime.
			JsonHandler.jsonToList(responseStr,type,response);
		}
		return response;
	}
	/**
	 * 获得品牌
	 * @param userId
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	public ServiceResponse<List<Brand>> getBrandList(int userId,String pageIndex,String pageSize){
		
		ServiceResponse<List<Brand>> response=new ServiceResponse<List<Brand>>();
	
		response.setOperatCode("http://api.carservice.example/service/home/brand/queryBrandList/0");
		
		// pageIndex and pageSize go out as JSON strings and userId as a number, e.g.
		// {"userId":7,"pageIndex":"1","pageSize":"20"}.
		JsonObject jsonObj=new JsonObject();
		jsonObj.addProperty("userId", userId);
		jsonObj.addProperty("pageIndex", pageIndex);
		jsonObj.addProperty("pageSize", pageSize);
		
		String requestStr=jsonObj.toString();
		
		NetworkResponse netResponse= NetworkAccess.httpRequest("http://api.carservice.example/service/home/brand/queryBrandList/0",requestStr);
		
		String responseStr = ServiceUtils.getRequestResult(response, netResponse);
		if(response.getReturnCode()== 0){
			//解析数据
			Type type=new TypeToken<List<Brand>>(){}.getType();
			JsonHandler.jsonToList(responseStr,type,response);
		}
		return response;
	}
	
	
	
	
	/**
	 * 根据品牌获得车系
	 * @param brandId
	 * @return
	 */
	public ServiceResponse<List<VelSeries>> getVelSeriesList(int brandId){
		
		ServiceResponse<List<VelSeries>> response=new ServiceResponse<List<VelSeries>>();
		// Reads the series from local storage through GrapeDataAccess instead of the network, then
		// sets return code 0 so callers can treat it like the network-backed methods.
		List<VelSeries> seriesList= new GrapeDataAccess(true).getVelSeriesList();
		
		response.setResponse(seriesList);
		response.setReturnCode(0);
		
		return response;
	}
	
	/**
	 * 获取城市列表
	 * @param provCode
	 * @param cityCode
	 * @return
	 */
	public ServiceResponse<List<City>> getCityList(String provCode,String cityCode){
		
		ServiceResponse<List<City>> response=new ServiceResponse<List<City>>();
		
		response.setOperatCode("http://api.carservice.example/service/home/city/getAddress/0");
		
		JsonObject jsonObj=new JsonObject();
		// Both codes are forwarded as given, with no check on their format here.
		jsonObj.addProperty("provCode", provCode);
		jsonObj.addProperty("cityCode", cityCode);
		
		String requestStr=jsonObj.toString();
		
		NetworkResponse netResponse= NetworkAccess.httpRequest("http://api.carservice.example/service/home/city/getAddress/0",requestStr);
		String responseStr = ServiceUtils.getRequestResult(response, netResponse);
		if(response.getReturnCode()== 0){
			//解析数据
			Type type=new TypeToken<List<City>>(){}.getType();
			JsonHandler.jsonToList(responseStr,type,response);
		}
		return response;
	}
	
	/**
	 * 获得首页文档列表
	 * @return
	 */
	public ServiceResponse<List<Activity>> getMainPageDocList(){
		
		ServiceResponse<List<Activity>> response=new ServiceResponse<List<Activity>>();
		
		response.setOperatCode("http://api.carservice.example/service/home/activity/queryActivityList/0");
		
		NetworkResponse netResponse= NetworkAccess.httpRequest("http://api.carservice.example/service/home/activity/queryActivityList/0","{}");
		
		
		String responseStr = ServiceUtils.getRequestResult(response, netResponse);
		if(response.getReturnCode()== 0){
			//解析数据
			Type type=new TypeToken<List<Activity>>(){}.getType();
			JsonHandler.jsonToList(responseStr,type,response);
			
		}
		
		return response;
	}
	
	/*初始化服务，成功后开启推送*/
	public ServiceResponse<Boolean> startService(int userId,String plateformType,String source){
		
		ServiceResponse<Boolean> response=new ServiceResponse<Boolean>();
		response.setOperatCode("http://api.carservice.example/service/home/initialization/install/0");

		JsonObject jsonObj=new JsonObject();
		jsonObj.addProperty("userId", userId);
		jsonObj.addProperty("plateformType", plateformType);
		jsonObj.addProperty("source", source);
		
		String requestStr=jsonObj.toString();
		
		NetworkResponse netResponse= NetworkAccess.httpRequest("http://api.carservice.example/service/home/initialization/install/0",requestStr);
		String responseStr = ServiceUtils.getRequestResult(response, netResponse);
		if(response.getReturnCode()== 0){
			// The Boolean payload decides what follows. True records the successful start and then
			// opens push; any other value only logs. A nonzero return code skips parsing and logs
			// the second failure message.
			JsonHandler.jsonToBoolean(responseStr,response);
			if(response.getResponse() == true){
				// Success is stored in the environment config before the push service is opened.
				GrapeENVConfig.instance().setStartServiceSucess();
				GrapeApplication.getInstance().openPushService();
				Log.e("svclog", "StartServiceSucess");
				
			}else{
				Log.e("svclog", "StartService fail");
			}
		}else{
			Log.e("svclog", "StartService fail 2");
		}
		return response;
	}

	
	//------------------------------------地图------------------------------------
	/*获取所有4S店*/
	public ServiceResponse<List<DealerNew>> getAllDealerList(int userId,
			String cityCode,String areaCode,String vehicleCode,String jingDu,String weiDu,String kmLimited,
			String pageIndex,String pageSize){
		ServiceResponse<List<DealerNew>> response=new ServiceResponse<List<DealerNew>>();
		response.setOperatCode("http://api.carservice.example/service/dealer/dealerList/0 ");
		
		JsonObject jsonObj=new JsonObject();
		// A userId of 0 is sent as an empty userCode string; any other value is sent as its
		// decimal text, e.g. 42 becomes "42".
		if(userId!=0){
			jsonObj.addProperty("userCode", String.valueOf(userId));
		}else{
			jsonObj.addProperty("userCode", "");
		}
		
		jsonObj.addProperty("cityCode", cityCode);
		jsonObj.addProperty("areaCode", areaCode);
		jsonObj.addProperty("vehicleCode", vehicleCode);
		// Coordinates and the distance limit are passed through unchanged as strings, with no
		// range check here.
		jsonObj.addProperty("jingDu", jingDu);
		jsonObj.addProperty("weiDu", weiDu);
		jsonObj.addProperty("kmLimited", kmLimited);
		
		jsonObj.addProperty("pageIndex", pageIndex);
		jsonObj.addProperty("pageSize", pageSize);
		
		
		
		String requestStr=jsonObj.toString();
		
		NetworkResponse netResponse= NetworkAccess.httpRequest("http://api.carservice.example/service/dealer/dealerList/0 ",requestStr);
		String responseStr = ServiceUtils.getRequestResult(response, netResponse);
		if(response.getReturnCode()== 0){
			//解析数据
			Type type=new TypeToken<List<DealerNew>>(){}.getType();
			JsonHandler.jsonToList(responseStr,type,response);
			
		}
		return response;
	}

}
