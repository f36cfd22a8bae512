/*
 * Shows coupon entries (CouponDetail) as rows built from the promote_item layout. The adapter
 * keeps its own list, which the constructor fills by copying and which setData and addData change
 * later. getView reads that list by position and reuses recycled rows through a ViewHolder stored
 * in the row's tag. It paints each row with two color strings carried by the coupon itself.
 */
package com.dravotix.android.grape.controller.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.service.models.CouponDetail;
import com.dravotix.android.grape.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 优惠券list
 */
public class PromoteAdapter extends BaseAdapter{

	private List<CouponDetail> noticList = new ArrayList<CouponDetail>();
	private LayoutInflater inflater;
	
	/**
	 * Copies the given elements into the adapter's own list, so later changes to the caller's list
	 * do not change the rows; a null or empty list leaves the adapter empty.
	 */
	public PromoteAdapter(List<CouponDetail> list,Context context){
		if(list!=null&&list.size()>0){
			noticList.clear();
			noticList.addAll(list);
		}
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return noticList==null?0:noticList.size();
	}

	@Override
	public Object getItem(int position) {
		return noticList==null?null:noticList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row is inflated and its child views looked up once, then cached in the tag; a
		// recycled row skips the lookups and takes the holder back from its tag.
		if (convertView == null) {

			viewHolder = new ViewHolder();

			convertView = inflater.inflate(R.layout.promote_item, null);
			viewHolder.promote_layout=(LinearLayout)convertView.findViewById(R.id.promote_layout);
			viewHolder.promote_desc = (TextView) convertView.findViewById(R.id.promote_desc);
			viewHolder.promote_title = (TextView) convertView.findViewById(R.id.promote_title);
			viewHolder.promote_content = (TextView) convertView.findViewById(R.id.promote_content);
			viewHolder.promote_date = (TextView) convertView.findViewById(R.id.promote_date);
			viewHolder.promote_money = (TextView) convertView.findViewById(R.id.promote_money);
			viewHolder.promote_code = (TextView) convertView.findViewById(R.id.promote_code);
			viewHolder.left_view = convertView.findViewById(R.id.left_view);
			viewHolder.right_view = (RelativeLayout) convertView.findViewById(R.id.right_view);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final CouponDetail coustomCoupon = noticList.get(position);
		
		// Title, code, amount and both dates are wrapped in a font tag carrying colorValue2 and
		// parsed by Html.fromHtml, so they take the coupon's own color; the amount gets a ￥
		// prefix.
		viewHolder.promote_title.setText(Html.fromHtml("<font color=\""+coustomCoupon.colorValue2+"\">"+coustomCoupon.couponType+"</font>"));
		viewHolder.promote_code.setText(Html.fromHtml("<font color=\""+coustomCoupon.colorValue2+"\">"+coustomCoupon.verifyCode+"</font>"));
		viewHolder.promote_desc.setText(coustomCoupon.summary);
		viewHolder.promote_content.setText(coustomCoupon.detailDesc);
		viewHolder.promote_money.setText(Html.fromHtml("<font color=\""+coustomCoupon.colorValue2+"\">￥"+coustomCoupon.amount+"</font>"));
		viewHolder.promote_date.setText(Html.fromHtml("有效期<font color=\""+coustomCoupon.colorValue2+"\">"+TimeUtils.dataToYMdString(TimeUtils.stringToDate(coustomCoupon.startDate,0), -1)+"</font>至<font color=\""+coustomCoupon.colorValue2+"\">"+TimeUtils.dataToYMdString(TimeUtils.stringToDate(coustomCoupon.endDate,0),-1)+"</font>"));
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse; both side
		// panels share this color.
		int color = Color.parseColor(coustomCoupon.colorValue1);
		viewHolder.left_view.setBackgroundColor(color);
		viewHolder.right_view.setBackgroundColor(color);
		return convertView;
	}
	
	private class ViewHolder {
		private LinearLayout promote_layout;
		private TextView promote_desc;
		private TextView promote_title;
		private TextView promote_content;
		private TextView promote_date;
		private TextView promote_money;
		private TextView promote_code;
		private View left_view;
		private RelativeLayout right_view;
	}
	
	/**
	 * Replaces the contents, and null just clears them. Nothing here calls notifyDataSetChanged,
	 * so callers must do so for the list to redraw; the same holds for addData.
	 */
	public void setData(List<CouponDetail> date){
		noticList.clear();
		if (date != null) {
			noticList.addAll(date);
		}
	}
	
	public void addData(List<CouponDetail> date) {
		if (date != null&&date.size() > 0) {
			noticList.addAll(date);
		}
	}
	
	/**
	 * Returns the internal list itself, not a copy, so edits made through it change the adapter's
	 * rows.
	 */
	public List<CouponDetail> getData() {
		return noticList;
	}
	
}
