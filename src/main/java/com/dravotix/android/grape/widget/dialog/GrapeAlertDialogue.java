/*
 * Builds full-screen popup dialogs on top of PopupWindow, one builder method per kind of dialog:
 * message with yes/no, update notice, single button, price breakdown, mileage input, name input
 * and a five-row time-slot picker. Each builder inflates its own layout, wires click handlers,
 * applies the same window setup and returns this; it never shows the popup, so the caller must
 * call a show method afterwards. Handlers first write their results into the public fields
 * (needRefresh, newKilometers, isEmpty, timeBucket, currentIndex), then call the registered
 * listener, then dismiss, so a listener can read those fields inside confirm(). The mileage
 * builders read the current value from GrapeENVConfig and the user from UserCenter, and one of
 * them asks the host activity's view model to run an "updateVkt" task.
 */
package com.dravotix.android.grape.widget.dialog;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.base.GrapeENVConfig;
import com.dravotix.android.grape.base.UserCenter;
import com.dravotix.android.grape.controller.models.GrapeViewModel;
import com.dravotix.android.grape.service.models.Car;
import com.dravotix.android.grape.service.models.Project;
import com.dravotix.android.grape.service.models.User;
import com.dravotix.android.grape.util.ArithUtil;
import com.dravotix.android.grape.util.CommonUtil;
import com.dravotix.android.grape.util.TimeUtils;
import com.dravotix.android.messagecollector.NCMediator;
import com.dravotix.android.messagecollector.NCMessage;
import com.dravotix.android.messagecollector.NCType;
import com.dravotix.android.mvvm.appbase.BaseActivity;
import com.dravotix.android.mvvm.appbase.BaseFragmentActivity;

/**
 * A single instance can be built more than once; each build replaces the content view and
 * overwrites the shared view fields, so values left by an earlier build (mContent, mEditText,
 * result fields) stay until the next builder reassigns them.
 */
public class GrapeAlertDialogue extends PopupWindow {

    /**
     * Callback for every builder except buildWithInputHasReturn and buildWithUpdateName; every
     * handler checks it for null, so passing null only drops the notification and the popup still
     * dismisses.
     */
    private MessageDialogListener listener;
    /**
     * Callback for the two builders that hand back the typed text; it is kept separate from
     * listener, so whichever builder ran last decides which one is used.
     */
    private MessageDialogHasReturnListener returnLister;
    private TextView mTitle, mContent,mKilo,recommandType;
    /**
     * Public and assigned only by the input builders (buildWithInput, buildWithInputHasReturn,
     * buildWithInputAndSendRequest, buildWithUpdateName); until one of them runs it is null, and
     * getKilo and requestUpdateKiloMeters would then throw.
     */
    public EditText mEditText;
    private Context mContext;
    public String bookvik;
    public TextView grape_alert_dialogue_cancel_tv, grape_alert_dialogue_confirm_tv;
    private Object TextView;
    private TextView timeOneTv,timeTwoTv,timeThreeTv,timeFourTv,timeFiveTv;
    /**
     * Mileage that buildWithInput compares against on confirm; -1 until that builder runs, and
     * replaced by 1234567 when the forgot-mileage flag is set so that any entry, including the
     * empty -1 case, differs from it.
     */
    private long currentKilos = -1;
    private LinearLayout timeOne,timeTwo,timeThree,timeFour,timeFive;
    /**
     * Slot text returned by TimeUtils.getCurrentRealTimeByIndex for the row tapped in the time
     * picker; stays empty if the picker is closed by tapping outside.
     */
    public String timeBucket = "";
    /**
     * Written only by getCurrentRealTime: true for slot 0, false for slots 1 to 4, unchanged for
     * any other index or when that method returns "-1".
     */
    public boolean isNotLimited = true;
    public int timeIndex = 0;
    private View line1,line2,line3,line4;
    private boolean isToday = false;
    private String nowTimeShort;
    /**
     * Value parsed from the mileage field on confirm, or -1 when buildWithInput is confirmed with
     * an empty field.
     */
    public int newKilometers = 0;
    /**
     * Reset to false at the start of each mileage builder and set to true on confirm only when the
     * entered value differs from the starting mileage; it is never set back to false inside a
     * handler.
     */
    public boolean needRefresh = false;
    /**
     * Set only by buildWithInput's confirm: true for an empty field, false otherwise.
     */
    public boolean isEmpty = false;
    /**
     * Index 0 to 4 of the last time-picker row tapped; -1 until a row is tapped.
     */
    public int currentIndex = -1;

    /**
     * Returns the raw, untrimmed field text; requires an input builder to have run first, since
     * mEditText is otherwise null.
     */
    public String getKilo() {
        return mEditText.getText().toString();
    }

    /**
     * Two-button callback; builders call exactly one of these methods before dismissing, and a tap
     * on the outer area dismisses without calling either.
     */
    public interface MessageDialogListener {
        void confirm();

        void cancel();
    }
    
    /**
     * Variant that passes the entered text to confirm; buildWithInputHasReturn passes it trimmed,
     * buildWithUpdateName passes it as typed.
     */
    public interface MessageDialogHasReturnListener {
        void confirm(String value);
        
        void cancel();
    }

