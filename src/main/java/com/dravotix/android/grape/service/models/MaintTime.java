package com.dravotix.android.grape.service.models;

import java.io.Serializable;

public class MaintTime implements Serializable{
	/**
	 * workStationAvailable holds "Y" or "N" as text, so compare with equals, not ==.
	 */
	private static final long serialVersionUID = -7562082890351091676L;

	  //预约时间区间 上午6:00-12:00 ,非上午为下午
	public String timeArea;
	   //维修工位是否可用 Y-可用，N-不可用
	public String workStationAvailable;
	   //商家养护产品编号 价格传递含义从此处获取
	public String dealerProductCode;  
	//工时折扣查询时返回
	public String laborHourDiscount; 

}
