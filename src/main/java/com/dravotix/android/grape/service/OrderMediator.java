/*
 * Wraps the order endpoints: submitting, listing, cancelling, confirming and rating orders, and
 * tracking a booked service through GPS position, maintenance progress, flow status, pickup staff
 * and booking periods. Every method follows one pattern: create a ServiceResponse, set its
 * operation code to the endpoint string, build a JSON body, call NetworkAccess.httpRequest with
 * that same string, run ServiceUtils.getRequestResult, and decode the payload with JsonHandler
 * only when the return code is 0. Whole Order objects are serialized with Gson; field lists use
 * JsonObject or org.json. The decoder matches the declared result type: jsonToString,
 * jsonToBoolean, jsonToObject with a class, or jsonToList with a TypeToken type. The shared
 * instance keeps no fields, so the caller decides in what order these calls run.
 */
package com.dravotix.android.grape.service;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dravotix.android.grape.service.models.ConfirmOrder;
import com.dravotix.android.grape.service.models.DeliveryMan;
import com.dravotix.android.grape.service.models.Location;
import com.dravotix.android.grape.service.models.Maint;
import com.dravotix.android.grape.service.models.MaintPeriod;
import com.dravotix.android.grape.service.models.Order;
import com.dravotix.android.grape.service.models.OrderConfirm;
import com.dravotix.android.grape.service.models.OrderFlowStatu;
import com.dravotix.android.spruce.jsonhandler.JsonHandler;
import com.dravotix.android.spruce.networkaccessor.NetworkAccess;
import com.dravotix.android.spruce.networkaccessor.NetworkResponse;
import com.dravotix.android.spruce.service.ServiceResponse;
import com.dravotix.android.spruce.service.ServiceUtils;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单
 */
public class OrderMediator {
	
	/**
	 * 实例
	 */
	private static OrderMediator mediator = new OrderMediator();
	
	/**
	 * 获取实例
	 * @return
	 */
	public static OrderMediator sharedInstance() {
		// Returns the instance created at class load. Every method builds its own response, so
		// sharing the instance carries no per-call state.
		return mediator;
	}
	/**
	 * 提交订单
	 * @param order
	 * @return
	 */
	public ServiceResponse<String> commitOrder(Order order){
		ServiceResponse<String> response=new ServiceResponse<String>();
		
		// This older submit uses the doCommitOrder endpoint; commitOrderNew posts to commitOrder
		// instead.
		response.setOperatCode("http://api.carservice.example/service/order/operate/doCommitOrder/1");
		
		Gson gson=new Gson();
		// Gson serializes the whole Order from its fields, so adding or renaming fields in Order
		// changes the body the server receives.
		String requestStr=gson.toJson(order);
		
		NetworkResponse netResponse= NetworkAccess.httpRequest("http://api.carservice.example/service/order/operate/doCommitOrder/1",requestStr);
		// The return code check below reads the response after this call, so this call must come
		// first.
		String responseStr = ServiceUtils.getRequestResult(response, netResponse);
		if(response.getReturnCode()== 0){
			// This endpoint's payload is decoded as a plain string; commitOrderNew decodes an
			// OrderConfirm object instead.
			JsonHandler.jsonToString(responseStr,response);
		}
		
		return response;
	}
	
	/**
	 * 提交订单
	 * @param order
	 * @return
	 */
	public ServiceResponse<OrderConfirm> commitOrderNew(Order order){
		
		ServiceResponse<OrderConfirm> response=new ServiceResponse<OrderConfirm>();
		response.setOperatCode("http://api.carservice.example/service/order/operate/commitOrder/1");
		
		Gson gson=new Gson();
		// Same Gson serialization as commitOrder; only the endpoint and the decoded result type
		// differ.
		String requestStr=gson.toJson(order);
		
		NetworkResponse netResponse= NetworkAccess.httpRequest("http://api.carservice.example/service/order/operate/commitOrder/1",requestStr);
		String responseStr = ServiceUtils.getRequestResult(response, netResponse);
		if(response.getReturnCode()== 0){
			// jsonToObject maps the payload onto the OrderConfirm class. A nonzero return code
			// skips this, so the payload is never decoded.
			JsonHandler.jsonToObject(responseStr,OrderConfirm.class,response);
		}

		return response;
	}
	
