/*
 * Extends CallBack with a boolean stop() query for implementers.
 */
package com.dravotix.android.spruce.fasthttp11;

/**
 * 回调函数
 */
public interface AjaxCallBack extends CallBack {
	boolean stop();
}
