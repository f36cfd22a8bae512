/*
 * Binds a list of City entries to rows showing each area name, and colours the row whose area name
 * matches the one fixed at construction. Rows are recycled through a ViewHolder, and each bind
 * sets both background and text colour in both branches, so a reused row never keeps a stale
 * highlight.
 */
package com.dravotix.android.grape.controller.adapter;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.service.models.City;

/**
 * Districts of a city by their area names. The row whose area name equals the one given to the
 * constructor is highlighted; a null name highlights none.
 */
public class DistrictChoiceAdapter extends BaseAdapter {
	private List<City> list;
	private Context context;
	/**
	 * Fixed for the adapter's life, since there is no setter; highlighting another district needs
	 * a new adapter.
	 */
	private String areaName;

	public DistrictChoiceAdapter(List<City> list, Context context, String areaName) {
		this.list = list;
		this.context = context;
		this.areaName = areaName;
	}

	@Override
	public int getCount() {
		// list must be non-null here, because size() is called with no null check.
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.district_list_item, null);
			holder.rl = (RelativeLayout) convertView.findViewById(R.id.district_item_relayout);
			holder.tv = (TextView) convertView.findViewById(R.id.district_item_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		City city = list.get(position);
		holder.tv.setText(city.areaName);
		// The match is exact String equality. The null check means a null areaName highlights
		// nothing, even a city whose own area name is null.
		if (areaName != null && areaName.equals(city.areaName)) {
			holder.rl.setBackgroundColor(context.getResources().getColor(R.color.color_gray_11));
			holder.tv.setTextColor(context.getResources().getColor(R.color.color_blue_7));
		} else {
			holder.rl.setBackgroundColor(context.getResources().getColor(R.color.white));
			holder.tv.setTextColor(context.getResources().getColor(R.color.color_gray_5));
		}
		return convertView;
	}

	static class ViewHolder {
		RelativeLayout rl;
		TextView tv;
	}
}
