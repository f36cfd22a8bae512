/*
 * Mutable result filled in stages: ServiceUtils sets the code and description, JsonHandler the
 * payload, and Taskpool the method name.
 */
package com.dravotix.android.spruce.service;

/**
 * Result of one service call: return code (0 = success), description, payload, the request URL
 * (operatCode) and the service method name that produced it (requestMethod).
 */
public class ServiceResponse<T> {
	/**
	 * Starts at 90000, so a response nothing has written to is treated as a failure, since only 0
	 * means success.
	 */
	private int returnCode = ServiceUtils.CODE_NOT_FILLED;
	private String returnDesc;
	private T response;
	/**
	 * Written by setOperatCode and read only by toString.
	 */
	private String operatCode;
	private String requestMethod;

	public int getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}

	public String getReturnDesc() {
		return returnDesc;
	}

	public void setReturnDesc(String returnDesc) {
		this.returnDesc = returnDesc;
	}

	public T getResponse() {
		return response;
	}

	public void setResponse(T response) {
		this.response = response;
	}

	public void setOperatCode(String operatCode) {
		this.operatCode = operatCode;
	}

	public String getRequestMethod() {
		return requestMethod;
	}

	public void setRequestMethod(String requestMethod) {
		this.requestMethod = requestMethod;
	}

	/**
	 * Includes the payload's own toString, which may be long for large results.
	 */
	@Override
	public String toString() {
		return "ServiceResponse [returnCode=" + returnCode + ", returnDesc="
				+ returnDesc + ", response=" + response + ", operatCode="
				+ operatCode + ", requestMethod=" + requestMethod + "]";
	}
}
