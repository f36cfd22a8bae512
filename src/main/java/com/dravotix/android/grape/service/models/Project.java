/*
 * Holds one maintenance project: its ids, amount, category, recommendation type, labour hours and
 * prices, images, name, selection flag, client-side totals and vehicle id. Its Parts lines are
 * held in orderPartsList. Several total fields are marked for front-end calculation, so they hold
 * whatever the caller last wrote, not values computed here.
 */
package com.dravotix.android.grape.service.models;

import java.io.Serializable;
import java.util.List;

public class Project implements Serializable {
	
	/**
	 * isCheck is a primitive, so it starts false. The other fields start null.
	 */
	private static final long serialVersionUID = 5079848224490477455L;
	
	//Subprojectid
	public Number subProjId;			
	//养护项目类型 是否有可选择项目 N-不可用，Y-可用
	public String isOptionalParts;		
	//养护项目id
	public Number projId;				
	//养护项目金额
	public String projAmt;				
	//养护项目类型  按钮流水号 1-14 照旧
	public String cp;					
	//养护细节
	public String recoTypeName;		
	//Recommendation 养护细节参数
	public Number recoTypeId;			
	//工时费
	public String laborhour;			
	//养护细节图片url
	public String imageUrl;				
	//指导价格
	public String guidePrice;			
	//指导工时价格
	public String laborhourGuideprice;
	//图片URL地址
	public String cpUrl;				
	//活动工时价格
	public String laborhourPrmtprice;	
	//标准工时金额（前台进行计算使用）
	public String laborhourDs;			
	//配件/材料
	public List<Parts> orderPartsList;
	//项目名称
	public String projName;			
	//是否选择
	public boolean isCheck;			
	
	/**
	 * Both code and name are printed at the end of toString.
	 */
	public  String code;

	public String name;
	//工时费汇总 (前台进行计算使用)
	public String labourDs;				
	//配件总费用 (前台进行计算使用)
	public String peijianDs;			
	//配件总费用
	public String partsTotalPrice;		
	//配件总费用 ( 客户产品性的配件折后价格总和)
	public String partsTotalDiscountPrice;
	//车辆信息模型ID
	public Number vId;					
	
	@Override
	public String toString() {
		// Prints all twenty-four fields. orderPartsList expands through each Parts' own toString,
		// so a project with many parts gives a long line.
		return "Project [subProjId=" + subProjId + ", isOptionalParts="
				+ isOptionalParts + ", projId=" + projId + ", projAmt="
				+ projAmt + ", cp=" + cp + ", recoTypeName=" + recoTypeName
				+ ", recoTypeId=" + recoTypeId + ", laborhour=" + laborhour
				+ ", imageUrl=" + imageUrl + ", guidePrice=" + guidePrice
				+ ", laborhourGuideprice=" + laborhourGuideprice + ", cpUrl="
				+ cpUrl + ", laborhourPrmtprice=" + laborhourPrmtprice
				+ ", laborhourDs=" + laborhourDs + ", orderPartsList="
				+ orderPartsList + ", projName=" + projName + ", isCheck="
				+ isCheck + ", labourDs=" + labourDs + ", peijianDs="
				+ peijianDs + ", partsTotalPrice=" + partsTotalPrice
				+ ", partsTotalDiscountPrice=" + partsTotalDiscountPrice
				+ ", vId=" + vId + ", code=" + code + ", name=" + name + "]";
	}

}
