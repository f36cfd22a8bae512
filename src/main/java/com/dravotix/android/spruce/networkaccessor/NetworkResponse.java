/*
 * Plain holder whose three values are set together in one step by setWithData.
 */
package com.dravotix.android.spruce.networkaccessor;

/**
 * Raw answer of one request: body text, HTTP status and error message. Until setWithData runs
 * the status is -1, meaning the request never got an answer.
 */
public class NetworkResponse {
	private String data;
	/**
	 * ServiceUtils.getRequestResult treats any status other than 200, this default included, as
	 * code 90004.
	 */
	private int statusCode = -1;
	private String errorMessage;

	public void setWithData(String data, int statusCode, String errorMessage) {
		this.data = data;
		this.statusCode = statusCode;
		this.errorMessage = errorMessage;
	}

	public String getData() {
		return data;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
