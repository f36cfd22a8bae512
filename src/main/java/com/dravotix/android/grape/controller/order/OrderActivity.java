/*
 * Hosts the order-tracking screen: a ViewPager with one fragment per order status reached so far,
 * a footer bar naming the steps of the flow, and a bottom sliding drawer. Requests are named by
 * strings and run through doTask on the shared OrderViewModel. Their results come back to
 * refreshData. A "getOrderFlowStatu" result rebuilds the pager, footer and title through initView.
 * Other results are handed to the fragment instance of the matching class. Footer clicks and page
 * swipes keep the selected page, the footer highlight and the title text in step. mAdapter exists
 * only after the first "getOrderFlowStatu" result has been handled.
 */
package com.dravotix.android.grape.controller.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.base.GrapeBaseFragmentActivity;
import com.dravotix.android.grape.base.GrapeENVConfig;
import com.dravotix.android.grape.controller.adapter.OrderPagerAdapter;
import com.dravotix.android.grape.controller.models.OrderViewModel;
import com.dravotix.android.grape.service.models.OrderFlowStatu;
import com.dravotix.android.grape.util.CountDownUtils;
import com.dravotix.android.grape.widget.footerbar.FooterBarListener;
import com.dravotix.android.grape.widget.footerbar.OrderFooterView;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 订单主界面
 */
