/*
 * Backs a list of a dealer's working entries, one row per Product showing its labor-hour discount,
 * maintenance time and days of the week. The adapter has a collapsed and an expanded state.
 * getCount reports one row when collapsed and every product when open, so the list asks getView
 * only for position 0 until setOpen(true, ...) is called. setOpen and setData both replace the
 * list and call notifyDataSetChanged, which makes the list query getCount again and redraw.
 * setData always collapses.
 */
package com.dravotix.android.grape.controller.book;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.service.models.Product;
import com.dravotix.android.grape.util.StringUtils;

import java.util.List;

public class DealerWorkAdapter extends BaseAdapter
{
	/**
	 * False by default, so a new adapter starts collapsed.
	 */
	private boolean isOpen;
	private Context context;
	private List<Product> products;

	public DealerWorkAdapter(Context context, List<Product> products)
	{
		this.context = context;
		this.products = products;
	}

	@Override
	public int getCount()
	{
		int count = 0;
		if (isOpen)
		{
			if (products != null)
			{
				count = products.size();
			}
		}
		else
		{
			// collapsed: only the first entry is shown
			if (products != null)
			{
				// This is reported even for an empty list, so one row is drawn. getView's size
				// check then leaves that row's text views unfilled instead of indexing into the
				// empty list.
				count = 1;
			}
		}
		return count;

	}

	@Override
	public Object getItem(int position)
	{
		return products == null ? null : products.size();
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;

		if (null == convertView)
		{
			holder = new ViewHolder();
			// attachToRoot is false so the ListView attaches the row itself. The holder is stored
			// as the view's tag so recycled rows skip the findViewById lookups.
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_dealerinfo_item, parent, false);

			holder.dealer_ds = (TextView) convertView.findViewById(R.id.dealer_ds);
			holder.dealer_time = (TextView) convertView.findViewById(R.id.dealer_time);
			holder.dealer_date = (TextView) convertView.findViewById(R.id.dealer_date);

			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		if (products != null && products.size() > 0)
		{
			Product product = products.get(position);
			
			holder.dealer_ds.setText(StringUtils.subDsString(product.laborHourDiscount));
			
			String days = product.dayInWeek;
			holder.dealer_time.setText(product.maintenanceTime.trim());
			holder.dealer_date.setText(days);
		}

		return convertView;
	}

	public boolean isOpen()
	{
		return isOpen;
	}

	public void setOpen(boolean isOpen, List<Product> products)
	{
		this.isOpen = isOpen;
		this.products = products;
		notifyDataSetChanged();
	}

	public void setData(List<Product> products)
	{
		setOpen(false, products);
	}

	private static class ViewHolder
	{
		TextView dealer_ds;
		TextView dealer_time;
		TextView dealer_date;
	}

}
