/*
 * Hosts the user-info screen as a ViewPager with a single UserInfoFragment page. Once the base
 * class has bound the view model, alreadyBindBaseViewModel starts a "getCarInfo" task for the
 * current user's id. Results of "modifyUserInfo" are passed from this activity's refreshData and
 * requestFailedHandle to the fragment at currIndex. setResult in onCreate sets the result code the
 * caller receives when this screen finishes, unless it is set again later.
 */
package com.dravotix.android.grape.controller.personal;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.dravotix.android.grape.R;
import com.dravotix.android.grape.base.GrapeBaseFragmentActivity;
import com.dravotix.android.grape.base.UserCenter;
import com.dravotix.android.grape.controller.models.UserInfoActivityModel;

import java.util.ArrayList;
import java.util.List;

public class UserFragmentActivity extends GrapeBaseFragmentActivity {

    private ViewPager viewPage;
    private List<Fragment> fragmentsList;
    private MyPagerAdapter mAdapter;
    /**
     * Assigned only here, so it stays 0 and always selects the single UserInfoFragment.
     */
    private int currIndex = 0;

    @SuppressLint("CommitTransaction")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_activity_userinfo);
        initTitleBar(R.string.common_title_userinfo, finishClickListener);
        setResult(10002);

        initView();
        initFragmentsList();
    }

    private void initView() {
        viewPage = (ViewPager) findViewById(R.id.content_vager);
    }

    private void initFragmentsList() {
        fragmentsList = new ArrayList<Fragment>();
        fragmentsList.add(new UserInfoFragment());
        mAdapter = new MyPagerAdapter(getSupportFragmentManager(), fragmentsList);
        viewPage.setAdapter(mAdapter);
        // Page 0 is the only page the list holds.
        viewPage.setCurrentItem(0);
    }

    @Override
    public void refreshData(String action) {
        super.refreshData(action);
        // Dismissed for every action, before the action is checked.
        dismissProgress();
        Fragment fg = fragmentsList.get(currIndex);
        // Only "modifyUserInfo" reaches the fragment; other actions, including "getCarInfo", end
        // in the base class.
        if (action.equals("modifyUserInfo")) {
            ((UserInfoFragment) fg).refreshData(action);
        }
    }

    @Override
    public void requestFailedHandle(String action, int responeCode, String errorMessage) {
        super.requestFailedHandle(action, responeCode, errorMessage);
        dismissProgress();
        // Same fragment lookup as refreshData; the cast holds because the only page is a
        // UserInfoFragment.
        Fragment fg = fragmentsList.get(currIndex);
        if (action.equals("modifyUserInfo")) {
            ((UserInfoFragment) fg).requestFailedHandle(action, responeCode, errorMessage);
        }
    }

    /**
     * Reads the same list the activity built, so a position maps directly to a list index.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> list;

        public MyPagerAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void alreadyBindBaseViewModel() {
        super.alreadyBindBaseViewModel();
        UserInfoActivityModel userInfoActivityMode = (UserInfoActivityModel) baseViewModel;
        // Requires that UserCenter already holds a user with a userId, since both are dereferenced
        // here without a check.
        userInfoActivityMode.userId = UserCenter.instance().getUser().userId.intValue();
        doTask(userInfoActivityMode, "getCarInfo");
    }

}
