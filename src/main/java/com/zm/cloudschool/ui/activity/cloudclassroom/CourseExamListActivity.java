/*
 * Shows a course's exams in two tabs, unfinished and finished, each backed by its own
 * CourseExamListFragment in a ViewPager. Callers open it through startActivity, which packs the
 * title, study type, course id and timetable id into the intent. initView unpacks those values and
 * sets the title. initData builds the tabs and both fragments from the same fields. Two listeners
 * keep the tab bar and the pager in step, one for each direction.
 */
package com.zm.cloudschool.ui.activity.cloudclassroom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.zm.cloudschool.R;
import com.zm.cloudschool.entity.TabEntity;
import com.zm.cloudschool.ui.base.activity.BaseActivity;
import com.zm.cloudschool.ui.base.adapter.ViewPagerCommonAdapter;
import com.zm.cloudschool.ui.fragment.cloudclassroom.CourseExamListFragment;

import java.util.ArrayList;
import java.util.List;

public class CourseExamListActivity extends BaseActivity {
    /**
     * The order matters. Index 0 pairs with the fragment built with isComplete false and index 1
     * with the one built with true, following the list order in initData.
     */
    private final String[] mTitles = {"未完成", "已完成"};
    private CommonTabLayout mTab;
    private ViewPager viewPager;
    private String courseId;
    private String studyType;
    private String title;
    /**
     * Read with a default of 0 when the extra is missing.
     */
    private int courseTimetableId;
    private final ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    public static void startActivity(Activity activity,String title,String studyType,String courseId,int courseTimetableId) {
        Intent intent = new Intent(activity, CourseExamListActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("studyType",studyType);
        intent.putExtra("courseId",courseId);
        intent.putExtra("courseTimetableId",courseTimetableId);
        activity.startActivity(intent);
    }


    private void getIntentValue() {
        title = getIntent().getStringExtra("title");
        courseId = getIntent().getStringExtra("courseId");
        studyType = getIntent().getStringExtra("studyType");
        courseTimetableId = getIntent().getIntExtra("courseTimetableId",0);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_exam_list;
    }

    @Override
    protected void initView() {
        // getFragment copies these fields into each fragment's arguments, so they must be filled
        // before initData builds the pages.
        getIntentValue();
        setNormalTitleBar(title);
        mTab = (CommonTabLayout)findViewById(R.id.mTab);
        viewPager = (ViewPager) findViewById(R.id.mVpCollect);

    }


    @Override
    protected void initData() {
        for (String mTitle : mTitles) {
            mTabEntities.add(new TabEntity(mTitle));
        }
        mTab.setTabData(mTabEntities);

        List<Fragment> list = new ArrayList<>();
        list.add(getFragment(false));
        list.add(getFragment(true));
        viewPager.setAdapter(new ViewPagerCommonAdapter(getSupportFragmentManager(), list));
        // The limit equals the page count, so neither fragment's view is destroyed when the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(list.size());

        mTab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // A tab tap moves the pager here, and onPageSelected below moves the tab when the
                // user swipes.
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                mTab.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }


    /**
     * Builds a new fragment whose arguments Bundle carries the completion filter and the course
     * identifiers, so the fragment reads them from its arguments rather than from this activity.
     */
    private CourseExamListFragment getFragment(boolean isComplete) {
        CourseExamListFragment courseExamFragment = new CourseExamListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isComplete", isComplete);
        bundle.putString("courseId",courseId);
        bundle.putString("studyType",studyType);
        bundle.putInt("courseTimetableId",courseTimetableId);
        courseExamFragment.setArguments(bundle);
        return courseExamFragment;
    }


}
