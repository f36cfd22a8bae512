/*
 * Feeds MaintDetail records into list rows, inflating the row layout only when no recycled view is
 * passed in and caching its child views in a ViewHolder stored as the view's tag. getView looks up
 * the record by position and passes it to setTextView. setTextView sets the dealer name, package
 * icon and date range. It also fills the labor and parts discount or surcharge blocks, a shortened
 * address, the distance and the remaining slot count. A null list counts as zero rows.
 */
package com.dravotix.android.grape.controller.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.service.models.MaintDetail;
import com.dravotix.android.grape.util.ArithUtil;
import com.dravotix.android.grape.util.StringUtils;
import com.dravotix.android.grape.util.TimeUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class RecommendAdapter2 extends BaseAdapter {
	private List<MaintDetail> list;
	private Context context;

	public RecommendAdapter2(List<MaintDetail> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Returning 0 for a null list lets the adapter be attached before data arrives without
		// getView ever being asked for a row.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids do not follow a record when the list is replaced
		// through setData.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row pays for inflation and the findViewById lookups. A recycled row gets
		// its holder back from the tag set below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.recommand_list_item, null);
			initTextView(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Because holders are reused, setTextView sets visibility for both outcomes of its
		// choices; otherwise a row would keep blocks shown for the previous record.
		setTextView(holder, list.get(position));
		return convertView;
	}
	/**
	 * Binds each holder field by id once per inflated row. Any id missing from recommand_list_item
	 * leaves a null field that setTextView would then dereference.
	 */
	private void initTextView(ViewHolder holder, View convertView) {
		holder.laborparts = (LinearLayout) convertView.findViewById(R.id.recommand_list_item_labor_parts);
		holder.quanjia = (LinearLayout) convertView.findViewById(R.id.recommand_list_item_quanjia);
		holder.quanjiajia = (LinearLayout) convertView.findViewById(R.id.recommand_list_item_quanjiajia);
		holder.gongshijiajia = (TextView) convertView.findViewById(R.id.txt_prmt_price_jiajia);
		holder.peijianjiajia = (TextView) convertView.findViewById(R.id.txt_prmt_guide_jiajia);
		
		holder.laborAddLayout = (LinearLayout) convertView.findViewById(R.id.txt_prmt_price_jiajia_linlayout);
		holder.partsAddLayout = (LinearLayout) convertView.findViewById(R.id.txt_prmt_guide_jiajia_linlayout);
		holder.peijianzhekou = (LinearLayout) convertView.findViewById(R.id.peijian_zhekou_linlayout);
		
		holder.one = (TextView) convertView.findViewById(R.id.recommand_list_one_tv);
		
		holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
		holder.rat_level = (RatingBar) convertView.findViewById(R.id.rat_level);
		holder.img_type_dabao = (ImageView) convertView.findViewById(R.id.recommand_list_item_dabao_iv);
		holder.img_type_xiaobao = (ImageView) convertView.findViewById(R.id.recommand_list_item_xiaobao_iv);
		
		holder.lasttv = (TextView) convertView.findViewById(R.id.recommand_list_item_deliver_tv);
		holder.zhe1 = (TextView) convertView.findViewById(R.id.txt_prmt_price_zhe);

		holder.txt_start_time = (TextView) convertView.findViewById(R.id.txt_start_time);
		holder.txt_end_time = (TextView) convertView.findViewById(R.id.txt_end_time);
		holder.txt_prmt_price = (TextView) convertView.findViewById(R.id.txt_prmt_price);
		holder.txt_guide_price = (TextView) convertView.findViewById(R.id.txt_guide_price);
		holder.txt_addr = (TextView) convertView.findViewById(R.id.recommand_list_item_address_tv);
		holder.iv_map = (ImageView) convertView.findViewById(R.id.recommand_list_item_address_iv);
		holder.txt_distance = (TextView) convertView.findViewById(R.id.txt_distance);
		holder.km = (TextView) convertView.findViewById(R.id.txt_kilo);

		holder.txt_delivery = (TextView) convertView.findViewById(R.id.txt_delivery);
	}
	/**
	 * laborhourDs and partsDs are rate multipliers parsed as doubles, so a null or non-numeric
	 * value throws. Each is classed as a surcharge, full price or discount, and the flags below
	 * then pick the combined banner.
	 */
	@SuppressLint("ResourceAsColor")
	private void setTextView(ViewHolder holder,MaintDetail reco) {
		holder.txt_name.setText(reco.dealerName);
		
		// A mdseTypeId of 2 shows the xiaobao icon; any other value shows dabao. A null mdseTypeId
		// throws when unboxed.
		if (reco.mdseTypeId.intValue() == 2) {
			holder.img_type_dabao.setVisibility(View.GONE);
			holder.img_type_xiaobao.setVisibility(View.VISIBLE);
		}else{
			holder.img_type_dabao.setVisibility(View.VISIBLE);
			holder.img_type_xiaobao.setVisibility(View.GONE);
		}
		holder.txt_start_time.setText(TimeUtils.dateToString(TimeUtils.stringToDate(
				reco.startTime, 0)));
		holder.txt_end_time.setText(TimeUtils.dateToString(TimeUtils.stringToDate(
				reco.endTime, 0)));

		// isLabor and isParts mark full price, and isLaborAdd and isPartsAdd mark a surcharge. A
		// discount leaves both flags of that item false.
		boolean isLabor = false, isParts = false, isLaborAdd = false, isPartsAdd = false;

		String labor = reco.laborhourDs;
		// Multiplying by 10 and truncating puts 1.09 (10.9 → 10) in the full-price case, 1.2 (12)
		// in the surcharge case and 0.95 (9.5 → 9) in the discount case.
		int laborInt = (int) (Double.parseDouble(labor) * 10);
		if (laborInt > 10) {
			// 显示加价
			holder.one.setVisibility(View.GONE);
			holder.txt_prmt_price.setVisibility(View.GONE);
			holder.zhe1.setVisibility(View.GONE);

			// 显示加价layout
			holder.laborAddLayout.setVisibility(View.VISIBLE);
			// BigDecimal.valueOf works from the double's decimal text, so 1.2 moves to exactly 120
			// and shows a surcharge of 20. A value such as 1.155 becomes 115.5, is truncated to
			// 115 and shows 15.
			int laborIntAdd = BigDecimal.valueOf(Double.parseDouble(labor)).movePointRight(2).intValue() - 100;
			holder.gongshijiajia.setText(String.valueOf(laborIntAdd));
			isLaborAdd = true;
		} else if (laborInt == 10) {
			// 不折不扣
			holder.one.setVisibility(View.GONE);
			holder.txt_prmt_price.setVisibility(View.GONE);
			holder.zhe1.setVisibility(View.GONE);
			holder.laborAddLayout.setVisibility(View.GONE);
			isLabor = true;
		} else {
			// 正常打折
			String laborZhekou = StringUtils.subStringDs(String
					.valueOf(ArithUtil.mul(Double.parseDouble(labor), 10)));
			// 隐藏加价
			holder.laborAddLayout.setVisibility(View.GONE);
			// The discount text comes from labor × 10 through ArithUtil.mul, then
			// StringUtils.subStringDs; for example 0.85 gives 8.5 before trimming. zhe1 is shown
			// beside it.
			holder.one.setVisibility(View.VISIBLE);
			holder.txt_prmt_price.setVisibility(View.VISIBLE);
			holder.txt_prmt_price.setText(String.valueOf(laborZhekou));
			holder.zhe1.setVisibility(View.VISIBLE);
		}

		String parts = reco.partsDs;
			// Parts use the same ×10 truncation as labor, so 1.05 is still treated as full price.
			int partsInt = (int) (Double.parseDouble(parts) * 10);
			if (partsInt > 10) {
				// 显示加价layout
				holder.peijianzhekou.setVisibility(View.GONE);
				
				holder.partsAddLayout.setVisibility(View.VISIBLE);
				// Same surcharge arithmetic as labor: 1.3 → 130 → 30.
				int partsIntAdd = BigDecimal.valueOf(Double.parseDouble(parts)).movePointRight(2).intValue() - 100;
				holder.peijianjiajia.setText(String.valueOf(partsIntAdd));
				isPartsAdd = true;
			}  else if (partsInt == 10) {
				holder.peijianzhekou.setVisibility(View.GONE);
				holder.partsAddLayout.setVisibility(View.GONE);
				isParts = true;
			} else {
				// 正常打折
				String partsZhekou = StringUtils.subStringDs(String
						.valueOf(ArithUtil.mul(Double.parseDouble(parts), 10)));
				
				holder.partsAddLayout.setVisibility(View.GONE);
				holder.peijianzhekou.setVisibility(View.VISIBLE);
				// The parts discount figure goes into txt_guide_price, which sits inside the
				// peijianzhekou block made visible above.
				holder.txt_guide_price.setText(String.valueOf(partsZhekou));
			}
		

		// When both items are at full price, only quanjia shows. When both carry a surcharge, the
		// two single surcharge blocks are hidden in favour of quanjiajia, while laborparts stays
		// visible. Any other mix shows laborparts with the per-item blocks chosen above.
		if (isLabor && isParts) {
			// 不折不扣
			holder.quanjiajia.setVisibility(View.GONE);
			holder.laborparts.setVisibility(View.GONE);
			holder.quanjia.setVisibility(View.VISIBLE);
		} else {
			if (isLaborAdd && isPartsAdd) {
				// 全加价
				holder.laborAddLayout.setVisibility(View.GONE);
				holder.partsAddLayout.setVisibility(View.GONE);
				holder.quanjiajia.setVisibility(View.VISIBLE);
			} else {
				holder.quanjiajia.setVisibility(View.GONE);
			}
			holder.laborparts.setVisibility(View.VISIBLE);
			holder.quanjia.setVisibility(View.GONE);
		}

		String address = reco.dealerAddr;
		// The text up to and including the first "市" is dropped only when it is not at index 0.
		// The rest is cut after the first "路", so "X市Y路Z" shows "Y路". With no "路" the rest is
		// shown whole. A null dealerAddr throws.
		int index = address.indexOf("市");
		if (index > 0) {
			address = address.substring(index + 1, address.length());
		}
		int addrIndex = address.indexOf("路");
		String finalAddress = addrIndex < 0 ? address : address.substring(0, addrIndex + 1);
		holder.txt_addr.setText(finalAddress);

		// The distance is hidden when it is null or exactly the string "0"; "0.0" is still shown.
		// Above 99 the text is ">99". Otherwise DecimalFormat("0") rounds half-even to a whole
		// number: 3.6 → "4", 2.5 → "2". A non-numeric value throws.
		if (reco.distance != null && !"0".equals(reco.distance)) {
			double distanceVale = Double.parseDouble(reco.distance);
			holder.iv_map.setVisibility(View.VISIBLE);
			holder.txt_distance.setVisibility(View.VISIBLE);
			holder.km.setVisibility(View.VISIBLE);
			if (distanceVale > 99) {
				holder.txt_distance.setText(">99");
			} else {
				holder.txt_distance.setText(new DecimalFormat("0")
						.format(Double.valueOf(reco.distance)));
			}
		} else {
			holder.iv_map.setVisibility(View.GONE);
			holder.txt_distance.setVisibility(View.GONE);
			holder.km.setVisibility(View.GONE);
		}

		// freeWkst must parse as an int or this throws. Values of 2 or less, including 0 and
		// negatives, get the "仅剩" label in blue; higher values get "还剩" in gray.
		int last = Integer.parseInt(reco.freeWkst);
	
		if(last<=2){
			holder.lasttv.setText("仅剩");
			holder.txt_delivery.setText(String.valueOf(last));
			holder.txt_delivery.setTextColor(context.getResources().getColor(R.color.color_blue_7));
		}else{
			holder.lasttv.setText("还剩");
			holder.txt_delivery.setText(String.valueOf(last));
			holder.txt_delivery.setTextColor(context.getResources().getColor(R.color.color_gray_7));
		}
	}
	
	
	/**
	 * One holder per inflated row, filled by initTextView and read back from the view tag on
	 * reuse.
	 */
	private class ViewHolder {
		TextView txt_name, txt_type, txt_delivery, txt_start_time, txt_end_time, txt_prmt_price, txt_guide_price, 
				txt_labor_ds, txt_parts_ds, txt_free_wkst, txt_baoyang_mdseTypeId, txt_dealerName, txt_addr, txt_distance,  km, one, gongshijiajia, peijianjiajia,
				lasttv,zhe1;
		ImageView img_type_dabao,img_type_xiaobao, iv_map;
		RatingBar rat_level;
		
		LinearLayout laborAddLayout, partsAddLayout, quanjiajia, quanjia,laborparts,peijianzhekou;
	}

	/**
	 * Only the list reference changes here. The caller must call notifyDataSetChanged for rows to
	 * redraw, and getCount picks up the new size on the next pass.
	 */
	public void setData(List<MaintDetail> list) {
		this.list = list;
	}
}
