/*
 * Holds one maintenance package: a selection flag, total price, mileage, its basic maintenance
 * projects and its bundle or add-on CleanItem entries, plus code, names and a selection mode
 * string.
 */
package com.dravotix.android.grape.service.models;

import java.io.Serializable;
import java.util.List;

public class RecoSuiteListsDetail implements Serializable {
	/**
	 * isCheck is a primitive that starts false, while selectMode is a separate string flag.
	 * Setting one does not change the other.
	 */
	private static final long serialVersionUID = -869091165486030729L;
	//是否选中
	public boolean isCheck;	
	//总价
	public String hidePrice;		
	//里程数
	public String kmTraveled;		
	//一个基础保养包可能含多个基础保养项目
	public List<Project> basicMaintenances;  
	//这里是保养组合(套餐)或附加项目
	public List<CleanItem> suitMaintenances;   
	public String code;
	public String name;	
	public String shortName;
	public String selectMode;
}