public class OrderActivity extends GrapeBaseFragmentActivity implements FooterBarListener,
        ViewPager.OnPageChangeListener,SlidingDrawer.OnDrawerCloseListener,SlidingDrawer.OnDrawerOpenListener,SlidingDrawer.OnDrawerScrollListener
{
    // 底部的状态切换View
    private OrderFooterView footerbarView;
    // Tab集合
    ViewPager pageView;
    // 适配器
    private OrderPagerAdapter mAdapter;
    // 订单状态流程
    ArrayList<String> statusStrings = new ArrayList<String>();    
    // 滑动窗口
    SlidingDrawer sliderSlidingDrawer;
    // 提示标题
    private ArrayList<String> mTitleList;
    //下拉框按钮
    private ImageButton handleButton;
    //指派人员碎片
    AssignPersonFragment assignPersonFragment;
    //碎片管理器
    FragmentManager manager;
    //动态添加fragement
    FragmentTransaction transaction;
    //订单倒计时
    private CountDownUtils countDownUtils;
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        View layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_order, null);
        // 标题栏
        initTitleBar(layout, R.string.order_following, this.finishClickListener, refreshClickListener);
        setContentView(layout);
        // The progress indicator stays up until the first "getOrderFlowStatu" result arrives in
        // refreshData.
        showProgress();
        //碎片管理
        manager=getSupportFragmentManager();
        transaction=manager.beginTransaction();
        //配送人碎片
        assignPersonFragment=new AssignPersonFragment();
        //滑动切换条
        pageView = (ViewPager) findViewById(R.id.order_pagerview);
        // The drawer's open and close callbacks below swap the handle arrow image.
        sliderSlidingDrawer = (SlidingDrawer) findViewById(R.id.order_slideringdrawer_bottom);
        sliderSlidingDrawer.setOnDrawerCloseListener(this);
        sliderSlidingDrawer.setOnDrawerOpenListener(this);
        sliderSlidingDrawer.setOnDrawerScrollListener(this);
        //下拉框的小三角
        handleButton=(ImageButton) findViewById(R.id.order_handle);


    }

    /**
     * 刷新服务端返回的数据
     */
    @Override
    public void refreshData(String requestMethod) {
        // The base class handles the result first, and only then are pages rebuilt or results
        // forwarded.
        super.refreshData(requestMethod);
        OrderViewModel model = (OrderViewModel) baseViewModel;
        OrderFlowStatu orderFlowStatu = model.orderFlowStatu;

        // 订单评价
        if (requestMethod.equals("evalOrder"))
        {
            // Relies on mAdapter, which initView assigns only after a "getOrderFlowStatu" result
            // has been handled. Each CommentFragment instance held by the adapter gets the result.
            ArrayList<Fragment> fragmentList = mAdapter.getFragmentInstanceList();
            Iterator<Fragment> fragments = fragmentList.iterator();
            while (fragments.hasNext())
            {
                Fragment fragment = (Fragment) fragments.next();
                if (fragment instanceof CommentFragment)
                {
                    CommentFragment fragmentInstance = (CommentFragment) fragment;
                    fragmentInstance.refreshData(requestMethod);
                }
            }
            // The evaluation result is fully handled here, so none of the branches below run for
            // it.
            return;
        }
        // 获取订单状态
        if (requestMethod.equals("getOrderFlowStatu"))
        {
            // Builds the pages before hiding the progress indicator, so the screen is complete
            // when it is revealed.
            initView();
            dismissProgress();
        }
        //指派给客户
        else if (requestMethod.equals("getConfirmOrder")) {
            // Forwards the result only to ConfirmOrderFragment instances; other pages ignore it.
            ArrayList<Fragment> framAdapters = mAdapter.getFragmentInstanceList();
            // 遍历Fragment列表
            Iterator<Fragment> iterator = framAdapters.iterator();
            while (iterator.hasNext()) {
                Fragment orderFragments = (Fragment) iterator.next();
                if (orderFragments instanceof ConfirmOrderFragment) {
                    ConfirmOrderFragment fragment = (ConfirmOrderFragment) orderFragments;
                    fragment.refreshData(requestMethod);
                }

            }
        }
        //正在维修
        else if (requestMethod.equals("getMaintDetail")) {
            // Forwards the result to OnPrecessFragment.refreshData, which recomputes the ring's
            // target and may animate it.
            ArrayList<Fragment> framAdapters = mAdapter.getFragmentInstanceList();
            // 遍历Fragment列表
            Iterator<Fragment> iterator = framAdapters.iterator();
            while (iterator.hasNext()) {
                Fragment orderFragments = (Fragment) iterator.next();
                if (orderFragments instanceof OnPrecessFragment) {
                    OnPrecessFragment fragment = (OnPrecessFragment) orderFragments;
                    fragment.refreshData(requestMethod);
                }

            }
        }
        else if (requestMethod.equals("getMaintDetail")) {
        }
        //确认工单后刷新订单流程
        else if (requestMethod.equals("confirmOrder")) {
            // Confirming the order moves its status on, so the flow is fetched again and initView
            // rebuilds the pager with the new page added.
            doTask(model, "getOrderFlowStatu");
        }
        //已指派
        else if (requestMethod.equals("getDeliveryManInfo")){
            // Forwards the assigned person's details only to AssignPersonFragment instances held
            // by the adapter.
            ArrayList<Fragment> framAdapters = mAdapter.getFragmentInstanceList();
            // 遍历Fragment列表
            Iterator<Fragment> iterator = framAdapters.iterator();
            while (iterator.hasNext()) {
                Fragment orderFragments = (Fragment) iterator.next();
                if (orderFragments instanceof AssignPersonFragment) {
                    AssignPersonFragment fragment = (AssignPersonFragment) orderFragments;
                    fragment.refreshData(requestMethod);
                }

            }
        }
    }

    private void initView() {
        OrderViewModel model = (OrderViewModel) baseViewModel;
        OrderFlowStatu orderFlowStatu = model.orderFlowStatu;
        // Gives the position of the order's current status within the step flow for its template.
        int statusIndex = GrapeENVConfig.instance().getStatusIndexAtStatusFlow(orderFlowStatu.status,
                orderFlowStatu.templete);
        // Drops the previous titles before fetching the list for the current template.
        if (mTitleList != null) {
            mTitleList.clear();
            mTitleList = null;
        }
        // 获取相应的流程
        mTitleList = GrapeENVConfig.instance().getOrderStatusFlow(orderFlowStatu.templete);
        ArrayList<String> fragmentClassNames = GrapeENVConfig.instance().getOrderFragmentClassNameFlow(
                orderFlowStatu.templete);
        ArrayList<String> fragmentClasses = new ArrayList<String>();
        // Keeps the class names up to and including the current status. For example, a statusIndex
        // of 2 gives three pages (0, 1, 2), and later steps get no page.
        for (int i = 0; i <= statusIndex; i ++)
        {
            fragmentClasses.add(fragmentClassNames.get(i));
        }
        // Safe to clear because the adapter receives the separate fragmentClasses copy.
        fragmentClassNames.clear();

        // 底部切换View
        footerbarView = (OrderFooterView) findViewById(R.id.order_footerbar);
        // The footer marks both the reached status and the selected item at the current step.
        footerbarView.status = statusIndex;
        footerbarView.currentSelectedIndex = statusIndex;
        footerbarView.setData(mTitleList); //显示流程名称
        // 底部高亮显示View
        footerbarView.setFooterBarListener(this);

        // A new adapter is made on every flow refresh, replacing the earlier page set.
        mAdapter = new OrderPagerAdapter(getSupportFragmentManager(), fragmentClasses);
        pageView.setAdapter(mAdapter);
        // 设置当前页
        pageView.setCurrentItem(statusIndex);
        // 设置页状态监听
        pageView.setOnPageChangeListener(this);

        // 标题切换
        TextView titleLabel = getTitleView();
        // The title list is indexed by page position, so it must have at least statusIndex + 1
        // entries.
        titleLabel.setText(mTitleList.get(statusIndex));
        // Opens the drawer after a load if it is not already open.
        if(!sliderSlidingDrawer.isOpened()){
        	sliderSlidingDrawer.open();
        }
    }
    @Override
    public void requestFailedHandle(String requestMethod, int errorCode, String errorMessage) {
        super.requestFailedHandle(requestMethod, errorCode, errorMessage);
        
        // Only a failed evaluation is handed to the CommentFragment pages; other failures get only
        // the base class handling.
        if (requestMethod.equals("evalOrder"))
        {
            ArrayList<Fragment> fragmentList = mAdapter.getFragmentInstanceList();
            Iterator<Fragment> fragments = fragmentList.iterator();
            while (fragments.hasNext())
            {
                Fragment fragment = (Fragment) fragments.next();
                if (fragment instanceof CommentFragment)
                {
                    CommentFragment fragmentInstance = (CommentFragment) fragment;
                    fragmentInstance.requestFailedHandle(requestMethod, errorCode, errorMessage);
                }
            }
            return;
        }
    }

    /**
     * Moving the pager fires onPageSelected, which updates the footer and the title.
     */
    @Override
    public void onItemClicked(int position)
    {
        // 切换View
        pageView.setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    /**
     * The page count never exceeds the title count, so position is always a valid index into
     * mTitleList.
     */
    @Override
    public void onPageSelected(int position) {
            // 滑动页状态切换
        footerbarView.setcurrentIndex(position);
        // 标题切换
    TextView titleLabel = getTitleView();
        titleLabel.setText(mTitleList.get(position));
    }

    @Override
    public void onRightScroll()
    {
    	

    }

    @Override
    public void onLeftScroll()
    {    	
    }

    @Override
    public void onScroll()
    {
    }

    /**
     * Called with null by OrderFragment.onClick; the view argument is not used.
     */
    public void onClicked(View v){
    	if(!sliderSlidingDrawer.isOpened()){
    		sliderSlidingDrawer.open();
    	}else{
    		sliderSlidingDrawer.close();
    	}
    }
    protected View.OnClickListener refreshClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	OrderViewModel orderViewModel = (OrderViewModel)baseViewModel;
    		orderViewModel.orderNo = orderViewModel.orderNo;
    		
    		// The refresh button fetches the flow status again, and its result rebuilds every page
    		// through initView.
    		doTask(orderViewModel, "getOrderFlowStatu");
        }
    };

	@Override
	public void onDrawerOpened() {
		
		// The arrow points down while the drawer is open.
		handleButton.setImageResource(R.drawable.arrowdown);
	}

	@Override
	public void onScrollEnded() {
		
	}

	@Override
	public void onScrollStarted() {

	    
		
	}
	@Override
	public void onDrawerClosed() {
		// The arrow points up again once the drawer is closed.
		handleButton.setImageResource(R.drawable.arrowup);
	}
}
