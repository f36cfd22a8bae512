/*
 * Wraps one inflated step view holding a circle image, a label and a trailing line image.
 * OrderFooterView creates items with newInstance and sets their label, tag, listener, state and
 * line style. It then calls getView, which reapplies the stored state, hides the line on the last
 * item, and measures the view so that width holds its natural size.
 */
package com.dravotix.android.grape.widget.footerbar;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravotix.android.grape.R;

public class FooterbarItem {
    /**
     * These state codes are read by setType. Any other value leaves the circle and text unchanged.
     */
    public static final int ITEM_STATE_SELECTED = 1111;
    public static final int ITEM_STATE_UNSELECTED = 1112;
    public static final int ITEM_STATE_NOTENABLE = 1113;

    public int mItemType;
    /**
     * Line styles for setLineType, kept separate from the state codes.
     */
    public static final int LINE_TYPE_RIGHT_BLACK = 1234;
    public static final int LINE_TYPE_RIGHT_WHITE = 1235;

    LinearLayout mLinearLayout;
    private Context mContext;
    /**
     * Measured width from the latest getView call, zero until then. OrderFooterView multiplies it
     * by the selected index to scroll.
     */
    int width = 0;
    /**
     * When true, getView hides the line image, so no connector follows the final step.
     */
    public boolean isLast = false;

    public static FooterbarItem newInstance(Context context, int type) {
        FooterbarItem footerbarItem = new FooterbarItem();
        footerbarItem.mContext = context;
        footerbarItem.mItemType = type;
        footerbarItem.mLinearLayout = (LinearLayout) LayoutInflater.from(footerbarItem.mContext)
                .inflate(R.layout.list_item_order_item, null);
        return footerbarItem;
    }

    public void addOnclickListener(View.OnClickListener l) {
        mLinearLayout.setOnClickListener(l);
    }

    public void setTag(Integer tag) {
        mLinearLayout.setTag(tag);
    }

    public void setText(String text) {
        TextView textItem = (TextView) mLinearLayout.findViewById(R.id.order_footerbar_item_text);
        textItem.setText(text);
    }

    public LinearLayout getView() {
        initView();
        // Measuring with UNSPECIFIED specs asks for the view's natural size with no parent
        // constraint, and that size is what width records.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mLinearLayout.measure(w, h);
        width = mLinearLayout.getMeasuredWidth();
        return mLinearLayout;
    }

    @SuppressWarnings("deprecation")
    public void setType(int type) {
        mItemType = type;
        ImageView circleImage = (ImageView) mLinearLayout.findViewById(R.id.order_footerbar_item_img_circle);
        TextView textItem = (TextView) mLinearLayout.findViewById(R.id.order_footerbar_item_text);
        // A disabled step gets the before drawable and gray text, the selected step gets the
        // current drawable and black text, and an unselected step gets the after drawable and
        // white text.
        switch (mItemType) {
            case ITEM_STATE_NOTENABLE:
                circleImage
                        .setImageDrawable(mLinearLayout.getResources().getDrawable(R.drawable.order_footerbar_item_before));
                textItem.setTextColor(Color.GRAY);
                break;
            case ITEM_STATE_SELECTED:
                circleImage
                        .setImageDrawable(mLinearLayout.getResources().getDrawable(R.drawable.order_footerbar_item_current));
                textItem.setTextColor(Color.BLACK);
                break;
            case ITEM_STATE_UNSELECTED:
                circleImage
                        .setImageDrawable(mLinearLayout.getResources().getDrawable(R.drawable.order_footerbar_item_after));
                textItem.setTextColor(Color.WHITE);
                break;

            default:
                break;
        }
    }

    @SuppressWarnings("deprecation")
    public void setLineType(int type) {
        ImageView lineView = (ImageView) mLinearLayout.findViewById(R.id.order_footerbar_item_img_line);
        switch (type) {
        case LINE_TYPE_RIGHT_BLACK:
            lineView.setImageDrawable(mLinearLayout.getResources()
                    .getDrawable(R.drawable.order_footerbar_item_line_normal));
            break;
        case LINE_TYPE_RIGHT_WHITE:
            lineView.setImageDrawable(mLinearLayout.getResources()
                    .getDrawable(R.drawable.order_footerbar_item_line_pressed));
            break;

        default:
            break;
        }
    }

    private void initView() {
        setType(mItemType);
        if (isLast) {
            ImageView imgLine = (ImageView) mLinearLayout.findViewById(R.id.order_footerbar_item_img_line);
            // Nothing here makes the line visible again, so an item once marked last keeps it
            // hidden.
            imgLine.setVisibility(View.GONE);
        }
    }

}
