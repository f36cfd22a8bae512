/*
 * Holds the client's current coordinates and a route's start and end coordinates, each a separate
 * longitude or latitude string.
 */
package com.dravotix.android.grape.service.models;

import java.io.Serializable;

public class Location implements Serializable {
	private static final long serialVersionUID = -5059142799502922623L;
	//百度客户端当前经度
	public String ctLng; 
	//百度客户端当前纬度
	public String ctLat; 
	//起点经度
	public String startPointLng; 
	//起点纬度
	public String startPointLat; 
	//终点经度
	public String endPointLng; 
	//终点纬度
	public String endPointLat; 
}
