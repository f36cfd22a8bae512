package com.dravotix.android.grape.service.models;

import java.io.Serializable;
import java.util.List;

/**
 * 在线预约订单
 */
public class OrderNew implements Serializable {

	/**
	 * Close to Order, but it has no timeArea, dealerProductCode or hidePrice, so copying an Order
	 * into this drops them. Ids are Numbers and amounts are Strings.
	 */
	private static final long serialVersionUID = -8286804891846290446L;

	//商家名称
	public String dealerName;
	//商家电话
	public String dealerTel;
	//商家地址
	public String dealerAddress;
	
	//订单状态
	public String orderStatus;	
	//用户名
	public String orderUName; 
	//联系方式
	public String orderUTel;	
	
	//标准保养类型
	public String dyType;		
	//商家经纬度
	public String dealerLon;	
	//商家经纬度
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
	//订单号
	public String orderNo;	
	//创建时间
	public String createTime;
	//发票抬头
	public String invTitle; 			
	//发票类型
	public String invType;
	//订单总金额（配件总额）
	public String orderAmt;		
	//养护金额
	public String maintAmt;
	//用户ID
	public Number userId; 			
	//车辆信息ID
	public Number maintVelmodelId;	
	//支付方式
	public String payType;			
	//费用来源
	public String source;		
	//开始时间
	public String startTime; 		
	//结束时间 
	public String endTime; 		
	//2012-09-01
	public String maintDate; 			
	//商家ID
	public Number dealerId; 			
	//标准养护ID
	public Number dsId;
	//美速养护活动ID
	public Number maintMdseId; 			
	//车牌
	public String vlp;				
	
	//存放接车地址，取车地址信息
	public String pickVelAddr;
	//存放接车地址，取车地址信息
	public String retVelAddr;
		
	//服务级别
	public String serLevel;			
	//project 项目个数
	public String projAllCount;		
	//美速养护类型ID 4687
	public  Number mdseTypeId;	
	//里程
	public  String vkt;	
	
	//项目信息列表
	public List<Project> orderProjList;
	//配件产品列表
	public List<CsrvProd> csrvProdList;
		
}
