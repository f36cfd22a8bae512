/*
 * Holds one coupon with its amount, name, validity dates, code, description, usage type and two
 * gradient colour values. Each field starts as 0 or an empty string, so none is null unless set to
 * null.
 */
package com.dravotix.android.grape.service.models;

import java.io.Serializable;

public class CouponDetail implements Serializable {
	private static final long serialVersionUID = 7085542521039352560L;
	//   优惠券金额
	public Number  amount = 0;
	//   优惠券名称,9.9元积分换券
	public String summary = "";
	//   开始时间,2014-03-06
	public String startDate = "";
	//   结束时间,2014-04-06
	public String endDate = "";
	//   优惠券号码,C8773874
	public String verifyCode = "";
	//   优惠券详细描述,体验优惠券是支持节假日使用的
	public String detailDesc = "";
	//   优惠券使用类型(1-不限制, 2-现金, 3-洗车, 4-捷豹路虎, 5-美速, 6-虎牌机油, 7-顺泰轮胎, 8-优惠券),6
	public String couponType = "";
	//   优惠券渐变颜色值1 ffffff
	public String colorValue1 = "";
	//   优惠券渐变颜色值2 132234
	public String colorValue2 = "";
	@Override
	public String toString() {
		// Prints all nine fields. The amount prints through Number's own toString, so an unset
		// value shows as 0.
		return "CouponDetail [amount = " + amount + ", summary = " + summary
				+ ", startDate = " + startDate + ", endDate = " + endDate
				+ ", verifyCode = " + verifyCode + ", detailDesc = "
				+ detailDesc + ", couponType = " + couponType
				+ ", colorValue1 = " + colorValue1 + ", colorValue2 = "
				+ colorValue2 + "]";
	}
}
