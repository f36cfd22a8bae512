/*
 * Shows VelModel entries by short name, marking the entry whose velModelId equals the id given to
 * the constructor by showing the ivs image instead of iv. The marked id is fixed at construction,
 * and setList only swaps the list.
 */
package com.dravotix.android.grape.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.service.models.VelModel;

import java.util.List;

public class VehicleAdapter extends BaseAdapter {
	private List<VelModel> list;
	private Context context;
	/**
	 * The model id compared against each row in getView; no method changes it after construction.
	 */
	private int velModelId;
	public VehicleAdapter(List<VelModel> list,Context context,int velModelId) {
		this.list = list;
		this.context=context;
		this.velModelId=velModelId;
	}

	@Override
	public int getCount() {
		// The list is used without a null check, so it must be set before the adapter is attached.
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
		if(convertView==null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.vehicle_list_item, null);
			holder.tv=(TextView)convertView.findViewById(R.id.vehicle_item_tv);
			holder.iv=(ImageView)convertView.findViewById(R.id.vehicle_item_iv);
			holder.ivs=(ImageView)convertView.findViewById(R.id.vehicle_item_ivs);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		VelModel velModel=list.get(position);
		holder.tv.setText(velModel.shortName);
		// intValue unboxes velModelId, so a row with a null id throws here.
		if(velModel.velModelId.intValue()==velModelId){
			holder.iv.setVisibility(View.GONE);
			holder.ivs.setVisibility(View.VISIBLE);
		}else{
			holder.iv.setVisibility(View.VISIBLE);
			holder.ivs.setVisibility(View.GONE);
		}
		return convertView;
	}
	private class ViewHolder{
		TextView tv;
		ImageView iv,ivs;
	}

	/**
	 * Only the reference changes; rows redraw once the caller notifies the adapter.
	 */
	public void setList(List<VelModel> list) {
		this.list=list;
	}

}
