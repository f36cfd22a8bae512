package com.dravotix.android.grape.service.models;

import java.io.Serializable;
import java.util.List;

/**
 * 线上推荐商家养护查询
 */
public class MaintDetail implements Serializable {

	/**
	 * Ids are Numbers while prices, distance and mileage are Strings, so parse them before
	 * arithmetic or sorting by distance. Both lists start null.
	 */
	private static final long serialVersionUID = -9127199202391600139L;
	//商家ID
	public Number dealerId;
	//推荐养护ID
	public Number mId; 
	//标准养护ID
	public Number dsId;
	//适用车型ID
	public Number velModelId;
	//车行驶公里数
	public String vkt; 
	//标准养护费用
	public String partsDs; 
	//车行驶公里数
	public String inVkt; 
	public String freeWkst; 
	//是否能清洗，Y-是，N-否，0-未备车
	public String serLevel; 
	
	//美速养护实体部分
	public String laborhourDs;
	//用户养护记录ID 
	public Number dealerMaintMdseId;
	//经度 
	public String lon;
	//纬度 
	public String lat;
	//美速养护类型ID
	public Number maintMdseId; 
	//用户与商家之间的距离（米为单位）
	public String distance;
	//商家名称
	public String dealerName;
	//商家电话
	public String dealerTel; 
	//商家地址
	public String dealerAddr; 
	//商家编码
	public String cityCode;
	//美速养护类型ID
	public Number mdseTypeId;
	//美速养护类型名称
	public String mdseTypeName;
	//活动价格
	public String mdsePrmtPrice;
	//指导价格
	public String mdseGuidePrice;
	//维修服务记录更新时间
	public String maintDate;
	//开始时间
	public String startTime;
	//结束时间
	public String endTime;
	
	//项目列表
	public List<Project> orderProjList;
	//配件列表
	public List<CsrvProd> csrvProdList;

	

}
