package com.dravotix.android.grape.widget.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 介绍类长文本的显示控件：全角字符转半角后显示，避免中英文混排时提前换行。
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

	public void setText(String text) {
		super.setText(toDBC(text));
	}

	private static String toDBC(String input) {
		if (input == null) {
			return null;
		}
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
			} else if (c[i] > 65280 && c[i] < 65375) {
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}
}
