/*
 * Lists parts in a dialog, showing each part's guide price times the dosage, struck through,
 * beside that amount also multiplied by a discount factor. The row whose partsNo equals the chosen
 * part's is marked selected. The caller must call setPartsLaborDs and setParts before rows are
 * drawn, since getView parses partsDs and reads enterParts for every row. Taps on a row's info
 * area reach the ListItemClickListener with the id dialog_item_mdse_info.
 */
package com.dravotix.android.grape.controller.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.controller.book.ListItemClickListener;
import com.dravotix.android.grape.service.models.Parts;
import com.dravotix.android.grape.util.ArithUtil;
import com.dravotix.android.grape.util.StringUtils;

import java.math.BigDecimal;
import java.util.List;

public class BookDialogAdapter extends BaseAdapter{

	private Context context;
	private List<Parts> partsList;
	private String partsDs;
	private String laborhourDs;
	private ListItemClickListener callback;
	private Parts enterParts;
	/**
	 * Multiplier for every part's guide price; it starts at 1 and changes only through
	 * setPartsDosage.
	 */
	private int partsDosage = 1;
	private Double laborPrice;
	
	public BookDialogAdapter(Context c,List<Parts> partsList,ListItemClickListener callback){
		this.context = c;
		this.partsList = partsList;
		this.callback = callback;
	}
	
	@Override
	public int getCount(){
		return partsList.size();
	}
	
	@Override
	public Object getItem(int position){
		return partsList.get(position);
	}
	
	@Override
	public long getItemId(int position){
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent){
		
		ViewHolder holder = null;
		
		// 将每个列表条目与模型对象连接
		if(convertView == null) {
	    	holder = new ViewHolder();
	    	
	        // 获取布局
	    	convertView = LayoutInflater.from( context ).inflate(R.layout.dialog_list_item, null );
	        // 获取视图
	    	holder.re_dialog_item_ralat = (RelativeLayout)convertView.findViewById (R.id.dialog_item_relat);
			holder.re_dialog_item_mdse_info = (RelativeLayout) convertView.findViewById(R.id.dialog_item_mdse_info);
			holder.tv_dialog_name = (TextView)convertView.findViewById(R.id.dialog_item_name);
			holder.tv_dialog_normal_price = (TextView)convertView.findViewById(R.id.dialog_item_normal_price);
			holder.tv_dialog_ds_price = (TextView)convertView.findViewById(R.id.dialog_item_ds_price);
			// Strikes through the guide price once at inflation; the flags stay with the recycled
			// TextView.
			holder.tv_dialog_normal_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); 
			convertView.setTag(holder);
		} else {
			// 其他时候我们只要装载数据
			holder = (ViewHolder) convertView.getTag();
		}
		
		Parts parts = partsList.get( position );
		
		holder.tv_dialog_name.setText(parts.partsName);
		// Guide price, dosage and partsDs go through ArithUtil.mul; partsDs is parsed for each
		// row, so a null value throws NullPointerException and non-numeric text throws
		// NumberFormatException.
		double partsMoney = ArithUtil.mul(ArithUtil.mul(Double.valueOf(parts.partsGuideprice), partsDosage),Double.valueOf(partsDs));
		
		// Each amount becomes a BigDecimal built from the double's string and is rounded half up
		// to two places; for example, 204.0 gives "204.00" and 33.335 gives "33.34".
		String guidePrice = new java.math.BigDecimal(String.valueOf(ArithUtil.mul(Double.valueOf(parts.partsGuideprice),partsDosage))).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
		String amtPrice = new java.math.BigDecimal(String.valueOf(partsMoney)).setScale(2,BigDecimal.ROUND_HALF_UP).toString();
			     
		holder.tv_dialog_normal_price.setText("￥"+StringUtils.subStringPrice(guidePrice));
		holder.tv_dialog_ds_price.setText("￥"+StringUtils.subStringPrice(amtPrice));
		final View itemView = convertView;
		holder.re_dialog_item_mdse_info.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callback.onClick(itemView, parent, position,R.id.dialog_item_mdse_info);
			}
		});
		// Compares part numbers by int value, so different wrapper objects with the same number
		// still match; every row sets its selected state, so a recycled row never keeps another
		// part's mark.
		if(enterParts.partsNo.intValue() == parts.partsNo.intValue()) {
			holder.re_dialog_item_ralat.setSelected(true);
		} else {
			holder.re_dialog_item_ralat.setSelected(false);
		}
		((ViewGroup)convertView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		return convertView;
	}
	
	/**
	 * Takes effect at the next redraw, since the adapter does not refresh itself.
	 */
	public void setPartsDosage(int partsDosage) {
		this.partsDosage = partsDosage;
	}
	
	public void setLaborTotalPrice(double laborPrice) {
		this.laborPrice = laborPrice;
	}

	public void setList(List<Parts> list) {
		this.partsList = list;
	}
	
	public void setPartsLaborDs(String ds1,String ds2) {
		this.partsDs = ds1;
		this.laborhourDs = ds2;
	}


	public Parts getParts() {
		return enterParts;
	}
	
	/**
	 * The part whose row is drawn selected; getParts returns this same object.
	 */
	public void setParts(Parts parts) {
		enterParts = parts;
	}

	private class ViewHolder {
		RelativeLayout re_dialog_item_ralat;
		RelativeLayout re_dialog_item_mdse_info;
		TextView tv_dialog_name;
		TextView tv_dialog_normal_price;
		TextView tv_dialog_ds_price;
	}

}
