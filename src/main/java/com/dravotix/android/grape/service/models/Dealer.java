package com.dravotix.android.grape.service.models;

import java.io.Serializable;

/**
 * 查看养护详情页面
 */
public class Dealer implements Serializable {
	/**
	 * collId is a Number, so test it with intValue() == 0 rather than equals(0), which fails for a
	 * Long.
	 */
	private static final long serialVersionUID = -2238323238592163247L;
	//商家ID
	public Number dealerId;
	//商家名称
	public String name;
	//商家地址
	public String address;
	//商家电话
	public String telephone;
	//经度
	public String lng;
	//纬度
	public String lat;
	//商家介绍
	public String introduce;
	//会员用户ID，0为非会员
	public Number collId;
	//商家图片链接地址
	public String url;

}