    /**
     * The context is kept both to inflate layouts and, in requestUpdateKiloMeters, to reach the
     * host activity's view model, so for the mileage request it must be a BaseFragmentActivity or
     * BaseActivity.
     */
    public GrapeAlertDialogue(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * 带确认和取消按钮的 dialog
     *
     * @return
     */
    public GrapeAlertDialogue buildWithYesAndNot(MessageDialogListener listener,
            String content) {
        // Plain yes/no message; mContent keeps the layout's default text when content is null or
        // empty, and both buttons notify the listener before dismissing.
        this.listener = listener;
        View layout = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_msg_y_n, null);
        mContent = (TextView) layout
                .findViewById(R.id.grape_alert_dialogue_content_tv);
        grape_alert_dialogue_cancel_tv = (TextView)layout
                .findViewById(R.id.grape_alert_dialogue_cancel_tv);
        grape_alert_dialogue_confirm_tv=(TextView)layout
                .findViewById(R.id.grape_alert_dialogue_confirm_tv);
        RelativeLayout cancelRelayout = (RelativeLayout) layout
                .findViewById(R.id.grape_alert_dialogue_cancel_relayout);
        RelativeLayout confirmRelayout = (RelativeLayout) layout
                .findViewById(R.id.grape_alert_dialogue_confirm_relayout);

        // An empty string is treated like null, so the layout's own placeholder text remains
        // visible.
        if (!TextUtils.isEmpty(content)) {
            mContent.setText(content);
        }

        confirmRelayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (GrapeAlertDialogue.this.listener != null) {
                    GrapeAlertDialogue.this.listener.confirm();
                }
                dismiss();
            }
        });
        cancelRelayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (GrapeAlertDialogue.this.listener != null) {
                    GrapeAlertDialogue.this.listener.cancel();
                }
                dismiss();
            }
        });

        // This window setup is repeated in every builder: full width and height so the layout can
        // draw its own dimmed backdrop, focusable so inner views such as the EditText can take
        // keyboard input, and a fully transparent ColorDrawable background with outside touches
        // enabled so taps outside the content and the back key close the popup.
        this.setContentView(layout);
        this.setWidth(LayoutParams.FILL_PARENT);
        this.setHeight(LayoutParams.FILL_PARENT);

        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        this.setOutsideTouchable(true);
        return this;
    }
    
    /**
     * Update prompt; the heading is built from GrapeENVConfig.latestVersionName, and the content
     * may contain "<br/>" markers that are turned into line breaks.
     */
    public GrapeAlertDialogue buildWithNowAndLater(MessageDialogListener listener,
            String content) {
        this.listener = listener;
        View layout = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_msg_update_version, null);
        mContent = (TextView) layout
                .findViewById(R.id.grape_alert_dialogue_content_tv);
        
        RelativeLayout cancelRelayout = (RelativeLayout) layout
                .findViewById(R.id.grape_alert_dialogue_cancel_relayout);
        RelativeLayout confirmRelayout = (RelativeLayout) layout
                .findViewById(R.id.grape_alert_dialogue_confirm_relayout);

        if (!TextUtils.isEmpty(content)) {
        	// Splits on the literal marker and joins the pieces with "\r\n" without a trailing
        	// break; for "a<br/>b<br/>" String.split drops the trailing empty piece, so the pieces
        	// are "a" and "b" and the text becomes "a\r\nb".
        	if(content.contains("<br/>")) {
        		StringBuilder sb = new StringBuilder();
        		String[] allContent = content.split("<br/>");
        		if(allContent != null && allContent.length > 0) {
        			for(int i=0;i<allContent.length;i++) {
        				sb.append(allContent[i]);
        				if(i < allContent.length - 1) {
        					sb.append("\r\n");
        				}
        			}
        		}
        		mContent.setText(sb.toString());
        	} else {
        		mContent.setText(content);
        	}
            
        }
        ((TextView)layout.findViewById(R.id.tv_found_new_version)).setText("发现新版本 V"+GrapeENVConfig.latestVersionName);
        confirmRelayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (GrapeAlertDialogue.this.listener != null) {
                    GrapeAlertDialogue.this.listener.confirm();
                }
                dismiss();
            }
        });
        cancelRelayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (GrapeAlertDialogue.this.listener != null) {
                    GrapeAlertDialogue.this.listener.cancel();
                }
                dismiss();
            }
        });

        this.setContentView(layout);
        this.setWidth(LayoutParams.FILL_PARENT);
        this.setHeight(LayoutParams.FILL_PARENT);

        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        this.setOutsideTouchable(true);
        return this;
    }
    
    /**
     * Same yes/no wiring as buildWithYesAndNot, but mContent is bound to the current-mileage view
     * of the recommendation layout, so setContent on a dialog built here changes that mileage
     * text.
     */
    public GrapeAlertDialogue buildMainTypeWithYesAndNot(MessageDialogListener listener,
            String kilo) {
        this.listener = listener;
        View layout = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_recommand_y_n, null);
        mContent = (TextView) layout
                .findViewById(R.id.grape_alert_dialogue_recommand_current_kilo_tv);
        RelativeLayout cancelRelayout = (RelativeLayout) layout
                .findViewById(R.id.grape_alert_dialogue_cancel_relayout);
        RelativeLayout confirmRelayout = (RelativeLayout) layout
                .findViewById(R.id.grape_alert_dialogue_confirm_relayout);
        if (!TextUtils.isEmpty(kilo)) {
            mContent.setText(kilo);
        }

        confirmRelayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (GrapeAlertDialogue.this.listener != null) {
                    GrapeAlertDialogue.this.listener.confirm();
                }
                dismiss();
            }
        });
        cancelRelayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (GrapeAlertDialogue.this.listener != null) {
                    GrapeAlertDialogue.this.listener.cancel();
                }
                dismiss();
            }
        });

        this.setContentView(layout);
        this.setWidth(LayoutParams.FILL_PARENT);
        this.setHeight(LayoutParams.FILL_PARENT);

        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        this.setOutsideTouchable(true);
        return this;
    }

    /**
     * just yes button 点击confirm 会回调给调用者
     *
     * @return
     */
    public GrapeAlertDialogue buildWithYes(MessageDialogListener listener,
            String content,String confirmStr) {
        // One-button message; the single button is the bottom layout and only it calls confirm,
        // while a tap on the outer area dismisses without notifying the listener.
        this.listener = listener;
        View layout = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_msg_y, null);
        // The button label view uses the cancel_tv id in this layout; a null or empty confirmStr
        // leaves its default text.
        if (confirmStr != null && !"".equals(confirmStr)) {
            TextView confirmTextView = (TextView)layout.findViewById(R.id.grape_alert_dialogue_cancel_tv);
            confirmTextView.setText(confirmStr);
        }
        mContent = (TextView) layout
                .findViewById(R.id.grape_alert_dialogue_content_tv);
        RelativeLayout confirmRelayout = (RelativeLayout) layout
                .findViewById(R.id.grape_alert_dialogue_bottom_relayout);
        if (!TextUtils.isEmpty(content)) {
            mContent.setText(content);
        }
        confirmRelayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (GrapeAlertDialogue.this.listener != null) {
                    GrapeAlertDialogue.this.listener.confirm();
                }
                dismiss();
            }
        });

        // Outer-area tap: dismiss only, no callback, so a caller cannot tell this apart from a
        // programmatic dismiss through the listener.
        layout.findViewById(R.id.grape_alert_linlayout).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        this.setContentView(layout);
        this.setWidth(LayoutParams.FILL_PARENT);
        this.setHeight(LayoutParams.FILL_PARENT);

        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        this.setOutsideTouchable(true);
        return this;
    }
    /**
     * Same as buildWithYes with an extra title; an empty titleStr keeps the layout's default
     * title.
     */
    public GrapeAlertDialogue buildWithNoticeYes(MessageDialogListener listener,
            String titleStr, String content, String confirmStr) {
        this.listener = listener;
        View layout = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_msg_y, null);
        TextView tv = (TextView)layout.findViewById(R.id.grape_alert_dialogue_title_tv);
        if (!TextUtils.isEmpty(titleStr)) {
            tv.setText(titleStr);
        }
        if (confirmStr != null && !"".equals(confirmStr)) {
            TextView confirmTextView = (TextView)layout.findViewById(R.id.grape_alert_dialogue_cancel_tv);
            confirmTextView.setText(confirmStr);
        }
        mContent = (TextView) layout
                .findViewById(R.id.grape_alert_dialogue_content_tv);
        RelativeLayout confirmRelayout = (RelativeLayout) layout
                .findViewById(R.id.grape_alert_dialogue_bottom_relayout);
        if (!TextUtils.isEmpty(content)) {
            mContent.setText(content);
        }
        confirmRelayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (GrapeAlertDialogue.this.listener != null) {
                    GrapeAlertDialogue.this.listener.confirm();
                }
                dismiss();
            }
        });

        layout.findViewById(R.id.grape_alert_linlayout).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        this.setContentView(layout);
        this.setWidth(LayoutParams.FILL_PARENT);
        this.setHeight(LayoutParams.FILL_PARENT);

        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        this.setOutsideTouchable(true);
        return this;
    }

    /**
     * 显示价格明细
     *
     * @param listener
     * @param recoMdseDetail
     * @return
     */
    public GrapeAlertDialogue buildPriceDetails(MessageDialogListener listener, Project recoMdseDetail) {
        // Price breakdown popup with no buttons; it only closes through the outer area, outside
        // touches or back, and the listener is stored but never called here.
        this.listener = listener;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View layout = inflater.inflate(R.layout.dialog_price_y, null);

        TextView price1 = (TextView) layout.findViewById(R.id.price_peijian_normal);
        TextView price2 = (TextView) layout.findViewById(R.id.price_peijian_now);
        TextView price3 = (TextView) layout.findViewById(R.id.price_gongshi_normal);
        TextView price4 = (TextView) layout.findViewById(R.id.price_gongshi_now);
        TextView price5 = (TextView) layout.findViewById(R.id.price_gongshi);
        TextView price6 = (TextView) layout.findViewById(R.id.total_normal_price);
        TextView price7 = (TextView) layout.findViewById(R.id.total_now_price);

        // setFlags replaces the paint flags, so anti-aliasing is passed again alongside
        // strike-through; these three views show the original prices crossed out.
        price1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        price3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        price6.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        // Every Project field read below must be a non-null numeric string; a null or non-numeric
        // value throws from contains or Double.parseDouble.
        if(recoMdseDetail != null) {
            String gongShiStr = recoMdseDetail.laborhour;
            String gongShi = "";
            // Drops a ".0" fraction for display: "2.0" becomes "2", while "2.5" has no ".0" and is
            // shown unchanged.
            if(gongShiStr.contains(".0")) {
                gongShi = gongShiStr.substring(0, gongShiStr.indexOf("."));
            } else {
                gongShi = gongShiStr;
            }
            //配件正常
            double goneshiTime = Double.parseDouble(recoMdseDetail.laborhour);
            double gongshiPerPrice = Double.parseDouble(recoMdseDetail.laborhourGuideprice);
            double gongshiRealPrice = gongshiPerPrice * goneshiTime;
            double biaozhunPrice = Double.parseDouble(recoMdseDetail.guidePrice);
            double peijianRealPrice = ArithUtil.roundToDouble(biaozhunPrice - gongshiRealPrice, 2);
            //工时特价
            double labourDs = Double.parseDouble(recoMdseDetail.laborhourDs);
            double gongshiDsPrice = gongshiPerPrice*labourDs;
            double gongshiRealDsPrice = ArithUtil.roundToDouble(gongshiDsPrice, 2);
            //配件特价
            double guidePrice = Double.parseDouble(recoMdseDetail.projAmt);
            // Uses the unrounded 40 times laborhour 2.0, so the discounted value is 250 − 80 =
            // 170.
            double peijianDsPrice = guidePrice - gongshiDsPrice * goneshiTime;
            double peijianRealDsPrice = ArithUtil.roundToDouble(peijianDsPrice, 2);
            price1.setText("￥"+ ArithUtil.getDoubleString2(peijianRealPrice));
            price2.setText("￥"+ArithUtil.getDoubleString2(peijianRealDsPrice));
            // price3 shows the per-unit string as given, not the 100 product computed above, and
            // price6 and price7 also show their raw strings rather than recomputed totals.
            price3.setText("￥" + recoMdseDetail.laborhourGuideprice);
            price4.setText("￥"+ArithUtil.getDoubleString2(gongshiRealDsPrice));
            price5.setText(gongShi+"工时");
            price6.setText("￥" + recoMdseDetail.guidePrice);
            price7.setText("￥" + recoMdseDetail.projAmt);
        }


        layout.findViewById(R.id.grape_alert_linlayout).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        this.setContentView(layout);
        this.setWidth(LayoutParams.FILL_PARENT);
        this.setHeight(LayoutParams.FILL_PARENT);

        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        this.setOutsideTouchable(true);
        return this;
    }

    /**
     * just yes button 点击confirm 会回调给调用者
     *
     * @return
     */
    public GrapeAlertDialogue buildWithYesBlue(MessageDialogListener listener,
            String mkilo, final String mtype, String confirmStr, OnClickListener onClickListener) {
        // Single-button maintenance prompt; the outer area uses the caller's onClickListener
        // instead of dismissing, so closing on that tap is up to the caller, and a null listener
        // there leaves the area inert.
        this.listener = listener;
        View layout = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_msg_y_blue, null);
        mKilo = (TextView) layout
                .findViewById(R.id.grape_alert_dialogue_content_kilo_tv);
        TextView mtype_txt = (TextView) layout
                .findViewById(R.id.txt_content_type);

        RelativeLayout confirmRelayout = (RelativeLayout) layout
                .findViewById(R.id.grape_alert_dialogue_bottom_relayout);
        if (!TextUtils.isEmpty(mkilo)) {
            mKilo.setText(mkilo);
        }
        // Any mtype other than the R.string.dabao text, including unknown values, selects the
        // R.string.xiaobao label; an empty mtype leaves the layout default.
        if(!TextUtils.isEmpty(mtype)){
            if(mContext.getString(R.string.dabao).equals(mtype)){
                mtype_txt.setText(R.string.dabao);
            }else{
                mtype_txt.setText(R.string.xiaobao);
            }
        }
        confirmRelayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            	// Compares against a literal rather than the string resource, so which event is
            	// logged depends on mtype matching that literal exactly; the third event is logged
            	// on every confirm.
            	if("大保".equals(mtype)){
            		NCMediator.onEvent(new NCMessage("02009", NCType.Operation, "看大保按钮"));
            	}else{
            		NCMediator.onEvent(new NCMessage("02008", NCType.Operation, "看小保按钮"));
            	}
                NCMediator.onEvent(new NCMessage("02007", NCType.Operation, "去保养按钮"));
                if (GrapeAlertDialogue.this.listener != null) {
                    GrapeAlertDialogue.this.listener.confirm();
                }
                dismiss();
            }
        });

        layout.findViewById(R.id.grape_alert_linlayout).setOnClickListener(onClickListener);
        
        // An empty listener makes the card clickable, so it consumes its own taps instead of
        // passing them to a clickable parent.
        layout.findViewById(R.id.grape_alert_relayout).setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
            }
        });


        this.setContentView(layout);
        this.setWidth(LayoutParams.FILL_PARENT);
        this.setHeight(LayoutParams.FILL_PARENT);

        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        this.setOutsideTouchable(true);
        return this;
    }
    
    /**
     * 支持输入里程数的 dialog
     * 
     * @return
     */
    public GrapeAlertDialogue buildWithInput(MessageDialogListener listener) {
        // Mileage editor that records its outcome in newKilometers, isEmpty and needRefresh before
        // calling confirm, and on an empty confirm also marks the mileage as forgotten globally.
        this.listener = listener;
        needRefresh = false;
        View layout = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_msg_edit_y_n, null);
        mEditText = (EditText) layout.findViewById(R.id.grape_alert_dialogue_et);

        // Long.valueOf throws if the configured mileage is null or not numeric, so that string
        // must always hold a number.
        currentKilos = Long.valueOf(GrapeENVConfig.instance().getCurrentKiloMeters());
        final ImageView iv=(ImageView)layout.findViewById(R.id.btn_clear_recommand);
        // currentKilos is a Long here while the literal is a String, so this equals check never
        // matches and the else branch always prefills the number; the forgot-mileage check below
        // then decides the final text.
        if("-1".equals(currentKilos)){
            mEditText.setText("");
        }else{
            mEditText.setText(String.valueOf(currentKilos));
        }
        
        boolean isForgetKilo = GrapeENVConfig.instance().isForgotKilo();
        
        // When the mileage is flagged as forgotten the field starts empty and the comparison base
        // becomes 1234567, so any value confirmed later, including the -1 of an empty field, sets
        // needRefresh.
        if(isForgetKilo){
            currentKilos = 1234567;
            mEditText.setText("");
        }else{
            mEditText.setText(String.valueOf(currentKilos));
        }
        
        // Moves the cursor to the end of the prefilled text; for "5000" the position is 4.
        Editable etext = mEditText.getText();
        if(etext != null){
            int position = etext.length();
            Selection.setSelection(etext, position);
        }
        iv.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mEditText.setText("");
            }
        });
        // Shows the clear icon when the field gains focus with non-blank text; it never hides the
        // icon on focus loss, unlike the name dialog.
        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
             
             @Override
             public void onFocusChange(View v, boolean hasFocus) {
                 if (hasFocus) {
		             if (mEditText.getText().toString().trim().length() > 0) {
                         iv.setVisibility(View.VISIBLE);
                    }
                 }
             }
        });
        
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Visibility follows the raw length, so text made only of spaces still shows the
                // clear icon.
                if (s!=null && s.toString().length() > 0) {
                    iv.setVisibility(View.VISIBLE);
                } else {
                    iv.setVisibility(View.GONE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });

        RelativeLayout cancelRelayout = (RelativeLayout) layout
                .findViewById(R.id.grape_alert_dialogue_cancel_relayout);
        RelativeLayout confirmRelayout = (RelativeLayout) layout
                .findViewById(R.id.grape_alert_dialogue_confirm_relayout);
        
        confirmRelayout.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Trimmed text is what gets parsed; Integer.parseInt throws on non-digit input or
                // a value beyond the int range, so the layout's input restrictions are relied on.
                String kiloStr = mEditText.getText().toString().trim();
                CommonUtil.KeyBoardCancle(mEditText);
                if(kiloStr != null && !"".equals(kiloStr)){
                    isEmpty = false;
                    newKilometers = Integer.parseInt(kiloStr);
                    // long versus int comparison; with currentKilos 5000, entering "5000" leaves
                    // needRefresh false and entering "6000" sets it true.
                    if(currentKilos != newKilometers) {
                        needRefresh = true;
                    } 
                }else{
                    // An empty confirm stores the forgotten state in three places: the global
                    // flag, the car's vkt set to "-1" and saved back, and the public result
                    // fields.
                    GrapeENVConfig.instance().setIsForgotKilo(true);
                    Car car = UserCenter.instance().getCar();
                    if(car != null){
                        car.vkt = "-1";
                        UserCenter.instance().setCar(car);
                    }
                    isEmpty = true;
                    newKilometers = -1;
                    if(currentKilos != newKilometers) {
                        needRefresh = true;
                    } 
                }
                
                // The listener runs after the fields above are set and before dismiss, so it can
                // read newKilometers, isEmpty and needRefresh.
                if (GrapeAlertDialogue.this.listener != null) {
                    GrapeAlertDialogue.this.listener.confirm();
                }
                dismiss();
            }
        });
        cancelRelayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (GrapeAlertDialogue.this.listener != null) {
                    GrapeAlertDialogue.this.listener.cancel();
                }
                dismiss();
            }
        });

        // Hides the keyboard before dismissing, so it does not stay open after the popup is gone;
        // cancel does not do this.
        layout.findViewById(R.id.grape_alert_linlayout).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                CommonUtil.KeyBoardCancle(mEditText);
                dismiss();
            }
        });
        
        RelativeLayout insideLayout = (RelativeLayout) layout.findViewById(R.id.grape_alert_relayout);
        insideLayout.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
            }
        });
        
        

        this.setContentView(layout);
        this.setWidth(LayoutParams.FILL_PARENT);
        this.setHeight(LayoutParams.FILL_PARENT);

        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        this.setOutsideTouchable(true);
        return this;
    }
    
    /**
     * 支持输入里程数，确认时返回输入内容的 dialog
     * 
     * @return
     */
    public GrapeAlertDialogue buildWithInputHasReturn(MessageDialogHasReturnListener listener) {
        // Mileage editor that hands the trimmed entry back through returnLister.confirm and does
        // not touch global state.
        this.returnLister = listener;
        needRefresh = false;
        View layout = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_msg_edit_y_n, null);
        mEditText = (EditText) layout.findViewById(R.id.grape_alert_dialogue_et);
        // A local final copy shadows the field, because the click handler below needs an
        // effectively final value; the field currentKilos is left unchanged.
        final int currentKilos = Integer.valueOf(GrapeENVConfig.instance().getCurrentKiloMeters());
        // Only a nonzero configured mileage is prefilled, so a value of 0 leaves the field empty.
        if(currentKilos != Integer.valueOf("0")){
            mEditText.setText(String.valueOf(currentKilos));
        }
        
        // The user's vkt wins over the configured value when present and not "-1"; with config
        // "8000" and vkt "9000" the field shows "9000", and confirming it sets needRefresh because
        // 8000 differs from 9000.
        User user = UserCenter.instance().getUser();
        if (user != null && user.vkt != null && !user.vkt.equals("-1")) {
            mEditText.setText(user.vkt);
        }

        RelativeLayout cancelRelayout = (RelativeLayout) layout
                .findViewById(R.id.grape_alert_dialogue_cancel_relayout);
        RelativeLayout confirmRelayout = (RelativeLayout) layout
                .findViewById(R.id.grape_alert_dialogue_confirm_relayout);
        
        confirmRelayout.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	// A blank field makes confirm a no-op: no callback, no dismiss, so the popup stays
            	// open until a value is typed or it is cancelled.
            	if (TextUtils.isEmpty(mEditText.getText().toString().trim())) {
            	    return;
            	}
            	newKilometers = Integer.parseInt((mEditText.getText().toString().trim()));
                if(currentKilos != newKilometers) {
                    needRefresh = true;
                } 
                if (returnLister != null) {
                    returnLister.confirm(mEditText.getText().toString().trim());
                }
                dismiss();
            }
        });
        cancelRelayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (returnLister != null) {
                    returnLister.cancel();
                }
                dismiss();
            }
        });

        layout.findViewById(R.id.grape_alert_linlayout).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        

        this.setContentView(layout);
        this.setWidth(LayoutParams.FILL_PARENT);
        this.setHeight(LayoutParams.FILL_PARENT);

        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        this.setOutsideTouchable(true);
        return this;
    }
    
    /**
     * update kilometers
     * @return
     */
    public GrapeAlertDialogue buildWithInputAndSendRequest(MessageDialogListener listener) {
        // Mileage editor that, on a non-blank confirm, also sends the value to the server through
        // requestUpdateKiloMeters before calling the listener.
        this.listener = listener;
        needRefresh = false;
        View layout = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_msg_edit_y_n, null);
        mEditText = (EditText) layout.findViewById(R.id.grape_alert_dialogue_et);
        
        // Local final copy, as in buildWithInputHasReturn; only needRefresh depends on it.
        final int currentKilos = Integer.valueOf(GrapeENVConfig.instance().getCurrentKiloMeters());
        
        // Prefills from the user's vkt unless it is "0". Otherwise the field keeps the layout's
        // empty text, and confirming an empty field does nothing.
        if (UserCenter.instance().getUser() != null 
        		&& UserCenter.instance().getUser().vkt != null
        		&& !"0".equals(UserCenter.instance().getUser().vkt)) {
            mEditText.setText(UserCenter.instance().getUser().vkt);
        }

        RelativeLayout cancelRelayout = (RelativeLayout) layout
                .findViewById(R.id.grape_alert_dialogue_cancel_relayout);
        RelativeLayout confirmRelayout = (RelativeLayout) layout
                .findViewById(R.id.grape_alert_dialogue_confirm_relayout);
        
        confirmRelayout.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	if (TextUtils.isEmpty(mEditText.getText().toString().trim())) {
            	    return;
            	}
            	newKilometers = Integer.parseInt((mEditText.getText().toString().trim()));
                if(currentKilos != newKilometers) {
                    needRefresh = true;
                } 
                // Runs before listener.confirm, so the update task is queued before the caller
                // reacts, and it reads the field text directly rather than newKilometers.
                requestUpdateKiloMeters();
                if (GrapeAlertDialogue.this.listener != null) {
                    GrapeAlertDialogue.this.listener.confirm();
                }
                dismiss();
            }
        });
        cancelRelayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (GrapeAlertDialogue.this.listener != null) {
                    GrapeAlertDialogue.this.listener.cancel();
                }
                dismiss();
            }
        });

        layout.findViewById(R.id.grape_alert_linlayout).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        
        

        this.setContentView(layout);
        this.setWidth(LayoutParams.FILL_PARENT);
        this.setHeight(LayoutParams.FILL_PARENT);

        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        this.setOutsideTouchable(true);
        return this;
    }

    /**
     * 预约单的选择时间的 select time
     *
     * @param listener
     * @param index
     * @param date
     * @return
     */
    public GrapeAlertDialogue buildWithTimePicker(MessageDialogListener listener,
            int index, final String date) {
        // Five-row time-slot picker: the row at index is highlighted at build time, and tapping a
        // row records its slot, notifies the listener and closes; the date argument is not read
        // here.
        this.listener = listener;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View layout = inflater.inflate(
                R.layout.dialog_msg_time_picker, null);

        timeOne = (LinearLayout) layout.findViewById(R.id.grape_alert_time_picker_linLayout1);
        timeTwo = (LinearLayout) layout.findViewById(R.id.grape_alert_time_picker_linLayout2);
        timeThree = (LinearLayout) layout.findViewById(R.id.grape_alert_time_picker_linLayout3);
        timeFour = (LinearLayout) layout.findViewById(R.id.grape_alert_time_picker_linLayout4);
        timeFive = (LinearLayout) layout.findViewById(R.id.grape_alert_time_picker_linLayout5);

        line1 = (View) layout.findViewById(R.id.grape_alert_time_picker_line1);
        line2 = (View) layout.findViewById(R.id.grape_alert_time_picker_line2);
        line3 = (View) layout.findViewById(R.id.grape_alert_time_picker_line3);
        line4 = (View) layout.findViewById(R.id.grape_alert_time_picker_line4);

        timeOneTv = (TextView) layout.findViewById(R.id.grape_alert_time_picker_tv1);
        timeTwoTv = (TextView) layout.findViewById(R.id.grape_alert_time_picker_tv2);
        timeThreeTv = (TextView) layout.findViewById(R.id.grape_alert_time_picker_tv3);
        timeFourTv = (TextView) layout.findViewById(R.id.grape_alert_time_picker_tv4);
        timeFiveTv = (TextView) layout.findViewById(R.id.grape_alert_time_picker_tv5);

        final int whitColor = mContext.getResources().getColor(R.color.color_white_1);
        final int grayColor = mContext.getResources().getColor(R.color.color_gray_5);
        final int blueColor = mContext.getResources().getColor(R.color.color_blue_7);

        // All rows are first reset to white backgrounds and gray text, so only the row chosen by
        // the switch below ends up highlighted.
        initAllColor(timeOne, timeTwo, timeThree, timeFour, timeFive, whitColor);
        initAllTextColor(timeOneTv,timeTwoTv,timeThreeTv,timeFourTv,timeFiveTv,grayColor);

        // Both -1 and 0 highlight the first row; any other index outside 0 to 4 leaves every row
        // unhighlighted.
        switch (index) {
            case -1:
                timeOne.setBackgroundColor(blueColor);
                timeOneTv.setTextColor(whitColor);
                break;
            case 0:
                timeOne.setBackgroundColor(blueColor);
                timeOneTv.setTextColor(whitColor);
                break;
            case 1:
                timeTwo.setBackgroundColor(blueColor);
                timeTwoTv.setTextColor(whitColor);
                break;
            case 2:
                timeThree.setBackgroundColor(blueColor);
                timeThreeTv.setTextColor(whitColor);
                break;
            case 3:
                timeFour.setBackgroundColor(blueColor);
                timeFourTv.setTextColor(whitColor);
                break;
            case 4:
                timeFive.setBackgroundColor(blueColor);
                timeFiveTv.setTextColor(whitColor);
                break;
        }

        timeOne.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // TimeUtils decides the slot text for the index; currentIndex and timeBucket are
                // set before confirm so the listener can read both.
                timeBucket = TimeUtils.getCurrentRealTimeByIndex(0);
                currentIndex = 0;
                timeOne.setBackgroundColor(blueColor);
                if (GrapeAlertDialogue.this.listener != null) {
                    GrapeAlertDialogue.this.listener.confirm();
                }
                dismiss();
            }
        });
        timeTwo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                timeBucket = TimeUtils.getCurrentRealTimeByIndex(1);
                currentIndex = 1;
                timeTwo.setBackgroundColor(blueColor);
                if (GrapeAlertDialogue.this.listener != null) {
                    GrapeAlertDialogue.this.listener.confirm();
                }
                dismiss();
            }
        });
        timeThree.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                timeBucket = TimeUtils.getCurrentRealTimeByIndex(2);
                currentIndex = 2;
                timeThree.setBackgroundColor(blueColor);
                if (GrapeAlertDialogue.this.listener != null) {
                    GrapeAlertDialogue.this.listener.confirm();
                }
                dismiss();
            }
        });
        timeFour.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                timeBucket = TimeUtils.getCurrentRealTimeByIndex(3);
                currentIndex = 3;
                timeFour.setBackgroundColor(blueColor);
                if (GrapeAlertDialogue.this.listener != null) {
                    GrapeAlertDialogue.this.listener.confirm();
                }
                dismiss();
            }
        });
        timeFive.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                timeBucket = TimeUtils.getCurrentRealTimeByIndex(4);
                currentIndex = 4;
                timeFive.setBackgroundColor(blueColor);
                if (GrapeAlertDialogue.this.listener != null) {
                    GrapeAlertDialogue.this.listener.confirm();
                }
                dismiss();
            }
        });

        layout.findViewById(R.id.grape_alert_linlayout).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        this.setContentView(layout);
        this.setWidth(LayoutParams.FILL_PARENT);
        this.setHeight(LayoutParams.FILL_PARENT);

        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        this.setOutsideTouchable(true);
        return this;
    }

    /**
     * Applies one text color to all five slot labels; the last parameter is the color used, gray
     * when called from the picker.
     */
    private void initAllTextColor(TextView timeOneTv, TextView timeTwoTv,
    		TextView timeThreeTv, TextView timeFourTv, TextView timeFiveTv, int whitColor) {
        timeOneTv.setTextColor(whitColor);
        timeTwoTv.setTextColor(whitColor);
        timeThreeTv.setTextColor(whitColor);
        timeFourTv.setTextColor(whitColor);
        timeFiveTv.setTextColor(whitColor);
    }

    /**
     * Only acts when isToday is true; each of rows two to four and its divider is shown when
     * TimeUtils.isNowTimeOverTheEndTime returns true for its boundary time (08:00, 12:00, 21:00)
     * and hidden otherwise, and rows one and five are never changed.
     */
    private void changeCurrentAlertItem(String nowTime,boolean isToday,LinearLayout timeTwo,LinearLayout timeThree,LinearLayout timeFour){
        if(isToday){
            boolean notOver1 = TimeUtils.isNowTimeOverTheEndTime(nowTime, "08:00");
            boolean notOver2 = TimeUtils.isNowTimeOverTheEndTime(nowTime, "12:00");
            boolean notOver3 = TimeUtils.isNowTimeOverTheEndTime(nowTime, "21:00");
            if(notOver1){
                timeTwo.setVisibility(View.VISIBLE);
                line2.setVisibility(View.VISIBLE);
            }else{
                timeTwo.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
            }

            if(notOver2){
                timeThree.setVisibility(View.VISIBLE);
                line3.setVisibility(View.VISIBLE);
            }else{
                timeThree.setVisibility(View.GONE);
                line3.setVisibility(View.GONE);
            }

            if(notOver3){
                timeFour.setVisibility(View.VISIBLE);
                line4.setVisibility(View.VISIBLE);
            }else{
                timeFour.setVisibility(View.GONE);
                line4.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Returns the "start-end" text for a slot and sets isNotLimited as a side effect; for a day
     * other than today the ranges are fixed, for index 0 "00:01-23:59".
     */
    private String getCurrentRealTime(String nowTime,String nowTimeShort,boolean isToday,String startTime,String endTime,int index){
        if(isToday){
            boolean isOverEndTime = TimeUtils.isNowTimeOverTheEndTime(nowTime, endTime);
            boolean isOverStartTime = TimeUtils.isNowTimeOverTheEndTime(nowTime, startTime);
            switch (index){
            case 0:
                // Slot 0 today always starts at the current short time; with nowTimeShort "10:30"
                // and endTime "23:59" it returns "10:30-23:59".
                isNotLimited = true;
                return nowTimeShort+"-"+endTime;
            case 1:
                // "-1" marks a slot that TimeUtils reports as past its end for the given time;
                // isNotLimited is left unchanged in that case.
                if(isOverEndTime){
                    return "-1";
                }
                isNotLimited = false;
                // With nowTimeShort "10:30", endTime "12:00" and only the startTime check true,
                // slot 2 gives "10:30-12:00"; if both checks are false it gives the fixed
                // "08:01-12:00".
                return isOverStartTime?nowTimeShort+"-"+endTime:"00:01-08:00";
            case 2:
                if(isOverEndTime){
                    return "-1";
                }
                isNotLimited = false;
                return isOverStartTime?nowTimeShort+"-"+endTime:"08:01-12:00";
            case 3:
                if(isOverEndTime){
                    return "-1";
                }
                isNotLimited = false;
                return isOverStartTime?nowTimeShort+"-"+endTime:"12:01-21:00";
            case 4:
                if(isOverEndTime){
                    return "-1";
                }
                isNotLimited = false;
                return isOverStartTime?nowTimeShort+"-"+endTime:"21:01-23:59";
            default:
                break;
            }
        }else{
            switch (index){
            case 0:
                isNotLimited = true;
                return "00:01-23:59";
            case 1:
                isNotLimited = false;
                return "00:01-08:00";
            case 2:
                isNotLimited = false;
                return "08:01-12:00";
            case 3:
                isNotLimited = false;
                return "12:01-21:00";
            case 4:
                isNotLimited = false;
                return "21:01-23:59";
            default:
                break;
            }
        }
        // Reached only for indexes outside 0 to 4, returning the whole-day range without updating
        // isNotLimited.
        return "00:01-23:59";
    }

    /**
     * Applies one background color to all five slot rows.
     */
    private void initAllColor(LinearLayout timeOne2, LinearLayout timeTwo2,
    		LinearLayout timeThree2, LinearLayout timeFour2,LinearLayout timeFive2, int whitColor) {
        timeOne2.setBackgroundColor(whitColor);
        timeTwo2.setBackgroundColor(whitColor);
        timeThree2.setBackgroundColor(whitColor);
        timeFour2.setBackgroundColor(whitColor);
        timeFive2.setBackgroundColor(whitColor);
    }

    /**
     * Does nothing without a logged-in user or when the context is not one of the two base
     * activity types; BaseFragmentActivity is checked first, and the activity's baseViewModel must
     * be a GrapeViewModel or the cast throws.
     */
    public void requestUpdateKiloMeters() {
        User user = UserCenter.instance().getUser();
        if (user != null) {
            GrapeViewModel viewModel = null;
            if (mContext instanceof BaseFragmentActivity) {
                viewModel = (GrapeViewModel) ((BaseFragmentActivity) mContext).baseViewModel;
            }else if (mContext instanceof BaseActivity) {
                viewModel = (GrapeViewModel) ((BaseActivity) mContext).baseViewModel;
            }

            if (viewModel != null) {
                // A user with a null userId is sent as 10000.
                viewModel.userId = user.userId == null ? 10000
                        : user.userId.intValue();
                // Sends the field text exactly as typed, so mEditText must come from an input
                // builder that has already run.
                viewModel.vkt = mEditText.getText().toString();

                if (mContext instanceof BaseFragmentActivity) {
                    ((BaseFragmentActivity) mContext).doTask(viewModel, "updateVkt");
                }else if (mContext instanceof BaseActivity) {
                    ((BaseActivity) mContext).doTask(viewModel, "updateVkt");
                }
            }
        }
    }
    
    /**
     * Name editor prefilled with the current user name; unlike the other builders confirm does not
     * dismiss, so the caller must call dismiss once it accepts the returned text.
     */
    public GrapeAlertDialogue buildWithUpdateName(MessageDialogHasReturnListener listeners) {
        this.returnLister = listeners;
        View layout = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_msg_update_name, null);
        mEditText = (EditText) layout.findViewById(R.id.txt_update_name);
        final User user = UserCenter.instance().getUser();
        if (user != null) {
            mEditText.setText(user.userName);
            // Puts the cursor after the prefilled name; if setSelection throws, the cursor falls
            // back to position 0.
            if (user.userName != null) {
                try {
                    mEditText.setSelection(user.userName.length());
                } catch (Exception e) {
                    mEditText.setSelection(0);
                }
            }
        }
        RelativeLayout cancelRelayout = (RelativeLayout) layout
                .findViewById(R.id.grape_alert_dialogue_cancel_relayout);
        RelativeLayout confirmRelayout = (RelativeLayout) layout
                .findViewById(R.id.grape_alert_dialogue_confirm_relayout);
        confirmRelayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            	if(GrapeAlertDialogue.this.returnLister != null) {
            		GrapeAlertDialogue.this.returnLister.confirm(mEditText.getText().toString());
            	}
            }
        });
        cancelRelayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (GrapeAlertDialogue.this.returnLister != null) {
                	GrapeAlertDialogue.this.returnLister.cancel();
                }
                dismiss();
            }
        });
        
        // Tapping this layout only hides the keyboard and never dismisses; closing happens through
        // cancel, outside touches or back.
        layout.findViewById(R.id.grape_alert_relayot).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                CommonUtil.KeyBoardCancle(mEditText);
            }
        });
        
        final ImageButton btn_clear_name = ((ImageButton)layout
                .findViewById(R.id.btn_clear_name));
        btn_clear_name.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mEditText.setText("");
            }
        });
        
        
        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear button is shown only while the field has focus and holds text, and is
                // always hidden when focus leaves.
                if(hasFocus){//获得焦点
                    if(mEditText.getText().toString().length() > 0){
                        btn_clear_name.setVisibility(View.VISIBLE);
                    }else{
                        btn_clear_name.setVisibility(View.GONE);
                    }
                }else{//失去焦点
                    btn_clear_name.setVisibility(View.GONE);
                }
                
            }
        });
        
        mEditText.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // Shows or hides the button after each edit whatever the focus state, so typing
                // while focused keeps it in step with the text length.
                if(s.toString().length() > 0){
                    btn_clear_name.setVisibility(View.VISIBLE);
                }else{
                    btn_clear_name.setVisibility(View.GONE);
                }
            }
        });


        this.setContentView(layout);
        this.setWidth(LayoutParams.FILL_PARENT);
        this.setHeight(LayoutParams.FILL_PARENT);

        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        this.setOutsideTouchable(true);
        return this;
    }
    
    /**
     * Requires a builder that assigned mContent (the message, update, recommendation and
     * one-button builders); otherwise mContent is null and this throws.
     */
    public GrapeAlertDialogue setContent(CharSequence text) {
        mContent.setText(text);
        return this;
    }

    /**
     * May return null if no input builder has run yet.
     */
    public EditText getmEditText() {
        return mEditText;
    }

    /**
     * Null-safe counterpart of getKilo: returns null instead of throwing when no input builder has
     * run.
     */
    public String getEditTextValue() {
        return mEditText != null ? mEditText.getText().toString() : null;
    }
}
