/*
 * Pairs a total count, kept as a string, with the list of Shop entries that make up the favourites
 * list.
 */
package com.dravotix.android.grape.service.models;

import java.io.Serializable;
import java.util.List;

/**
 * 获取收藏列表
 */
public class Collect implements Serializable {
	private static final long serialVersionUID = 5441767144573976173L;
	
	//总数
	public String totalNumber;
	//收藏列表
	public List<Shop> collectList; //收藏信息list
	
}
