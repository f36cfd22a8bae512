/*
 * Shows the project lines of an order being confirmed, in two row layouts: a plain one with name
 * and price, and one that also shows a part name. getItemViewType picks the layout from whether a
 * project has entries in orderPartsList. getView then inflates or recycles the matching layout and
 * its holder, and fills it from the Project at that position. The adapter reads the list given to
 * its constructor directly, so changes to that list show up on the next redraw.
 */
package com.dravotix.android.grape.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.service.models.Project;

import java.util.List;

/**
 * 确认订单界面 商品适配器
 * 
 */
public class ConfirmAdapter extends BaseAdapter {

  /**
   * View-type ids returned by getItemViewType. getView's switch cases use the literals 0 and 1 for
   * these same values, so they must stay 0 and 1, below getViewTypeCount's 2.
   */
  private static final int TYPE_0 = 0;
  private static final int TYPE_1 = 1; // 按是否有件区分 // 带件 不带件

  private List<Project> list;
  private Context context;

  public ConfirmAdapter(List<Project> list, Context context) {
    this.list = list;
    this.context = context;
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
    Project p = list.get(position);
    // Both holders start assigned so either name is usable after the switches; only the one
    // matching the type is filled and used below.
    ViewHolder holder = new ViewHolder();
    ViewHolder1 holder1 = new ViewHolder1();

    int type = getItemViewType(position);

    // Because getViewTypeCount reports two types, a recycled convertView always comes from a row
    // of the same type, so the tag cast below matches the layout.
    if (convertView == null) {
      switch (type) {
        case 0:
          holder1 = new ViewHolder1();
          convertView =
              LayoutInflater.from(context).inflate(R.layout.confirm_list_item2, null);
          holder1.confirm2_mdse_money =
              (TextView) convertView.findViewById(R.id.confirm2_mdse_money);
          holder1.confirm2_mdse_name =
              (TextView) convertView.findViewById(R.id.confirm2_mdse_name);
          convertView.setTag(holder1);
          break;
        case 1:
          holder = new ViewHolder();
          convertView =
              LayoutInflater.from(context).inflate(R.layout.confirm_list_item1, null);
          holder.confirm1_mdse_money =
              (TextView) convertView.findViewById(R.id.confirm1_mdse_money);
          holder.confirm1_mdse_name =
              (TextView) convertView.findViewById(R.id.confirm1_mdse_name);
          holder.confirm1_mdse_partsName =
              (TextView) convertView.findViewById(R.id.confirm1_parts_name);
          convertView.setTag(holder);
          break;
      }
    } else {
      switch (type) {
        case 0:
          holder1 = (ViewHolder1) convertView.getTag();
          break;
        case 1:
          holder = (ViewHolder) convertView.getTag();
          break;
      }
    }
    if (type == 0) {
      holder1.confirm2_mdse_name.setText(p.projName);
      // The amount is parsed as a double, so 0, "0" and "0.00" all count as free and show 赠送. Any
      // other value is shown as written after the yuan sign, e.g. "128" gives ￥128.
      if (Double.valueOf(p.projAmt) == 0.0) {
        holder1.confirm2_mdse_money.setText("赠送");
      } else {
        holder1.confirm2_mdse_money.setText("￥" + p.projAmt);
      }

    } else {
      holder.confirm1_mdse_name.setText(p.projName);
      if (Double.valueOf(p.projAmt) == 0.0) {
        holder.confirm1_mdse_money.setText("赠送");
      } else {
        holder.confirm1_mdse_money.setText("￥" + p.projAmt);
      }
      // Only the first part's name is shown; a TYPE_1 row always has at least one entry.
      holder.confirm1_mdse_partsName.setText(p.orderPartsList.get(0).partsName);
    }
    return convertView;
  }

  @Override
  public int getViewTypeCount() {
    return 2;
  }

  /**
   * Any entry in the row's orderPartsList selects TYPE_1 (the parts layout), so the list must be
   * non-null; otherwise TYPE_0.
   */
  @Override
  public int getItemViewType(int position) {
    int type = -1;
    switch (list.get(position).orderPartsList.size() > 0 ? 1 : 0) {
      case 0:
        type = TYPE_0;
        break;
      case 1:
        type = TYPE_1;
        break;
    }
    return type;
  }

  private class ViewHolder1 {
    TextView confirm2_mdse_name; // 商品名
    TextView confirm2_mdse_money; // 商品价格
  }

  private class ViewHolder {

    TextView confirm1_mdse_name; // 商品名
    TextView confirm1_mdse_money; // 商品价格
    TextView confirm1_mdse_partsName;

  }
}
