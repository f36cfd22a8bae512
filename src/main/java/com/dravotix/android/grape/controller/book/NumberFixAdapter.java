/*
 * Feeds a grid of licence-plate prefixes, one cell per Province, and hands a tapped cell's
 * Province to the NumberClickListener set through setNumListener.
 */
package com.dravotix.android.grape.controller.book;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.service.models.Province;

import java.util.ArrayList;
import java.util.List;

/**
 * 车牌前缀（省份简称）选择格子，点击一格把该省份交给NumberClickListener。
 */
public class NumberFixAdapter extends BaseAdapter {

	public interface NumberClickListener {
		void numberClick(Province province);
	}

	/**
	 * Filled with a copy of the constructor's list, so later changes to the caller's list do not
	 * reach the grid.
	 */
	private List<Province> provinces = new ArrayList<Province>();
	private LayoutInflater inflater;
	private NumberClickListener numListener;

	public NumberFixAdapter(Context context, List<Province> list) {
		if (list != null) {
			provinces.addAll(list);
		}
		inflater = LayoutInflater.from(context);
	}

	/**
	 * May be set after the grid is shown, because each click reads the field at tap time.
	 */
	public void setNumListener(NumberClickListener numListener) {
		this.numListener = numListener;
	}

	@Override
	public int getCount() {
		return provinces.size();
	}

	@Override
	public Object getItem(int position) {
		return provinces.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dialog_numberprefix_item, parent, false);
		}
		final Province province = provinces.get(position);
		TextView prefix = (TextView) convertView.findViewById(R.id.number_prefix);
		prefix.setText(province.name);
		// A new listener is made on every bind and captures this position's province, so a
		// recycled cell reports the province it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps made before a listener is set are ignored.
				if (numListener != null) {
					numListener.numberClick(province);
				}
			}
		});
		return convertView;
	}

}
