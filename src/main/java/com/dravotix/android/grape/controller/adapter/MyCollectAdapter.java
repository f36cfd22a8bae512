/*
 * Presents collected shops as SlideView rows, each wrapping the list_item_collect layout with the
 * shop name and address. Every bind stores the row on its MessageItem and shrinks it, so the item
 * points at the view now showing it and a reused row starts closed.
 */
package com.dravotix.android.grape.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.controller.models.MessageItem;
import com.dravotix.android.grape.widget.SlideView;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏门店列表：每行是一个可左滑出删除按钮的SlideView，显示门店名称和地址。
 */
public class MyCollectAdapter extends BaseAdapter {

	private List<MessageItem> list;
	private LayoutInflater inflater;
	private Context context;

	public MyCollectAdapter(List<MessageItem> list, Context context) {
		// A null list is replaced by an empty one, so the other methods need no null checks.
		this.list = list == null ? new ArrayList<MessageItem>() : list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views only ever come from this method, so the cast to SlideView holds.
		SlideView slideView = (SlideView) convertView;
		if (slideView == null) {
			slideView = new SlideView(context);
			slideView.setContentView(inflater.inflate(R.layout.list_item_collect, null));
		}
		MessageItem item = list.get(position);
		// Through recycling, an item bound earlier to this same view keeps its reference to it, so
		// a view's latest item is the one it belongs to.
		item.slideView = slideView;
		// Closes a row that was left slid open before it was reused.
		slideView.shrink();
		((TextView) slideView.findViewById(R.id.mine_collect_shopname)).setText(item.name);
		((TextView) slideView.findViewById(R.id.mine_collect_address)).setText(item.address);
		return slideView;
	}

}
