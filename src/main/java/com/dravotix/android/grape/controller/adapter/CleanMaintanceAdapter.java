/*
 * Lists check and clean items, each showing its name and an icon chosen from the item's type.
 */
package com.dravotix.android.grape.controller.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.service.models.CleanItem;

import java.util.List;

/**
 * 清洗，检查项目列表
 * 
 */
public class CleanMaintanceAdapter extends BaseAdapter {

	/**
	 * Must be non-null, since getCount reads its size directly.
	 */
	private List<CleanItem> list;
	private Context context;

	public CleanMaintanceAdapter(List<CleanItem> list, Context context) {
		this.list = list;
		this.context = context;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_clean_maintance_list_item, null);
			holder.iv = (ImageView) convertView
					.findViewById(R.id.clean_maintance_item_ivs);
			holder.tv = (TextView) convertView
					.findViewById(R.id.clean_maintance_item_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CleanItem cleanItem = list.get(position);

		// Two fixed type strings pick the icons activity_maitaince and activity_clean. An empty or
		// null type, or any other value, sets no image, so the ImageView keeps whatever it already
		// shows.
		String mainType = cleanItem.type;
		if (!TextUtils.isEmpty(mainType)) {
			if (mainType.equals("检查")) {
				holder.iv.setImageResource(R.drawable.activity_maitaince);
			} else if (mainType.equals("清洁")) {
				holder.iv.setImageResource(R.drawable.activity_clean);
			}
		}

		holder.tv.setText(cleanItem.name);
		return convertView;
	}

	/**
	 * Swaps the list and redraws right away through notifyDataSetChanged.
	 */
	public void setList(List<CleanItem> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	private class ViewHolder {
		ImageView iv;
		TextView tv;

	}
}
