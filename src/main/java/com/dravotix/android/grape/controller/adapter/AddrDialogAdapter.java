/*
 * Lists City objects by their county name for a picker dialog, one TextView per row. The row's
 * TextView itself is stored as the view tag, so a recycled row needs no lookup.
 */
package com.dravotix.android.grape.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.service.models.City;

import java.util.List;

/**
 * 选择市区对话框的列表：每行一个区县名。
 */
public class AddrDialogAdapter extends BaseAdapter {
	private List<City> list;
	private Context context;

	public AddrDialogAdapter(List<City> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list gives no rows.
		return list == null ? 0 : list.size();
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
		TextView tv;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item, null);
			tv = (TextView) convertView.findViewById(R.id.relat_item_text);
			convertView.setTag(tv);
		} else {
			tv = (TextView) convertView.getTag();
		}
		tv.setText(list.get(position).countyName);
		return convertView;
	}
}
