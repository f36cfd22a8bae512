/*
 * A new instance starts with status "5" and templete "5,6,7", a comma-separated string that
 * contains the default status.
 */
package com.dravotix.android.grape.service.models;

import java.io.Serializable;

public class OrderFlowStatu implements Serializable {
	private static final long serialVersionUID = -3004825859238173389L;
	//维修订单状态(0-已预约,1-已接车,2-维修完成)
	public String status = "5";
	//维修订单状态(0-已预约,1-已接车,2-维修完成)
	public String templete = "5,6,7";
}
