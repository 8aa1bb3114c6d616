/*
 * Shows the user's collections as two swipeable pages under a tab strip. initView binds the tab
 * strip and the ViewPager, and initData then builds one tab per title and one fragment per page.
 * It also wires two listeners, so a tab tap moves the pager and a swipe moves the tab highlight.
 * Tabs and pages are paired only by index, so the title array and the fragment list must stay in
 * the same order.
 */
package com.zm.cloudschool.ui.activity.usercenter;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.zm.cloudschool.R;
import com.zm.cloudschool.entity.TabEntity;
import com.zm.cloudschool.ui.base.activity.BaseActivity;
import com.zm.cloudschool.ui.base.adapter.ViewPagerCommonAdapter;
import com.zm.cloudschool.ui.fragment.usercenter.CollectCourseFragment;
import com.zm.cloudschool.ui.fragment.usercenter.CollectMaterialFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏 collect
 */

public class MyCollectActivity extends BaseActivity {

    private CommonTabLayout mTab;
    private ViewPager mVpCollect;

    /**
     * Index 0 is materials and index 1 is courses; this order has to match the fragment list built
     * in initData.
     */
    private final String[] mTitles = {
            "素材", "课程"
    };

    private final ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();


    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, MyCollectActivity.class));
    }

    @Override
    protected void initView() {
        setNormalTitleBar("我的收藏");
        mTab = findViewById(R.id.mTab);
        mVpCollect = findViewById(R.id.mVpCollect);
    }

    @Override
    protected void initData() {
        for (String title : mTitles) {
            // The same icon is passed for both the selected and unselected states, so the icon
            // itself does not change when a tab is chosen.
            mTabEntities.add(new TabEntity(title, R.mipmap.tab_home_select, R.mipmap.tab_home_select));
        }
        // mTab must already be bound by initView before this runs, or these calls fail on a null
        // field.
        mTab.setTabData(mTabEntities);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new CollectMaterialFragment());
        fragments.add(new CollectCourseFragment());

        mVpCollect.setAdapter(new ViewPagerCommonAdapter(getSupportFragmentManager(), fragments));
        // The limit equals the page count, 2 here, so neither fragment is torn down while the
        // other page is shown.
        mVpCollect.setOffscreenPageLimit(fragments.size());

        mTab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tab taps drive the pager; reselecting the current tab does nothing.
                mVpCollect.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        mVpCollect.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes drive the tab highlight, so the tab strip and the pager stay in step
                // whichever one the user touches.
                mTab.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_collect;
    }
}
