package com.dravotix.android.grape.service.models;

import java.io.Serializable;
import java.util.List;

/**
 * 订单信息
 */
public class Order implements Serializable {

	/**
	 * Amounts are Strings. userId, maintVelmodelId, dealerId, dsId, maintMdseId and mdseTypeId are
	 * Numbers of any subtype.
	 */
	private static final long serialVersionUID = -5850437774702358019L;
	//商家名称
	public String dealerName;
	//商家电话
	public String dealerTel;
	//商家地址
	public String dealerAddress;
	//商家编码
	public String dealerCode;
	//订单状态
	public String orderStatus;
	//用户姓名
	public String orderUName;
	//联系方式
	public String orderUTel;
	//标准养护类型
	public String dyType;
	//养护地点经度
	public String dealerLon;
	//养护地点纬度
	public String dealerLat;
	//用户是否选择钣金
	public String isUnSelect;
	//配件总额
	public String partsDs;
	//工时费小计
	public String laborhourDs;
	//递送车费用
	public String retVelAmt; 
	//接车费用
	public String pickVelAmt; 
	//商家备注
	public String dealerRemark; 
	//用户备注
	public String userRemark; 
	//维修订单状态(0-已预约,1-已接车,2-维修完成)
	public String orderStatus_ch;
	//订单号
	public String orderNo;
	//创建时间
	public String createTime;
	//发票抬头
	public String invTitle; 
	//发票类型
	public String invType;
	//订单总额
	public String orderAmt;
	//养护金额
	public String maintAmt;
	//用户ID
	public Number userId; 
	//车型ID
	public Number maintVelmodelId;
	//车型名称
	public String maintVelmodelName;
	//支付方式
	public String payType;
	//费用来源
	public String source;
	//开始时间
	public String startTime; 
	//结束时间
	public String endTime; 
	//开始日期
	public String startDate; 
	//预约时间区间
	public String timeArea;
	//商家ID
	public Number dealerId; 
	//标准养护ID
	public Number dsId;
	//保养ID
	public Number maintMdseId; 
	//商家养护产品编号
	public String dealerProductCode;
	//商家车牌
	public String vlp;
	//存放接车地址，取车地址信息
	public String pickVelAddr;
	//存放接车地址，取车地址信息
	public String retVelAddr;
	//服务级别
	public String serLevel;
	//总价
	public String hidePrice;
	//商家简易名称
	public String shortName;
	
	//行驶里程
	public String vkt;
	//里程数
	public String kmTraveled;
	/**
	 * This is the maintenance code; the dealer's own code is kept in dealerCode.
	 */
	public  String code;//保养编码
	public  String name;//保养名称
	public  Number mdseTypeId;
	/**
	 * A count stored as a String, so parse it before comparing it with orderProjList.size().
	 */
	public  String projAllCount;
	//项目信息列表
	public List<Project> orderProjList;
	//配件产品列表
	public List<CsrvProd> csrvProdList;
	/**
	 * Uses CleanItem, while the other two lists use Project and CsrvProd; all three start null.
	 */
	public List<CleanItem> suitMaintenances;
	public String maintDate;
}
