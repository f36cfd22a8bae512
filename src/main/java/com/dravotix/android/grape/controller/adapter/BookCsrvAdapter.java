/*
 * Shows each CsrvProd in a read-only list as its project name and promotional price. Rows are
 * reused through a ViewHolder kept in the view's tag.
 */
package com.dravotix.android.grape.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.service.models.CsrvProd;

import java.util.List;

/**
 * 已选增值服务列表（只读）：服务名称和活动价格。
 */
public class BookCsrvAdapter extends BaseAdapter {
	private List<CsrvProd> list;
	private Context context;

	public BookCsrvAdapter(List<CsrvProd> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, and getItem then returns null.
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating against parent without attaching lets the row keep the layout parameters
			// from its XML root, while the ListView does the attaching itself.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.book_list_item4, parent, false);
			holder.tv_mdseName = (TextView) convertView
					.findViewById(R.id.item4_mdse_name);
			holder.tv_dsPrice = (TextView) convertView
					.findViewById(R.id.item4_ds_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CsrvProd csrvProd = list.get(position);
		holder.tv_mdseName.setText(csrvProd.projName);
		// The price is shown as stored, after a yuan sign, with no number formatting: a
		// projPrmtprice of 88 shows as ￥88.
		holder.tv_dsPrice.setText("￥" + csrvProd.projPrmtprice);
		return convertView;
	}

	private class ViewHolder {
		TextView tv_mdseName;
		TextView tv_dsPrice;
	}
}
