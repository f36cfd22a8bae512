/*
 * Feeds a list of DealerNew entries into an Android list view, one allstore_list_item row per
 * dealer. The adapter keeps its own ArrayList. The constructor fills it, and setData replaces its
 * contents and then calls notifyDataSetChanged so the list redraws. getView inflates a row only
 * when no recycled view is offered, and caches the row's child views in a ViewHolder stored as the
 * view's tag. setTextView then writes one dealer's thumbnail, visited badge, trimmed address,
 * name, labor-hour discount and distance into those cached views.
 */
package com.dravotix.android.grape.controller.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.service.models.DealerNew;
import com.dravotix.android.grape.util.ArithUtil;
import com.dravotix.android.grape.util.StringUtils;
import com.dravotix.android.grape.widget.imagedownload.core.DisplayImageOptions;
import com.dravotix.android.grape.widget.imagedownload.core.ImageDownLoader;
import com.dravotix.android.grape.widget.imagedownload.core.activitylistener.ImageLoadingListener;
import com.dravotix.android.grape.widget.imagedownload.core.activitylistener.impl.AnimateFirstDisplayListener;

import java.util.ArrayList;
import java.util.List;

public class AllStoresAdapter extends BaseAdapter {

    /**
     * Owned by the adapter: the constructor and setData copy entries in with addAll, so later
     * changes to the caller's list only show up after setData.
     */
    private List<DealerNew> list = new ArrayList<DealerNew>();
    /**
     * One listener instance is shared by every thumbnail load started in setTextView.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    private ImageDownLoader imageDownLoader;
    private DisplayImageOptions options;
    private Context context;

    public AllStoresAdapter(List<DealerNew> listTemp,
            ImageDownLoader imageDownLoader, DisplayImageOptions options,
            Context context) {
        list.clear();
        // A null or empty listTemp leaves the list empty, and getCount then returns 0.
        if (listTemp != null && listTemp.size() > 0) {
            list.addAll(listTemp);
        }
        this.context = context;
        this.imageDownLoader = imageDownLoader;
        this.options = options;
    }

    @Override
    public int getCount() {

        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {

        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        // With no recycled row, a row is inflated and its children are looked up once. A recycled
        // row brings back its ViewHolder through the tag, which skips findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.allstore_list_item, null);
            initTextView(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Binding runs for new and recycled rows alike, so each visibility below is set in both
        // branches to clear what the previous dealer left behind.
        setTextView(holder, list.get(position));
        return convertView;
    }

    private void initTextView(ViewHolder holder, View convertView) {
        holder.salesOffRelayout = (RelativeLayout) convertView
                .findViewById(R.id.allstore_sales_off_relayout);
        holder.thumb = (ImageView) convertView.findViewById(R.id.store_list_img);
        holder.passed = (ImageView) convertView
                .findViewById(R.id.store_list_passed);

        holder.dealerName = (TextView) convertView
                .findViewById(R.id.allstore_txt_name);
        holder.dealerTimeSalesOff = (TextView) convertView
                .findViewById(R.id.allstore_zhekou_value);
        holder.dealerAddress = (TextView) convertView
                .findViewById(R.id.allstore_list_item_address_tv);
        holder.dealerDistance = (TextView) convertView
                .findViewById(R.id.allstore_distance_kilo_value);
        holder.dealerDistanceKm = (TextView) convertView
                .findViewById(R.id.allstore_distance_kilo_tv);

    }

    private void setTextView(ViewHolder holder, DealerNew dealer) {

        // A null dealer leaves the row's views as they were, including whatever a recycled row
        // last showed.
        if (dealer != null) {

            /*
             * 加载商户头像图片
             */
            imageDownLoader.displayImage(dealer.thumbnailURL, holder.thumb,
                    options, animateFirstListener);
            // visited must be an integer string. 1 shows the badge, any other number hides it, and
            // non-numeric text makes parseInt throw.
            if (Integer.parseInt(dealer.visited) == 1) {
                holder.passed.setVisibility(View.VISIBLE);
            } else {
                holder.passed.setVisibility(View.GONE);
            }
            // Drops everything up to and including the first 市 character, so "AB市CD" shows "CD".
            // An address without that character is shown whole.
            if (dealer.address.indexOf("市") != -1) {
                holder.dealerAddress.setText(dealer.address
                        .subSequence(dealer.address.indexOf("市") + 1,
                                dealer.address.length()));
            } else {
                holder.dealerAddress.setText(dealer.address);
            }
            holder.dealerName.setText(dealer.name);

            /*
             * 折扣
             */
            String discountStr = dealer.laborHourDiscount;
            // The discount is scaled by 10 and truncated to int. "0.85" gives 8 and shows the
            // badge; "1.0" gives 10 and hides it with INVISIBLE, so the row keeps its layout
            // space.
            int laborZhekou_Int = (int) (Double.parseDouble(discountStr) * 10);
            if (laborZhekou_Int >= 10) {
                holder.salesOffRelayout.setVisibility(View.INVISIBLE);
            } else {
                holder.salesOffRelayout.setVisibility(View.VISIBLE);

                // The displayed text comes from the untruncated product ArithUtil.mul(discount,
                // 10), turned into a string and passed through StringUtils.subStringDs.
                String laborZhekou = StringUtils.subStringDs(String
                        .valueOf(ArithUtil.mul(Double.parseDouble(discountStr), 10)));
                holder.dealerTimeSalesOff.setText(laborZhekou);
            }

            // Distance shows only when it is present and a positive integer: "1200" shows 1200
            // with its unit label. "0" or an empty value hides both views, and a non-integer such
            // as "1.2" makes parseInt throw.
            if (!TextUtils.isEmpty(dealer.distanceToUser)) {
                int distanceAt = Integer.parseInt(dealer.distanceToUser);
                if (distanceAt > 0) {
                    holder.dealerDistance.setVisibility(View.VISIBLE);
                    holder.dealerDistanceKm.setVisibility(View.VISIBLE);
                    holder.dealerDistance.setText(dealer.distanceToUser);
                } else {
                    holder.dealerDistance.setVisibility(View.GONE);
                    holder.dealerDistanceKm.setVisibility(View.GONE);
                }
            } else {
                holder.dealerDistance.setVisibility(View.GONE);
                holder.dealerDistanceKm.setVisibility(View.GONE);
            }

        }

    }

    private class ViewHolder {

        ImageView thumb;
        ImageView passed;
        TextView dealerName;
        TextView dealerAddress;
        TextView dealerTimeSalesOff;
        TextView dealerDistance;
        TextView dealerDistanceKm;
        RelativeLayout salesOffRelayout;

    }

    public void setData(List<DealerNew> listtemp) {

        // Replaces the contents rather than the list object, so the adapter keeps owning its
        // ArrayList. Null or empty input clears all rows.
        list.clear();
        if (listtemp != null && listtemp.size() > 0) {
            list.addAll(listtemp);
        }
        notifyDataSetChanged();
    }

}
