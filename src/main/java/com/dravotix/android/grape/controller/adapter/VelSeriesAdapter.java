/*
 * Shows VelSeries entries with an image and name, highlighting the row whose velSeriesId equals
 * currentIndex. currentIndex starts from the series id of the user's current car in UserCenter and
 * can be changed through setSelection. Although its name suggests a position, it holds a series
 * id. getView records the highlighted row's position in checkIndex while drawing, and getPosition
 * maps a series id back to a position.
 */
package com.dravotix.android.grape.controller.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.base.UserCenter;
import com.dravotix.android.grape.service.models.VelSeries;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class VelSeriesAdapter extends BaseAdapter {
	private List<VelSeries> list;
	private Context context;
	/**
	 * Remains -1 until the matching row is drawn, and keeps the last recorded position if
	 * currentIndex later changes to an id that no drawn row matches.
	 */
	public int checkIndex = -1;
	//currentIndex:当前车系
	public int currentIndex = -1;
	public VelSeriesAdapter(List<VelSeries> list, Context context) {
		this.list = list;
		this.context = context;
		// The car and its velSeriesId are both checked, so a user without a car, or a car without
		// a series, leaves currentIndex at -1 and no row is highlighted.
		if (UserCenter.instance().getCar()!=null && UserCenter.instance().getCar().velSeriesId != null){
			currentIndex = UserCenter.instance().getCar().velSeriesId.intValue();
		}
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.vel_series_item, parent, false);
			holder = new ViewHolder();
			holder.vel_series_image = (ImageView) convertView
					.findViewById(R.id.vel_series_image);
			holder.vel_series_name = (TextView) convertView
					.findViewById(R.id.vel_series_name);
			holder.vel_series_layout = (LinearLayout) convertView
					.findViewById(R.id.vel_series_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		VelSeries pet = list.get(position);
		// The id is cast to int before comparing with currentIndex, which is also an int.
		int id = (int) pet.velSeriesId;
		if (id == currentIndex) {
			checkIndex = position;
			holder.vel_series_image
					.setBackgroundResource(R.drawable.v350b);
			holder.vel_series_layout.setBackgroundResource(R.color.color_blue_7);
			holder.vel_series_name.setTextColor(context.getResources().getColor(R.color.color_white_1));
		} else {
			holder.vel_series_image.setBackgroundResource(R.drawable.v350g);
			holder.vel_series_layout
					.setBackgroundResource(R.color.color_gray_9);
			holder.vel_series_name.setTextColor(context.getResources().getColor(R.color.color_gray_5));
		}
		holder.vel_series_name.setText(pet.shortName);
		return convertView;
	}

	private class ViewHolder {
		ImageView vel_series_image;
		TextView vel_series_name;
		LinearLayout vel_series_layout;
	}

	//设置选中index号对应的车系
	public void setSelection(int index) {
		currentIndex = index;
	}
	//通过车系id获取index，找不到时返回0
	public int getPosition(int id) {
		for (int i = 0; i < list.size(); i++) {
			if (id == (int) list.get(i).velSeriesId) {
				return i;
			}
		}
		return 0;
	}
}
