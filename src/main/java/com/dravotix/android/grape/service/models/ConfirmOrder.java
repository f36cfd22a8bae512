/*
 * Holds the result of a booking: the merchant's time window, phone number, amount and status, plus
 * the booked and the recommended project lists.
 */
package com.dravotix.android.grape.service.models;

import java.io.Serializable;
import java.util.List;

/**
 * 订单预约
 */
public class ConfirmOrder implements Serializable {
	
	/**
	 * Lists are not created here and may stay null.
	 */
	private static final long serialVersionUID = 9093017650913587428L;
	
	//商家预约时间，开始时间
	public String startTime;  
	//商家预约时间，结束时间
	public String endTime;   
	//商家联系电话
	public String maintCnsrTel; 
	//订单金额
	public String orderAmt;  
	//订单当前状态
	public String orderStatus;    
	//订单项目列表
	public List<Project> orderProjList;  
	//推荐项目列表
	public List<RecommendProject> recoProjList; 
	
}
