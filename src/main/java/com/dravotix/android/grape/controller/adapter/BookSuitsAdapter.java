/*
 * Shows a list of recommended maintenance suites. Each row holds a title, a mileage figure, a
 * check mark and a nested list of the suite's items, driven by its own BookSuiteItemAdapter. Child
 * adapters sit in adapterList at the same index as their suite in suitDetails, so the two lists
 * must change together, as setData does. checkId names the single selected suite: setCheckId marks
 * only that index as isCheck, and the row whose position equals checkId shows its expanded area.
 * Expand taps go to ExpandListener along with the current checkId, and taps on the clean area go
 * to one shared listener.
 */
package com.dravotix.android.grape.controller.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.controller.book.BookSuiteItemAdapter;
import com.dravotix.android.grape.controller.book.BookSuiteItemAdapter.CheckProjectListener;
import com.dravotix.android.grape.controller.book.BookSuiteItemAdapter.DetailSuiteDialogListener;
import com.dravotix.android.grape.controller.book.ListViewForScrollView;
import com.dravotix.android.grape.service.models.RecoSuiteListsDetail;
import com.dravotix.android.grape.util.ScrollListUtils;

import java.util.ArrayList;
import java.util.List;

public class BookSuitsAdapter extends BaseAdapter {
	private Context context;
	private List<RecoSuiteListsDetail> suitDetails;
	private ExpandListener expandListener;
	private CheckProjectListener checkListener;
	private double laborDs;

	private OnClickListener cleanClickListener;
	private List<BaseAdapter> adapterList;
	/**
	 * -1 means no suite is selected. No position matches it, so every row stays collapsed.
	 */
	private int checkId = -1;
	/**
	 * Mileage values at or above maxLine are shown as maxValue instead. For example, "1200000"
	 * shows as "999999", while "80000" shows as is.
	 */
	private String maxValue = "999999";
	private int maxLine = 1000000;
	private DetailSuiteDialogListener detailDialogListener;

	public BookSuitsAdapter(Context context, List<RecoSuiteListsDetail> list,
			double laborDs, DetailSuiteDialogListener detailDialogListener,
			ExpandListener expandListener, CheckProjectListener checkListener,
			OnClickListener cleanClickListener) {
		this.context = context;
		this.laborDs = laborDs;
		adapterList = new ArrayList<BaseAdapter>();
		this.detailDialogListener = detailDialogListener;
		this.expandListener = expandListener;
		suitDetails = list;
		this.checkListener = checkListener;
		this.cleanClickListener = cleanClickListener;

		// Child adapters are built here and rebuilt by setData. The list passed in must be
		// non-null.
		addChildAdapters();
	}

	/** One child adapter per suite of suitDetails, in order, at the current laborDs. */
	private void addChildAdapters() {
		for (int i = 0; i < suitDetails.size(); i++) {
			adapterList.add(new BookSuiteItemAdapter(context, suitDetails
					.get(i), laborDs, detailDialogListener,
					this.checkListener));
		}
	}

	/**
	 * A null list gives a count of 0, so getView is never asked for a row.
	 */
	@Override
	public int getCount() {
		return suitDetails != null ? suitDetails.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return suitDetails != null ? suitDetails.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return suitDetails != null ? position : 0;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.book_suits_item, null);
			holder.suits_bottom_line = convertView
					.findViewById(R.id.bs_item_bottom_line);
			holder.suits_kilos = (TextView) convertView
					.findViewById(R.id.bs_item_kilos);
			holder.suits_title = (TextView) convertView
					.findViewById(R.id.bs_item_title);
			holder.suits_clean_desc = (TextView) convertView
					.findViewById(R.id.bs_item_cleanDesc);
			holder.suits_clean_Layout = (RelativeLayout) convertView
					.findViewById(R.id.bs_item_cleanLayout);

