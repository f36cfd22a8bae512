/*
 * A ScrollView that reports every touch-down as a click to its own OnClickListener. The touch is
 * then passed on, so normal scrolling still works.
 */
package com.dravotix.android.grape.controller.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class OrderScrollView extends ScrollView {

	public OrderScrollView(Context context) {
		super(context);
	}
	
	public OrderScrollView(Context context,AttributeSet attrs){
		super(context,attrs);
	}
	
	public OrderScrollView(Context context,AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
	}
	
	@SuppressLint("NewApi") 
	@Override
	public boolean onTouchEvent(android.view.MotionEvent ev) {
		int action = ev.getAction();
		switch(action){
		case MotionEvent.ACTION_DOWN:
			//onClickListener
			callOnClick();
			break;
		}
		return super.onTouchEvent(ev);
	}
}
