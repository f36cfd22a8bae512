/*
 * A horizontally scrolling progress bar with one FooterbarItem per label. setData or the data
 * constructors build the items and then call setcurrentIndex. That method restyles every item from
 * status and currentSelectedIndex, refills the single container child, and scrolls to the selected
 * step. Scroll edges and taps on enabled steps are reported through FooterBarListener.
 */
package com.dravotix.android.grape.widget.footerbar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.dravotix.android.grape.R;

import java.util.ArrayList;
import java.util.List;

public class OrderFooterView extends HorizontalScrollView implements
		View.OnClickListener {

	private LinearLayout mContentView;
	private FooterBarListener mFooterBarListener;
	List<FooterbarItem> mFooterbarItems;
	public int currentSelectedIndex;
	/**
	 * Index of the furthest reachable step. Items 0 through status become tappable, so it must be
	 * below the label count, and it must be set before setData because it is read on each rebuild.
	 */
	public int status = 0;

	private ArrayList<String> templete;
	public static final String STATUS_1 = "1";
	public static final String STATUS_2 = "2";
	public static final String STATUS_3 = "3";
	public static final String STATUS_4 = "4";
	public static final String STATUS_5 = "5";
	public static final String STATUS_6 = "6";
	public static final String STATUS_7 = "7";
	public static final String STATUS_8 = "8";
	public static final String STATUS_9 = "9";
	public static final String STATUS_10 = "10";
	public static final String STATUS_11 = "11";
	public static final String STATUS_12 = "12";

	private Context mContext;

	public OrderFooterView(Context context) {
		super(context);
		this.mContext = context;
	}

	public OrderFooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	public OrderFooterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;

	}

	/**
	 * Only this constructor and the next one build items at once. The others leave templete null,
	 * so setData must run first.
	 */
	public OrderFooterView(Context context, AttributeSet attrs,
			ArrayList<String> data) {
		super(context, attrs);
		this.templete = data;
		this.mContext = context;
		initView();
	}

	public OrderFooterView(Context context, ArrayList<String> data) {
		super(context);
		this.templete = data;
		this.mContext = context;
		initView();
	}

	public void setData(ArrayList<String> data) {
		this.templete = data;
		if (mFooterbarItems != null) {
			mFooterbarItems.clear();
			mFooterbarItems = null;
		}
		initView();
	}

	private void initView() {
		int size = templete.size();
		mFooterbarItems = new ArrayList<FooterbarItem>();
		for (int i = 0; i < size; i++) {
			FooterbarItem footerbarItem2 = FooterbarItem.newInstance(mContext,
					FooterbarItem.ITEM_STATE_NOTENABLE);
			footerbarItem2.setText(templete.get(i));
			mFooterbarItems.add(footerbarItem2);
		}
		setcurrentIndex(currentSelectedIndex);

	}

	public void setcurrentIndex(int index) {
		currentSelectedIndex = index;
		int size = templete.size();
		// The container is looked up by id and created only on the first call, so the scroll view
		// keeps a single child.
		LinearLayout allItem = (LinearLayout) this
				.findViewById(R.id.order_getcar_scroller_item);
		if (allItem == null) {
			allItem = new LinearLayout(mContext);
			allItem.setId(R.id.order_getcar_scroller_item);
			addView(allItem);
		}
		mContentView = allItem;
		// The items' layouts are reused across calls, so they must leave the old container first,
		// because Android rejects adding a view that already has a parent.
		mContentView.removeAllViewsInLayout();

		for (int i = 0; i < size; i++) {
			FooterbarItem footerbarItem = mFooterbarItems.get(i);
			footerbarItem.setType(FooterbarItem.ITEM_STATE_NOTENABLE);
		}
		// With 4 labels, status 1 and index 1: items 0 and 1 get white text, tags and this
		// listener, item 0 gets the white line and item 1 the black one, and item 1 then turns
		// selected. Items 2 and 3 stay gray.
		for (int i = 0; i <= status; i++) {
			FooterbarItem footerbarItem = mFooterbarItems.get(i);
			if (i == status) {
				footerbarItem
						.setLineType(FooterbarItem.LINE_TYPE_RIGHT_BLACK);
			} else {
				footerbarItem
						.setLineType(FooterbarItem.LINE_TYPE_RIGHT_WHITE);
			}

			footerbarItem.setTag(i);
			footerbarItem.addOnclickListener(this);
			footerbarItem.setType(FooterbarItem.ITEM_STATE_UNSELECTED);

		}
		FooterbarItem currentItem = mFooterbarItems.get(currentSelectedIndex);
		currentItem.setType(FooterbarItem.ITEM_STATE_SELECTED);
		mFooterbarItems.get(size - 1).isLast = true;
		for (int i = 0; i < size; i++) {
			LinearLayout itemView = mFooterbarItems.get(i).getView();
			mContentView.addView(itemView);
		}

		// Scrolls by index times the selected item's width, which assumes equal step widths.
		int footbarLength = index * currentItem.width;
		Log.i("dev test", "###" + footbarLength);
		this.scrollTo(footbarLength, 0);

	}

	public void setFooterBarListener(FooterBarListener listener) {
		this.mFooterBarListener = listener;

	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The last child is the container. Its left edge equal to the scroll offset means the
		// start is reached, and its right edge equal to width plus offset means the end is
		// reached.
		View view = getChildAt(getChildCount() - 1);
		if (view.getLeft() - getScrollX() == 0) {
			if (mFooterBarListener != null) {
				mFooterBarListener.onLeftScroll();
			}
		} else if (view.getRight() - (getWidth() + getScrollX()) == 0) {
			if (mFooterBarListener != null) {
				mFooterBarListener.onRightScroll();
			}
		} else {
			if (mFooterBarListener != null) {
				mFooterBarListener.onScroll();
			}
		}

		super.onScrollChanged(l, t, oldl, oldt);
	}

	@Override
	public void onClick(View v) {
		// The tag is the step index set in setcurrentIndex.
		Integer tag = (Integer) v.getTag();
		if (mFooterBarListener != null) {
			mFooterBarListener.onItemClicked(tag);
		}
	}

}
