/*
 * List picker dialog for choosing a booking date or an arrival time slot, using an adapter
 * supplied by the caller. onCreate sets the shared list layout with a title for func, attaches the
 * adapter, and scrolls to the adapter's checked row. Item taps go to CustomDialogListener as
 * (func, position). Picking an item does not close the dialog; tapping the outer dialog_root_view
 * dismisses it without calling the listener.
 */
package com.dravotix.android.grape.controller.book;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.controller.adapter.PeriodAdapter;
import com.dravotix.android.grape.controller.adapter.TimeListAdapter;

/**
 * @ClassName: CustomListDialog
 * @Description: 列表Dialog
 *
 */
public class CustomListDialog extends Dialog {
    private Context context;
    private int func;
    /**
     * Must be a PeriodAdapter for FUNC_DATE and a TimeListAdapter for FUNC_TIMELIST, or the cast
     * in the matching init method throws.
     */
    private BaseAdapter adapter;
    private CustomDialogListener listener;
    /**
     * 选择日期
     */
    public static final int FUNC_DATE = 10001;
    /**
     * 选择时间段
     */
    public static final int FUNC_TIMELIST = 10002;

    /**
     * 构造
     *
     * @param context
     * @param func
     * @param adapter
     * @param listener
     */
    public CustomListDialog(Context context, int func, BaseAdapter adapter,
            CustomDialogListener listener) {
        super(context, R.style.Theme_dialog);
        this.context = context;
        this.func = func;
        this.adapter = adapter;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With any func other than the two codes, no layout is set and the dialog_root_view lookup
        // below finds nothing.
        switch (func) {
            case FUNC_DATE:
                initDateDialog();
                break;

            case FUNC_TIMELIST:
                initTimeListDialog();
                break;
            default:
                break;
        }
        LinearLayout rootView = (LinearLayout) findViewById(R.id.dialog_root_view);
        rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 初始化选择日期 dialog
     *
     * @Title: initDateDialog
     * @return void
     */
    private void initDateDialog() {
        this.setContentView(R.layout.custom_list_dialog);
        ListView dialog_list = (ListView) findViewById(R.id.dialog_list);
        TextView dialog_list_title = (TextView) findViewById(R.id.dialog_list_title);
        dialog_list_title.setText("请选择预约日期");
        dialog_list.setAdapter(adapter);
        // Makes the list discard its rows and rebuild them from the adapter's current state.
        adapter.notifyDataSetInvalidated();
        dialog_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The dialog stays open after a pick; closing it is left to the caller.
                listener.dialogItemClick(func, position);
            }
        });

        // Positions the list at the row the adapter reports as checked, so the current choice is
        // in view.
        dialog_list.setSelection(((PeriodAdapter) adapter).getCheckId());

    }

    /**
     * 初始化选择时间dialog
     *
     * @Title: initTimeListDialog
     * @return void
     */
    private void initTimeListDialog() {
        // Same flow as initDateDialog, differing only in the title and in the adapter type cast at
        // the end.
        this.setContentView(R.layout.custom_list_dialog);
        ListView dialog_list = (ListView) findViewById(R.id.dialog_list);
        TextView dialog_list_title = (TextView) findViewById(R.id.dialog_list_title);
        dialog_list_title.setText("请选择到店时间");
        dialog_list.setAdapter(adapter);
        adapter.notifyDataSetInvalidated();
        dialog_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                listener.dialogItemClick(func, position);
            }
        });
        dialog_list.setSelection(((TimeListAdapter) adapter).getCheckId());
    }

    public void showDialog() {
        // The first show() runs onCreate, which builds the list.
        show();
    }

    public interface CustomDialogListener {
        void dialogItemClick(int func, int position);
    }

}
