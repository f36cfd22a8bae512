/*
 * A SlideView row whose layout is slideview_remove_merge. Both constructors pass that layout to
 * SlideView, and the one-argument constructor delegates with null attributes.
 */
package com.dravotix.android.grape.widget.removelistview;

import android.content.Context;
import android.util.AttributeSet;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.widget.SlideView;

/**
 * 可侧滑删除的消息行，删除按钮为图标（slideview_remove_merge）。
 */
public class GrapeRemoveSlideView extends SlideView {

	public GrapeRemoveSlideView(Context context) {
		this(context, null);
	}

	public GrapeRemoveSlideView(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.slideview_remove_merge);
	}

}
