/*
 * Supplies the pages of a ViewPager from fragment class names. The constructor creates one
 * instance per name by reflection, and the adapter then serves those same instances for every
 * position. getCount, getItem and getFragmentAtIndex all read the one instance list, while
 * getItemId ties each page to its instance rather than its position.
 */
package com.dravotix.android.grape.controller.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dravotix.android.grape.controller.order.ConfirmOrderFragment;

import java.util.ArrayList;

public class OrderPagerAdapter extends FragmentPagerAdapter {

  ConfirmOrderFragment confirmOrderFragment;

  private ArrayList<Fragment> mFragmentInstances;

  /**
   * Returns the same instance the pager shows at that position, so a caller can reach an existing
   * page directly.
   */
  public Fragment getFragmentAtIndex(int position) {
    return mFragmentInstances.get(position);
  }

  public ArrayList<Fragment> getFragmentInstanceList() {
    return mFragmentInstances;
  }

  public OrderPagerAdapter(FragmentManager fm) {
    super(fm);
  }

  public OrderPagerAdapter(FragmentManager fm, ArrayList<String> fragmentList) {
    super(fm);
    // Each name must be a fully qualified Fragment subclass with a public no-argument constructor.
    // A name that fails to load, instantiate or cast is printed and skipped, so later pages shift
    // down and there may be fewer pages than names.
    if (fragmentList != null) {
      mFragmentInstances = new ArrayList<Fragment>();
      for (int i = 0; i < fragmentList.size(); i++) {
        try {
          String fragmentClassString = fragmentList.get(i);
          Class<?> fragmentClass;
          fragmentClass = Class.forName(fragmentClassString);
          Fragment fragment = (Fragment) fragmentClass.newInstance();
          mFragmentInstances.add(fragment);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  @Override
  public int getCount() {
    return mFragmentInstances.size();
  }

  @Override
  public Fragment getItem(int position) {
    return mFragmentInstances.get(position);
  }

  /**
   * Each rebuilt flow has new fragment instances; ids by instance keep the FragmentManager from
   * reattaching the previous flow's fragments, which would no longer get their results.
   */
  @Override
  public long getItemId(int position) {
    return System.identityHashCode(mFragmentInstances.get(position));
  }



}
