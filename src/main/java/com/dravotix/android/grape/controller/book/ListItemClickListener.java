package com.dravotix.android.grape.controller.book;

import android.view.View;

/**
 * Click callback for an item inside a grouped list. It reports both the group position and the
 * position within the group.
 */
public interface ListItemClickListener
{
	/**
	 * 点击事件监听
	 * 
	 * @param viewGroup 第几组
	 * @param view item view
	 * @param innerPosition 组内位置
	 * @param groupPosition 组位置
	 */
	void onClick(View viewGroup, View view, int innerPosition, int groupPosition);

}
