/*
 * Adapts a list of Address objects to rows showing the address text, a label for its type and a
 * marker that is visible only for the default address. Rows are recycled through a ViewHolder kept
 * as the view's tag.
 */
package com.dravotix.android.grape.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.service.models.Address;

import java.util.List;

/**
 * 取送车地址列表：地址、地址类型（"0" 默认地址 / "1" 常用地址），默认地址带标记。
 */
public class AddrAdapter extends BaseAdapter {
	private Context context;
	private List<Address> list;

	public AddrAdapter(Context context, List<Address> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list shows as empty; getItem and getView index the list directly, so they are
		// only reached when the count is above zero.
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with no parent, so the layout_ attributes on the item's root are not
			// applied and the list gives the row default layout parameters.
			convertView = LayoutInflater.from(context).inflate(R.layout.addr_list_item, null);
			holder.addr_name = (TextView) convertView.findViewById(R.id.addr_name);
			holder.addr_city = (TextView) convertView.findViewById(R.id.addr_city);
			holder.addr_imagebutonn = (ImageButton) convertView.findViewById(R.id.addr_imagebutonn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Address address = list.get(position);
		holder.addr_name.setText(address.address);
		// Only "0" counts as the default address; any other type, including null, is labelled as a
		// common address.
		if ("0".equals(address.type)) {
			holder.addr_city.setText("默认地址");
			holder.addr_imagebutonn.setVisibility(View.VISIBLE);
		} else {
			holder.addr_city.setText("常用地址");
			// INVISIBLE rather than GONE keeps the marker's space. Both branches set the label and
			// the visibility, so a recycled row carries nothing over from its previous address.
			holder.addr_imagebutonn.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView addr_name;
		TextView addr_city;
		ImageButton addr_imagebutonn;
	}
}
