/*
 * Collects the absolute endpoint URLs of the service API as string constants. Almost all are built
 * by appending a path to GRAPE_BASE_URL, which itself extends GrapeNetworkAccess.baseUrl with
 * "/service". Service classes such as CommonMediator use one of these strings twice: as the target
 * of NetworkAccess.httpRequest and as the operation code of the ServiceResponse. A constant's
 * value therefore identifies the call from request to result. The class also extends
 * RequestDataType with a constructor that only forwards a method name.
 */
package com.dravotix.android.grape.networkaccess;

import com.dravotix.android.spruce.networkaccessor.RequestDataType;

/**
 * Only a constructor and constants are declared here; all other behaviour comes from
 * RequestDataType.
 */
public class GrapeRequestDataType extends RequestDataType {

	/**
	 * Passes the method name unchanged to RequestDataType and adds no state of its own.
	 */
	public GrapeRequestDataType(String _methodName) {
		super(_methodName);
	}

	private static final String GRAPE_BASE_URL =  GrapeNetworkAccess.baseUrl + "/service";
	
	// ServiceName: init
	// MethodName: 初始化
	// 初始化接口
	public static final String STARTSERVICE = GRAPE_BASE_URL
			+ "/home/initialization/install/0";

	// 软件版本更新
	public static final String UPDATEVER = GRAPE_BASE_URL
			+ "/setting/version/isVersionUpdate/0";

	// ServiceName: Basic
	// MethodName: 基础信息
	// 品牌车系获取接口
	public static final String BRANDLIST = GRAPE_BASE_URL + "/home/brand/queryBrandList/0";
	/**
	 * Grouped under the brand-list comment with BRANDLIST, and both live in the /home path group.
	 * GET_ALL_BRANDS further down lives under /basic, so it is a separate endpoint rather than an
	 * alias.
	 */
	public static final String VELSERIESLIST = GRAPE_BASE_URL + "/home/velSeries/queryVelSeriesListByBrandId/0";
	// 首页滚动消息接口
	public static final String MAINPAGEDOCLIST = GRAPE_BASE_URL + "/home/activity/queryActivityList/0";
	// 省市获取接口
	public static final String CITYLIST = GRAPE_BASE_URL + "/home/city/getAddress/0";
	//GET_CURRENT_CITY_BY_NAME
	public static final String GET_CURRENT_CITY_BY_NAME = GRAPE_BASE_URL + "/home/city/getCurrentCityByName/0";

	// 获取所有城市信息
	public static final String GET_ALL_CITIES = GRAPE_BASE_URL + "/home/city/getAllCities/0";
	// 获取所有的车牌对应的高速类省份列表
	public static final String GET_ALL_PROVINCES_LIST =  GRAPE_BASE_URL + "/basic/plateNumberPrefix/0";
	// 获取固定品牌与车系
	public static final String GET_ALL_BRANDS = GRAPE_BASE_URL + "/basic/brand_and_vehicle/0";
	// 获取车辆下的套餐
	public static final String GET_SUITES_LISTS = GRAPE_BASE_URL + "/basic/suitController/listSuits/0";
	/**
	 * A second suit-list URL beside GET_SUITES_LISTS, ending in listSuitsV3 instead of listSuits.
	 * The two are independent strings, and neither is derived from the other.
	 */
	public static final String GET_SUITES_LISTS_BY_VELCODE = GRAPE_BASE_URL + "/basic/suitController/listSuitsV3/0";

