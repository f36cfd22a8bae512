/*
 * Lists cities by name and highlights the city whose cityCode equals the given code. That row gets
 * a gray background and the ivs image instead of iv. Other rows, and every row when the code is
 * null, are white with iv.
 */
package com.dravotix.android.grape.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.service.models.City;

import java.util.List;

public class CityAdapter extends BaseAdapter {
	private List<City> list;
	private Context context;
	private String cityCode;
	
	public CityAdapter(List<City> list, Context context,
			String cityCode){
		this.list=list;
		this.context=context;
		this.cityCode=cityCode;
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
		// The holder is stored as the view's tag, so a recycled row skips the findViewById calls.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.city_list_item, null);
			holder.rl=(RelativeLayout) convertView.findViewById(R.id.city_item_relayout);
			holder.tv=(TextView) convertView.findViewById(R.id.city_item_tv);
			holder.iv=(ImageView) convertView.findViewById(R.id.city_item_iv);
			holder.ivs=(ImageView) convertView.findViewById(R.id.city_item_ivs);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		City velModel=list.get(position);
		holder.tv.setText(velModel.cityName);
		if(cityCode!=null){
			// This is exact, case-sensitive equality, so only cities with that exact code are
			// highlighted. A null cityCode on the city throws NullPointerException.
			if(velModel.cityCode.equals(cityCode)){
				holder.iv.setVisibility(View.GONE);
				holder.ivs.setVisibility(View.VISIBLE);
				holder.rl.setBackgroundColor(context.getResources().getColor(R.color.color_gray_11));
			}else{
				// Both images and the background are reset here, so a recycled row loses any
				// earlier highlight.
				holder.iv.setVisibility(View.VISIBLE);
				holder.ivs.setVisibility(View.GONE);
				holder.rl.setBackgroundColor(context.getResources().getColor(R.color.white));
			}
		}else{
			holder.iv.setVisibility(View.VISIBLE);
			holder.ivs.setVisibility(View.GONE);
			holder.rl.setBackgroundColor(context.getResources().getColor(R.color.white));
		}
		return convertView;
	}

	/**
	 * Only swaps the list reference; it does not redraw.
	 */
	public void setList(List<City> list) {
		this.list = list;
	}

	private class ViewHolder{
		RelativeLayout rl;
		ImageView iv;
		ImageView ivs;
		TextView tv;
		
	}
}
