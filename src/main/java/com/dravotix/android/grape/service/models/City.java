/*
 * Holds one administrative location with province, city, county and area codes and names, plus
 * status flags and a full path.
 */
package com.dravotix.android.grape.service.models;

import java.io.Serializable;

public class City implements Serializable{
	private static final long serialVersionUID = -3640526263625540672L;
	public String stat;
	public Number cId;
	public String cityCode;
	public String proCode;
	public String countyName;
	public String cityName;
	public String proName;
	public String countyCode;
	public String actived;
	public String status;
	public String fullPath;
	public String areaCode;
	public String areaName;
	@Override
	public String toString() {
		// Prints all thirteen fields in declaration order, so the output is a complete snapshot
		// for logging.
		return "City [stat=" + stat + ", cId=" + cId + ", cityCode=" + cityCode
				+ ", proCode=" + proCode + ", countyName=" + countyName
				+ ", cityName=" + cityName + ", proName=" + proName
				+ ", countyCode=" + countyCode + ", actived=" + actived
				+ ", status=" + status + ", fullPath=" + fullPath
				+ ", areaCode=" + areaCode + ", areaName=" + areaName + "]";
	}
	
	
}