			holder.suits_checkImage = (ImageView) convertView
					.findViewById(R.id.bs_item_checkImage);
			holder.suits_uncheckImage = (ImageView) convertView
					.findViewById(R.id.bs_item_uncheckImage);
			holder.suits_expandBt = (RelativeLayout) convertView
					.findViewById(R.id.bs_item_expandBt);
			holder.suits_expandLayout = (LinearLayout) convertView
					.findViewById(R.id.bs_item_expandLayout);
			holder.suits_list = (ListViewForScrollView) convertView
					.findViewById(R.id.bs_item_list);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final RecoSuiteListsDetail recoSuiteListsDetail = suitDetails
				.get(position);
		holder.suits_list.setDividerHeight(0);
		// The child adapter is set on every bind because a recycled row may still hold another
		// suite's adapter. It is looked up by position, so adapterList must line up with
		// suitDetails.
		holder.suits_list.setAdapter(adapterList.get(position));
		holder.suits_title.setText(recoSuiteListsDetail.name);
		if (recoSuiteListsDetail.kmTraveled != null) {
			// Integer.valueOf throws NumberFormatException on text that is not a whole number. A
			// null kmTraveled skips the field entirely.
			Integer kiss = Integer.valueOf(recoSuiteListsDetail.kmTraveled);
			if (kiss.intValue() >= maxLine) {
				holder.suits_kilos.setText(maxValue);
			} else {
				holder.suits_kilos.setText(recoSuiteListsDetail.kmTraveled);
			}
		}
		// Uses suitMaintenances.size(), so suitMaintenances must be non-null for every suite.
		holder.suits_clean_desc.setText("*另有"
				+ recoSuiteListsDetail.suitMaintenances.size() + "项检查/清洗项目");

		if (recoSuiteListsDetail.isCheck) {
			holder.suits_bottom_line.setVisibility(View.VISIBLE);
			holder.suits_checkImage.setVisibility(View.VISIBLE);
			holder.suits_uncheckImage.setVisibility(View.GONE);
		} else {
			holder.suits_bottom_line.setVisibility(View.GONE);
			holder.suits_checkImage.setVisibility(View.GONE);
			holder.suits_uncheckImage.setVisibility(View.VISIBLE);
		}

		holder.suits_expandBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// checkId is the field, read at tap time, so the listener gets the selection
				// current when tapped, not when bound.
				expandListener.expand(position, checkId);
			}
		});

		if (position == checkId) {
			holder.suits_expandLayout.setVisibility(View.VISIBLE);
		} else {
			holder.suits_expandLayout.setVisibility(View.GONE);
		}

		// The clean area is shown and clickable only when the suite has at least one maintenance
		// item.
		if (recoSuiteListsDetail.suitMaintenances.size() != 0) {
			holder.suits_clean_Layout.setOnClickListener(cleanClickListener);
			holder.suits_clean_Layout.setVisibility(View.VISIBLE);
		} else {
			holder.suits_clean_Layout.setVisibility(View.GONE);
		}
		// Called last, after setAdapter, so it works on this suite's child rows.
		ScrollListUtils.setListViewHeightBasedOnChildren(holder.suits_list);
		return convertView;
	}

	/**
	 * Sets isCheck true only at index cId and false everywhere else, then redraws. For example,
	 * cId 2 of 4 suites leaves only index 2 checked. A value of -1, or any out-of-range value,
	 * clears every check and expands nothing.
	 */
	public void setCheckId(int cId) {
		checkId = cId;

		for (int i = 0; i < suitDetails.size(); i++) {
			if(i==cId){
				suitDetails.get(i).isCheck=true;
			}else{
				suitDetails.get(i).isCheck=false;
			}
		}
		
		notifyDataSetChanged();
	}

	public int getCheckId() {
		return checkId;
	}

	/**
	 * Passes the value to the child adapters and keeps it for adapters built later. It does not
	 * redraw.
	 */
	public void setProjDs(double laborDs) {
		this.laborDs = laborDs;
		// Every entry is a BookSuiteItemAdapter, because addChildAdapters is the only code that
		// fills adapterList, so the cast holds.
		for (BaseAdapter b : adapterList) {
			((BookSuiteItemAdapter) b).setLaborDs(laborDs);
		}
	}

	/**
	 * Replaces the suites and rebuilds one child adapter per suite at the current laborDs. A null
	 * list leaves adapterList empty and the count at 0.
	 */
	public void setData(List<RecoSuiteListsDetail> suitDetails) {
		this.suitDetails = suitDetails;
		adapterList.clear();
		if (suitDetails != null) {
			addChildAdapters();
		}
		notifyDataSetChanged();
	}

	/**
	 * Receives the tapped row's position and the selection at tap time.
	 */
	public interface ExpandListener {
		void expand(int position, int checkId);
	}

	private static class ViewHolder {
		View suits_bottom_line;
		TextView suits_kilos;
		TextView suits_title;
		TextView suits_clean_desc;
		RelativeLayout suits_clean_Layout;

		ImageView suits_checkImage;
		ImageView suits_uncheckImage;

		RelativeLayout suits_expandBt;
		LinearLayout suits_expandLayout;
		ListViewForScrollView suits_list;
	}
}
