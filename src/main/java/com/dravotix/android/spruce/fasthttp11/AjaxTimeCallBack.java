/*
 * Extends CallBack with a boolean getIsContinue() query about thread state.
 */
package com.dravotix.android.spruce.fasthttp11;

public interface AjaxTimeCallBack extends CallBack{
	/**
	 * 当前线程状态
	 * @return
	 */
	boolean getIsContinue();
}
