/*
 * Binds a list of Project rows into one shared item layout and shows each row as chosen or not,
 * based on its isCheck flag. getView picks a branch from isCheck. Checked rows get a gray
 * background and the selected button image, and unchecked rows get white and the unselect image.
 * Both kinds show the name, the guide price struck through, and projAmt, each price prefixed with
 * ￥. Taps on the select button, right panel, bottom bar and image panel all go to one
 * ListItemClickListener, with the row view, the list, the position and the tapped view's id.
 * isCheck is only read here and never written.
 */
package com.dravotix.android.grape.controller.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.controller.book.ListItemClickListener;
import com.dravotix.android.grape.service.models.Project;

import java.util.List;

public class BookSelableAdapter extends BaseAdapter  {
	private Context context;
	private List<Project> list;
	
	/**
	 * Shared by every getView call and set to null at the start of each one, so it only holds the
	 * current row's views for the length of that call.
	 */
	private ViewHolder holder;
	private ListItemClickListener callback;
	/**
	 * Stamped onto the parent list on every getView, so the parent handed to the callback carries
	 * this adapter's tag.
	 */
	private String tag;
	public BookSelableAdapter(Context context,List<Project> list,ListItemClickListener callback,String tag){
		this.context=context;
		this.list=list;
		this.callback = callback;
		this.tag = tag;
	}
	
	/**
	 * TYPE_1 is returned for checked rows and TYPE_2 for unchecked rows by
	 * getItemViewType(boolean).
	 */
	public static final int TYPE_1=0;
	public static final int TYPE_2=1;
	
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

