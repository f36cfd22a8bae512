/*
 * Binds a list of CsrvProd items to rows of one shared layout and draws each row as checked or
 * unchecked from the item's isCheck flag. getView reuses or inflates a row and caches its child
 * views in a ViewHolder kept as the row's tag. It then resets the image area and fills text,
 * backgrounds and click listeners for the chosen type. Each click goes to the
 * ListItemClickListener with the row, the list view, the position and the clicked child's id, and
 * the select button also logs an event through NCMediator.
 */
package com.dravotix.android.grape.controller.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.controller.book.ListItemClickListener;
import com.dravotix.android.grape.service.models.CsrvProd;
import com.dravotix.android.grape.util.StringUtils;
import com.dravotix.android.messagecollector.NCMediator;
import com.dravotix.android.messagecollector.NCMessage;
import com.dravotix.android.messagecollector.NCType;

import java.util.List;

public class BookAddAdapter extends BaseAdapter {

	/**
	 * Row types chosen from isCheck: TYPE_1 for checked items and TYPE_2 for unchecked; both stay
	 * below the count that getViewTypeCount reports.
	 */
	public final static int TYPE_1 = 0;
	public final static int TYPE_2 = 1;
	private Context context;
	private List<CsrvProd> list;
	/**
	 * Holder of the row being bound; it only has meaning during one getView call and is reset to
	 * null at the start of each.
	 */
	private ViewHolder holder;
	private ListItemClickListener callback;
	/**
	 * String stamped on the parent list view in every getView call, so whoever later receives that
	 * parent, such as the click callback, can read it.
	 */
	private String tag;
	
	/**
	 * Keeps the caller's list object itself, so changes made to it later show once the list view
	 * refreshes; a null list makes getCount throw.
	 */
	public BookAddAdapter(Context c, List<CsrvProd> list, ListItemClickListener callback, String tag) {
		this.context = c;
		this.list = list;
		this.callback = callback;
		this.tag = tag;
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
		// The id is the position, so it does not follow an item when the list is reordered or
		// replaced.
		return position;
	}

