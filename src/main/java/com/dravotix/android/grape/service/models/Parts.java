/*
 * Holds one part or material line in a project. It covers codes, names, selection flag,
 * description, standard and discounted unit prices, labour hours, images, part category, guide and
 * promotion prices, spec, part number and standard dosage. Every price is a string, so arithmetic
 * needs parsing first. Per the field comments, price and priceDiscount are in fen, so "1999" would
 * be 19.99 yuan.
 */
package com.dravotix.android.grape.service.models;

import java.io.Serializable;

public class Parts implements Serializable {
	
	private static final long serialVersionUID = 8549087579095267355L;
	
	//配件产品编号配件那条记录，配件code
	public String code;			
	//配件产品名称 配件或材料名
	public String name;		
	//是否选择配件/材料，"Y"表示被选中
	public String selectMode;
	//配件/材料描述
	public String descr;			
	//配件/材料标准单价(分)
	public String price;			
	//配件/材料折后单价(分)
	public String priceDiscount;		
	//工时
	public String laborhour;		
	//养护项目二级图片1.url
	public String cpUrl;		
	
	/**
	 * Kept apart from code. toString prints both, so the two can be compared in logs.
	 */
	public String partsCode;		
	//添加性的字段
	public String partsDs;			
	//CP分类：1-配件，2-材料
	public String cp;				
	//配件标准价格
	public String partsGuideprice;	
	//配件活动价格
	public String partsPrmtprice;	
	//配件图片
	public String imageUrl;		
	//产品配件名称
	public String partsName;		
	//配件规格
	public String standard;		
	//产品配件编号
	public Number partsNo;		
	//配件/材料标准用量
	public String partsDosage;		
	
	
	@Override
	public String toString() {
		// Prints all eighteen fields in a different order from their declarations, starting with
		// partsPrmtprice. Read logs by the labels, not by position.
		return "Parts [partsPrmtprice=" + partsPrmtprice + ", partsNo="
				+ partsNo + ", partsName=" + partsName + ", partsGuideprice="
				+ partsGuideprice + ", partsDosage=" + partsDosage + ", cpUrl="
				+ cpUrl + ", partsDs=" + partsDs + ", cp=" + cp
				+ ", imageUrl=" + imageUrl + ", standard=" + standard
				+ ", partsCode=" + partsCode + ", code=" + code + ", name="
				+ name + ", selectMode=" + selectMode + ", descr=" + descr
				+ ", price=" + price + ", priceDiscount=" + priceDiscount
				+ ", laborhour=" + laborhour + "]";
	}

}
