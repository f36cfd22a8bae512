/*
 * Shows Project entries as rows of project name and amount, with the amount placed in the view
 * whose id is txt_date. Rows are reused, and their two TextViews are looked up again on each bind.
 */
package com.dravotix.android.grape.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.service.models.Project;

import java.util.ArrayList;

/**
 * “我的”页消息列表：每行显示一个项目的名称和金额。
 */
public class MyMessageAdapter extends BaseAdapter {

	private ArrayList<Project> list;
	private LayoutInflater inflater;

	public MyMessageAdapter(ArrayList<Project> list, Context context) {
		// Null becomes an empty list; a non-null list is kept by reference, so the caller's later
		// changes appear once notifyDataSetChanged is called.
		this.list = list == null ? new ArrayList<Project>() : list;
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_msg, parent, false);
		}
		Project project = list.get(position);
		TextView content = (TextView) convertView.findViewById(R.id.txt_content);
		TextView date = (TextView) convertView.findViewById(R.id.txt_date);
		// A null name or amount is shown as an empty string, so a reused row never keeps text from
		// an earlier project.
		content.setText(project.projName == null ? "" : project.projName);
		date.setText(project.projAmt == null ? "" : project.projAmt);
		return convertView;
	}

}
