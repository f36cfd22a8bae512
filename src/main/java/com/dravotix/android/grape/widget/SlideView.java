/*
 * Scrolls itself horizontally between 0, where the content shows, and the holder's width, where
 * the holder shows. Drags move it directly. On release a Scroller animates it to whichever end
 * applies, and computeScroll applies each step.
 */
package com.dravotix.android.grape.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.dravotix.android.grape.R;

/**
 * 可左滑出删除按钮的列表行：内容在左，删除按钮（holder）在右侧屏幕外，
 * 由所在的ListViewCompat把触摸事件交给onRequireTouchEvent。
 */
public class SlideView extends LinearLayout {

	/**
	 * A move counts as horizontal only when |dx| is at least twice |dy|, so 10 px across and 6 px
	 * down is ignored.
	 */
	private static final int TAN = 2;

	private LinearLayout mViewContent;
	private View mHolder;
	private Scroller mScroller;

	private int mLastX = 0;
	private int mLastY = 0;

	public SlideView(Context context) {
		this(context, null);
	}

	public SlideView(Context context, AttributeSet attrs) {
		this(context, attrs, R.layout.chat_slide_view_merge);
	}

	protected SlideView(Context context, AttributeSet attrs, int mergeLayout) {
		super(context, attrs);
		setOrientation(LinearLayout.HORIZONTAL);
		mScroller = new Scroller(context);
		View.inflate(context, mergeLayout, this);
		mViewContent = (LinearLayout) findViewById(R.id.view_content);
		mHolder = findViewById(R.id.holder);
	}

	/** 放入行内容 */
	public void setContentView(View view) {
		mViewContent.addView(view);
	}

	public View getHolder() {
		return mHolder;
	}

	/** 收起删除按钮 */
	public void shrink() {
		if (getScrollX() != 0) {
			smoothScrollTo(0);
		}
	}

	public void onRequireTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int scrollX = getScrollX();
		int holderWidth = mHolder.getWidth();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				// Stopping a running animation lets the finger take over from wherever the row
				// currently is.
				mScroller.abortAnimation();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaX = x - mLastX;
			int deltaY = y - mLastY;
			if (Math.abs(deltaX) < Math.abs(deltaY) * TAN) {
				break;
			}
			// Dragging left (negative deltaX) increases the scroll, and the result is kept within
			// 0 to the holder's width.
			int newScrollX = scrollX - deltaX;
			if (newScrollX < 0) {
				newScrollX = 0;
			} else if (newScrollX > holderWidth) {
				newScrollX = holderWidth;
			}
			scrollTo(newScrollX, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The row opens only past three quarters: with a 200 px holder, 160 opens to 200 and
			// 140 closes to 0.
			int newX = scrollX - holderWidth * 0.75 > 0 ? holderWidth : 0;
			smoothScrollTo(newX);
			break;
		default:
			break;
		}

		// Recorded on every event, including down, so each move is measured from the previous
		// event.
		mLastX = x;
		mLastY = y;
	}

	private void smoothScrollTo(int destX) {
		int scrollX = getScrollX();
		int delta = destX - scrollX;
		// The animation takes three milliseconds per pixel, so closing from 200 takes 600 ms.
		mScroller.startScroll(scrollX, 0, delta, 0, Math.abs(delta) * 3);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

}
