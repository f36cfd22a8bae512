/*
 * Shows a list of Project rows, each with a tick image, a name and a computed total price. getView
 * derives the price from the project's labour hours, labour guide price and discounted parts
 * price, with the guide price scaled by the shared laborDs factor. It then writes the formatted
 * amount back into projAmt. Tapping a row's price area reports its position through
 * DetailDialogListener. setData, setLaborDs and setCheck each change state and call
 * notifyDataSetChanged so the rows redraw.
 */
package com.dravotix.android.grape.controller.book;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.service.models.Project;
import com.dravotix.android.grape.util.ArithUtil;
import com.dravotix.android.grape.util.StringUtils;

import java.util.List;

/**
 * 批量下单界面项目展示适配器
 *
 */
public class BookFirstAdapter extends BaseAdapter {

	private List<Project> list;
	private Context context;
	/**
	 * Multiplier applied to the labour guide price of every row.
	 */
	private Double laborDs;
	private Project project;
	private CustomAlertDialog detailDialog;
	private DetailDialogListener listener;
	
	public interface DetailDialogListener {
		void detailClick(int position);
	}

	public BookFirstAdapter(Context context, List<Project> list, Double laborDs, DetailDialogListener listener) {
		this.context = context;
		this.list = list;
		this.laborDs = laborDs;
		this.listener = listener;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row reuses its cached ViewHolder, so findViewById runs only when a row is
		// first inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_book_first_dev2_item, parent, false);

			holder.book_first_proj_money_layout = (RelativeLayout) convertView.findViewById(R.id.book_first_proj_money_layout);
			holder.book_first_image = (ImageView) convertView.findViewById(R.id.book_first_image);
			holder.book_first_name = (TextView) convertView.findViewById(R.id.book_first_name);
			holder.book_first_proj_money = (TextView) convertView.findViewById(R.id.book_first_proj_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		project = list.get(position);

		holder.book_first_name.setText(project.projName);
		if (project.isCheck) {
			holder.book_first_image.setImageResource(R.drawable.checkmark_select);
		} else {
			holder.book_first_image.setImageResource(R.drawable.checkmark_disabled);
		}
		
		
		// 工时费单价
		double laborDsMoney = ArithUtil.mul(Double.valueOf(project.laborhourGuideprice), laborDs);

		// 工时费总价
		double projectLabPrice = ArithUtil.mul(Double.valueOf(project.laborhour), Double.valueOf(project.laborhourGuideprice));
		// 按优惠单价计算的工时费
		double projLab = ArithUtil.mul(Double.valueOf(project.laborhour), laborDsMoney);
		// 项目总金额
		double projectMoney = ArithUtil.add(Double.valueOf(project.partsTotalDiscountPrice), projLab);
		
		// The total is the parts discount price plus hours times the discounted unit price. For
		// example, a guide price of 100, laborDs of 0.8, 2 hours and parts of 50 give 80 per hour,
		// 160 of labour and 210 in total.
		holder.book_first_proj_money.setText("￥" + StringUtils.subStringPrice(String.valueOf(projectMoney)));
		// The listener is set on every bind so that a recycled row reports its current position
		// rather than an old one.
		holder.book_first_proj_money_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.detailClick(position);
			}
		});
		// projAmt is filled only for rows that have been drawn, and is refreshed each time they
		// redraw.
		project.projAmt =  StringUtils.subStringPrice(String.valueOf(projectMoney));
		return convertView;
	}

	private static class ViewHolder {
		RelativeLayout book_first_proj_money_layout;
		ImageView book_first_image;
		TextView book_first_name;
		TextView book_first_proj_money;
	}

	/**
	 * Replaces the backing list and redraws the rows from it.
	 */
	public void setData(List<Project> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Every row's price depends on laborDs, so changing it redraws all rows.
	 */
	public void setLaborDs(Double laborDs) {
		this.laborDs = laborDs;
		notifyDataSetChanged();
	}

	/**
	 * Changes the item inside the list passed in by the caller, so the caller's list sees the new
	 * tick too.
	 */
	public void setCheck(int position, boolean isCheck) {
		list.get(position).isCheck = isCheck;
		notifyDataSetChanged();
	}

}
