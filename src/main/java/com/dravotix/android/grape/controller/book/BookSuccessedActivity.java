/*
 * Shows the confirmation of a booked service order: dealer details, arrival time, booked projects,
 * and the estimated parts fee, labour fee and labour hours. onCreate calls initView, which looks
 * up the views and attaches a list adapter with no rows. Once the base class has bound the view
 * model, alreadyBindBaseViewModel fills the fields and the list through refreshUI, then totals the
 * fees in doArithMoney; both read the same OrderConfirm from the view model. The title-bar close
 * action and the back-to-main button both leave through goMain, while the first back-key press is
 * swallowed.
 */
package com.dravotix.android.grape.controller.book;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dravotix.android.grape.MainActivity;
import com.dravotix.android.grape.R;
import com.dravotix.android.grape.base.GrapeBaseActivity;
import com.dravotix.android.grape.controller.models.BookSuccessedViewModel;
import com.dravotix.android.grape.controller.models.MainActivityModel;
import com.dravotix.android.grape.service.models.OrderConfirm;
import com.dravotix.android.grape.service.models.Project;
import com.dravotix.android.grape.util.ArithUtil;
import com.dravotix.android.grape.util.StringUtils;
import com.dravotix.android.mvvm.appbase.Route;
import com.dravotix.android.mvvm.taskpool.ViewModelManager;

import java.util.List;

/**
* @ClassName: BookSuccessedActivity
* @Description:预约确定界面
*
 */
