/*
 * Shows how far a maintenance job has come as a ring-shaped progress bar on one of the order
 * pages. Each time the fragment resumes it asks the host OrderActivity to run "getMaintDetail".
 * OrderActivity passes that result back to refreshData, which works out the share of labour hours
 * done. When that share has changed, refreshData starts an animation thread. The fields progress
 * and done are shared between the UI callbacks and that thread: done is the target, and progress
 * is the value currently drawn.
 */
package com.dravotix.android.grape.controller.order;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.base.GrapeBaseActivity;
import com.dravotix.android.grape.controller.models.OrderViewModel;
import com.dravotix.android.grape.service.models.Maint;
import com.dravotix.android.grape.widget.RoundProgressBar;

/**
 * 维修中fragment
 * 
 */
public class OnPrecessFragment extends OrderFragment implements GrapeBaseActivity.RightButtonClickListener
{
    /**
     * Set once in initView and later written by each animation thread.
     */
    private RoundProgressBar roundProgressBar;
    private int progress;
    // 保养进度（已完成工时百分比）
    private int done;
    @Override
    /**
     * 初始化
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {   
        View v = inflater.inflate(R.layout.fragment_onprecess,
                null);
        // A tap anywhere on the page goes to OrderFragment.onClick, which opens or closes the
        // host's sliding drawer.
        v.setOnClickListener(this);
        initView(v);
        return v;
    }

    private void initView(View v) {
        roundProgressBar =  (RoundProgressBar) v
                .findViewById(R.id.roundProgressBar);
        // Shows whatever progress the last animation reached, so a view that is created again does
        // not start from 0.
        roundProgressBar.setProgress(progress);
        roundProgressBar.setMax(100);
    }

    /**
     * 刷新界面
     */
    public void refreshData(String requestMethod) {
        // 未显示过的页面没有Activity，不处理
        if(requestMethod.equals("getMaintDetail") && getActivity() != null){
            // The maint data is filled in on the host's shared view model by the "getMaintDetail"
            // request that onResume issues.
            Maint maint = ((OrderViewModel) ((OrderActivity) getActivity()).baseViewModel).maint;
            double laborHour = Double.parseDouble(maint.laborHour);
            // 已完成工时占标准工时的百分比；同一进度的结果不再重放动画
            int share = (int) ((laborHour - Double.parseDouble(maint.surplusLaborHour)) * 100 / laborHour);
            // done starts at 0, so a first result of 0% starts no animation.
            if (share != done) {
                done = share;
                startThread();
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        OrderActivity orderActivity = (OrderActivity) getActivity();
        // Runs on every resume, so coming back to the page always fetches fresh maintenance
        // detail.
        orderActivity.doTask((OrderViewModel) orderActivity.baseViewModel, "getMaintDetail");
    }
    /**
     * Animates the ring from 0 up to the share of labour done, of a max of 100: after a 200 ms
     * pause it moves one step every 30 ms. It runs on every maintenance result and every
     * right-button click, each time on a new thread that resets progress to 0.
     */
    public void startThread() {
        new Thread(new Runnable() {
            // 线程一 开始
            @Override
            public void run() {
                // Starts from 0 on every run, so each call replays the whole animation up to done.
                progress = 0;
                SystemClock.sleep(200);
                // done is read on each pass, so a change made by refreshData during the run moves
                // the end point.
                while (progress < done) {
                    progress += 1;
                    roundProgressBar.setProgress(progress);
                    try {
                        Thread.sleep(30);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // 线程一

        }).start();
    }
    @Override
    public void rightClick() {
        // The title bar's right button only replays the animation and does not fetch new data.
        startThread();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    };
}
