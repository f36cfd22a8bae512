/*
 * One dialog class serves four layouts, chosen by the func code given to the constructor: editing
 * the car's mileage, a project price breakdown, a prompt about unfinished projects, and a fault
 * description. onCreate sets the layout for func, makes the outer dialog_root_view dismiss the
 * dialog and report a negative click, and then calls onInitDown. Buttons only forward func to
 * CustomAlertDialogListener and do not dismiss the dialog themselves. The setters write into views
 * that exist only after onCreate has run for the matching func, so callers fill in values from
 * onInitDown or later.
 */
package com.dravotix.android.grape.controller.book;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.base.UserCenter;
import com.dravotix.android.grape.util.StringUtils;

/**
 * @ClassName: CustomAlertDialog
 * @Description: 自定义Dialog
 *
 */
public class CustomAlertDialog extends Dialog {
    private Context context;
    /**
     * Receives every event tagged with func, so one listener can serve several of these dialogs.
     */
    private CustomAlertDialogListener listener;
    /**
     * 车辆公里数
     */
    private TextView update_km_title;
    private EditText update_km_edit;
    private ImageView update_km_clean;
    /**
     * 更新公里数
     */
    public static final int FUNC_UPDATE_KM = 10001;
    /**
     * 故障描述
     */
    public static final int FUNC_DESC = 10004;
    /**
     * 预算项目列表项
     */
    public static final int FUNC_DETAIL = 10002;
    /**
     * 未完成项目提示
     */
    public static final int FUNC_UNFINISHED = 10003;
    /**
     * 标识
     */
    private int func;
    /**
     * CustomAlertDialog事件监听
     *
     * @ClassName: CustomAlertDialogListener
     *
     */
    public interface CustomAlertDialogListener {
        /**
         * 确定执行事件
         *
         * @Title: onPositiveClick
         * @return void
         * @param dialogFunc
         *            dialog标识
         */
        public void onPositiveClick(int dialogFunc);

        /**
         * 取消执行
         *
         * @Title: onNegativeClick
         * @return void
         * @param dialogFunc
         *            dialog标识
         */
        public void onNegativeClick(int dialogFunc);

        /**
         * 初始化完成口
         *
         * @Title: onInitDown
         * @return void
         * @param dialogFunc
         */
        public void onInitDown(int dialogFunc);

    }

    /**
     * @Fields 项目金额详情对话框
     */
    private TextView pinfo_parts_money;
    private TextView pinfo_partsds_money;
    private TextView pinfo_labords_money;
    private TextView pinfo_labor_money;
    private TextView pinfo_labor;
    private TextView pinfo_total;

    /**
     * @Fields 故障描述
     */
    private TextView desc_content;

