/*
 * Holds one brand's numeric id, name and description as public fields, with no behaviour.
 */
package com.dravotix.android.grape.service.models;

import java.io.Serializable;

public class Brand implements Serializable{
	private static final long serialVersionUID = 7498637905352221243L;
	public Number bId; //品牌Id
	public String brandName; //品牌名称
	public String desc; //品牌描述
}
