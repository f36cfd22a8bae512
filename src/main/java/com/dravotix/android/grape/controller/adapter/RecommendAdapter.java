/*
 * Shows maintenance offers (MaintDetail) as rows of the recommand_list_item layout. When no
 * recycled row is given, getView inflates one and has initTextView look up its child views once
 * into a ViewHolder kept in the row tag. setTextView then fills that holder from the item at the
 * position. It sorts the labor and parts rates into raised, unchanged or discounted and picks
 * combined labels from the pair. It also trims the address, formats the distance and labels the
 * remaining count.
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

import java.text.DecimalFormat;
import java.util.List;

public class RecommendAdapter extends BaseAdapter {
	private List<MaintDetail> list;
	private Context context;

	/**
	 * Keeps the caller's list object itself, not a copy, so changes to it appear once the view
	 * redraws; a null list gives zero rows.
	 */
	public RecommendAdapter(List<MaintDetail> list, Context ctx) {
		this.list = list;
		context = ctx;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.recommand_list_item, null);
			initTextView(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setTextView(holder, list.get(position));

		return convertView;
	}

	/**
	 * Cache of a row's child views, filled by initTextView when the row is inflated and read by
	 * setTextView on every bind.
	 */
	private class ViewHolder {
		ImageView img_type_xiaobao;
		ImageView img_type_dabao;
		TextView txt_labor_ds;
		TextView txt_dealerName;
		TextView txt_free_wkst;
		TextView txt_parts_ds;
		TextView txt_baoyang_mdseTypeId;
		TextView txt_type;
		TextView txt_name;
		RatingBar rat_level;
		TextView txt_addr;
		ImageView iv_map;
		TextView lasttv;
		TextView one;
		TextView gongshijiajia;
		TextView peijianjiajia;
		LinearLayout laborAddLayout;
		LinearLayout partsAddLayout;
		LinearLayout peijianzhekou;
		TextView txt_distance;
		TextView txt_start_time;
		TextView txt_end_time;
		TextView txt_guide_price;
		TextView txt_prmt_price;
		TextView txt_delivery;
		TextView km;
		LinearLayout laborparts;
		LinearLayout quanjia;
		LinearLayout quanjiajia;
		TextView zhe1;

	}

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
	 * Fills one row. Each branch sets every view it controls both on and off, because a recycled
	 * row still carries the states of the item it last showed.
	 */
	@SuppressLint("ResourceAsColor")
	private void setTextView(ViewHolder holder, MaintDetail reco) {
		holder.txt_name.setText(reco.dealerName);
		// mdseTypeId 2 shows the xiaobao image; any other value shows the dabao image.
		if (reco.mdseTypeId.intValue() == 2) {
			holder.img_type_dabao.setVisibility(View.GONE);
			holder.img_type_xiaobao.setVisibility(View.VISIBLE);
		} else {
			holder.img_type_dabao.setVisibility(View.VISIBLE);
			holder.img_type_xiaobao.setVisibility(View.GONE);
		}

		holder.txt_start_time.setText(TimeUtils.dateToString(TimeUtils.stringToDate(reco.startTime, 0)));
		holder.txt_end_time.setText(TimeUtils.dateToString(TimeUtils.stringToDate(reco.endTime, 0)));

		boolean isLabor = false, isParts = false;
		boolean isLaborAdd = false, isPartsAdd = false;
		String labor = reco.laborhourDs;
		// The rate is compared in truncated tenths. "1.2" gives 12 and takes the raise branch,
		// "1.0" gives 10 and the unchanged branch, and "0.85" gives 8 and the discount branch.
		// "1.05" also truncates to 10 and counts as unchanged.
		int laborInt = (int) (Double.parseDouble(labor) * 10);
		if (laborInt > 10) {// 加价
			holder.one.setVisibility(View.GONE);
			holder.txt_prmt_price.setVisibility(View.GONE);
			holder.zhe1.setVisibility(View.GONE);
			holder.laborAddLayout.setVisibility(View.VISIBLE);
			// The raise is shown as a percentage: "1.2" gives 120 - 100 = 20. Math.round keeps
			// 1.15 * 100, which is 114.99999999999999 in double, from showing 14 instead of 15.
			int laborIntAdd = (int) Math.round(Double.parseDouble(labor) * 100 - 100);
			holder.gongshijiajia.setText(String.valueOf(laborIntAdd));
			isLaborAdd = true;

		} else if (laborInt == 10) {// 无折扣
			holder.one.setVisibility(View.GONE);
			holder.txt_prmt_price.setVisibility(View.GONE);
			holder.zhe1.setVisibility(View.GONE);
			holder.laborAddLayout.setVisibility(View.GONE);
			isLabor = true;
		} else {// 打折
			String laborZhekou = StringUtils.subStringDs(String.valueOf(ArithUtil.mul(Double.parseDouble(labor), 10)));
			holder.laborAddLayout.setVisibility(View.GONE);
			holder.one.setVisibility(View.VISIBLE);
			holder.txt_prmt_price.setVisibility(View.VISIBLE);
			holder.txt_prmt_price.setText(String.valueOf(laborZhekou));
			holder.zhe1.setVisibility(View.VISIBLE);
		}

		String parts = reco.partsDs;
		// Parts use the same tenths test and percentage raise as labor, with their own layouts.
		int partsInt = (int) (Double.parseDouble(parts) * 10);
		if (partsInt > 10) {// 加价
			holder.peijianzhekou.setVisibility(View.GONE);
			holder.partsAddLayout.setVisibility(View.VISIBLE);
			int partsIntAdd = (int) Math.round(Double.parseDouble(parts) * 100 - 100);
			holder.peijianjiajia.setText(String.valueOf(partsIntAdd));
			isPartsAdd = true;

		} else if (partsInt == 10) {// 无折扣
			holder.peijianzhekou.setVisibility(View.GONE);
			holder.partsAddLayout.setVisibility(View.GONE);
			isParts = true;

		} else {// 打折
			String partsZhekou = StringUtils.subStringDs(String.valueOf(ArithUtil.mul(Double.parseDouble(parts), 10)));
			holder.partsAddLayout.setVisibility(View.GONE);
			holder.peijianzhekou.setVisibility(View.VISIBLE);
			holder.txt_guide_price.setText(String.valueOf(partsZhekou));
		}

		// If both rates are unchanged, the single quanjia block replaces laborparts. If both are
		// raised, the separate raise layouts hide and quanjiajia shows while laborparts stays
		// visible. Any other mix hides both combined blocks. A discount leaves both flags false,
		// so it never picks a combined block.
		if (isLabor && isParts) {
			holder.quanjiajia.setVisibility(View.GONE);
			holder.laborparts.setVisibility(View.GONE);
			holder.quanjia.setVisibility(View.VISIBLE);
		} else {
			if (isLaborAdd && isPartsAdd) {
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
		// Drops everything up to and including the first 市 when it is found past the first
		// character. "A市B路12号" becomes "B路12号", and the next step shortens it to "B路".
		int index = address.indexOf("市");
		if (index > 0) {
			address = address.substring(index + 1, address.length());
		}
		// Keeps text up to and including the first 路. If there is none, the rest is shown whole.
		int roadIndex = address.indexOf("路");
		String addressSub = roadIndex < 0 ? address : address.substring(0, roadIndex + 1);
		holder.txt_addr.setText(addressSub);
		// Only null and the exact string "0" hide the map icon, distance and unit; "0.0" goes to
		// the else branch and shows 0.
		if (reco.distance == null || "0".equals(reco.distance)) {
			holder.iv_map.setVisibility(View.GONE);
			holder.txt_distance.setVisibility(View.GONE);
			holder.km.setVisibility(View.GONE);
		} else {
			// Parsed as a double so text that is not a whole number, such as "3.5", is accepted.
			double distanceVale = Double.parseDouble(reco.distance);
			holder.iv_map.setVisibility(View.VISIBLE);
			holder.txt_distance.setVisibility(View.VISIBLE);
			holder.km.setVisibility(View.VISIBLE);
			// Above 99 shows the fixed text ">99". Otherwise DecimalFormat "0" rounds to a whole
			// number with its default half-even rule: 3.5 gives "4", 2.5 gives "2", 12.4 gives
			// "12".
			if (distanceVale > 99) {
				holder.txt_distance.setText(">99");
			} else {
				DecimalFormat decimalFormat = new DecimalFormat("0");
				String distance = decimalFormat.format(Double.valueOf(reco.distance));
				holder.txt_distance.setText(distance);
			}
		}
		// Integer.parseInt throws NumberFormatException unless freeWkst is a whole-number string.
		// Counts of 2 or less, zero and negatives included, use the 仅剩 label and color_blue_7;
		// larger counts use 还剩 and color_gray_7.
		int last = Integer.parseInt(reco.freeWkst);
		if (last <= 2) {
			holder.lasttv.setText("仅剩");
			holder.txt_delivery.setText(String.valueOf(last));
			holder.txt_delivery.setTextColor(context.getResources().getColor(R.color.color_blue_7));
		} else {
			holder.lasttv.setText("还剩");
			holder.txt_delivery.setText(String.valueOf(last));
			holder.txt_delivery.setTextColor(context.getResources().getColor(R.color.color_gray_7));

		}

	}

	/**
	 * Swaps in the new list reference without copying and without calling notifyDataSetChanged, so
	 * callers trigger the redraw; null leaves zero rows.
	 */
	public void setData(List<MaintDetail> data) {
		this.list = data;
	}

}
