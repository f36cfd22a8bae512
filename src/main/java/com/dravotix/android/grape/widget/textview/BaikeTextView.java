/*
 * Adds no behaviour to TextView: each constructor passes its arguments unchanged to the matching
 * TextView constructor, so layout attributes and styles work exactly as on a plain TextView.
 */
package com.dravotix.android.grape.widget.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 介绍类长文本的显示控件，按布局中的字号、行距自动换行显示全文。
 */
public class BaikeTextView extends TextView {

	public BaikeTextView(Context context) {
		super(context);
	}

	public BaikeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaikeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
