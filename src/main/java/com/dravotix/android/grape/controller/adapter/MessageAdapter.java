/*
 * Shows system notifications, one row per SCNotification with its content and creation time. The
 * adapter keeps its own ArrayList, filled by copying from the constructor argument or setData and
 * extended by addData, so later changes to the caller's list do not reach it. getView reuses row
 * views through a tag-stored ViewHolder: initTextView does the lookups once and setTextView binds
 * each row.
 */
package com.dravotix.android.grape.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravotix.android.grape.R;
import com.dravotix.message.client.SCNotification;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息适配器
 * 
 */

public class MessageAdapter extends BaseAdapter {

  private LayoutInflater inflater;

  /**
   * Never reassigned, so it is never null, and getData hands out this same live list.
   */
  private List<SCNotification> noticList = new ArrayList<SCNotification>();

  public MessageAdapter(List<SCNotification> list, Context context) {
    // A null list leaves the adapter empty rather than failing.
    if (list != null) {
      noticList.clear();
      noticList.addAll(list);
    }
    inflater = LayoutInflater.from(context);
  }

  @Override
  public int getCount() {
    return noticList == null ? 0 : noticList.size();
  }

  @Override
  public Object getItem(int position) {
    return noticList == null ? null : noticList.get(position);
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
      convertView = inflater.inflate(R.layout.message_list_item, null);
      initTextView(holder, convertView);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    setTextView(holder, noticList.get(position));

    return convertView;
  }

  private void initTextView(ViewHolder holder, View v) {
    holder.txt_content = (TextView) v.findViewById(R.id.txt_content);
    holder.txt_date = (TextView) v.findViewById(R.id.txt_date);
  }

  private void setTextView(ViewHolder holder, SCNotification sc) {
    holder.txt_content.setText(sc.content);
    holder.txt_date.setText(sc.createTime);
  }

  public void setData(List<SCNotification> list) {
    // A null list is ignored and keeps the current rows, while an empty list clears them. Neither
    // this nor addData notifies observers, so a shown list redraws only after
    // notifyDataSetChanged.
    if (list != null) {
      noticList.clear();
      noticList.addAll(list);
    }
  }

  /**
   * Appends after the current rows without filtering duplicates.
   */
  public void addData(List<SCNotification> list) {
    if (list != null) {
      noticList.addAll(list);
    }
  }

  public List<SCNotification> getData() {
    return noticList;
  }

  private class ViewHolder {
    private TextView txt_content;// 内容
    private TextView txt_date;// 时间
  }

}
