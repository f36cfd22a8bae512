/*
 * Holds one cleaning item with its codes, selection flag, description, original and discounted
 * prices, and labour hours, all as strings.
 */
package com.dravotix.android.grape.service.models;

import java.io.Serializable;

/**
 * 汽车清洗项目Item
 */
public class CleanItem implements Serializable {
	private static final long serialVersionUID = 5125127059489131851L;
	//名称
	public String name;	
	//四级编码
	public String code; 	
	//是否选择Y 表示选中
	public String selectMode; 		
	//一级编码：09
	public String type;			
	//描述
	public String descr;		
	//原价
	public String price;		
	//折扣价
	public String priceDiscount;		
	//工时
	public String laborhour;		
	//养护项目二级图片1.url
	public String cpUrl;			
	public CleanItem() {
		super();
	}
	
	/**
	 * The default Object equality is kept, so two items with the same code are still different
	 * objects.
	 */
	@Override
	public String toString() {
		// Prints all nine fields in declaration order.
		return "CleanItem [name=" + name + ", code=" + code + ", selectMode="
				+ selectMode + ", type=" + type + ", descr=" + descr
				+ ", price=" + price + ", priceDiscount=" + priceDiscount
				+ ", laborhour=" + laborhour + ", cpUrl=" + cpUrl + "]";
	}
}
