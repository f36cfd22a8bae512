/*
 * Holds one product's maintenance time code, labour hour discount and dayInWeek value, all as
 * strings. It has no toString, so it logs by class name and hash.
 */
package com.dravotix.android.grape.service.models;

import java.io.Serializable;

public class Product implements Serializable {
	private static final long serialVersionUID = 6621902343266182685L;
	//保养时间，00：保养周期内的平均保养时间:A有能力维护，N暂时不能维护
	public String maintenanceTime;	
	//工时折扣
	public String laborHourDiscount;
	//能提供保养服务的车型代码
	public String dayInWeek;

}
