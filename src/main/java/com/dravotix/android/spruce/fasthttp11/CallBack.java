/*
 * Callback interface that receives a ResponseEntity from a request.
 */
package com.dravotix.android.spruce.fasthttp11;

public interface CallBack{
	/**
	 *连接完成后者之前
	 */
	void callBack(ResponseEntity en);
}
