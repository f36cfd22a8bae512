/*
 * Carries the outcome of an add or update car call: the operation flag code and the vehicle id.
 * Unlike its neighbours, it is not Serializable.
 */
package com.dravotix.android.grape.service.models;

public class CarResult {
	
	public String operateFlag;	//操作结果：0-添加成功；1-服务器繁忙，请稍后再试；2-参数错误；3-该车已存在，添加失败；4-更新成功；5-更新失败，车辆不存在
	public String recodeCode;	//车辆ID
	@Override
	public String toString() {
		return "CarResult [operateFlag=" + operateFlag + ", recodeCode="
				+ recodeCode + "]";
	}
	
}
