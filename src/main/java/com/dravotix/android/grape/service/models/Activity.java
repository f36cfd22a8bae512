/*
 * Holds one activity entry: its numeric id, title, creation time, image address and alert message,
 * all kept as public fields with no behaviour.
 */
package com.dravotix.android.grape.service.models;

import java.io.Serializable;

public class Activity implements Serializable{
	private static final long serialVersionUID = 7471518961268783183L;
	public Number aId;   //活动Id
	public String title;//活动标题
	public String createTime;//时间
	public String imgUrl;//url
	public String altMsg;//活动消息提示
}
