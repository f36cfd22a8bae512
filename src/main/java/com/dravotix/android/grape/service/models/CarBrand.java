/*
 * Holds one car brand's id, English name, code, short name, image address and carCode as strings,
 * and prints them all.
 */
package com.dravotix.android.grape.service.models;

import java.io.Serializable;

/**
 * 汽车品牌Brand
 */
public class CarBrand implements Serializable {
	private static final long serialVersionUID = -6542826068778113696L;
	// 品牌id
	public String vid;
	// 英文名
	public String name;
	// 品牌编码
	public String code;
	// 品牌名称
	public String shortName;
	// 品牌图片
	public String imageUrl;
	// 是否选择此品牌
	public String carCode;

	public CarBrand() {
		super();
	}

	@Override
	public String toString() {
		// Prints all six fields, with imageUrl before shortName.
		return "CarBrand [vid=" + vid + ", name=" + name + ", code=" + code
				+ ", imageUrl=" + imageUrl + ", shortName=" + shortName
				+ ", carCode=" + carCode + "]";
	}
}
