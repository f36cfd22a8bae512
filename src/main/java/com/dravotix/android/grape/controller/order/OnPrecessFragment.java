package com.dravotix.android.grape.controller.order;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.base.GrapeBaseActivity;
import com.dravotix.android.grape.widget.RoundProgressBar;

/**
 * 维修中fragment
 * 
 */
public class OnPrecessFragment extends OrderFragment implements GrapeBaseActivity.RightButtonClickListener
{
    private RoundProgressBar roundProgressBar;
    private int progress;
    @Override
    /**
     * 初始化
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {   
        View v = inflater.inflate(R.layout.fragment_onprecess,
                null);
        // Clicks on the root view go to OrderFragment.onClick, which toggles the host activity's
        // drawer.
        v.setOnClickListener(this);
        initView(v);
        return v;
    }

    private void initView(View v) {
        roundProgressBar =  (RoundProgressBar) v
                .findViewById(R.id.roundProgressBar);
        roundProgressBar.setProgress(progress);
        roundProgressBar.setMax(100);
    }

    /**
     * 刷新界面
     */
    public void refreshData(String requestMethod) {
        if(requestMethod.equals("getMaintDetail")){
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        startThread();
    }
    /**
     * Animates the ring from 0 up to 38 of a max of 100: after a 200 ms pause it moves one step
     * every 30 ms, so 200 + 38 × 30 = 1340 ms in all. It runs on every resume and every
     * right-button click, each time on a new thread that resets progress to 0.
     */
    public void startThread() {
        new Thread(new Runnable() {
            // 线程一 开始
            @Override
            public void run() {
                progress = 0;
                SystemClock.sleep(200);
                while (progress < 38) {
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
        startThread();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    };
}
