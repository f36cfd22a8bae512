/*
 * Renders a list of Project items as booking rows in several layouts and routes taps on parts of a
 * row back to a ListItemClickListener. getItemViewType maps each project's isOptionalParts and
 * recoTypeId to a TYPE_ constant. getView uses that type to choose which layout and holder class
 * to inflate for a new row, and to cast the holder of a recycled row. It then binds text and click
 * listeners per type. Every listener calls callback.onClick with the row view, the parent, the
 * position and the R.id of the tapped part, so the receiver tells taps apart by that id.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.controller.book.ListItemClickListener;
import com.dravotix.android.grape.service.models.Project;

import java.util.List;

public class BookAdapter extends BaseAdapter {
	/**
	 * View-type ids. TYPE_1 and TYPE_6 share the item1 layout and ViewHolder; TYPE_3 and TYPE_5
	 * share the item3 layout and ViewHolder2.
	 */
	public static final int TYPE_1 = 0;
	public static final int TYPE_2 = 1;
	public static final int TYPE_3 = 2;
	public static final int TYPE_4 = 3;
	public static final int TYPE_5 = 4;
	public static final int TYPE_6 = 5;
	/**
	 * Held by reference, not copied, so getCount and getView always see the caller's current list
	 * contents.
	 */
	private List<Project> list;
	private Context context;
	/**
	 * Unlike the other holders, holder2 is a field. getView clears it on each call and refills it
	 * only for TYPE_3 and TYPE_5 rows.
	 */
	private ViewHolder2 holder2;
	private ViewHolder5 holder5;
	private ListItemClickListener callback;
	/**
	 * Stamped onto the parent view on every getView call.
	 */
	private String tag;

	public BookAdapter(List<Project> list, Context context,
			ListItemClickListener callback,String tag) {
		super();
		this.list = list;
		this.context = context;
		this.callback = callback;
		this.tag=tag;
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
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		Project recoMdseDetail = (Project) list.get(position);
		ViewHolder holder = null;
		ViewHolder1 holder1 = null;
		holder2 = null;
		ViewHolder3 holder3 = null;
		// The type decides both the layout and the holder class. Reuse relies on the list handing
		// back a convertView that was inflated for the same type, since the casts in the reuse
		// branch expect that holder class.
		int type = getItemViewType(position);
		// Each call tags the parent ViewGroup with this adapter's tag. The callback receives that
		// same parent object in every onClick.
		parent.setTag(tag);
		if (convertView == null) {
			switch (type) {
			case TYPE_1:
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.book_list_item1, null);
				holder.image_left = (RelativeLayout) convertView
						.findViewById(R.id.item1_mdse_info);
				holder.tv_mdse_name = (TextView) convertView
						.findViewById(R.id.item1_mdse_name);
				holder.tv_normal_price = (TextView) convertView
						.findViewById(R.id.item1_normal_price);
				holder.tv_ds_price = (TextView) convertView
						.findViewById(R.id.item1_ds_price);
				holder.tv_oil_name = (TextView) convertView
						.findViewById(R.id.item1_parts_name);
				holder.ib_sel = (RelativeLayout) convertView
						.findViewById(R.id.item1_select_brand);
				// setFlags replaces the paint's flags with strike-through plus anti-aliasing, so
				// the guide price draws crossed out. This happens only at inflate time because the
				// paint stays with the recycled view.
				holder.tv_normal_price.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG
								| Paint.ANTI_ALIAS_FLAG);
				holder.layout_right = (RelativeLayout) convertView
						.findViewById(R.id.item1_right);
				holder.imb_check = (ImageButton) convertView
						.findViewById(R.id.item1_select);
				holder.detail = (LinearLayout) convertView
						.findViewById(R.id.book_detail);
				convertView.setTag(holder);
				break;
			case TYPE_2:
				holder1 = new ViewHolder1();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.book_list_item2, null);
				holder1.image_left = (RelativeLayout) convertView
						.findViewById(R.id.item2_mdse_info);
				holder1.tv_mdse_name = (TextView) convertView
						.findViewById(R.id.item2_mdse_name);
				holder1.tv_normal_price = (TextView) convertView
						.findViewById(R.id.item2_normal_price);
				holder1.tv_ds_price = (TextView) convertView
						.findViewById(R.id.item2_ds_price);
				holder1.imb_check = (ImageButton) convertView
						.findViewById(R.id.item2_select);
				holder1.tv_normal_price.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG
								| Paint.ANTI_ALIAS_FLAG);
				holder1.detail = (LinearLayout) convertView
						.findViewById(R.id.book_detail);
				convertView.setTag(holder1);
				break;
			case TYPE_3:
				holder2 = new ViewHolder2();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.book_list_item3, null);
				holder2.layout_right = (RelativeLayout) convertView
						.findViewById(R.id.item3_right);
				holder2.image_left = (RelativeLayout) convertView
						.findViewById(R.id.item3_mdse_info);
				holder2.tv_mdse_name = (TextView) convertView
						.findViewById(R.id.item3_mdse_name);
				holder2.tv_normal_price = (TextView) convertView
						.findViewById(R.id.item3_normal_price);
				holder2.tv_ds_price = (TextView) convertView
						.findViewById(R.id.item3_ds_price);
				holder2.ib_check = (ImageButton) convertView
						.findViewById(R.id.item3_select);
				holder2.tv_normal_price.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG
								| Paint.ANTI_ALIAS_FLAG);
				convertView.setTag(holder2);
				break;
			case TYPE_4:
				holder3 = new ViewHolder3();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.book_list_item4, null);
				holder3.image_left = (RelativeLayout) convertView
						.findViewById(R.id.item4_mdse_info);
				holder3.tv_mdse_name = (TextView) convertView
						.findViewById(R.id.item4_mdse_name);
				holder3.tv_ds_price = (TextView) convertView
						.findViewById(R.id.item4_ds_price);
				convertView.setTag(holder3);
				break;
			case TYPE_5:
				holder2 = new ViewHolder2();
				// Project rows share the item3 row layout, since this case looks up item3_* ids.
				convertView = LayoutInflater.from(context).inflate(
						R.layout.book_list_item3, null);
				holder2.layout_right = (RelativeLayout) convertView
						.findViewById(R.id.item3_right);
				holder2.image_left = (RelativeLayout) convertView
						.findViewById(R.id.item3_mdse_info);
				holder2.tv_mdse_name = (TextView) convertView
						.findViewById(R.id.item3_mdse_name);
				holder2.tv_normal_price = (TextView) convertView
						.findViewById(R.id.item3_normal_price);
				holder2.tv_ds_price = (TextView) convertView
						.findViewById(R.id.item3_ds_price);
				holder2.ib_check = (ImageButton) convertView
						.findViewById(R.id.item3_select);
				holder2.tv_normal_price.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG
								| Paint.ANTI_ALIAS_FLAG);
				convertView.setTag(holder2);
				break;
			case TYPE_6:
				// TYPE_6 inflates the same item1 layout as TYPE_1 and additionally caches
				// item1_right_bottom, which only TYPE_6 binding paints.
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.book_list_item1, null);
				holder.image_left = (RelativeLayout) convertView
						.findViewById(R.id.item1_mdse_info);
				holder.tv_mdse_name = (TextView) convertView
						.findViewById(R.id.item1_mdse_name);
				holder.tv_normal_price = (TextView) convertView
						.findViewById(R.id.item1_normal_price);
				holder.tv_ds_price = (TextView) convertView
						.findViewById(R.id.item1_ds_price);
				holder.tv_oil_name = (TextView) convertView
						.findViewById(R.id.item1_parts_name);
				holder.ib_sel = (RelativeLayout) convertView
						.findViewById(R.id.item1_select_brand);
				holder.tv_normal_price.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG
								| Paint.ANTI_ALIAS_FLAG);
				holder.layout_right = (RelativeLayout) convertView
						.findViewById(R.id.item1_right);
				holder.imb_check = (ImageButton) convertView
						.findViewById(R.id.item1_select);
				holder.layout_right_bottom = (RelativeLayout) convertView
						.findViewById(R.id.item1_right_bottom);
				convertView.setTag(holder);
				break;

			default:
				break;
			}
		} else {
			// A recycled row only needs its holder back, cast to the class that matches its type.
			switch (type) {
			case TYPE_1:
				holder = (ViewHolder) convertView.getTag();
				break;
			case TYPE_2:
				holder1 = (ViewHolder1) convertView.getTag();
				break;
			case TYPE_3:
				holder2 = (ViewHolder2) convertView.getTag();
				break;
			case TYPE_4:
				holder3 = (ViewHolder3) convertView.getTag();
				break;
			case TYPE_5:
				holder2 = (ViewHolder2) convertView.getTag();
				break;
			case TYPE_6:
				holder = (ViewHolder) convertView.getTag();
				break;
			default:
				break;
			}
		}
		// Listeners are reattached on every bind. Otherwise a recycled view would keep closures
		// over the position of the row it last showed.
		switch (type) {
		case TYPE_1:
			// v1 holds the row view as a final local so the anonymous listeners can pass it to the
			// callback along with the row position and the tapped part's id.
			final View v1 = convertView;
			holder.image_left.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					callback.onClick(v1, parent, position,
							R.id.item1_mdse_info);
				}
			});
			holder.detail.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					callback.onClick(v1, parent, position,
							R.id.book_detail);
				}
			});
			holder.tv_mdse_name.setText(recoMdseDetail.projName);
			holder.tv_normal_price.setText("\uffe5"
					+ recoMdseDetail.guidePrice);
			holder.tv_ds_price.setText("\uffe5"
					+ recoMdseDetail.projAmt);
			// TYPE_1 and TYPE_6 rows need at least one entry in orderPartsList; an empty list
			// makes get(0) throw.
			holder.tv_oil_name.setText(recoMdseDetail.orderPartsList.get(0).partsName);
			holder.imb_check.setBackgroundResource(R.drawable.select);
			holder.ib_sel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					callback.onClick(v1, parent, position,
							R.id.item1_select_brand);
				}
			});
			break;
		case TYPE_2:
			final View v2 = convertView;
			holder1.image_left.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					callback.onClick(v2, parent, position,
							R.id.item2_mdse_info);
				}
			});
			holder1.detail.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					callback.onClick(v2, parent, position,
							R.id.book_detail);
				}
			});
			holder1.tv_mdse_name.setText(recoMdseDetail.projName);
			holder1.tv_normal_price.setText("\uffe5"
					+ recoMdseDetail.guidePrice);

			holder1.tv_ds_price.setText("\uffe5"
					+ recoMdseDetail.projAmt);
			holder1.imb_check.setBackgroundResource(R.drawable.select);
			break;
		case TYPE_3:
			final View v3 = convertView;
			holder2.image_left.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					callback.onClick(v3, parent, position,
							R.id.item3_mdse_info);
				}
			});
			holder2.tv_mdse_name.setText(recoMdseDetail.projName);
			holder2.tv_normal_price.setText("\uffe5"
					+ recoMdseDetail.guidePrice);
			holder2.tv_ds_price.setText("\uffe5"
					+ recoMdseDetail.projAmt);

			// The project's isCheck is stored as a Boolean tag on the check button. The button
			// itself always gets the selected drawable, and the right panel gets the gray
			// background.
			holder2.ib_check.setTag(Boolean.valueOf(recoMdseDetail.isCheck));
			holder2.layout_right.setBackgroundResource(R.color.color_gray_11);
			holder2.ib_check.setBackgroundResource(R.drawable.selected);
			holder2.ib_check.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					callback.onClick(v3, parent, position,
							R.id.item3_select);
				}
			});
			holder2.layout_right.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					callback.onClick(v3, parent, position,
							R.id.item3_right);
				}
			});
			break;
		case TYPE_4:
			final View v4 = convertView;
			holder3.image_left.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					callback.onClick(v4, parent, position,
							R.id.item4_mdse_info);
				}
			});
			holder3.tv_mdse_name.setText(recoMdseDetail.projName);
			break;
		case TYPE_5:
			final View v5 = convertView;
			holder2.image_left.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					callback.onClick(v5, parent, position,
							R.id.item3_mdse_info);
				}
			});
			holder2.tv_mdse_name.setText(recoMdseDetail.projName);
			holder2.tv_normal_price.setText("\uffe5"
					+ recoMdseDetail.guidePrice);
			holder2.tv_ds_price.setText("\uffe5"
					+ recoMdseDetail.projAmt);
			// TYPE_5 rows always tag their check button false, whatever the project's isCheck is.
			holder2.ib_check.setTag(Boolean.valueOf(false));
			holder2.ib_check.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					callback.onClick(v5, parent, position,
							R.id.item3_select);
				}
			});
			holder2.layout_right.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					callback.onClick(v5, parent, position,
							R.id.item3_right);
				}
			});
			break;
		case TYPE_6:
			final View v6 = convertView;
			holder.image_left.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.onClick(v6, parent, position,
							R.id.item1_mdse_info);
				}
			});
			holder.tv_mdse_name.setText(recoMdseDetail.projName);
			holder.tv_normal_price.setText("\uffe5"
					+ recoMdseDetail.guidePrice);
			holder.tv_ds_price.setText("\uffe5"
					+ recoMdseDetail.projAmt);
			holder.tv_oil_name.setText(recoMdseDetail.orderPartsList.get(0).partsName);
			// TYPE_6 resets the check button to the unselected drawable with a false tag and
			// paints the right-hand panels white.
			holder.imb_check.setBackgroundResource(R.drawable.unselect);
			holder.imb_check.setTag(Boolean.valueOf(false));
			holder.layout_right.setBackgroundResource(R.color.white);
			holder.detail.setBackgroundResource(R.color.white);
			holder.layout_right_bottom.setBackgroundResource(R.color.white);
			holder.layout_right.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.onClick(v6, parent, position,
							R.id.item1_right);
				}
			});
			holder.imb_check.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.onClick(v6, parent, position,
							R.id.item1_select);
				}
			});
			holder.ib_sel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.onClick(v6, parent, position,
							R.id.item1_select_brand);
				}
			});
			break;
		default:
			break;
		}
		((ViewGroup) convertView)
				.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		// Child focus was blocked just above, so the ImageButtons and clickable layouts inside the
		// row cannot take focus away from the row itself.
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return 5 ;
	}

	@Override
	public int getItemViewType(int position) {
		// Reads the project's two fields and delegates to the two-argument overload.
		// isOptionalParts goes through Integer.valueOf and recoTypeId through intValue.
		Project project = list.get(position);
		return getItemViewType(Integer.valueOf(project.isOptionalParts), project.recoTypeId.intValue());
	}

	/*
	 * 根据isOptionalParts和recoTypeId返回需要显示的layout的type
	 */
	public int getItemViewType(int isOption, int typeId) {
		// Traced mapping: typeId 1 gives TYPE_2 when isOption is 0, TYPE_1 when it is 1, and
		// TYPE_3 for any other value. typeId 2 gives TYPE_3, 3 gives TYPE_5 and 4 gives TYPE_4;
		// any other typeId returns -1.
		switch (typeId) {
		case 1:// 机油
			switch (isOption) {
			case 0:
				return TYPE_2;
			case 1:
				return TYPE_1;
			default:
				return TYPE_3;
			}
		case 2:// 轮胎
			return TYPE_3;
		case 3:// 项目
			return TYPE_5;
		case 4:// 检车
			return TYPE_4;
		default:
			break;
		}
		return -1;
	}

	/**
	 * Holder for item1 rows, shared by TYPE_1 and TYPE_6. layout_right_bottom is looked up only
	 * when a TYPE_6 row is inflated.
	 */
	private class ViewHolder {
		RelativeLayout image_left;
		RelativeLayout layout_right;
		TextView tv_mdse_name;
		TextView tv_normal_price;
		TextView tv_ds_price;
		TextView tv_oil_name;
		RelativeLayout ib_sel;
		ImageButton imb_check;
		RelativeLayout layout_right_bottom;
		LinearLayout detail;
	}

	/**
	 * Holder for item2 rows, used only by TYPE_2.
	 */
	private class ViewHolder1 {
		RelativeLayout image_left;
		TextView tv_mdse_name;
		TextView tv_normal_price;
		TextView tv_ds_price;
		ImageButton imb_check;
		LinearLayout detail;
	}

	/**
	 * Holder for item3 rows, shared by TYPE_3 and TYPE_5.
	 */
	private static class ViewHolder2 {
		RelativeLayout image_left;
		RelativeLayout layout_right;
		TextView tv_mdse_name;
		TextView tv_normal_price;
		TextView tv_ds_price;
		ImageButton ib_check;
		LinearLayout detail;
	}
	
	private static class ViewHolder5 {
		RelativeLayout image_left;
		RelativeLayout layout_right;
		TextView tv_mdse_name;
		TextView tv_normal_price;
		TextView tv_ds_price;
		ImageButton ib_check;
		LinearLayout detail;
	}

	/**
	 * Holder for item4 rows (TYPE_4). Binding sets only the name and the click on the info area.
	 */
	private class ViewHolder3 {
		RelativeLayout image_left;
		TextView tv_mdse_name;
		TextView tv_ds_price;
		LinearLayout detail;
	}
}
