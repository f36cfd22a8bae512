/*
 * Lists car brands by name with a logo loaded through the shared ImageDownLoader, and highlights
 * brands whose code occurs in brandCode. A highlighted row gets the gray background and shows the
 * right marker image in place of iv. Every other row, and every row when brandCode is null, gets
 * white and the iv image.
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
import com.dravotix.android.grape.service.models.CarBrand;
import com.dravotix.android.grape.widget.imagedownload.core.DisplayImageOptions;
import com.dravotix.android.grape.widget.imagedownload.core.ImageDownLoader;

import java.util.List;

public class BrandChoiceAdapter extends BaseAdapter {
	private List<CarBrand> list;
	private Context context;
	private String brandCode;
	
	/**
	 * One downloader instance and one options object are reused for every row's logo.
	 */
	private ImageDownLoader imageDownLoader = ImageDownLoader.getInstance();
	private DisplayImageOptions options = DisplayImageOptions.createSimpleWithCache();
	public BrandChoiceAdapter(List<CarBrand> list, Context context,
			String brandCode){
		this.list=list;
		this.context=context;
		this.brandCode=brandCode;
		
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
		if(convertView==null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.brand_list_item, null);
			holder.rl=(RelativeLayout) convertView.findViewById(R.id.brand_item_relayout);
			holder.tv=(TextView) convertView.findViewById(R.id.brand_item_tv);
			holder.iv=(ImageView) convertView.findViewById(R.id.brand_item_iv);
			holder.ivs=(ImageView) convertView.findViewById(R.id.brand_item_ivs);
			holder.right=(ImageView) convertView.findViewById(R.id.brand_item_right_ivs);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		CarBrand bm=list.get(position);
		holder.tv.setText(bm.name);
		if(list!=null && bm!=null){
			
			String url = bm.imageUrl;
			
			// The logo is requested on every bind, so a recycled row is given the current brand's
			// image.
			imageDownLoader.displayImage(url, holder.ivs, options);
		}
		// Each branch sets iv, right and the background together, so a recycled row never keeps an
		// old highlight.
		if(brandCode!=null){
			
			// This is a substring test, not equality. With brandCode "12,34", code "34" matches,
			// and so does "2". A null bm.code makes indexOf throw NullPointerException.
			if(brandCode.indexOf(bm.code)!=-1){
				
				holder.iv.setVisibility(View.GONE);
				holder.right.setVisibility(View.VISIBLE);
				holder.rl.setBackgroundColor(context.getResources().getColor(R.color.color_gray_11));
			}else{
				
				holder.iv.setVisibility(View.VISIBLE);
				holder.right.setVisibility(View.GONE);
				holder.rl.setBackgroundColor(context.getResources().getColor(R.color.white));
			}
		}else{
			
			holder.iv.setVisibility(View.VISIBLE);
			holder.right.setVisibility(View.GONE);
			holder.rl.setBackgroundColor(context.getResources().getColor(R.color.white));
		}
		return convertView;
	}

	/**
	 * Only swaps the list reference; it does not redraw.
	 */
	public void setList(List<CarBrand> list) {
		this.list = list;
	}

	private class ViewHolder{
		RelativeLayout rl;
		ImageView iv;
		ImageView ivs;
		ImageView right;
		TextView tv;
	}
}