    /**
     * 构造
     *
     * @param context
     * @param func
     * @param listener
     */
    public CustomAlertDialog(Context context, int func,
            CustomAlertDialogListener listener) {
        // Nothing is inflated here: Dialog.onCreate runs on the first show(), and the views are
        // looked up only then.
        super(context, R.style.Theme_dialog);
        this.context = context;
        this.func = func;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // func must be one of the four codes, because with any other value no layout is set and
        // the dialog_root_view lookup below finds nothing. Each of the four layouts must contain a
        // LinearLayout with id dialog_root_view.
        switch (func) {
            case FUNC_UPDATE_KM:
                initUpdateKM();
                break;

            case FUNC_DETAIL:
                initDetail();
                break;
            case FUNC_UNFINISHED:
                initUnfinished();
                break;
            case FUNC_DESC:
                initDesc();
                break;
            default:
                break;
        }
        LinearLayout rootView = (LinearLayout) findViewById(R.id.dialog_root_view);
        // Tapping the outer layout dismisses the dialog first, then reports onNegativeClick with
        // func.
        rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                listener.onNegativeClick(func);
            }
        });
        // Runs after the views for func are bound, so this is the earliest point where the setters
        // below can be used.
        listener.onInitDown(func);
        // A touch outside the window also cancels the dialog, and that path does not go through
        // CustomAlertDialogListener.
        setCanceledOnTouchOutside(true);
    }

    /**
     * 初始化修改车辆公里数弹出框
     *
     * @Title: initUpdateKM
     * @return void
     */
    private void initUpdateKM() {
        this.setContentView(R.layout.custom_alert_updatekm);
        update_km_title = (TextView) findViewById(R.id.update_km_title);
        update_km_edit = (EditText) findViewById(R.id.update_km_edit);
        update_km_clean = (ImageView) findViewById(R.id.update_km_clean);
        TextView update_cancel = (TextView) findViewById(R.id.update_km_cancel);
        TextView update_submit = (TextView) findViewById(R.id.update_km_submit);

        // The clear icon shows only while the field has text. The watcher is added before the
        // initial setText, so the icon already matches the prefilled mileage.
        update_km_edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (update_km_edit.getText().toString().length() > 0) {
                    update_km_clean.setVisibility(View.VISIBLE);
                } else {
                    update_km_clean.setVisibility(View.GONE);
                }
            }
        });
        // Prefills the field with the current car's vkt from UserCenter and moves the cursor to
        // the end of it.
        update_km_edit.setText(UserCenter.instance().getCar().vkt);
        Editable etext = update_km_edit.getText();
        if (etext != null) {
            int position = etext.length();
            Selection.setSelection(etext, position);
        }
        update_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Neither button dismisses the dialog; the listener gets func and can read the
                // entered value through getUpdateKm.
                listener.onNegativeClick(func);
            }
        });
        update_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onPositiveClick(func);
            }
        });
        update_km_clean.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher, which hides the icon again.
                update_km_edit.setText("");
            }
        });

    }

    /**
     * @Title: initDetail
     * @Description: 初始金额详情化弹出框
     * @return void
     */
    private void initDetail() {
        this.setContentView(R.layout.custom_alert_projectinfo);
        TextView pinfo_cancel = (TextView) findViewById(R.id.pinfo_cancel);
        pinfo_parts_money = (TextView) findViewById(R.id.pinfo_parts_money);
        pinfo_partsds_money = (TextView) findViewById(R.id.pinfo_partsds_money);
        pinfo_labords_money = (TextView) findViewById(R.id.pinfo_labords_money);
        pinfo_labor_money = (TextView) findViewById(R.id.pinfo_labor_money);
        // 加删除线
        pinfo_parts_money.getPaint().setFlags(
                Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        pinfo_labor_money.getPaint().setFlags(
                Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        pinfo_labor = (TextView) findViewById(R.id.pinfo_labor);
        pinfo_total = (TextView) findViewById(R.id.pinfo_total);
        // The close link reports a negative click, and this layout has no positive action.
        pinfo_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onNegativeClick(func);
            }
        });

    }

    /**
     * @Title: initUnfinished
     * @Description: 初始化未完成项目提示弹出框
     * @return void
     */
    private void initUnfinished() {
        this.setContentView(R.layout.custom_alert_unfinished);
        TextView pinfo_check = (TextView) findViewById(R.id.unfinished_cancel);
        TextView pinfo_ok = (TextView) findViewById(R.id.unfinished_submit);
        // The view with id unfinished_cancel reports onPositiveClick and unfinished_submit reports
        // onNegativeClick, so callers must map the two callbacks to match.
        pinfo_check.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onPositiveClick(func);
            }
        });
        pinfo_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onNegativeClick(func);
            }
        });
    }

    /**
     * @Title: initDesc
     * @Description: 显示故障描述界面
     * @return void
     */
    private void initDesc() {
        this.setContentView(R.layout.custom_alert_desc);
        desc_content = (TextView) findViewById(R.id.desc_content);
        TextView desc_cancel = (TextView) findViewById(R.id.desc_cancel);
        // The only button in this layout reports onPositiveClick.
        desc_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onPositiveClick(func);
            }
        });
    }

    /**
     * @Title: setUpdateKmTitle
     * @Description: 设置标题
     * @return void
     * @param title
     */
    public void setUpdateKmTitle(String title) {
        // Usable only on a FUNC_UPDATE_KM dialog after onCreate; before that, or for other codes,
        // the title view is null.
        update_km_title.setText(title);
    }

    /**
     * @Title: getUpdateKm
     * @Description: 获得车辆的公里数
     * @return String
     */
    public String getUpdateKm() {
        // Same precondition as setUpdateKmTitle; returns the raw text, possibly empty, with no
        // number check.
        return update_km_edit.getText().toString();
    }

    /**
     * @Title: setPartsMoney
     * @Description: 设置配件费用
     * @return void
     * @param parts
     */
    public void setPartsMoney(String parts) {
        // The detail setters need a FUNC_DETAIL dialog that has run onCreate, and each one puts ￥
        // before the given string.
        pinfo_parts_money.setText("￥" + parts);
    }

    /**
     * @Title: setPartsDsMoney
     * @Description: 设置配件折扣费用
     * @return void
     * @param parts
     */
    public void setPartsDsMoney(String parts) {
        pinfo_partsds_money.setText("￥" + parts);
    }

    /**
     * @Title: setLaborDsMoney
     * @Description: 设置工时折扣费用
     * @return void
     * @param laborDsMoney
     */
    public void setLaborDsMoney(String laborDsMoney) {
        pinfo_labords_money.setText("￥" + laborDsMoney);
    }

    /**
     * @Title: setLaborMoney
     * @Description: 设置工时费
     * @return void
     * @param laborMoney
     */
    public void setLaborMoney(String laborMoney) {
        pinfo_labor_money.setText("￥" + laborMoney);
    }

    /**
     * @Title: setLabor
     * @Description: 设置工时
     * @return void
     * @param labor
     */
    public void setLabor(String labor) {
        // The hours string passes through subLaborString before 小时 is appended.
        pinfo_labor.setText(StringUtils.subLaborString(labor) + "小时");
    }

    /**
     * @Title: setTotalMoney
     * @Description: 设置总支出费用
     * @return void
     * @param totalMoney
     */
    public void setTotalMoney(String totalMoney) {
        // Unlike the other amounts, the total is shown exactly as given, with no ￥ in front.
        pinfo_total.setText(totalMoney);
    }

    /**
     * @Title: setDescContent
     * @Description: 设置故障描述
     * @return void
     * @param descContent
     *            故障描述
     */
    public void setDescContent(String descContent) {
        // Needs a FUNC_DESC dialog that has run onCreate.
        desc_content.setText(descContent);
    }

    /**
     * @Title: showDialog
     * @Description: 显示对话框
     * @return void
     */
    public void showDialog() {
        // The first show() triggers onCreate, which builds the layout and then calls onInitDown.
        this.show();

    }

}
