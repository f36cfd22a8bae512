/*
 * Holds the confirmation of a booked order: merchant name, phone number and address, order number,
 * maintenance time, total price and the list of booked projects.
 */
package com.dravotix.android.grape.service.models;

import java.io.Serializable;
import java.util.List;

/**
 * 订单预约
 */
public class OrderConfirm implements Serializable {
	
	private static final long serialVersionUID = -2356671348484385773L;
	
	//维护商家名称
	public String dealerName;		
	//商家电话
	public String dealerTel; 		
	//店铺地址
	public String dealerAddress;
	//订单号
	public String orderNo;			
	//维护时间
	public String maintanceTime; 	
	//总价
	public String hidePrice;	
	//项目列表
	public List<Project> orderProjList; 
	
	
}
