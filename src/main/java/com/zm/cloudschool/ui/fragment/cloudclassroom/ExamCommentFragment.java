/*
 * Hosts three instances of the comment tab for one course, discussion, Q&A and announcements, in a
 * ViewPager, and keeps three header labels in step with it. Each child gets the same "uuid" and
 * "userId" arguments plus its own "type" of 0, 1 or 2. Tapping a label highlights it and moves the
 * pager. Swiping fires onPageSelected, which highlights the matching label, so both paths end with
 * one dark label and two grey ones.
 */
package com.zm.cloudschool.ui.fragment.cloudclassroom;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zm.cloudschool.R;
import com.zm.cloudschool.ui.base.adapter.ViewPagerCommonAdapter;
import com.zm.cloudschool.ui.base.fragment.BaseLazyFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 我的考试--评论区
 */
public class ExamCommentFragment extends BaseLazyFragment implements View.OnClickListener {
    /**
     * Copied from this fragment's arguments into every child bundle. Both stay null and 0 when no
     * arguments were set.
     */
    private String courseUuid;
    private int userId;

    private TextView tv_classroom_area, tv_tiwen_area, tv_gong_kao_area;
    private ViewPager viewPager;

    private void getIntentValue() {
        // Without arguments, the defaults are kept and still forwarded to the children.
        if (getArguments() == null) return;
        userId = getArguments().getInt("userId");
        courseUuid = getArguments().getString("uuid");
    }


    @Override
    public void initView() {
        getIntentValue();
        tv_classroom_area = mView.findViewById(R.id.tv_classroom_area);
        tv_tiwen_area = mView.findViewById(R.id.tv_tiwen_area);
        tv_gong_kao_area = mView.findViewById(R.id.tv_gong_kao_area);

        tv_classroom_area.setOnClickListener(this);
        tv_tiwen_area.setOnClickListener(this);
        tv_gong_kao_area.setOnClickListener(this);
        viewPager = mView.findViewById(R.id.viewPager);

        // Highlights the first label to match the pager's starting page 0.
        initDiscussionTabView(tv_classroom_area);   //讨论区

        initFragment();
    }


    /**
     * Resets all three labels to grey before darkening the chosen one, so only one label is ever
     * highlighted. It needs an attached activity to resolve the colours.
     */
    private void initDiscussionTabView(TextView textView) {
        tv_classroom_area.setTextColor(getActivity().getResources().getColor(R.color.text_999999));
        tv_tiwen_area.setTextColor(getActivity().getResources().getColor(R.color.text_999999));
        tv_gong_kao_area.setTextColor(getActivity().getResources().getColor(R.color.text_999999));
        textView.setTextColor(getActivity().getResources().getColor(R.color.text_333333));
    }

    /**
     * The three bundles differ only in "type". The list order fixes the page order, so page index
     * 0, 1 or 2 equals the child's type.
     */
    private void initFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("uuid", courseUuid);
        bundle.putInt("userId", userId);
        bundle.putInt("type", 0);   //0: 讨论区    1：问答区    2：公告区
        ExamCommentChildFragment fragment = new ExamCommentChildFragment();
        fragment.setArguments(bundle);

        Bundle bundle1 = new Bundle();
        bundle1.putString("uuid", courseUuid);
        bundle1.putInt("userId", userId);
        bundle1.putInt("type", 1);   //0: 讨论区    1：问答区    2：公告区
        ExamCommentChildFragment fragment1 = new ExamCommentChildFragment();
        fragment1.setArguments(bundle1);

        Bundle bundle2 = new Bundle();
        bundle2.putString("uuid", courseUuid);
        bundle2.putInt("userId", userId);
        bundle2.putInt("type", 2);   //0: 讨论区    1：问答区    2：公告区
        ExamCommentChildFragment fragment2 = new ExamCommentChildFragment();
        fragment2.setArguments(bundle2);


        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(fragment);
        fragmentList.add(fragment1);
        fragmentList.add(fragment2);

        // Child fragments are managed by this fragment's child manager. The offscreen limit of 3
        // keeps every tab alive, so switching back keeps its loaded pages and scroll state.
        ViewPagerCommonAdapter adapter = new ViewPagerCommonAdapter(getChildFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);
        //避免 Fragment 被销毁
        viewPager.setOffscreenPageLimit(fragmentList.size());
        //设置当前页
        viewPager.setCurrentItem(0);
        // 设置 ViewPager 的页面切换事件
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Fires for swipes and for setCurrentItem calls that change the page, keeping the
                // labels in sync either way.
                if (position == 0) {
                    initDiscussionTabView(tv_classroom_area);
                } else if (position == 1) {
                    initDiscussionTabView(tv_tiwen_area);
                } else if (position == 2) {
                    initDiscussionTabView(tv_gong_kao_area);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    @Override
    public void loadData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_exam_discussion;
    }

    @Override
    public void onClick(View view) {
        // The label is highlighted before the page moves. When the page actually changes,
        // onPageSelected highlights the same label again.
        switch (view.getId()) {
            case R.id.tv_classroom_area:  //课堂讨论区
                initDiscussionTabView(tv_classroom_area);
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_tiwen_area:   //提问问答区
                initDiscussionTabView(tv_tiwen_area);
                viewPager.setCurrentItem(1);
                break;

            case R.id.tv_gong_kao_area:   //公告区
                initDiscussionTabView(tv_gong_kao_area);
                viewPager.setCurrentItem(2);
                break;
        }
    }
}
