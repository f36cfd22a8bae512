package com.dravotix.android.grape.widget.removelistview;

/**
 * 功能描述：可侧滑消息列表的元素数据结构。<br>
 */
public class GrapeRemoveListViewMessageItem {
	
	/**
	 * 消息图标。
	 */
	public int iconRes;
	
	/**
	 * 消息标题。
	 */
	public String title;
	
	/**
	 * 消息内容。
	 */
	public String msg;
	
	/**
	 * 消息时间。
	 */
	public String time;
	
	/**
	 * 侧滑功能接口。
	 */
	public GrapeRemoveSlideView slideView;

}
