/*
 * Holds one merchant review with reviewer, time, rating level, reviewed item, text and maintenance
 * amount, all as strings.
 */
package com.dravotix.android.grape.service.models;

import java.io.Serializable;

/**
 * 商家点评详情
 */
public class DealerCmnt implements Serializable {
	
	/**
	 * Amounts and levels are strings, so they must be parsed before any comparison.
	 */
	private static final long serialVersionUID = 5630067987371362451L;
	
	//用户 
	public String name;		
	//评论时间
	public String time; 
	//评论级别
	public String cmntLevel; 
	//评论内容项
	public String maintItem; 
	//评论内容
	public String cmntContent; 
	//维护金额
	public String maintAmt; 
	
	public DealerCmnt() {
		super();
	}

	
}