	// ServiceName: personal
	// MethodName: 我的
	// 获取车主的消息列表
	public static final String MESSAGELIST = GRAPE_BASE_URL + "/personal/user/myMessage/getAllMyMessageList/0";
	// 获取短信验证码
	public static final String GETVCODE = GRAPE_BASE_URL + "/personal/user/getSmsCode/0";
	// 注册功能
	public static final String REGISTER = GRAPE_BASE_URL + "/personal/user/doRegister/0";
	// 忘记密码
	public static final String FORGETPSWD = GRAPE_BASE_URL + "/personal/user/forgetPassword/0";
	// 账号登录
	public static final String LOGIN = GRAPE_BASE_URL + "/personal/user/doUserLogin/0";
	// 退出登陆
	public static final String LOGOUT = GRAPE_BASE_URL + "/personal/user/doLoginOut/0";
	// 重置密码
	public static final String RESETPSWD = GRAPE_BASE_URL + "/personal/user/resetUserPwd/0";
	// 修改密码
	public static final String CHANGEPSWD = GRAPE_BASE_URL + "/personal/user/updateUserPwd/0";
	// 收藏列表
	public static final String COLLECTLIST = GRAPE_BASE_URL + "/personal/user/getAllMyCollectList/0";
	// 删除收藏
	public static final String DELETECOLLECT = GRAPE_BASE_URL + "/personal/user/deleteMyCollect/0";
	// 添加收藏
	public static final String COLLECTDEALER = GRAPE_BASE_URL + "/personal/user/doCollectDealer/0";
	// 门店详情
	public static final String DEALERDETAIL = GRAPE_BASE_URL + "/common/dealer/getDealerDetail/0";
	public static final String GET_ALL_DEALER_LIST = GRAPE_BASE_URL + "/dealer/dealerList/0 ";
	/**
	 * This constant and the one above sit under /dealer, not the /common/dealer group used by
	 * DEALERDETAIL. CommonMediator.getDealerDetailNew sends GET_ALL_DEALER_DETAIL a body keyed
	 * dealerCode and userCode. getDealerDetail sends DEALERDETAIL a body keyed dealerId and
	 * userId.
	 */
	public static final String GET_ALL_DEALER_DETAIL = GRAPE_BASE_URL + "/dealer/dealerDetail/0";

	// 更新头像接口
	public static final String MODIFYPTT = "http://account.service.example/avatar/upload.htm";
	// 上传头像接口
	public static final String UPLOADPTT = GRAPE_BASE_URL + "/personal/user/uploadHeadImage/0";
	// 账户信息修改接口
	public static final String MODIFYUSERINFO = GRAPE_BASE_URL + "/personal/user/updateUserInfo/0";
	// 获取门店评论
	public static final String DEALERCMNTLIST = GRAPE_BASE_URL + "/common/dealer/getDealerCommentListByDealerId/0";
	// 获取所有的经销商区域列表
	public static final String GET_DEALER_AREA_LIST =  GRAPE_BASE_URL + "/basic/city/dealerAreaList/0";

	// ServiceName: recommend
	// MethodName: 推荐

	// 获取推荐活动和推荐配件列表根据车系接口
	public static final String RECOLIST = GRAPE_BASE_URL + "/recommend/mdse/getRecoMdseListByCondition/0";
	// 获取推荐活动详情根据活动ID
	public static final String RECOMDSEDETAIL = GRAPE_BASE_URL + "/recommend/book/getRecoMdseDetail/0";
	// 6、获取推荐配件列表接口
	public static final String RECOPARTSLIST = GRAPE_BASE_URL + "/recommend/parts/getRocePartsList/0";
	// 7、获取保养类型根据当前公里
	public static final String MAINTTYPE = GRAPE_BASE_URL + "/recommend/mdse/getMAINTTypeByKilo/0";
	// 获取保养项目接口
	public static final String GET_BASEMAINT_PROJECT = GRAPE_BASE_URL + "/recommend/book/getBaseMaintProjList/0";

	//////////////////////////////////////////////Booking/////////

	//获取门店可预约时间段
	public static final String GET_DEALER_BOOKING_PERIOD = GRAPE_BASE_URL + "/user/book/bookingFirst/0";

	// 获取保养、更新里程接口
	public static final String GET_MAINT_UPDATEKM = GRAPE_BASE_URL + "/recommend/book/getMaintAndUpdateKm/0";

	// 生成预约订单
	public static final String COMMITORDER = GRAPE_BASE_URL+ "/order/operate/doCommitOrder/1";
	// 取消生成的预约订单
	public static final String CANCELORDER = GRAPE_BASE_URL + "/order/operate/cancleOrder/0";
	/**
	 * A different endpoint from COMMITORDER: both end in /1, but the paths differ (commitOrder
	 * versus doCommitOrder). Replacing one with the other therefore changes which server call is
	 * made. ORDERDETAIL also ends in /1, while most URLs here end in /0.
	 */
	public static final String DO_COMMIT_ORDER = GRAPE_BASE_URL + "/order/operate/commitOrder/1";
	//订单详情接口/
	public static final String ORDERDETAIL = GRAPE_BASE_URL + "/order/operate/getOrderDetail/1";

	//取得优惠劵/
	public static final String QUERY_COUPON = GRAPE_BASE_URL + "/order/operate/queryCoupon/0";

