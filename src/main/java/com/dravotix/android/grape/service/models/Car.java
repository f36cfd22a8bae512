/*
 * Holds the user's car: model, series and brand ids and names, plate, region codes, the last login
 * details and a sync flag. The vehicle model can be read from a VelModel or written back to one;
 * both ways go through velModelName trimming.
 */
package com.dravotix.android.grape.service.models;

import java.io.Serializable;

public class Car implements Serializable {
	private static final long serialVersionUID = -3398354504958956902L;
	/**
	 * Still printed first by toString, so it stays visible in logs.
	 */
	@Deprecated
	public Number userId;
	public Number velModelId;
	public String vkt;
	public Number subBrandId;
	public String modelYear;
	public Number velSeriesId;
	public Number vId;
	public String dsplm;
	public String velSeriesName;
	public String velAge;
	public String brandCode;
	public String brandCodeShort;
	public String brandName;
	public String gearbox;
	public String velModelName;
	// 上牌时间
	public String buyYear;
	// 车牌
	public String vlp;
	public String cityCode;
	public String proName;
	public String proCode;
	// 登录用户
	public String lastLoginUserName;
	// 登录用户密码
	public String lastLoginUserPWD = "";
	public String velModelCode;
	public String velSeriesCode;
	public String shortName; //车系名称
	public String areaCode ;
	public String code;//车款编码
	public String needUpdate;// 同步服务器标志
	public Car() {
		super();
	}
	//选择车
	public void setCarWithVelModel(VelModel model) {
		// Copies id, name and series id from the picked model. model.velModelName must be
		// non-null, or contains throws NullPointerException.
		this.velModelId = model.velModelId;
		if (model.velModelName.contains(" ")) {
			// With a space, only the second word is kept: "2012 1.6L AT" becomes "1.6L". The -1
			// limit keeps empty pieces, so a leading space yields an empty name.
			this.velModelName = model.velModelName.split(" ", -1)[1];
		}else {
			this.velModelName = model.velModelName;	
		}
		this.velSeriesId = model.velSeriesId;
	}
	//修改车
	public void setCarVelModelName(String velModelName){
		// Trims the name with the same rule as setCarWithVelModel, so names edited here match
		// names picked from a model.
		if (velModelName.contains(" ")) {
			this.velModelName = velModelName.split(" ", -1)[1];
		}else {
			this.velModelName = velModelName;	
		}
	}
	/**
	 * Builds a new VelModel from the three model fields only. After setCarWithVelModel, the
	 * returned name is the trimmed one ("1.6L"), not the name that was passed in.
	 */
	public VelModel getVelModel() {
		VelModel model = new VelModel();
		model.velModelId = velModelId;
		model.velModelName = velModelName;
		model.velSeriesId = velSeriesId;
		return model;
	}
	
	@Override
	public String toString() {
		// Prints fields up to lastLoginUserName and writes *** in place of the password. The model
		// and series codes, shortName, areaCode, code and needUpdate are not printed.
		return "Car [userId=" + userId + ", velModelId=" + velModelId
				+ ", vkt=" + vkt + ", subBrandId=" + subBrandId
				+ ", modelYear=" + modelYear + ", velSeriesId=" + velSeriesId
				+ ", vId=" + vId + ", dsplm=" + dsplm + ", velSeriesName="
				+ velSeriesName + ", velAge=" + velAge + ", brandCode="
				+ brandCode + ", brandCodeShort=" + brandCodeShort
				+ ", brandName=" + brandName + ", gearbox=" + gearbox
				+ ", velModelName=" + velModelName + ", buyYear=" + buyYear
				+ ", vlp=" + vlp + ", cityCode=" + cityCode + ", proName="
				+ proName + ", proCode=" + proCode + ", lastLoginUserName="
				+ lastLoginUserName + ", lastLoginUserPWD=***"
				+ "]";
	}
	
}
