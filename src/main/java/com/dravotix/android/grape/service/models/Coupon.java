/*
 * Holds a page of coupons with the total record count. Neither field starts as null.
 */
package com.dravotix.android.grape.service.models;

import java.util.ArrayList;
import java.util.List;

public class Coupon {
	//  总记录数
	public String totalRecordsNum = "";
	/**
	 * Starts as an empty ArrayList, so toString prints "[]" and callers can iterate without a null
	 * check.
	 */
	public List<CouponDetail> couponList = new ArrayList<CouponDetail>();
	@Override
	public String toString() {
		return "Coupon [totalRecordsNum = " + totalRecordsNum + ", couponList = "
				+ couponList + "]";
	}
	
}
