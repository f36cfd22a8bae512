/*
 * Splits touches between the list and one SlideView row. A down event picks the row under the
 * finger and collapses the previously chosen row. Every event of the gesture then goes to that row
 * first.
 */
package com.dravotix.android.grape.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 行为SlideView的列表：按下的那一行接收左右滑动，其他已展开的行收起。
 */
public class ListViewCompat extends ListView {

	private SlideView mFocusedItemView;
	private int mDownScrollX;

	public ListViewCompat(Context context) {
		super(context);
	}

	public ListViewCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewCompat(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int position = pointToPosition((int) event.getX(), (int) event.getY());
			// pointToPosition gives an adapter position; subtracting the first visible position
			// turns it into a child index.
			View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			SlideView touched = child instanceof SlideView ? (SlideView) child : null;
			if (mFocusedItemView != null && mFocusedItemView != touched) {
				mFocusedItemView.shrink();
			}
			mFocusedItemView = touched;
			// The row's offset at the down event is the baseline for deciding later in the gesture
			// whether the row was dragged sideways.
			mDownScrollX = touched == null ? 0 : touched.getScrollX();
		}
		if (mFocusedItemView != null) {
			mFocusedItemView.onRequireTouchEvent(event);
			// 行已左右滑动：列表取消这次触摸，抬起时不算点击
			if (mFocusedItemView.getScrollX() != mDownScrollX) {
				MotionEvent cancel = MotionEvent.obtain(event);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

}