	// ServiceName: order
	// MethodName: 订单
	// 获取订单列表接口
	public static final String ORDERLIST= GRAPE_BASE_URL + "/order/operate/getOrderList/0";
	// 获取订单状态信息
	public static final String ORDERSTATU = GRAPE_BASE_URL + "/order/track/getOrderStatus/0";
	// 根据订单状态获取阶段流程状态
	public static final String ORDERFLOWDESTATU = GRAPE_BASE_URL + "/order/track/getFlowStatusByOrderId/0";
	// 获取配送人员信息
	public static final String DELIVERYMANINFO = GRAPE_BASE_URL + "/order/track/getChaserInfo/0";
	// 根据订单状态变更状态
	public static final String UPDATEORDERSTATUS = GRAPE_BASE_URL + "/order/operate/updateOrderStatus/0";

	// 订单工单确认
	public static final String GETCONFIRMORDER = GRAPE_BASE_URL + "/order/track/getWorkOrderByOId/0";
	// 提供订单工单确认接口
	public static final String CONFIRMORDER = GRAPE_BASE_URL + "/order/track/doConfirmOrder/0";
	// 获得配送车gps定位
	public static final String VELGPS = GRAPE_BASE_URL + "/order/track/getGpsPointByOraderId/0";
	// 获取保养详情
	public static final String MAINTDETAIL = GRAPE_BASE_URL + "/order/track/getMaintDetailByOId/0";
	// 获取车辆问题照片接口
	public static final String VELPHOTOS = GRAPE_BASE_URL + "/order/track/getQuestionImg/0";
	// Start Order evaluation and proof of payment interface
	public static final String EVALORDER = GRAPE_BASE_URL + "/order/track/doApprOrder/0";

	// 获取门店保养列表
	public static final String MAINTPCKLIST = GRAPE_BASE_URL + "/common/maint/getMaintSetListByDealerId/0";

	// ServiceName: common
	// MethodName: 常规接口
	// 获取配送费用
	public static final String VELPRICE = GRAPE_BASE_URL + "/common/address/getSendTakeCost/0";
	// 添加取送车地址
	public static final String ADDVELADDR = GRAPE_BASE_URL + "/common/address/addSendTakeAddress/0";
	// 获取取送车地址
	public static final String VELADDR = GRAPE_BASE_URL + "/common/address/getSendTakeAddress/0";
	// 删除取送车地址
	public static final String DELVELADDR = GRAPE_BASE_URL + "/common/address/deleteSendTakeAddress/0";
	// 获取推送消息
	public static final String PUSHMSG = GRAPE_BASE_URL + "/common/msg/getPushMsg/0";

	// ServiceName: setting
	// MethodName: 设置
	// 保存车主信息
	public static final String SAVEVELMEMBINFO = GRAPE_BASE_URL + "/setting/carOwner/saveCarOwner/0";
	// 根据用户ID获取车辆信息
	public static final String CARINFO = GRAPE_BASE_URL + "/setting/lovecar/queryLoveCarInfo/0";
	//根据用户code 品牌名称 车系名称 获得车辆信息
	public static final String GET_VEHICLEINFO = GRAPE_BASE_URL + "/setting/lovecar/loveCarInfoQuery/0";
	// 更新车辆信息
	public static final String UPDATECARINFO = GRAPE_BASE_URL + "/setting/lovecar/updateLoveCarInfo/0";
	// 更新公里数
	public static final String UPDATEVKT = GRAPE_BASE_URL + "/setting/lovecar/updateKiloNum/0";
	// 用户反馈
	public static final String FEEDBACK = GRAPE_BASE_URL + "/setting/feedback/addFeedback/0";
	// 获取车型列表
	public static final String VELMODELLIST = GRAPE_BASE_URL + "/setting/velModel/getVelModelList/0";
	// 更新是否需要保养
	public static final String UPDATEBOOKVKT = GRAPE_BASE_URL + "/recommend/book/getUpdateVktFromBook/0";
	//更新车辆信息
	public static final String UPDATE_VEHICLEINFO = GRAPE_BASE_URL + "/setting/lovecar/vehicleInfoUpdate/0";

	//绑定邀请码
	public static final String BIND_USER_EXTENSING_CODE = GRAPE_BASE_URL + "/user/bindExtensionCode/0";
}
