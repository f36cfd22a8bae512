/*
 * Holds one standard maintenance part product with id, names, description, guide and promotion
 * prices, image, dealer id and a selection flag.
 */
package com.dravotix.android.grape.service.models;

import java.io.Serializable;

/**
 * 标准保养配件产品明细
 */
public class CsrvProd implements Serializable {

	private static final long serialVersionUID = -2256734222307811691L;
	
	//配件产品ID
	public Number csrvProdId;
	//配件产品名称
	public String projName;
	//配件产品描述
	public String projDesc;
	//厂商指导单价
	public String projGuideprice;
	//服务项目图片
	public String imageUrl; 
	
	/**
	 * Starts unselected. It is not in any toString because this class has none.
	 */
	public boolean isCheck = false;
	public String partsName;
	public String projPrmtprice;
	public Number dealerId;
	
}
