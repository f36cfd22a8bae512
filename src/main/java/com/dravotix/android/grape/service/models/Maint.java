/*
 * Holds the standard and remaining labour hours of a phone-booked repair as strings.
 */
package com.dravotix.android.grape.service.models;

import java.io.Serializable;

/**
 * 电话预约商家维修记录添加
 */
public class Maint implements Serializable {
	private static final long serialVersionUID = -6703920993071097685L;
	//标准工时
	public String laborHour;
	//剩余工时
	public String surplusLaborHour;
}