	/**
	 * 获得订单详情
	 * @param orderNo
	 * @param userId
	 * @return
	 */
	public ServiceResponse<Order> getOrderDetail(String orderNo,int userId){
		ServiceResponse<Order> response=new ServiceResponse<Order>();
		
		response.setOperatCode("http://api.carservice.example/service/order/operate/getOrderDetail/1");
		
		JsonObject jsonObj=new JsonObject();
		// orderNo goes out as a string and userId as a JSON number, e.g.
		// {"orderNo":"A1","userId":7}.
		jsonObj.addProperty("orderNo", orderNo);
		jsonObj.addProperty("userId", userId);
		String requestStr=jsonObj.toString();
		
		NetworkResponse netResponse= NetworkAccess.httpRequest("http://api.carservice.example/service/order/operate/getOrderDetail/1",requestStr);
		String responseStr = ServiceUtils.getRequestResult(response, netResponse);
		if(response.getReturnCode()== 0){
			JsonHandler.jsonToObject(responseStr,Order.class,response);
		}
		
		return response;
	}
	
	
	/**
	 *获取订单当前进展状态(已废弃)
	 *@param orderNo 订单号
	 *@return ServiceResponse<String> 订单状态
	 **/	
	@Deprecated
	public ServiceResponse<String> getOrderStatu(String orderNo){
		ServiceResponse<String> response = new ServiceResponse<String>();
		
		response.setOperatCode("http://api.carservice.example/service/order/track/getOrderStatus/0");
		
		JsonObject jsonObj=new JsonObject();
		// Only the order number is sent, and the payload is read as a plain string.
		jsonObj.addProperty("orderNo", orderNo);
		String requestStr=jsonObj.toString();
		
		NetworkResponse netResponse= NetworkAccess.httpRequest("http://api.carservice.example/service/order/track/getOrderStatus/0",requestStr);
		String responseStr = ServiceUtils.getRequestResult(response, netResponse);
		if(response.getReturnCode()== 0){
			JsonHandler.jsonToString(responseStr,response);
		}
		
		return response;
	}
	
	/**
	 *取消订单
	 * @param orderNo 订单编号
	 * @param userId 用户ID
	 * @return ServiceResponse<Boolean> 提交状态
	 **/	
	public ServiceResponse<Boolean> cancelOrder(String orderNo,int userId){
		ServiceResponse<Boolean> response=new ServiceResponse<Boolean>(); 
		
		// The endpoint name is written exactly as it appears in the request URL below, and the two
		// must stay identical.
		response.setOperatCode("http://api.carservice.example/service/order/operate/cancleOrder/0");
		
		JsonObject jsonObj=new JsonObject();
		jsonObj.addProperty("orderNo", orderNo);
		jsonObj.addProperty("userId", userId);
		String requestStr=jsonObj.toString();
		
		NetworkResponse netResponse= NetworkAccess.httpRequest("http://api.carservice.example/service/order/operate/cancleOrder/0",requestStr);
		String responseStr = ServiceUtils.getRequestResult(response, netResponse);
		if(response.getReturnCode()== 0){
			// The Boolean payload is decoded only when the return code is 0.
			JsonHandler.jsonToBoolean(responseStr,response);
		}
		return response;
	}
	
	
	/**
	 * 获取用户的订单列表
	 * @param userId 用户ID
	 * @param pageIndex 页码
	 * @param pageSize 每页条数
	 * @return ServiceResponse<List<Order>> 订单列表
	 */
	public ServiceResponse<List<Order>> getOrderList(int userId,String pageIndex,String pageSize){
		ServiceResponse<List<Order>> response=new ServiceResponse<List<Order>>();
		
		response.setOperatCode("http://api.carservice.example/service/order/operate/getOrderList/0");
		
		JsonObject jsonObj=new JsonObject();
		// Paging values are passed as strings, so the server receives "pageIndex":"1", not the
		// number 1.
		jsonObj.addProperty("userId", userId);
		jsonObj.addProperty("pageIndex", pageIndex);
		jsonObj.addProperty("pageSize", pageSize);
		
		String requestStr=jsonObj.toString();
		
		NetworkResponse netResponse= NetworkAccess.httpRequest("http://api.carservice.example/service/order/operate/getOrderList/0",requestStr);
		String responseStr = ServiceUtils.getRequestResult(response, netResponse);
		if(response.getReturnCode()== 0){
			//list
			Type type=new TypeToken<List<Order>>(){}.getType();
			JsonHandler.jsonToList(responseStr,type,response);
			
		}
		return response;
	}
	