public class BookSuccessedActivity extends GrapeBaseActivity {
    /**
     * 单号codeOut
     */
    private TextView book_orderNo;
    /**
     * 经销商名称
     */
    private TextView book_dealerName;
    /**
     * 经销商地址
     */
    private TextView book_dealerAddress;
    /**
     * 经销商电话
     */
    private TextView book_dealerMobile;
    /**
     * 到店时间
     */
    private TextView book_time;
    /**
     * 预估配件费
     */
    private TextView book_parts_money;
    /**
     * 预估工时费
     */
    private TextView book_labor_money;
    /**
     * 预估工时
     */
    private TextView book_labor;
    /**
     * 返回首页
     */
    private Button backToMain;
    /**
     * 预约保养列表
     */
    private ListViewForScrollView book_project_list;
    /**
     * list
     */
    private List<Project> list;
    /**
     * Row source for book_project_list; its rows are replaced as a whole through setData in
     * refreshUI.
     */
    private BookSuccessedAdapter adapter;
    /**
     * presentModel
     */
    private BookSuccessedViewModel presentModel;
    /**
     * ScrollView
     */
    private ScrollView book_root_scrollview;
    private LinearLayout book_list_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_successed);
        initView();
    }

    /**
     * 初始化界面元素
     */
    private void initView() {
        // The title bar's close action uses goMain, the same path as the back-to-main button, so
        // both open a new main screen and finish this one.
        initTitleBar(R.string.common_title_book_successed, "关闭", null,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        goMain();
                    }
                });
        book_orderNo = (TextView) findViewById(R.id.book_orderNo);
        book_dealerName = (TextView) findViewById(R.id.book_dealerName);
        book_dealerAddress = (TextView) findViewById(R.id.book_dealerAddress);
        book_dealerMobile = (TextView) findViewById(R.id.book_dealerMobile);

        book_time = (TextView) findViewById(R.id.book_time);
        book_parts_money = (TextView) findViewById(R.id.book_parts_money);
        book_labor_money = (TextView) findViewById(R.id.book_labor_money);
        book_labor = (TextView) findViewById(R.id.book_labor);
        backToMain = (Button) findViewById(R.id.book_back_to_main);
        // 预约保养项目列表
        book_project_list = (ListViewForScrollView) findViewById(R.id.book_project_list);
        book_list_layout = (LinearLayout) findViewById(R.id.book_list_layout);

        // list is never assigned in this class, so the adapter starts with null. Rows arrive later
        // through setData in refreshUI, once the view model is bound.
        adapter = new BookSuccessedAdapter(this, list);
        book_project_list.setAdapter(adapter);

        book_root_scrollview = (ScrollView) findViewById(R.id.book_root_scrollview);
        // 监听事件加载
        backToMain.setOnClickListener(this);
        // 预约单号字体加色
        String orderNo = "909009090111";
        // Colours the characters from index 3 to the end of this sample number, and
        // SPAN_EXCLUSIVE_INCLUSIVE lets text added at the end take the colour too. refreshUI later
        // calls setText on book_orderNo with the order's own number, which replaces this
        // spannable.
        SpannableString spanStr = new SpannableString(orderNo);
        spanStr.setSpan(
                new ForegroundColorSpan(getResources().getColor(
                        R.color.color_blue_7)), 3, orderNo.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        book_orderNo.setText(spanStr);

        book_root_scrollview.smoothScrollTo(0, 0);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }

    @Override
    public void alreadyBindBaseViewModel() {
        super.alreadyBindBaseViewModel();
        // The base class holds the bound model as baseViewModel, so the cast requires this screen
        // to be routed with a BookSuccessedViewModel. refreshUI runs before doArithMoney, and both
        // dereference orderConfirmObject, so it must be set when binding finishes.
        presentModel = (BookSuccessedViewModel) baseViewModel;
        refreshUI(presentModel.orderConfirmObject);
        doArithMoney();
    }

    /**
     * @Title: refreshUI
     * @Description: 刷新界面
     * @return void
     * @param orderConfirm
     */
    private void refreshUI(OrderConfirm orderConfirm) {
        book_orderNo.setText(orderConfirm.orderNo);
        book_dealerName.setText(orderConfirm.dealerName);
        book_dealerAddress.setText(orderConfirm.dealerAddress);
        book_dealerMobile.setText(orderConfirm.dealerTel);
        book_time.setText(orderConfirm.maintanceTime);
        // Hands the order's projects to the adapter created in initView.
        adapter.setData(orderConfirm.orderProjList);
    }

    /**
     * @Title: doArithMoney
     * @Description: 处理费用相关
     * @return void
     */
    private void doArithMoney() {
        // Loops over every project. The parts fee sums partsTotalPrice, the labour fee adds
        // laborhourGuideprice × laborhourDs × laborhour for each project, and the hours sum
        // laborhour. Example: guide price "100", discount "0.8" and hours "1.5" add 100 × 0.8 ×
        // 1.5 = 120 to the labour fee. Every value is parsed with Double.valueOf, so a null or
        // non-numeric string throws, and a null project list throws at the loop.
        List<Project> orderProjList = presentModel.orderConfirmObject.orderProjList;
        double partsMoney = 0.0;
        double laborhourMoney = 0.0;
        double laborhour = 0.0;
        for (Project project : orderProjList) {
            // 计算配件费用
            partsMoney = ArithUtil.add(partsMoney,
                    Double.valueOf(project.partsTotalPrice));
            // 计算工时费用
            laborhourMoney = ArithUtil
                    .add(ArithUtil
                            .mul(ArithUtil
                                    .mul(Double
                                                    .valueOf(project.laborhourGuideprice),
                                            Double.valueOf(presentModel.laborhourDs)),
                                    Double.valueOf(project.laborhour)),
                            laborhourMoney);
            // 计算工时
            laborhour = ArithUtil.add(Double.valueOf(project.laborhour),
                    laborhour);
        }
        // When hidePrice is "0", the three totals show in blue, with 元 after the two fees. Any
        // other value shows " 暂无" in grey for all three. equals is called on hidePrice, so it must
        // not be null, and the sums above are computed in both cases.
        if (presentModel.orderConfirmObject.hidePrice.equals("0")) {
            book_parts_money.setTextColor(getResources().getColor(
                    R.color.color_blue_7));
            book_labor_money.setTextColor(getResources().getColor(
                    R.color.color_blue_7));
            book_labor.setTextColor(getResources().getColor(
                    R.color.color_blue_7));
            book_parts_money
                    .setText(StringUtils.subStringPrice(String
                            .valueOf(partsMoney)) + "元");
            book_labor_money
                    .setText(StringUtils.subStringPrice(String
                            .valueOf(laborhourMoney)) + "元");
            book_labor
                    .setText(StringUtils.subLaborString(String.valueOf(laborhour)));
        }else {
            book_parts_money.setTextColor(getResources().getColor(R.color.color_gray_7));
            book_labor_money.setTextColor(getResources().getColor(R.color.color_gray_7));
            book_labor.setTextColor(getResources().getColor(R.color.color_gray_7));
            book_parts_money
            .setText(" 暂无");
            book_labor_money
                    .setText(" 暂无");
            book_labor
                    .setText(" 暂无");
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Only the back-to-main button is handled; any other view sent here falls to default and
        // does nothing.
        switch (v.getId()) {
            // 返回首页
            case R.id.book_back_to_main:
                goMain();
                break;

            default:
                break;
        }
    }

    /**
     * @Title: goMain
     * @Description: 回首页
     * @return void
     */
    private void goMain() {
        // 跳转到主页面
        MainActivityModel mainModel = (MainActivityModel) ViewModelManager
                .manager().newViewModel(MainActivity.class.getName());
        // A new MainActivityModel is created by class name and handed to the router. finish() then
        // removes this screen, so coming back from the main screen does not return to the
        // confirmation.
        Route.route().nextController(BookSuccessedActivity.this, mainModel,
                Route.WITHOUT_RESULTCODE);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the first key-down of the back key (repeat count 0), so the default back
        // handling does not run for it. Other keys and repeats go to the superclass, and the
        // screen's own exits both use goMain.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // 屏蔽自带返回键逻辑

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
