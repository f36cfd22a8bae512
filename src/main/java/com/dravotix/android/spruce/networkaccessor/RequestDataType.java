/*
 * Holds one request type string, null when built with the no-argument constructor.
 */
package com.dravotix.android.spruce.networkaccessor;

public class RequestDataType {
	String mRequestType = null;

	public RequestDataType() {
	}

	public RequestDataType(String type) {
		mRequestType = type;
	}

	public String getRequestType() {
		return mRequestType;
	}
}
