/*
 * Lists the booked Project entries, showing for each the name of a package or the projName of a
 * single item. setData swaps in a whole new list and redraws, and rows are recycled through a
 * ViewHolder in the view tag.
 */
package com.dravotix.android.grape.controller.book;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.service.models.Project;

import java.util.List;

/**
 * 预约成功页面的保养项目列表，每行显示一个项目名称。
 */
public class BookSuccessedAdapter extends BaseAdapter {
	private Context context;
	private List<Project> list;

	public BookSuccessedAdapter(Context context, List<Project> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list shows as empty and getItem returns null, so setData(null) clears the list.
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_book_successed_item, parent, false);
			holder.item_projName = (TextView) convertView
					.findViewById(R.id.item_projName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Project project = list.get(position);
		// 套餐项目用 name，单项项目用 projName
		holder.item_projName.setText(project.name != null ? project.name
				: project.projName);
		return convertView;
	}

	public void setData(List<Project> list) {
		this.list = list;
		// Without this call the ListView would keep drawing its rows from the old list.
		notifyDataSetChanged();
	}

	private static class ViewHolder {
		TextView item_projName;
	}
}
