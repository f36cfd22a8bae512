/*
 * Groups a recommended item's details into three lists: its projects, its part products and its
 * basic maintenance projects.
 */
package com.dravotix.android.grape.service.models;

import java.io.Serializable;
import java.util.List;

/**
 * 推荐项目的详情
 */
public class RecoMdseDetail implements Serializable {
	private static final long serialVersionUID = -4934776113209369409L;
	public List<Project> orderProjList; //项目信息

	public List<CsrvProd> csrvProdList; //配件信息
	/**
	 * Uses the same Project type as orderProjList, so both lists can be handled by the same code.
	 */
	public List<Project> baseMaintProjList; //基础保养项目
}
