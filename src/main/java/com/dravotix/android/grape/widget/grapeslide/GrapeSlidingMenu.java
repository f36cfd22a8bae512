package com.dravotix.android.grape.widget.grapeslide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.dravotix.android.grape.R;

/**
 * A menu lying behind the content: showing the menu slides the content aside by the behind
 * width and uncovers the menu; showing the content slides it back. The content can be dragged
 * open (from anywhere or only from its edge, see {@link #setTouchModeAbove(int)}) and, while the
 * menu shows, dragged or tapped closed.
 */
public class GrapeSlidingMenu extends RelativeLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private static final int ANIMATION_DURATION = 250;
	private static final int MIN_FLING_VELOCITY = 400; // dips per second
	private static final int MARGIN_THRESHOLD = 48; // dips

	private final FrameLayout mViewBehind;
	private final FrameLayout mViewAbove;

	private int mMode = LEFT;
	private int mBehindWidth = -1;
	private int mBehindOffset = -1;
	private float mBehindScrollScale = 0.33f;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private int mTouchModeBehind = TOUCHMODE_MARGIN;
	private Drawable mShadowDrawable;
	private int mShadowWidth;
	private boolean mFadeEnabled = true;
	private float mFadeDegree = 0.33f;
	private boolean mSelectorEnabled;
	private Drawable mSelectorDrawable;

	private boolean mMenuShowing;
	/** Current offset of the content, 0 (content shown) to the behind width (menu shown). */
	private float mOffset;
	private ValueAnimator mAnimator;

	private final int mTouchSlop;
	private final int mMarginThreshold;
	private final int mMinFlingVelocity;
	private float mDownX;
	private float mDownY;
	private float mDownOffset;
	private boolean mDragging;
	private boolean mTrackingTouch;
	private VelocityTracker mVelocityTracker;

	public GrapeSlidingMenu(Context context) {
		this(context, null);
	}

	public GrapeSlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mMarginThreshold = (int) (MARGIN_THRESHOLD * density);
		mMinFlingVelocity = (int) (MIN_FLING_VELOCITY * density);

		mViewBehind = new FrameLayout(context);
		mViewAbove = new FrameLayout(context);
		addView(mViewBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mViewAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setWillNotDraw(false);

		if (attrs == null) {
			return;
		}
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SlidingMenu);
		setMode(ta.getInt(R.styleable.SlidingMenu_mode, LEFT));
		int viewAbove = ta.getResourceId(R.styleable.SlidingMenu_viewAbove, -1);
		if (viewAbove != -1) {
			setContent(viewAbove);
		}
		int viewBehind = ta.getResourceId(R.styleable.SlidingMenu_viewBehind, -1);
		if (viewBehind != -1) {
			setMenu(viewBehind);
		}
		int behindOffset = (int) ta.getDimension(R.styleable.SlidingMenu_behindOffset, -1);
		int behindWidth = (int) ta.getDimension(R.styleable.SlidingMenu_behindWidth, -1);
		if (behindWidth != -1) {
			setBehindWidth(behindWidth);
		} else if (behindOffset != -1) {
			setBehindOffset(behindOffset);
		}
		setBehindScrollScale(ta.getFloat(R.styleable.SlidingMenu_behindScrollScale, 0.33f));
		setTouchModeAbove(ta.getInt(R.styleable.SlidingMenu_touchModeAbove, TOUCHMODE_MARGIN));
		setTouchModeBehind(ta.getInt(R.styleable.SlidingMenu_touchModeBehind, TOUCHMODE_MARGIN));
		setShadowDrawable(ta.getDrawable(R.styleable.SlidingMenu_shadowDrawable));
		setShadowWidth((int) ta.getDimension(R.styleable.SlidingMenu_shadowWidth, 0));
		setFadeEnabled(ta.getBoolean(R.styleable.SlidingMenu_fadeEnabled, true));
		setFadeDegree(ta.getFloat(R.styleable.SlidingMenu_fadeDegree, 0.33f));
		setSelectorEnabled(ta.getBoolean(R.styleable.SlidingMenu_selectorEnabled, false));
		setSelectorDrawable(ta.getDrawable(R.styleable.SlidingMenu_selectorDrawable));
		ta.recycle();
	}

	public void setContent(int res) {
		setContent(LayoutInflater.from(getContext()).inflate(res, mViewAbove, false));
	}

	public void setContent(View view) {
		mViewAbove.removeAllViews();
		mViewAbove.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int res) {
		setMenu(LayoutInflater.from(getContext()).inflate(res, mViewBehind, false));
	}

	public void setMenu(View view) {
		mViewBehind.removeAllViews();
		mViewBehind.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		applyBehindWidth();
	}

	public void setMode(int mode) {
		if (mode != LEFT && mode != RIGHT) {
			throw new IllegalStateException("SlidingMenu mode must be LEFT or RIGHT");
		}
		mMode = mode;
		applyBehindWidth();
	}

	/** Width of the uncovered menu in pixels. */
	public void setBehindWidth(int width) {
		mBehindWidth = width;
		mBehindOffset = -1;
		applyBehindWidth();
	}

	/** How much of the content stays visible while the menu shows, in pixels. */
	public void setBehindOffset(int offset) {
		mBehindOffset = offset;
		mBehindWidth = -1;
		applyBehindWidth();
	}

	public int getBehindWidth() {
		if (mBehindWidth >= 0) {
			return mBehindWidth;
		}
		int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		return mBehindOffset >= 0 ? Math.max(0, width - mBehindOffset) : width;
	}

	private void applyBehindWidth() {
		LayoutParams lp = (LayoutParams) mViewBehind.getLayoutParams();
		lp.width = mBehindWidth >= 0 ? mBehindWidth : LayoutParams.MATCH_PARENT;
		lp.addRule(ALIGN_PARENT_LEFT, 0);
		lp.addRule(ALIGN_PARENT_RIGHT, 0);
		lp.addRule(mMode == LEFT ? ALIGN_PARENT_LEFT : ALIGN_PARENT_RIGHT);
		if (mBehindWidth < 0 && mBehindOffset >= 0) {
			lp.leftMargin = mMode == LEFT ? 0 : mBehindOffset;
			lp.rightMargin = mMode == LEFT ? mBehindOffset : 0;
		} else {
			lp.leftMargin = 0;
			lp.rightMargin = 0;
		}
		mViewBehind.setLayoutParams(lp);
		if (mMenuShowing) {
			setOffset(getBehindWidth());
		}
	}

	public void setBehindScrollScale(float scale) {
		mBehindScrollScale = scale;
		setOffset(mOffset);
	}

	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	public void setTouchModeBehind(int mode) {
		mTouchModeBehind = mode;
	}

	public void setShadowDrawable(Drawable d) {
		mShadowDrawable = d;
		invalidate();
	}

	public void setShadowWidth(int width) {
		mShadowWidth = width;
		invalidate();
	}

	public void setFadeEnabled(boolean enabled) {
		mFadeEnabled = enabled;
		setOffset(mOffset);
	}

	public void setFadeDegree(float degree) {
		if (degree > 1.0f || degree < 0.0f) {
			throw new IllegalStateException("The fade degree must be between 0.0f and 1.0f");
		}
		mFadeDegree = degree;
		setOffset(mOffset);
	}

	public void setSelectorEnabled(boolean enabled) {
		mSelectorEnabled = enabled;
		invalidate();
	}

	public void setSelectorDrawable(Drawable d) {
		mSelectorDrawable = d;
		invalidate();
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void showMenu() {
		showMenu(true);
	}

	public void showMenu(boolean animate) {
		mMenuShowing = true;
		moveTo(getBehindWidth(), animate);
	}

	public void showContent() {
		showContent(true);
	}

	public void showContent(boolean animate) {
		mMenuShowing = false;
		moveTo(0, animate);
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent(true);
		} else {
			showMenu(true);
		}
	}

	private void moveTo(float target, boolean animate) {
		if (mAnimator != null) {
			mAnimator.cancel();
			mAnimator = null;
		}
		if (!animate || mOffset == target) {
			setOffset(target);
			return;
		}
		mAnimator = ValueAnimator.ofFloat(mOffset, target);
		mAnimator.setDuration(ANIMATION_DURATION);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffset((Float) animation.getAnimatedValue());
			}
		});
		final float end = target;
		mAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				setOffset(end);
			}
		});
		mAnimator.start();
	}

	/** Places the content and the menu for the given content offset. */
	private void setOffset(float offset) {
		int behindWidth = getBehindWidth();
		mOffset = Math.max(0, Math.min(offset, behindWidth));
		int sign = mMode == LEFT ? 1 : -1;
		mViewAbove.setTranslationX(sign * mOffset);
		float percentOpen = behindWidth == 0 ? 0 : mOffset / behindWidth;
		mViewBehind.setTranslationX(-sign * (behindWidth - mOffset) * mBehindScrollScale);
		mViewBehind.setVisibility(mOffset > 0 || mMenuShowing ? VISIBLE : INVISIBLE);
		mViewBehind.setAlpha(mFadeEnabled ? 1.0f - mFadeDegree * (1.0f - percentOpen) : 1.0f);
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mOffset <= 0) {
			return;
		}
		int edge = (int) (mMode == LEFT ? mViewAbove.getLeft() + mOffset : mViewAbove.getRight() - mOffset);
		if (mShadowDrawable != null && mShadowWidth > 0) {
			if (mMode == LEFT) {
				mShadowDrawable.setBounds(edge - mShadowWidth, 0, edge, getHeight());
			} else {
				mShadowDrawable.setBounds(edge, 0, edge + mShadowWidth, getHeight());
			}
			mShadowDrawable.draw(canvas);
		}
		if (mSelectorEnabled && mSelectorDrawable != null) {
			int w = mSelectorDrawable.getIntrinsicWidth();
			int h = mSelectorDrawable.getIntrinsicHeight();
			int top = (getHeight() - h) / 2;
			if (mMode == LEFT) {
				mSelectorDrawable.setBounds(edge - w, top, edge, top + h);
			} else {
				mSelectorDrawable.setBounds(edge, top, edge + w, top + h);
			}
			mSelectorDrawable.draw(canvas);
		}
	}

	/** Whether a touch starting at x may begin a drag of the content. */
	private boolean canStartDrag(float x) {
		if (mMenuShowing) {
			// While the menu shows, only the still visible part of the content can be grabbed
			// (everywhere when the behind touch mode is full screen).
			return mTouchModeBehind == TOUCHMODE_FULLSCREEN || isOnContent(x);
		}
		if (mTouchModeAbove == TOUCHMODE_FULLSCREEN) {
			return true;
		}
		return mMode == LEFT ? x <= mMarginThreshold : x >= getWidth() - mMarginThreshold;
	}

	private boolean isOnContent(float x) {
		return mMode == LEFT ? x >= mOffset : x <= getWidth() - mOffset;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDownOffset = mOffset;
			mDragging = false;
			mTrackingTouch = canStartDrag(mDownX);
			// A touch on the uncovered content of an open menu closes it instead of reaching the
			// content.
			return mMenuShowing && isOnContent(mDownX);
		case MotionEvent.ACTION_MOVE:
			if (mTrackingTouch && !mDragging) {
				float dx = ev.getX() - mDownX;
				float dy = ev.getY() - mDownY;
				if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
					mDragging = true;
					mDownX = ev.getX();
				}
			}
			return mDragging;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		int sign = mMode == LEFT ? 1 : -1;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDownOffset = mOffset;
			mTrackingTouch = canStartDrag(mDownX);
			return mTrackingTouch;
		case MotionEvent.ACTION_MOVE:
			if (!mTrackingTouch) {
				return false;
			}
			float dx = ev.getX() - mDownX;
			if (!mDragging && Math.abs(dx) > mTouchSlop) {
				mDragging = true;
			}
			if (mDragging) {
				if (mAnimator != null) {
					mAnimator.cancel();
					mAnimator = null;
				}
				setOffset(mDownOffset + sign * dx);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				mVelocityTracker.computeCurrentVelocity(1000);
				float velocity = sign * mVelocityTracker.getXVelocity();
				if (Math.abs(velocity) > mMinFlingVelocity) {
					if (velocity > 0) {
						showMenu();
					} else {
						showContent();
					}
				} else if (mOffset > getBehindWidth() / 2f) {
					showMenu();
				} else {
					showContent();
				}
			} else if (mMenuShowing && isOnContent(ev.getX())) {
				showContent();
			}
			endTouch();
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				if (mMenuShowing) {
					showMenu();
				} else {
					showContent();
				}
			}
			endTouch();
			return true;
		default:
			return mTrackingTouch;
		}
	}

	private void endTouch() {
		mDragging = false;
		mTrackingTouch = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		setOffset(mMenuShowing ? getBehindWidth() : 0);
	}
}
