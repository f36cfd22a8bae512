/*
 * onSizeChanged compares each new height with the previous one and calls the listener only for
 * large changes where the width stayed the same.
 */
package com.dravotix.android.grape.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout that reports the soft keyboard opening and closing. With adjustResize the window
 * shrinks when the keyboard shows, so a height loss of more than a quarter of the old height
 * means "shown" (state 1) and growing back means "hidden" (state 0).
 */
public class LinearLayoutView extends LinearLayout {

	public static final int KEYBOARD_HIDE = 0;
	public static final int KEYBOARD_SHOW = 1;

	private KeyBordStateListener keyBordStateListener;

	public LinearLayoutView(Context context) {
		super(context);
	}

	public LinearLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setKeyBordStateListener(KeyBordStateListener listener) {
		this.keyBordStateListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The first layout (old height 0) is ignored, and so are width changes such as rotation,
		// which also alter the height.
		if (keyBordStateListener == null || oldh == 0 || w != oldw) {
			return;
		}
		// Going from 1800 to 1000 loses 800, more than 450, so SHOW is reported. Going from 1000
		// to 1800 gains 800, more than 1800 / 4 = 450, so HIDE is reported. Smaller changes report
		// nothing.
		if (oldh - h > oldh / 4) {
			keyBordStateListener.stateChange(KEYBOARD_SHOW);
		} else if (h - oldh > h / 4) {
			keyBordStateListener.stateChange(KEYBOARD_HIDE);
		}
	}

	public interface KeyBordStateListener {
		void stateChange(int state);
	}
}
