/*
 * Lists MaintTime slots in rows showing the time range, a labor-discount label and an availability
 * note. The row at checkId gets a gray background. setCheck finds a slot by object identity, and
 * setData replaces the list, moves the selection to the first row and redraws. subDsString turns a
 * discount multiplier into the figure shown before "折".
 */
package com.dravotix.android.grape.controller.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.service.models.MaintTime;
import com.dravotix.android.grape.util.ArithUtil;

import java.util.List;

public class TimeListAdapter extends BaseAdapter {

	private List<MaintTime> list;
	private Context context;
	private int checkId = -1;

	public TimeListAdapter(List<MaintTime> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflate = LayoutInflater.from(context);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflate.inflate(R.layout.dialog_timelist, parent,
					false);
			holder.timelist_layout = (LinearLayout) convertView
					.findViewById(R.id.timelist_layout);
			holder.timelist_time = (TextView) convertView
					.findViewById(R.id.timelist_time);
			holder.timelist_ds = (TextView) convertView
					.findViewById(R.id.timelist_ds);
			holder.timelsit_desc = (TextView) convertView
					.findViewById(R.id.timelsit_desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The highlight depends only on the position matching checkId, so it follows the position
		// and not the slot when the list changes.
		if (checkId == position) {
			holder.timelist_layout.setBackgroundColor(context.getResources()
					.getColor(R.color.color_gray_9));
		} else {
			holder.timelist_layout.setBackgroundColor(context.getResources()
					.getColor(R.color.color_white_1));
		}
		MaintTime maintTime = list.get(position);
		holder.timelist_time.setText(maintTime.timeArea);
		// The label is hidden when the multiplier formats to "10", meaning 1.0. A multiplier of
		// 0.8 shows "工时8折".
		if ("10".equals(subDsString(maintTime.laborHourDiscount))) {
			holder.timelist_ds.setVisibility(View.GONE);
		} else {
			holder.timelist_ds.setVisibility(View.VISIBLE);
			holder.timelist_ds.setText("工时" + subDsString(maintTime.laborHourDiscount) + "折");
		}
		// A workStationAvailable of 0 shows the timelsit_desc note, makes the row layout clickable
		// and grays both texts. Any other count hides the note, clears clickable and shows the
		// discount in blue. A non-numeric or null value throws.
		if (Integer.valueOf(maintTime.workStationAvailable) == 0) {
			holder.timelsit_desc.setVisibility(View.VISIBLE);
			holder.timelist_layout.setClickable(true);
			holder.timelist_time.setTextColor(context.getResources().getColor(
					R.color.color_gray_7));
			holder.timelist_ds.setTextColor(context.getResources().getColor(
					R.color.color_gray_7));
		} else {
			holder.timelsit_desc.setVisibility(View.GONE);
			holder.timelist_layout.setClickable(false);
			holder.timelist_time.setTextColor(context.getResources().getColor(
					R.color.color_gray_5));
			holder.timelist_ds.setTextColor(context.getResources().getColor(
					R.color.color_blue_7));
		}

		return convertView;
	}

	private class ViewHolder {
		LinearLayout timelist_layout;
		TextView timelist_time, timelist_ds, timelsit_desc;
	}

	/**
	 * The match uses ==, so an equal but separate MaintTime object is not found and checkId stays
	 * as it was. No redraw is triggered here.
	 */
	public void setCheck(MaintTime mtArg) {
		for (MaintTime mt : list) {
			if (mtArg == mt) {
				checkId = list.indexOf(mtArg);
			}
		}
	}

	public void setData(List<MaintTime> list) {
		this.list = list;
		// The selection resets to the first row, so getCheckId returns 0 even when the new list is
		// empty.
		checkId = 0;
		notifyDataSetChanged();
	}

	public int getCheckId() {
		return checkId;
	}

	/**
	 * Scales the multiplier by 10 with ArithUtil.mul and drops the fraction only when it is
	 * exactly "0": 0.8 → "8.0" → "8", while 0.85 → "8.5" stays. A null or non-numeric input throws
	 * from Double.valueOf.
	 */
	public String subDsString(String laborDs) {
		// 先乘以10并且转换成字符串
		String dsStr = String.valueOf(ArithUtil.mul(Double.valueOf(laborDs), 10.0));
		// 如果精确到小数点后的第一位，并且为0，则去掉小数点后的部分
		if (dsStr.substring(dsStr.indexOf(".") + 1, dsStr.length()).equals("0")) {
			dsStr = dsStr.substring(0, dsStr.indexOf("."));
		}
		return dsStr;
	}
}
