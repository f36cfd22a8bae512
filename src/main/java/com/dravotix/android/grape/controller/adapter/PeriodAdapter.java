/*
 * Lists maintenance dates, one row per MaintPeriod showing its date and day of week, and marks one
 * chosen row. setCheck records the chosen row's index in checkId, and getView paints that row with
 * a darker background. Each row's look also depends on hasLaborPeriod over the date's booking
 * times, which sets the row's clickability, its text color and whether its description shows.
 */
package com.dravotix.android.grape.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.service.models.MaintPeriod;
import com.dravotix.android.grape.service.models.MaintTime;

import java.util.List;

/**
 * 保养日期适配器
 * 
 */
public class PeriodAdapter extends BaseAdapter {

  private List<MaintPeriod> list;
  private Context context;

  /**
   * Index of the chosen row, or -1 when none is chosen; getView compares it with each position.
   */
  private int checkId = -1;

  public PeriodAdapter(List<MaintPeriod> list, Context context) {
    this.list = list;
    this.context = context;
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
    LayoutInflater inflater = LayoutInflater.from(context);
    ViewHolder holder;
    if (null != convertView) {
      holder = (ViewHolder) convertView.getTag();
    } else {
      holder = new ViewHolder();
      // Inflating against the parent without attaching it keeps the root's layout params from the
      // list.
      convertView = inflater.inflate(R.layout.dialog_period, parent, false);

      holder.period_layout = (LinearLayout) convertView.findViewById(R.id.period_layout);
      holder.period_timearea = (TextView) convertView.findViewById(R.id.period_timearea);
      holder.period_dayofweek = (TextView) convertView.findViewById(R.id.period_dayofweek);
      holder.period_desc = (TextView) convertView.findViewById(R.id.period_desc);
      convertView.setTag(holder);
    }

    // Every bind sets the background either way, so a recycled view never keeps the highlight of
    // its previous row.
    if (checkId == position) {
      holder.period_layout
          .setBackgroundColor(context.getResources().getColor(R.color.color_gray_9));
    } else {
      holder.period_layout
          .setBackgroundColor(context.getResources().getColor(R.color.color_white_1));
    }

    MaintPeriod mp = list.get(position);

    // When any time slot reports workstations available, the row is made non-clickable, its texts
    // turn gray_5 and the description is hidden. Otherwise the row is clickable, its texts gray_7
    // and the description shown. Both branches set all three so recycled rows are reset.
    if (hasLaborPeriod(mp.bookingTimeList)) {
      holder.period_layout.setClickable(false);
      holder.period_timearea.setTextColor(context.getResources().getColor(R.color.color_gray_5));
      holder.period_dayofweek.setTextColor(context.getResources().getColor(R.color.color_gray_5));
      holder.period_desc.setVisibility(View.GONE);
    } else {
      holder.period_layout.setClickable(true);
      holder.period_timearea.setTextColor(context.getResources().getColor(R.color.color_gray_7));
      holder.period_dayofweek.setTextColor(context.getResources().getColor(R.color.color_gray_7));
      holder.period_desc.setVisibility(View.VISIBLE);
    }
    holder.period_timearea.setText(mp.date);
    holder.period_dayofweek.setText(mp.dayOfWeek);

    return convertView;
  }

  /**
   * Returns true at the first slot whose workStationAvailable parses to more than zero, e.g.
   * values "0" and "3" give true, and an empty list gives false. Each value must parse as an
   * integer.
   */
  public boolean hasLaborPeriod(List<MaintTime> times) {
    for (MaintTime time : times) {
      if (Integer.valueOf(time.workStationAvailable) > 0)
        return true;
    }
    return false;
  }

  public void setCheck(MaintPeriod mp) {
    // Matches by identity, so only an object taken from this list selects a row, and an unknown
    // one leaves checkId unchanged. The new highlight shows only after the list is redrawn.
    for (MaintPeriod mpArg : list) {
      if (mp == mpArg) {
        checkId = list.indexOf(mp);
      }
    }
  }

  public int getCheckId() {
    return checkId;
  }

  private class ViewHolder {
    LinearLayout period_layout;
    TextView period_timearea;
    TextView period_dayofweek;
    TextView period_desc;
  }
}
