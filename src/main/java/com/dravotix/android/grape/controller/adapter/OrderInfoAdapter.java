/*
 * Shows the projects of an existing order with the same two row layouts as the confirm screen: a
 * name-and-price row and one that adds a part name. getItemViewType picks the layout from
 * recoTypeId and isOptionalParts when both are set, otherwise from isOptionalParts and the parts
 * list. getView then binds name and price. The order's hidePrice flag decides between an orange
 * price that reports taps to the ListItemClickListener and a gray placeholder text. The project
 * list is order.orderProjList itself, read live on every call.
 */
package com.dravotix.android.grape.controller.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.controller.book.ListItemClickListener;
import com.dravotix.android.grape.service.models.Order;
import com.dravotix.android.grape.service.models.Project;

import java.util.List;

/**
 * 确认订单界面 商品适配器
 * 
 */
public class OrderInfoAdapter extends BaseAdapter {

  /**
   * Same values as getView's literal case labels 0 and 1; both must stay below getViewTypeCount's
   * 2.
   */
  private static final int TYPE_0 = 0;
  private static final int TYPE_1 = 1; // 按是否有件区分 // 带件 不带件

  private List<Project> list;
  private Context context;
  private Order order;
  private ListItemClickListener callback;

  public OrderInfoAdapter(Order order, Context context, ListItemClickListener callback) {
    super();
    this.order = order;
    // The adapter holds the order's own list rather than a copy, and a null list gives a count of
    // zero.
    this.list = order.orderProjList;
    this.context = context;
    this.callback = callback;
  }

  @Override
  public int getCount() {
    return list != null ? list.size() : 0;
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
  public View getView(final int position, View convertView, final ViewGroup parent) {
    final Project p = list.get(position);
    ViewHolder holder = new ViewHolder();
    ViewHolder1 holder1 = new ViewHolder1();

    int type = getItemViewType(position);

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

    // Final copy of the row view so the click listeners below can capture it.
    final View itemView = convertView;

    switch (type) {
      case 0:
        holder1.confirm2_mdse_name.setText(p.name);

        // With hidePrice "0" the price is shown orange, underlined and with an arrow suffix, e.g.
        // projAmt 88 gives "￥88 >", and a null amount gives "￥0 >". Any other hidePrice value
        // shows 价格暂无 in gray.
        if (p.projAmt != null) {
          if (order.hidePrice.equals("0")) {
            setTextOrangeColor(holder1.confirm2_mdse_money);
            holder1.confirm2_mdse_money.setText("￥" + p.projAmt + " >");
            holder1.confirm2_mdse_money.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
          } else {
            setTextGrayColor(holder1.confirm2_mdse_money);
            holder1.confirm2_mdse_money.setText("价格暂无");
          }
        } else {

          if (order.hidePrice.equals("0")) {
            setTextOrangeColor(holder1.confirm2_mdse_money);
            holder1.confirm2_mdse_money.setText("￥0 >");
            holder1.confirm2_mdse_money.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
          } else {
            setTextGrayColor(holder1.confirm2_mdse_money);
            holder1.confirm2_mdse_money.setText("价格暂无");
          }
        }

        // A new listener is set on each bind so a recycled row reports its current position. The
        // callback gets the row view, the list, the position and the money view's id. Since
        // hidePrice comes from the one order, either every row gets a listener or none does.
        if (order.hidePrice.equals("0")) {
          holder1.confirm2_mdse_money.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
              callback.onClick(itemView, parent, position, R.id.confirm2_mdse_money);
            }
          });
        }
        break;
      case 1:
        holder.confirm1_mdse_name.setText(p.name);

        if (p.projAmt != null) {
          if (order.hidePrice.equals("0")) {
            setTextOrangeColor(holder.confirm1_mdse_money);
            holder.confirm1_mdse_money.setText("￥" + p.projAmt + " >");
            holder.confirm1_mdse_money.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
          } else {
            setTextGrayColor(holder.confirm1_mdse_money);
            holder.confirm1_mdse_money.setText("价格暂无");
          }
        } else {

          if (order.hidePrice.equals("0")) {
            setTextOrangeColor(holder.confirm1_mdse_money);
            holder.confirm1_mdse_money.setText("￥0 >");
            holder.confirm1_mdse_money.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
          } else {
            setTextGrayColor(holder.confirm1_mdse_money);
            holder.confirm1_mdse_money.setText("价格暂无");
          }
        }

        // The parts row can be chosen from recoTypeId and isOptionalParts alone, so the parts list
        // may be empty here. The field is then cleared so a recycled row shows no stale part name.
        if (p.orderPartsList.size() != 0) {
          holder.confirm1_mdse_partsName.setText(p.orderPartsList.get(0).partsName);
        } else {
          holder.confirm1_mdse_partsName.setText("");
        }

        if (order.hidePrice.equals("0")) {
          holder.confirm1_mdse_money.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
              callback.onClick(itemView, parent, position, R.id.confirm1_mdse_money);
            }
          });
        }
        break;
    }
    return convertView;
  }

  /**
   * Gray marks a hidden price and orange a shown, tappable one; both helpers read the color from
   * the context's resources.
   */
  public void setTextGrayColor(TextView textView) {
    textView.setTextColor(context.getResources().getColor(R.color.color_gray_7));
  }

  public void setTextOrangeColor(TextView textView) {
    textView.setTextColor(context.getResources().getColor(R.color.color_orange_7));
  }

  @Override
  public int getViewTypeCount() {
    return 2;
  }

  @Override
  public int getItemViewType(int position) {
    final Project p = list.get(position);
    int type = 0;
    // When both fields are set they alone decide, through the two-argument overload.
    // Integer.parseInt means isOptionalParts must then hold an integer string. Otherwise a row
    // gets the parts layout only if isOptionalParts is "1" and it has at least one part, e.g. "1"
    // with an empty list gives TYPE_0.
    if (p.recoTypeId != null && p.isOptionalParts != null) {
      type = getItemViewType(p.recoTypeId.intValue(), Integer.parseInt(p.isOptionalParts));
    } else {
      if ("1".equals(p.isOptionalParts) && p.orderPartsList != null
          && p.orderPartsList.size() > 0) {
        type = TYPE_1; // 有可选件时使用带件布局
      }
    }
    return type;
  }

  /**
   * Called by getItemViewType(int position). For example, (1,1) gives TYPE_1,
   * while (1,0) or (2,1) give TYPE_0.
   */
  public int getItemViewType(int recoTypeId, int isOptionalParts) {
    // Only recoTypeId 1 together with isOptionalParts 1 changes the default TYPE_0.
    int type = TYPE_0;
    switch (recoTypeId) {
      case 1:
        switch (isOptionalParts) {
          case 1:
            type = TYPE_1;
            break;
        }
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
