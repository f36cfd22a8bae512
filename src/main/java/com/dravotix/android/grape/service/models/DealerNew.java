/*
 * Holds one merchant in a listing: identity, contact details, location as jingDu and weiDu
 * strings, ratings, discounts, distance to the user, images, opening hours, description and a
 * Product list. Numbers, ratings and coordinates all stay strings, so callers parse them before
 * any arithmetic or sorting.
 */
package com.dravotix.android.grape.service.models;

import java.io.Serializable;
import java.util.List;

/**
 * 商家列表查询
 */
public class DealerNew implements Serializable {
	/**
	 * Only dealerId is a Number. The other ids and codes are strings.
	 */
	private static final long serialVersionUID = -5987261164950642683L;
	//vid
	public String vid;	
	//机构类型：
	public String code;		
	//机构名称
	public String name;		
	//短名
	public String shortName;	
	//城市编号
	public String cityCode; 	
	//地址
	public String address;		
	//电话
	public String phone;	
	//移动电话
	public String mobilePhone;	
	//email
	public String email;	
	//经度
	public String jingDu;
	//纬度
	public String weiDu;
	//意见评价分数
	public String opinionRating;
	//服务评价分数
	public String serviceRating;
	//服务级别
	public String serviceLevel;
	//是否被自己访问过
	public String visited;
	//养护折扣
	public String laborHourDiscount;
	//距离用户定位最近
	public String distanceToUser;
	//缩略图url
	public String thumbnailURL;
	//最低折扣
	public String minDiscount; 	
	//商家ID
	public Number dealerId;
	public String imgUrl;
	public String storeName;
	//省标识
	public String areaCode ;
	//营业时间
	public String serviceDatetime;
	//商家描述
	public String descr;
	//描述URL
	public String descriptionUrl;
	//用户Id
	public String userId;
	//是否有未完成订单
	public String unfinishedOrder;
	//工时折扣
	public String basicDiscount;
	//养护产品列表
	public List<Product>  productList;
	
	
	
	@Override
	public String toString() {
		// Prints every field in declaration order. productList prints through List.toString, and
		// since Product does not override toString, each product shows as its class name and hash.
		return "DealerNew [vid=" + vid + ", code=" + code + ", name=" + name
				+ ", shortName=" + shortName + ", cityCode=" + cityCode
				+ ", address=" + address + ", phone=" + phone
				+ ", mobilePhone=" + mobilePhone + ", email=" + email
				+ ", jingDu=" + jingDu + ", weiDu=" + weiDu
				+ ", opinionRating=" + opinionRating + ", serviceRating="
				+ serviceRating + ", serviceLevel=" + serviceLevel
				+ ", visited=" + visited + ", laborHourDiscount="
				+ laborHourDiscount + ", distanceToUser=" + distanceToUser
				+ ", thumbnailURL=" + thumbnailURL + ", minDiscount="
				+ minDiscount + ", dealerId=" + dealerId + ", imgUrl=" + imgUrl
				+ ", storeName=" + storeName + ", areaCode=" + areaCode
				+ ", serviceDatetime=" + serviceDatetime + ", descr=" + descr
				+ ", descriptionUrl=" + descriptionUrl + ", userId=" + userId
				+ ", unfinishedOrder=" + unfinishedOrder + ", basicDiscount="
				+ basicDiscount + ", productList=" + productList + "]";
	}
}
