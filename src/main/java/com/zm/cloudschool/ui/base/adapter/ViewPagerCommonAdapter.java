/*
 * Supplies a list of Fragments to a ViewPager by position. The list is kept by reference, so its
 * current size is the page count.
 */
package com.zm.cloudschool.ui.base.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 的 Fragment 适配器
 * 使用 BEHAVIOR_SET_USER_VISIBLE_HINT，切换页面时调用 setUserVisibleHint，BaseLazyFragment 据此懒加载
 */
public class ViewPagerCommonAdapter extends FragmentPagerAdapter {

    private List<? extends Fragment> mFragments;

    public ViewPagerCommonAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        // Only this behavior mode keeps calling setUserVisibleHint on page changes, and
        // ScoreStatisticsFragment's refresh-on-show hook depends on that call.
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