	/**
	 * 根据订单号获取工单信息
	 * @param orderNo
	 * @return
	 */
	public ServiceResponse<ConfirmOrder> getConfirmOrder(String orderNo){
		ServiceResponse<ConfirmOrder> response=new ServiceResponse<ConfirmOrder>();
		
		response.setOperatCode("http://api.carservice.example/service/order/track/getWorkOrderByOId/0");
		
		JsonObject jsonObj=new JsonObject();
		jsonObj.addProperty("orderNo", orderNo);
		String requestStr=jsonObj.toString();
		
		NetworkResponse netResponse= NetworkAccess.httpRequest("http://api.carservice.example/service/order/track/getWorkOrderByOId/0",requestStr);
		String responseStr = ServiceUtils.getRequestResult(response, netResponse);
		if(response.getReturnCode()== 0){
			// Looks up the work order tied to the order number and maps it onto ConfirmOrder.
			JsonHandler.jsonToObject(responseStr,ConfirmOrder.class,response);
		}
		return response;
	}
	/**
	 * 确认工单
	 * @param orderNo
	 * @param recoProjIds
	 * @param orderAmt
	 * @return
	 */
	public ServiceResponse<Boolean> confirmOrder(String orderNo,List<Number> recoProjIds,String orderAmt){
		ServiceResponse<Boolean> response=new ServiceResponse<Boolean>(); 
		
		response.setOperatCode("http://api.carservice.example/service/order/track/doConfirmOrder/0");
		
		// org.json builds the array directly from the List, so ids [3, 5] appear in the body as
		// "recoProjIds":[3,5].
		JSONArray array = new JSONArray(recoProjIds);
		JSONObject object = new JSONObject(); 
		// If any put throws JSONException, the stack trace is printed and the request is still
		// sent with only the fields added before the failure.
		try {
			object.put("orderNo",orderNo);
			object.put("recoProjIds",array);
			object.put("orderAmt",orderAmt);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		// orderAmt is sent as the string given, not converted to a number.
		String requestStr= object.toString();
		
		NetworkResponse netResponse= NetworkAccess.httpRequest("http://api.carservice.example/service/order/track/doConfirmOrder/0",requestStr);
		String responseStr = ServiceUtils.getRequestResult(response, netResponse);
		if(response.getReturnCode()== 0){
			JsonHandler.jsonToBoolean(responseStr,response);
		}
		
		return response;
	}
	
	
	/**
	 * 评价订单
	 * @param orderNo 订单编号
	 * @param cmntLvl 评价等级
	 * @param cmntContent 评价内容
	 * @param dealerId 经销商ID
	 * @param userId 用户ID
	 * @return ServiceResponse
	 */
	@Deprecated
	public ServiceResponse<Boolean> evalOrder(String orderNo,String cmntLvl,
			String cmntContent,int dealerId,int userId){
				
				// Deprecated rating call. It uses the same endpoint as the overload below but
				// sends no nextVkt field.
				ServiceResponse<Boolean> response=new ServiceResponse<Boolean>(); 
				
				response.setOperatCode("http://api.carservice.example/service/order/track/doApprOrder/0");
				
				JsonObject jsonObj=new JsonObject();
				jsonObj.addProperty("orderNo", orderNo);
				jsonObj.addProperty("cmntLvl", cmntLvl);
				jsonObj.addProperty("cmntContent", cmntContent);
				// dealerId and userId are ints and go out as JSON numbers, while cmntLvl is sent
				// as a string such as "5".
				jsonObj.addProperty("dealerId", dealerId);
				jsonObj.addProperty("userId", userId);
				
				String requestStr= jsonObj.toString();
				
				NetworkResponse netResponse= NetworkAccess.httpRequest("http://api.carservice.example/service/order/track/doApprOrder/0",requestStr);
				String responseStr = ServiceUtils.getRequestResult(response, netResponse);
				if(response.getReturnCode()== 0){
					JsonHandler.jsonToBoolean(responseStr,response);
				}
				
				return response;
			}
	
	/**
	 * 评价订单（新版）
	 * @param orderNo 订单编号
	 * @param dealerId 经销商ID
	 * @param userId 用户ID
	 * @param nextVkt
	 * @param cmntLvl 评价级别
	 * @param cmntContent 评价内容
	 * @return ServiceResponse
	 */
	public ServiceResponse<Boolean> evalOrder(String orderNo,int dealerId,int userId,String nextVkt,String cmntLvl,String cmntContent){
				
				ServiceResponse<Boolean> response=new ServiceResponse<Boolean>(); 
				
				// Shares the doApprOrder endpoint with the deprecated overload. The only
				// difference in the body is the extra nextVkt field.
				response.setOperatCode("http://api.carservice.example/service/order/track/doApprOrder/0");
				
				JsonObject jsonObj=new JsonObject();
				jsonObj.addProperty("orderNo", orderNo);
				jsonObj.addProperty("dealerId", dealerId);
				jsonObj.addProperty("userId", userId);
				jsonObj.addProperty("nextVkt", nextVkt);
				jsonObj.addProperty("cmntLvl", cmntLvl);
				jsonObj.addProperty("cmntContent", cmntContent);
				
				String requestStr= jsonObj.toString();
				
				NetworkResponse netResponse= NetworkAccess.httpRequest("http://api.carservice.example/service/order/track/doApprOrder/0",requestStr);
				String responseStr = ServiceUtils.getRequestResult(response, netResponse);
				if(response.getReturnCode()== 0){
					JsonHandler.jsonToBoolean(responseStr,response);
				}
				
				return response;
			}
	
	/**
	 * 获取车辆GPS位置(订单追踪)
	 * @param orderNo
	 * @param type
	 * @return
	 */
	public ServiceResponse<Location> getVelGPS(String orderNo,String type){
		ServiceResponse<Location> response=new ServiceResponse<Location>(); 
		
		// The endpoint name must stay identical to the request URL below.
		response.setOperatCode("http://api.carservice.example/service/order/track/getGpsPointByOraderId/0");
		
		JsonObject jsonObj=new JsonObject();
		jsonObj.addProperty("orderNo", orderNo);
		// type is forwarded unchanged. Its allowed values are not checked here.
		jsonObj.addProperty("type", type);
		
		String requestStr= jsonObj.toString();
		
		NetworkResponse netResponse= NetworkAccess.httpRequest("http://api.carservice.example/service/order/track/getGpsPointByOraderId/0",requestStr);
		String responseStr = ServiceUtils.getRequestResult(response, netResponse);
		if(response.getReturnCode()== 0){
			JsonHandler.jsonToObject(responseStr,Location.class,response);
		}
		
		return response;
	}
	/**
	 * 获得保养进度
	 * @param orderNo
	 * @return
	 */
	public ServiceResponse<Maint> getMaintDetail(String orderNo){
		ServiceResponse<Maint> response=new ServiceResponse<Maint>();
		
		response.setOperatCode("http://api.carservice.example/service/order/track/getMaintDetailByOId/0");
		
		JsonObject jsonObj=new JsonObject();
		// Only the order number is sent, and the result maps onto a single Maint object.
		jsonObj.addProperty("orderNo", orderNo);
		
		String requestStr= jsonObj.toString();
		
		NetworkResponse netResponse= NetworkAccess.httpRequest("http://api.carservice.example/service/order/track/getMaintDetailByOId/0",requestStr);
		String responseStr = ServiceUtils.getRequestResult(response, netResponse);
		if(response.getReturnCode()== 0){
			JsonHandler.jsonToObject(responseStr,Maint.class,response);
		}
		
		return response;
	}
	/**
	 * 获取订单的当前流程进展
	 * @param orderNo
	 * @return
	 */
	public ServiceResponse<OrderFlowStatu> getOrderFlowStatu(String orderNo){
		ServiceResponse<OrderFlowStatu> response=new ServiceResponse<OrderFlowStatu>();
		
		response.setOperatCode("http://api.carservice.example/service/order/track/getFlowStatusByOrderId/0");
		
		JsonObject jsonObj=new JsonObject();
		jsonObj.addProperty("orderNo", orderNo);
		
		String requestStr= jsonObj.toString();
		
		NetworkResponse netResponse= NetworkAccess.httpRequest("http://api.carservice.example/service/order/track/getFlowStatusByOrderId/0",requestStr);
		String responseStr = ServiceUtils.getRequestResult(response, netResponse);
		if(response.getReturnCode()== 0){
			new TypeToken<List<OrderFlowStatu>>(){}.getType();
			// The payload is parsed as one OrderFlowStatu object through its class, not as a list.
			JsonHandler.jsonToObject(responseStr,OrderFlowStatu.class,response);
			
		}
		
		return response;
	}
	/**
	 * 获得取车/还车时的取车人信息
	 * @param orderNo
	 * @param pickOrRet
	 * @return
	 */
	public ServiceResponse<DeliveryMan> getDeliveryManInfo(String orderNo,String pickOrRet){
		ServiceResponse<DeliveryMan> response=new ServiceResponse<DeliveryMan>();
		
		response.setOperatCode("http://api.carservice.example/service/order/track/getChaserInfo/0");
		
		JsonObject jsonObj=new JsonObject();
		jsonObj.addProperty("orderNo", orderNo);
		// pickOrRet is forwarded as given, with no check on its value here.
		jsonObj.addProperty("pickOrRet", pickOrRet);
		
		String requestStr= jsonObj.toString();
		
		NetworkResponse netResponse= NetworkAccess.httpRequest("http://api.carservice.example/service/order/track/getChaserInfo/0",requestStr);
		String responseStr = ServiceUtils.getRequestResult(response, netResponse);
		if(response.getReturnCode()== 0){
			JsonHandler.jsonToObject(responseStr,DeliveryMan.class,response);
		}
		
		return response;
	}
	
	
	
	/*修改订单状态*/
	public ServiceResponse<Boolean> updateOrderStatus(String orderNo, String orderStatus, int userId){
		ServiceResponse<Boolean> response=new ServiceResponse<Boolean>();
		
		response.setOperatCode("http://api.carservice.example/service/order/operate/updateOrderStatus/0");
		
		JsonObject jsonObj=new JsonObject();
		jsonObj.addProperty("orderNo", orderNo);
		jsonObj.addProperty("orderStatus", orderStatus);
		// userId is sent as a number alongside the new status string. The Boolean result is set
		// only when the return code is 0.
		jsonObj.addProperty("userId", userId);
		
		String requestStr= jsonObj.toString();
		
		NetworkResponse netResponse= NetworkAccess.httpRequest("http://api.carservice.example/service/order/operate/updateOrderStatus/0",requestStr);
		String responseStr = ServiceUtils.getRequestResult(response, netResponse);
		if(response.getReturnCode()== 0){
			JsonHandler.jsonToBoolean(responseStr,response);
		}
		return response;
	}
	
	
	/*预约时间段*/
	public ServiceResponse<List<MaintPeriod>> getBookingDate(int userId, String dealerCode){
		ServiceResponse<List<MaintPeriod>> response=new ServiceResponse<List<MaintPeriod>>();
		
		response.setOperatCode("http://api.carservice.example/service/user/book/bookingFirst/0");
		
		JsonObject jsonObj=new JsonObject();
		// Unlike getAllDealerList, this always converts userId to text, so 0 is sent as "0" rather
		// than as an empty string.
		jsonObj.addProperty("userCode", String.valueOf(userId));
		jsonObj.addProperty("dealerCode", dealerCode);
		
		String requestStr= jsonObj.toString();
		
		NetworkResponse netResponse= NetworkAccess.httpRequest("http://api.carservice.example/service/user/book/bookingFirst/0",requestStr);
		String responseStr = ServiceUtils.getRequestResult(response, netResponse);
		if(response.getReturnCode()== 0){
			// Booking periods come back as a list, so a TypeToken passes the MaintPeriod element
			// type to jsonToList.
			Type type=new TypeToken<List<MaintPeriod>>(){}.getType();
			JsonHandler.jsonToList(responseStr,type,response);
		}
	
		return response;
	}
	
	
}
