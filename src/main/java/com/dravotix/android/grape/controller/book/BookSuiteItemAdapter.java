/*
 * Adapter for the projects of one package on the booking screen, taken from
 * RecoSuiteListsDetail.basicMaintenances. Each row shows the project name, a check mark that
 * follows project.isCheck, and a price built from the discounted parts price plus the discounted
 * labour. Taps only report positions: a row tap goes to CheckProjectListener, and a price tap goes
 * to DetailSuiteDialogListener when prices are shown. The owner then changes state through
 * setCheck, setData or setLaborDs, and each of these redraws the list.
 */
package com.dravotix.android.grape.controller.book;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.service.models.Project;
import com.dravotix.android.grape.service.models.RecoSuiteListsDetail;
import com.dravotix.android.grape.util.ArithUtil;
import com.dravotix.android.grape.util.StringUtils;

import java.util.List;

/**
 * @ClassName: BookSuiteItemAdapter
 * @Description: 预约套餐项目列表数据适配器
 *
 */
public class BookSuiteItemAdapter extends BaseAdapter {
    private Context context;
    private List<Project> list;
    /**
     * Reused across getView calls; it holds only the project of the row being bound, so the click
     * listeners capture the position instead.
     */
    private Project project;
    // 工时折扣
    private Double laborDs;
    private DetailSuiteDialogListener listener;
    private CustomAlertDialog detailDialog;
    /**
     * Copied once from the package detail and never changed, so every row takes the same branch in
     * getView: "0" shows prices and any other value hides them.
     */
    private String hidePrice;
    private CheckProjectListener checkListener;

    public BookSuiteItemAdapter(Context context,
            RecoSuiteListsDetail suiteDetail, Double laborDs,
            DetailSuiteDialogListener listener,
            CheckProjectListener checkListener) {
        this.context = context;
        this.list = suiteDetail.basicMaintenances;
        this.laborDs = laborDs;
        this.listener = listener;
        this.checkListener = checkListener;
        hidePrice = suiteDetail.hidePrice;
    }

    @Override
    public int getCount() {
        // A null list reads as empty, so the list can be drawn before any data arrives.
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
        // Views are looked up once per inflated row and kept in the tag; recycled rows reuse the
        // holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.book_suiteproj_item, parent, false);
            holder.book_suite_item = (LinearLayout) convertView
                    .findViewById(R.id.book_suite_item);
            holder.book_first_proj_money_layout = (RelativeLayout) convertView
                    .findViewById(R.id.book_first_proj_money_layout);
            holder.book_first_image = (ImageView) convertView
                    .findViewById(R.id.book_first_image);
            holder.book_first_name = (TextView) convertView
                    .findViewById(R.id.book_first_name);
            holder.book_first_proj_money = (TextView) convertView
                    .findViewById(R.id.book_first_proj_money);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // getView is only asked for positions below getCount, so the list is non-null here.
        project = list.get(position);

        // 点击勾选项目
        holder.book_suite_item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the tapped position is reported; the owner decides the new state and calls
                // setCheck, which redraws the row.
                checkListener.checkProjectListener(position);
            }
        });
        // 项目名称
        holder.book_first_name.setText(project.name);
        if (project.isCheck) {
            holder.book_first_image.setImageResource(R.drawable.checkmark_select);
        } else {
            holder.book_first_image
                    .setImageResource(R.drawable.checkmark_disabled);
        }

        // Row price = partsTotalDiscountPrice + laborhour × (laborhourGuideprice × laborDs).
        // Example: guide price "100", laborDs 0.8, hours "2" and parts "150" give 80, then 160,
        // then 310. The strings are parsed with Double.valueOf, so a null or non-numeric value
        // throws.
        double laborDsMoney = ArithUtil.mul(
                Double.valueOf(project.laborhourGuideprice), laborDs);
        double labormoney = ArithUtil.mul(Double.valueOf(project.laborhour),
                Double.valueOf(project.laborhourGuideprice));
        laborDsMoney = ArithUtil.mul(Double.valueOf(project.laborhour),
                laborDsMoney);
        double projectMoney = ArithUtil.add(
                Double.valueOf(project.partsTotalDiscountPrice), laborDsMoney);
        if (hidePrice.equals("0")) {
            holder.book_first_proj_money.setTextColor(context.getResources()
                    .getColor(R.color.color_blue_7));
            holder.book_first_proj_money.setText("￥"
                    + StringUtils.subStringPrice(String.valueOf(projectMoney)));
            // The detail click is attached only when prices are shown, and it passes the row
            // position to the listener.
            holder.book_first_proj_money_layout
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // 查看项目金额详情
                            listener.detailSuiteClick(position);
                        }
                    });
        } else {
            holder.book_first_proj_money.setTextColor(context.getResources()
                    .getColor(R.color.color_gray_7));
            holder.book_first_proj_money.setText(" 暂无");
        }
        // Written back into the model on every bind, in both branches, so projAmt is set only on
        // projects whose rows have been drawn.
        project.projAmt = StringUtils.subStringPrice(String
                .valueOf(projectMoney));

        return convertView;
    }

    public void setData(List<Project> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setLaborDs(Double laborDs) {
        this.laborDs = laborDs;
        notifyDataSetChanged();
    }

    public void setCheck(int position, boolean isCheck) {
        // Throws if the list is null or the position is out of range; the redraw updates the check
        // image.
        list.get(position).isCheck = isCheck;
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        LinearLayout book_suite_item;
        RelativeLayout book_first_proj_money_layout;
        ImageView book_first_image;
        TextView book_first_name;
        TextView book_first_proj_money;
    }

    public interface DetailSuiteDialogListener {
        void detailSuiteClick(int position);
    }

    public interface CheckProjectListener {
        void checkProjectListener(int position);
    }
}
