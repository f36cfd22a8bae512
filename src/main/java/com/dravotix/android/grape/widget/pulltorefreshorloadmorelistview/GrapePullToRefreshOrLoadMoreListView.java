/*
 * ListView with a pull-to-refresh header and a load-more footer. Touch events move the header
 * through the states DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING, and
 * changeHeaderViewByState redraws the header for each state. Scroll callbacks track the visible
 * range, pause or resume an optional ImageDownLoader, start automatic loading at the end of the
 * list and forward events to an external listener. The host must call onRefreshComplete and
 * onLoadMoreComplete to end each operation. Until then, a refresh blocks loading more, and loading
 * more blocks both pulling and a new load.
 */
package com.dravotix.android.grape.widget.pulltorefreshorloadmorelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.widget.imagedownload.core.ImageDownLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * ListView with a pull-down header that refreshes and a footer that loads the next page, either
 * when tapped or, with auto load more, when the list is scrolled to its end. The header is the
 * list's first row, so item positions given to listeners start at 1.
 */
public class GrapePullToRefreshOrLoadMoreListView extends ListView implements AbsListView.OnScrollListener {

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	/** The header follows the finger at a third of its travel. */
	private static final int RATIO = 3;

	private final LinearLayout mHeadView;
	private final View mHeadContent;
	private final ImageView mArrowImageView;
	private final ProgressBar mHeadProgressBar;
	private final TextView mTipsTextView;
	private final TextView mLastUpdatedTextView;
	/**
	 * Natural height of the header content. It is used as the negative top padding that hides the
	 * header and as the pull distance needed to reach RELEASE_TO_REFRESH.
	 */
	private final int mHeadContentHeight;
	private final RotateAnimation mFlipAnimation;
	private final RotateAnimation mReverseFlipAnimation;

	private final View mEndRootView;
	private final ProgressBar mEndLoadProgressBar;
	private final TextView mEndLoadTipsTextView;

	private int mHeadState = DONE;
	/**
	 * True once mStartY holds the starting Y of the current gesture. It is cleared on ACTION_UP
	 * and ACTION_CANCEL.
	 */
	private boolean mIsRecored;
	private float mStartY;
	/**
	 * Set when the pull goes from release back to pull, so the arrow plays its reverse flip once.
	 * changeHeaderViewByState clears it.
	 */
	private boolean mIsBack;
	private boolean mIsLoadingMore;
	/**
	 * Kept by onScroll. A pull only starts while this is 0, that is, while the header row is the
	 * first visible row.
	 */
	private int mFirstItemIndex;
	private int mVisibleLastIndex;

	private boolean mCanRefresh = false;
	private boolean mCanLoadMore = false;
	private boolean mIsAutoLoadMore = true;
	private boolean mIsMoveToFirstItemAfterRefresh = false;
	private boolean mIsDoRefreshOnUIChanged = false;
	private boolean mEndRootViewVisible = true;

	/**
	 * False by default, so setImageShowParams alone pauses nothing until this is turned on.
	 */
	private boolean mCanLoadImage;
	private ImageDownLoader mImageDownLoader;
	private boolean mPauseOnScroll;
	private boolean mPauseOnFling;
	private OnScrollListener mExternalScrollListener;

	private OnRefreshListener mRefreshListener;
	private OnLoadMoreListener mLoadMoreListener;

	public GrapePullToRefreshOrLoadMoreListView(Context context) {
		this(context, null);
	}

	public GrapePullToRefreshOrLoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);

		mHeadView = (LinearLayout) inflater.inflate(R.layout.pull_to_refresh_head, this, false);
		mHeadContent = mHeadView.findViewById(R.id.head_contentLayout);
		mArrowImageView = (ImageView) mHeadView.findViewById(R.id.head_arrowImageView);
		mHeadProgressBar = (ProgressBar) mHeadView.findViewById(R.id.head_progressBar);
		mTipsTextView = (TextView) mHeadView.findViewById(R.id.head_tipsTextView);
		mLastUpdatedTextView = (TextView) mHeadView.findViewById(R.id.head_lastUpdatedTextView);
		// The header is measured with no constraints before layout to learn its natural height, so
		// the padding below can hide exactly that height.
		mHeadContent.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeadContentHeight = mHeadContent.getMeasuredHeight();
		mHeadView.setPadding(0, -mHeadContentHeight, 0, 0);
		// Added as a non-selectable row, which makes the header row 0 of the list.
		addHeaderView(mHeadView, null, false);

		mEndRootView = inflater.inflate(R.layout.pull_to_refresh_load_more, this, false);
		mEndLoadProgressBar = (ProgressBar) mEndRootView.findViewById(R.id.pull_to_refresh_progress);
		mEndLoadTipsTextView = (TextView) mEndRootView.findViewById(R.id.load_more);
		// Hidden until updateEndView finds that loading more is allowed and the footer is visible.
		mEndRootView.setVisibility(View.GONE);
		mEndRootView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap is ignored while a load or a refresh is running, so one press cannot start
				// a second request.
				if (mCanLoadMore && !mIsLoadingMore && mHeadState != REFRESHING) {
					startLoadMore();
				}
			}
		});
		addFooterView(mEndRootView, null, false);

		// The arrow turns to -180 degrees about its centre in 250 ms. fillAfter keeps it turned
		// after the animation ends, and the reverse animation brings it back in 200 ms.
		mFlipAnimation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mFlipAnimation.setDuration(250);
		mFlipAnimation.setFillAfter(true);
		mReverseFlipAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mReverseFlipAnimation.setDuration(200);
		mReverseFlipAnimation.setFillAfter(true);

		// Registers this class through super, because the override below only stores an external
		// listener. Later setOnScrollListener calls therefore never displace this one.
		super.setOnScrollListener(this);
	}

	public void setCanRefresh(boolean canRefresh) {
		mCanRefresh = canRefresh;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		mCanLoadMore = canLoadMore;
		updateEndView();
	}

	public boolean isCanLoadMore() {
		return mCanLoadMore;
	}

	public void setAutoLoadMore(boolean autoLoadMore) {
		mIsAutoLoadMore = autoLoadMore;
		updateEndView();
	}

	public void setMoveToFirstItemAfterRefresh(boolean move) {
		mIsMoveToFirstItemAfterRefresh = move;
	}

	/** Whether setAdapter starts a refresh at once (shown in the header). */
	public void setDoRefreshOnUIChanged(boolean doRefresh) {
		mIsDoRefreshOnUIChanged = doRefresh;
	}

	/** Shows or hides the load-more footer while loading more is possible. */
	public void setEndRootViewVisibility(boolean visible) {
		mEndRootViewVisible = visible;
		updateEndView();
	}

	/** Whether images of the rows keep loading while the list scrolls (see setImageShowParams). */
	public void setCanLoadImage(boolean canLoadImage) {
		mCanLoadImage = canLoadImage;
	}

	/**
	 * Pauses the image loader while the list scrolls (pauseOnScroll) or flings (pauseOnFling) and
	 * resumes it when the list stops. listener, if any, gets the scroll callbacks too.
	 */
	public void setImageShowParams(ImageDownLoader imageDownLoader, boolean pauseOnScroll, boolean pauseOnFling,
			OnScrollListener listener) {
		mImageDownLoader = imageDownLoader;
		mPauseOnScroll = pauseOnScroll;
		mPauseOnFling = pauseOnFling;
		mExternalScrollListener = listener;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setOnLoadListener(OnLoadMoreListener listener) {
		mLoadMoreListener = listener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// The listener is kept here and called from this class's own scroll callbacks, so the pull
		// and load logic keeps running.
		mExternalScrollListener = l;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Starts a refresh without any gesture. The header is shown at full height with its
		// progress bar, and the refresh listener is called.
		if (mIsDoRefreshOnUIChanged && mCanRefresh) {
			mHeadState = REFRESHING;
			changeHeaderViewByState();
			onRefresh();
		}
	}

	/**
	 * Reads mCanLoadMore, mEndRootViewVisible, mIsLoadingMore and mIsAutoLoadMore, so every setter
	 * that changes one of them calls this afterwards.
	 */
	private void updateEndView() {
		if (!mCanLoadMore || !mEndRootViewVisible) {
			mEndRootView.setVisibility(View.GONE);
			return;
		}
		mEndRootView.setVisibility(View.VISIBLE);
		if (mIsLoadingMore) {
			mEndLoadProgressBar.setVisibility(View.VISIBLE);
			mEndLoadTipsTextView.setText(R.string.p2refresh_doing_end_refresh);
		} else {
			mEndLoadProgressBar.setVisibility(View.GONE);
			mEndLoadTipsTextView.setText(mIsAutoLoadMore ? R.string.p2refresh_head_load_more
					: R.string.p2refresh_end_click_load_more);
		}
	}

	private void startLoadMore() {
		// The flag is set before the listener runs. A listener that calls onLoadMoreComplete
		// synchronously then clears it, instead of being overwritten.
		mIsLoadingMore = true;
		updateEndView();
		if (mLoadMoreListener != null) {
			mLoadMoreListener.onLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only touch scrolling or flinging pauses the loader, each one only if it was enabled.
		// Reaching idle always resumes it.
		if (mCanLoadImage && mImageDownLoader != null) {
			switch (scrollState) {
			case SCROLL_STATE_IDLE:
				mImageDownLoader.resume();
				break;
			case SCROLL_STATE_TOUCH_SCROLL:
				if (mPauseOnScroll) {
					mImageDownLoader.pause();
				}
				break;
			case SCROLL_STATE_FLING:
				if (mPauseOnFling) {
					mImageDownLoader.pause();
				}
				break;
			default:
				break;
			}
		}
		// Reaching the footer while auto loading starts the next page.
		if (scrollState == SCROLL_STATE_IDLE && mCanLoadMore && mIsAutoLoadMore && !mIsLoadingMore
				&& mHeadState != REFRESHING && mVisibleLastIndex >= getCount() - 1) {
			// getCount includes the header and footer rows. With 20 items the count is 22, so the
			// last visible index must reach 21, the footer.
			startLoadMore();
		}
		if (mExternalScrollListener != null) {
			mExternalScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mFirstItemIndex = firstVisibleItem;
		// For example, rows 5 to 14 visible gives firstVisibleItem 5, visibleItemCount 10 and a
		// last index of 14.
		mVisibleLastIndex = firstVisibleItem + visibleItemCount - 1;
		if (mExternalScrollListener != null) {
			mExternalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Pull handling is skipped while loading more. The event still reaches ListView at the
		// end.
		if (mCanRefresh && !mIsLoadingMore) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A press only counts as the start of a pull when the header row is at the top of
				// the list.
				if (mFirstItemIndex == 0 && !mIsRecored) {
					mIsRecored = true;
					mStartY = event.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Releasing below the threshold folds the header away. Releasing past it starts
				// the refresh.
				if (mHeadState == PULL_TO_REFRESH) {
					mHeadState = DONE;
					changeHeaderViewByState();
				} else if (mHeadState == RELEASE_TO_REFRESH) {
					mHeadState = REFRESHING;
					changeHeaderViewByState();
					onRefresh();
				}
				mIsRecored = false;
				mIsBack = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float y = event.getY();
				// A drag that began lower in the list starts recording once the list reaches the
				// top, so the pull is measured from that point.
				if (!mIsRecored && mFirstItemIndex == 0) {
					mIsRecored = true;
					mStartY = y;
				}
				if (mHeadState != REFRESHING && mIsRecored) {
					// The finger's travel is divided by RATIO. With a header of 80 px, a 300 px
					// drag gives a travel of 100, reaches RELEASE_TO_REFRESH and sets the top
					// padding to 100 - 80 = 20.
					int travel = (int) ((y - mStartY) / RATIO);
					if (mHeadState == RELEASE_TO_REFRESH) {
						// Keeps the header row pinned at the top while the finger moves, so the
						// list does not scroll away from it.
						setSelection(0);
						// Moving back up below the threshold returns to PULL_TO_REFRESH with a
						// reverse flip. At or above the start it returns to DONE.
						if (travel < mHeadContentHeight && travel > 0) {
							mHeadState = PULL_TO_REFRESH;
							mIsBack = true;
							changeHeaderViewByState();
						} else if (travel <= 0) {
							mHeadState = DONE;
							changeHeaderViewByState();
						}
					} else if (mHeadState == PULL_TO_REFRESH) {
						setSelection(0);
						if (travel >= mHeadContentHeight) {
							mHeadState = RELEASE_TO_REFRESH;
							changeHeaderViewByState();
						} else if (travel <= 0) {
							mHeadState = DONE;
							changeHeaderViewByState();
						}
					} else if (mHeadState == DONE && travel > 0) {
						mHeadState = PULL_TO_REFRESH;
						changeHeaderViewByState();
					}
					if (mHeadState == PULL_TO_REFRESH || mHeadState == RELEASE_TO_REFRESH) {
						// The padding follows the drag. A travel of 40 with a header of 80 gives
						// -40, so half the header is shown.
						mHeadView.setPadding(0, travel - mHeadContentHeight, 0, 0);
					}
				}
				break;
			default:
				break;
			}
		}
		// Always passed on, so the list still scrolls and clicks while a pull is tracked.
		return super.onTouchEvent(event);
	}

	private void changeHeaderViewByState() {
		switch (mHeadState) {
		case RELEASE_TO_REFRESH:
			mArrowImageView.setVisibility(View.VISIBLE);
			mHeadProgressBar.setVisibility(View.GONE);
			mArrowImageView.clearAnimation();
			mArrowImageView.startAnimation(mFlipAnimation);
			mTipsTextView.setText(R.string.p2refresh_release_refresh);
			break;
		case PULL_TO_REFRESH:
			mHeadProgressBar.setVisibility(View.GONE);
			mArrowImageView.setVisibility(View.VISIBLE);
			mArrowImageView.clearAnimation();
			if (mIsBack) {
				mIsBack = false;
				mArrowImageView.startAnimation(mReverseFlipAnimation);
			}
			mTipsTextView.setText(R.string.p2refresh_pull_to_refresh);
			break;
		case REFRESHING:
			// Zero padding shows the whole header while refreshing. It stays that way until
			// onRefreshComplete sets DONE.
			mHeadView.setPadding(0, 0, 0, 0);
			mHeadProgressBar.setVisibility(View.VISIBLE);
			mArrowImageView.clearAnimation();
			mArrowImageView.setVisibility(View.GONE);
			mTipsTextView.setText(R.string.p2refresh_doing_head_refresh);
			break;
		case DONE:
		default:
			// DONE hides the header again with negative padding equal to its measured height.
			mHeadView.setPadding(0, -mHeadContentHeight, 0, 0);
			mHeadProgressBar.setVisibility(View.GONE);
			mArrowImageView.clearAnimation();
			mArrowImageView.setVisibility(View.VISIBLE);
			mTipsTextView.setText(R.string.p2refresh_pull_to_refresh);
			break;
		}
	}

	private void onRefresh() {
		if (mRefreshListener != null) {
			mRefreshListener.onRefresh();
		}
	}

	/** Ends a refresh: hides the header and notes the time of the update. */
	public void onRefreshComplete() {
		// The list only jumps back to the first row when setMoveToFirstItemAfterRefresh(true) was
		// called.
		if (mIsMoveToFirstItemAfterRefresh) {
			setSelection(0);
		}
		mHeadState = DONE;
		// The time uses the fixed pattern yyyy-MM-dd HH:mm in the China locale and is appended to
		// the last-updated label text.
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
		mLastUpdatedTextView.setText(getResources().getString(R.string.p2refresh_refresh_lasttime) + now);
		changeHeaderViewByState();
	}

	/** Ends a load of the next page. */
	public void onLoadMoreComplete() {
		// Unblocks the footer tap, the automatic loading at the list's end and the pull-to-refresh
		// gesture.
		mIsLoadingMore = false;
		updateEndView();
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}
}
