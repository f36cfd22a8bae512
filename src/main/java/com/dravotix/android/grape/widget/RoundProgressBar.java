/*
 * Draws a background ring, then a progress arc or sector starting at the top and going clockwise,
 * then the percentage text. All coordinates use the view's width, with the centre at (width / 2,
 * width / 2). The defaults are 15 px text, a 5 px ring and a max of 100, and progress and text
 * share one colour.
 */
package com.dravotix.android.grape.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dravotix.android.grape.R;

/**
 * 圆形进度条：底圈 + 按 progress/max 画出的弧（或扇形），中间显示百分比。
 * setProgress 可以在非 UI 线程调用（用 postInvalidate 重绘）。
 */
public class RoundProgressBar extends View {
	public static final int STROKE = 0;
	public static final int FILL = 1;

	private Paint paint;
	private int roundColor;
	private int roundProgressColor;
	private int textColor;
	private float textSize;
	private float roundWidth;
	private int max;
	private int progress;
	private boolean textIsDisplayable;
	private int style;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();
		paint.setAntiAlias(true);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.LTGRAY);
		roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.rgb(0xF5, 0x7C, 0x00));
		textColor = a.getColor(R.styleable.RoundProgressBar_textColor, Color.rgb(0xF5, 0x7C, 0x00));
		textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 15);
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);
		max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		style = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centre = getWidth() / 2f;
		// Half the stroke width is taken off so the stroke stays inside the view: a width of 100
		// and roundWidth of 10 give a radius of 45.
		float radius = centre - roundWidth / 2;

		// 底圈
		paint.setColor(roundColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		canvas.drawCircle(centre, centre, radius, paint);

		// 进度
		paint.setColor(roundProgressColor);
		RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius);
		// 25 of 100 gives 90 degrees; a max of 0 draws nothing instead of dividing by zero.
		float sweep = max > 0 ? 360f * progress / max : 0;
		if (style == FILL) {
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			if (progress != 0) {
				// useCenter true closes the arc to the centre as a filled sector. It is skipped
				// when progress is 0.
				canvas.drawArc(oval, -90, sweep, true, paint);
			}
		} else {
			canvas.drawArc(oval, -90, sweep, false, paint);
		}

		// 百分比
		if (textIsDisplayable && style == STROKE) {
			// The percent is truncated, so 1 of 3 gives 33%. Text is shown only in STROKE style,
			// where the middle is empty.
			int percent = max > 0 ? (int) (progress * 100f / max) : 0;
			String text = percent + "%";
			paint.setStrokeWidth(0);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			float textWidth = paint.measureText(text);
			// Centred horizontally by the measured width; adding half the text size lowers the
			// baseline so the text sits about on the centre.
			canvas.drawText(text, centre - textWidth / 2, centre + textSize / 2, paint);
		}
	}

	public synchronized int getMax() {
		return max;
	}

	public synchronized void setMax(int max) {
		// A negative max is rejected; 0 is allowed and draws an empty ring showing 0%.
		if (max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
		postInvalidate();
	}

	public synchronized int getProgress() {
		return progress;
	}

	public synchronized void setProgress(int progress) {
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		// Values above max are clamped, e.g. 150 with a max of 100 becomes 100.
		if (progress > max) {
			progress = max;
		}
		this.progress = progress;
		postInvalidate();
	}
}
