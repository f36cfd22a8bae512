/*
 * Shows a list of strings, one per row, painting the row whose position equals checkId with a blue
 * background and white text and every other row white with gray text. setCheck picks the
 * highlighted row by matching its text, and getCheckId reports it, with -1 meaning none.
 */
package com.dravotix.android.grape.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravotix.android.grape.R;

import java.util.List;

public class TimeAdapter extends BaseAdapter{
	private List<String> list;
	private Context context;
	/**
	 * Stays -1, so no row is highlighted, until setCheck finds a matching string.
	 */
	private int checkId=-1;
	public TimeAdapter(List<String> list,Context context){
		this.list=list;
		this.context=context;
	}
	@Override
	public int getCount() {
		// The list is used without a null check here and in getItem and setCheck.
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
		LayoutInflater inflate=LayoutInflater.from(context);
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflate.inflate(R.layout.dialog_year_item, null);
			holder.relayout=(RelativeLayout)convertView.findViewById(R.id.dialog_year_layout);
			holder.tv=(TextView)convertView.findViewById(R.id.dialog_year_text);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		if(checkId==position){
			holder.relayout.setBackgroundColor(context.getResources().getColor(R.color.color_blue_7));
			holder.tv.setTextColor(context.getResources().getColor(R.color.color_white_1));
		}else{
			holder.relayout.setBackgroundColor(context.getResources().getColor(R.color.color_white_1));
			holder.tv.setTextColor(context.getResources().getColor(R.color.color_gray_5));
		}
		holder.tv.setText(list.get(position));
		return convertView;
	}
	private class ViewHolder{
		RelativeLayout relayout;
		TextView tv;
	}
	/**
	 * The loop keeps running after a match, but indexOf returns the first index of that text, so
	 * among duplicates the first one is chosen. No match leaves checkId unchanged, and nothing is
	 * redrawn until the caller notifies.
	 */
	public void setCheck(String yearStr) {
		for(String str:list){
			if(str.equals(yearStr)){
				checkId=list.indexOf(str);
			}
		}
	}
	public int getCheckId(){
		return checkId;
	}
}