	/**
	 * Builds or reuses the row, fills it for its type, and rebinds the click handlers. It then
	 * blocks focus on the row's children (FOCUS_BLOCK_DESCENDANTS) before returning it.
	 */
	@Override
	public View getView(final int position, View v, final ViewGroup parent) {
		final Project model=list.get(position);
		holder=null;
		int type=getItemViewType(model.isCheck);
		parent.setTag(tag);
		// Both type branches inflate the same layout and look up the same views. The holder is
		// stored as the view's tag, so a recycled view skips the findViewById calls.
		if(v==null){
			switch (type) {
			
			case TYPE_1:
				holder=new ViewHolder();
				v=LayoutInflater.from(context).inflate(R.layout.book_selable_item, null);
				holder.tv_mdseName=(TextView) v.findViewById(R.id.selable_mdse_name);
				holder.tv_normalPrice=(TextView) v.findViewById(R.id.selable_normal_price);
				holder.tv_dsPrice=(TextView) v.findViewById(R.id.selable_ds_price);
				holder.bt_select=(ImageButton) v.findViewById(R.id.selable_select);
				holder.image_left=(ImageView) v.findViewById(R.id.selable_mdse_image);
				holder.image_left_relayout=(RelativeLayout) v.findViewById(R.id.selable_mdse_info);
				holder.layout_right=(RelativeLayout) v.findViewById(R.id.selable_right);
				holder.layout_bottom=(LinearLayout) v.findViewById(R.id.selable_bottom);
				
				holder.layout_detail=(RelativeLayout) v.findViewById(R.id.selable_detail);
				// setFlags replaces the paint's whole flag set, leaving only strike-through and
				// anti-aliasing.
				holder.tv_normalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
				v.setTag(holder);
				break;
			case TYPE_2:
				holder=new ViewHolder();
				v=LayoutInflater.from(context).inflate(R.layout.book_selable_item, null);
				holder.tv_mdseName=(TextView) v.findViewById(R.id.selable_mdse_name);
				holder.tv_normalPrice=(TextView) v.findViewById(R.id.selable_normal_price);
				holder.tv_dsPrice=(TextView) v.findViewById(R.id.selable_ds_price);
				holder.bt_select=(ImageButton) v.findViewById(R.id.selable_select);
				holder.image_left=(ImageView) v.findViewById(R.id.selable_mdse_image);
				holder.image_left_relayout=(RelativeLayout) v.findViewById(R.id.selable_mdse_info);
				holder.layout_right=(RelativeLayout) v.findViewById(R.id.selable_right);
				holder.layout_bottom=(LinearLayout) v.findViewById(R.id.selable_bottom);
				
				holder.layout_detail=(RelativeLayout) v.findViewById(R.id.selable_detail);
				holder.tv_normalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
				v.setTag(holder);
				break;
			}
		}else{
			holder=(ViewHolder) v.getTag();
		}
		
		// Final copy of the row view so the anonymous listeners below can capture it and pass it
		// to the callback.
		final View itemView = v; 
		
		switch (type) {
		
		case TYPE_1:
			
			holder.tv_mdseName.setText(model.projName);
			holder.tv_normalPrice.setText("￥"+model.guidePrice);
			holder.tv_dsPrice.setText("￥"+model.projAmt);
			holder.layout_right.setBackgroundResource(R.color.color_gray_11);
			holder.layout_bottom.setBackgroundResource(R.color.color_gray_11);
			holder.bt_select.setBackgroundResource(R.drawable.selected);
			
			// Listeners are replaced on every bind, so a recycled view reports the position it now
			// shows rather than the one it was built for.
			holder.bt_select.setOnClickListener(new View.OnClickListener() {

				
				@Override
				public void onClick(View v) {
					callback.onClick(itemView, parent, position,R.id.selable_select);
				}
			});
			
			holder.layout_right.setOnClickListener(new View.OnClickListener() {

				
				@Override
				public void onClick(View v) {
					callback.onClick(itemView, parent, position,R.id.selable_right);
				}
			});
			
			holder.layout_bottom.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					callback.onClick(itemView, parent, position,R.id.selable_bottom);
				}
			});
			
			holder.image_left_relayout.setOnClickListener(new View.OnClickListener() {

				
				@Override
				public void onClick(View v) {
					callback.onClick(itemView, parent, position,R.id.selable_mdse_info);
				}
			});
			break;
		case TYPE_2:
			
			// Sets the strike-through again for the unchecked branch, with the same flags as at
			// creation.
			holder.tv_normalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);

			holder.tv_mdseName.setText(model.projName);
			holder.tv_normalPrice.setText("￥"+model.guidePrice);
			holder.tv_dsPrice.setText("￥"+model.projAmt);
			holder.layout_right.setBackgroundResource(R.color.color_white_1);
			holder.bt_select.setBackgroundResource(R.drawable.unselect);
			holder.layout_bottom.setBackgroundResource(R.color.color_white_1);
			
			
			holder.bt_select.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					callback.onClick(itemView, parent, position,R.id.selable_select);
				}
			});
			
			holder.layout_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.onClick(itemView, parent, position,R.id.selable_right);
				}
			});
			
			holder.layout_bottom.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					callback.onClick(itemView, parent, position,R.id.selable_bottom);
				}
			});
			
			holder.image_left_relayout.setOnClickListener(new View.OnClickListener() {

				
				@Override
				public void onClick(View v) {
					callback.onClick(itemView, parent, position,R.id.selable_mdse_info);
				}
			});
			
			break;

		}

		
		((ViewGroup)v).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		
		return v;
	}
	
	/**
	 * Two view types, matching TYPE_1 and TYPE_2.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	/**
	 * true maps to TYPE_1 (0) and false to TYPE_2 (1).
	 */
	public int getItemViewType(boolean mode) {
		return mode?TYPE_1:TYPE_2;
	}
	
	/**
	 * Only swaps the list reference; it does not call notifyDataSetChanged.
	 */
	public void setList(List<Project> list) {
		this.list = list;
	}
	
	/**
	 * Cached views of one row, kept as the row view's tag.
	 */
	private class ViewHolder{
		
		TextView tv_mdseName;//配件名称
		TextView tv_normalPrice;//配件价格
		TextView tv_dsPrice;//大师价格
		
		RelativeLayout layout_right;//右边选择布局
		LinearLayout layout_bottom;//下面全部布局
		
		RelativeLayout layout_detail;//上面详情部分布局
		ImageButton bt_select;
		

		ImageView image_left;
		RelativeLayout image_left_relayout;
	}
}
