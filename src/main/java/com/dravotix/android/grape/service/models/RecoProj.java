/*
 * Holds the standard maintenance query result: a list of MaintDetail recommendations and a list of
 * LowPriceDate bookable dates. Both lists start null.
 */
package com.dravotix.android.grape.service.models;

import java.io.Serializable;
import java.util.List;

/**
 * 配件标准保养项目查询接口
 */
public class RecoProj implements Serializable {
	
	private static final long serialVersionUID = 4041396610001733503L;
	
	//标准保养
	public List<MaintDetail> recoList;
	//预约时间
	public List<LowPriceDate> dateList;

	/**
	 * Leaves both lists null until they are set.
	 */
	public RecoProj() {
		super();
	}
	
}
