/*
 * Holds the status and body text of one FastHttp11 request, set by the client and read by the
 * caller.
 */
package com.dravotix.android.spruce.fasthttp11;

/**
 * Outcome of a FastHttp11 request: status 0 means the server answered 200, -1 that it did not.
 */
public class ResponseEntity {
	public static final int RESULT_OK = 0;
	public static final int RESULT_FAIL = -1;

	/**
	 * Starts at RESULT_FAIL, and only a 200 read sets RESULT_OK, so any exception or other status
	 * leaves -1 and null content.
	 */
	private int status = RESULT_FAIL;
	private String content;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getContentAsString() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
