/*
 * Lists dealer comments, one row per DealerCmnt, showing commenter name, time, total maintenance
 * amount, a star rating, the maintenance item and the comment text. getView inflates
 * dealer_list_item once per row view and keeps its six child views in a ViewHolder stored as the
 * view's tag; on reuse it only rebinds the values. setList swaps the backing list that getCount,
 * getItem and getView all read.
 */
package com.dravotix.android.grape.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.service.models.DealerCmnt;

import java.util.List;

/**
 * 经销商详情经销商评论列表
 */
public class DealerAdapter extends BaseAdapter {

  private List<DealerCmnt> list;
  private Context context;

  public DealerAdapter(List<DealerCmnt> list, Context context) {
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
    ViewHolder holder;
    // A reused row already carries the holder set as its tag when it was first inflated, so the
    // findViewById lookups run once per view.
    if (null != convertView) {
      holder = (ViewHolder) convertView.getTag();
    } else {
      holder = new ViewHolder();
      convertView =
          LayoutInflater.from(context).inflate(R.layout.dealer_list_item, null);

      holder.dealer_cmnt_user_name =
          (TextView) convertView.findViewById(R.id.dealer_cmnt_user_name);
      holder.dealer_cmnt_time =
          (TextView) convertView.findViewById(R.id.dealer_cmnt_time);
      holder.dealer_cmnt_total_money =
          (TextView) convertView.findViewById(R.id.dealer_cmnt_total_money);
      holder.dealer_cmnt_rank = (RatingBar) convertView.findViewById(R.id.dealer_cmnt_rank);
      holder.dealer_cmnt_maint_proj =
          (TextView) convertView.findViewById(R.id.dealer_cmnt_maint_proj);
      holder.dealer_cmnt_maint_eval =
          (TextView) convertView.findViewById(R.id.dealer_cmnt_maint_eval);
      convertView.setTag(holder);
    }

    DealerCmnt mComment = list.get(position);

    holder.dealer_cmnt_user_name.setText(mComment.name);
    holder.dealer_cmnt_time.setText(mComment.time);
    // The amount is prefixed with the yuan sign as is, with no formatting, e.g. 300 gives ￥300.
    holder.dealer_cmnt_total_money.setText("￥" + mComment.maintAmt);
    // Float.valueOf turns cmntLevel into the bar's rating, e.g. a level of 4 gives a rating of
    // 4.0.
    holder.dealer_cmnt_rank.setRating(Float.valueOf(mComment.cmntLevel));
    holder.dealer_cmnt_maint_proj.setText(mComment.maintItem);
    holder.dealer_cmnt_maint_eval.setText(mComment.cmntContent);

    return convertView;
  }


  /**
   * Only replaces the reference; nothing is redrawn until the owner calls notifyDataSetChanged.
   */
  public void setList(List<DealerCmnt> list) {
    this.list = list;
  }

  private class ViewHolder {
    TextView dealer_cmnt_user_name;
    TextView dealer_cmnt_time;
    TextView dealer_cmnt_total_money;
    RatingBar dealer_cmnt_rank;
    TextView dealer_cmnt_maint_proj;
    TextView dealer_cmnt_maint_eval;
  }

}