	/**
	 * Both types inflate the same layout and fill the same holder, so a recycled row of either
	 * type can be rebound as the other. Listeners are set anew on each bind, so the position they
	 * capture matches the item now shown. Before returning, descendant focus is blocked so the
	 * ImageButton and clickable areas do not take focus from the row itself.
	 */
	public View getView(final int position, View convertView, final ViewGroup parent){
		CsrvProd csrvProd = list.get(position);
		holder = null;	
		// Calls the boolean overload below, not the adapter's position-based getItemViewType; for
		// example, isCheck true gives TYPE_1 (0).
		final int type = getItemViewType(csrvProd.isCheck);
		
		parent.setTag(tag);

		if (convertView == null){
			switch (type) {
			case TYPE_1:
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.book_list_item3, null);
				holder.tv_mdseName = (TextView) convertView.findViewById(R.id.item3_mdse_name);
				holder.tv_normalPrice = (TextView) convertView.findViewById(R.id.item3_normal_price);
				holder.tv_dsPrice = (TextView) convertView.findViewById(R.id.item3_ds_price);
				holder.bt_select = (ImageButton) convertView.findViewById(R.id.item3_select);
				holder.image_left = (ImageView) convertView.findViewById(R.id.item3_mdse_image);
				holder.image_left_relayout = (RelativeLayout) convertView.findViewById(R.id.item3_mdse_info);
				holder.layout_right = (RelativeLayout) convertView.findViewById(R.id.item3_right);
				// The flags are set only on inflation because they stay with the recycled
				// TextView; setFlags replaces the flags the paint had before rather than adding to
				// them.
				holder.tv_normalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
				convertView.setTag(holder);
				break;
			case TYPE_2:
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.book_list_item3,null);
				holder.tv_mdseName = (TextView) convertView.findViewById(R.id.item3_mdse_name);
				holder.tv_normalPrice = (TextView) convertView.findViewById(R.id.item3_normal_price);
				holder.tv_dsPrice = (TextView) convertView.findViewById(R.id.item3_ds_price);
				holder.bt_select = (ImageButton) convertView.findViewById(R.id.item3_select);
				holder.image_left = (ImageView) convertView.findViewById(R.id.item3_mdse_image);
				holder.image_left_relayout = (RelativeLayout) convertView.findViewById(R.id.item3_mdse_info);
				holder.layout_right = (RelativeLayout) convertView.findViewById(R.id.item3_right);
				holder.tv_normalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
				convertView.setTag(holder);
				break;
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A recycled row may come from an item with or without an image, so its info area starts
		// with no listener and the layout's own image.
		holder.image_left_relayout.setOnClickListener(null);
		holder.image_left.setImageResource(R.drawable.select);
		holder.image_left.setEnabled(true);
		switch (type) {
		case TYPE_1:

			final View itemView = convertView;
			// The info area reacts to taps only when the item has an image URL or a description;
			// when both are empty it shows the gray image and is disabled instead.
			if(!StringUtils.StringIsEmpty(csrvProd.imageUrl) || !StringUtils.StringIsEmpty(csrvProd.projDesc)){
				holder.image_left_relayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						callback.onClick(itemView,parent,position,R.id.item3_mdse_info);
															}
				});

			}else {
				holder.image_left.setImageResource(R.drawable.igray);
				holder.image_left.setClickable(false);
				holder.image_left.setEnabled(false);
			}
			
			holder.tv_mdseName.setText(csrvProd.projName);
			// Prices are the raw fields after the yuan sign, with no rounding or formatting.
			holder.tv_normalPrice.setText("￥"+csrvProd.projGuideprice);
			holder.tv_dsPrice.setText("￥"+csrvProd.projPrmtprice);
			// Checked look: gray right area and the selected drawable on the button.
			holder.layout_right.setBackgroundResource(R.color.color_gray_11);
			holder.bt_select.setBackgroundResource(R.drawable.selected);
			holder.bt_select.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					callback.onClick(itemView,parent,position,R.id.item3_select);
					// In this branch the callback runs before the event is logged, while the
					// unchecked branch logs first.
					NCMediator.onEvent(new NCMessage("03010",NCType.Operation,"可选项按钮"));
				}
			});
			
			holder.layout_right.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					callback.onClick(itemView,parent,position,R.id.item3_right);
				}
			});			
			break;
			
		case TYPE_2:

			final View itemView2 = convertView;
			
			holder.tv_mdseName.setText(csrvProd.projName);
			holder.tv_normalPrice.setText("￥"+csrvProd.projGuideprice);
			holder.tv_dsPrice.setText("￥"+csrvProd.projPrmtprice);
			// Unchecked look: white right area and the unselect drawable; the info-area check
			// comes last here but has the same rule as TYPE_1.
			holder.layout_right.setBackgroundResource(R.color.color_white_1);
			holder.bt_select.setBackgroundResource(R.drawable.unselect);
			
			holder.bt_select.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// 事件统计
					NCMediator.onEvent(new NCMessage("03010",NCType.Operation,"可选项按钮"));
					
					callback.onClick(itemView2,parent,position,R.id.item3_select);
				}
			});
			
			holder.layout_right.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					callback.onClick(itemView2,parent,position,R.id.item3_right);
				}
			});
			
			if(!StringUtils.StringIsEmpty(csrvProd.imageUrl) || !StringUtils.StringIsEmpty(csrvProd.projDesc)){
				holder.image_left_relayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						callback.onClick(itemView2,parent,position,R.id.item3_mdse_info);
					}
				});
			}else {
				holder.image_left.setImageResource(R.drawable.igray);
				holder.image_left.setClickable(false);
				holder.image_left.setEnabled(false);
			}
		
			break;
		}
		((ViewGroup)convertView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		return convertView;
	}

	public int getItemViewType(boolean flags){

		if(flags){
			return TYPE_1;
		}else{
			return TYPE_2;
		}

	}

	public int getViewTypeCount(){

		return 2;
	}

	/**
	 * Only swaps the reference; the list view redraws once notifyDataSetChanged is called.
	 */
	public void setList(List<CsrvProd> list) {
		this.list = list;
	}

	private class ViewHolder{			
		TextView tv_mdseName;
		TextView tv_normalPrice;
		TextView tv_dsPrice;
		ImageButton bt_select;
		ImageView image_left;
		RelativeLayout image_left_relayout;
		RelativeLayout layout_right;
	}
}
