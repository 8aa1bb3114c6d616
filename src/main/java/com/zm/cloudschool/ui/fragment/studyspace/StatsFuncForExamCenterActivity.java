/*
 * Screen with three tappable areas, each opening its own analysis screen (ExamAnalyseActivity,
 * StuAnalyseActivity, ScoreStatisticsActivity); the back icon closes it and the right icon is
 * hidden.
 */
package com.zm.cloudschool.ui.fragment.studyspace;

import android.content.Intent;
import android.view.View;

import com.zm.cloudschool.R;
import com.zm.cloudschool.ui.base.activity.BaseActivity;

/**
 * 考试中心-统计分析页面
 */

public class StatsFuncForExamCenterActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_statsfunc_forexamcenter;
    }

    @Override
    protected void initView() {
        // The layout and title-bar views come from BaseActivity, which assigns them before this
        // hook runs.
        baseIvLeft.setImageResource(R.mipmap.icon_back);
        baseTvTitle.setText("统计分析");
        baseIvRight.setVisibility(View.INVISIBLE);

        baseIvLeft.setOnClickListener(view -> finish());

        findViewById(R.id.aView).setOnClickListener(view -> startActivity(new Intent(this, ExamAnalyseActivity.class)));
        findViewById(R.id.bView).setOnClickListener(view -> startActivity(new Intent(this, StuAnalyseActivity.class)));
        findViewById(R.id.cView).setOnClickListener(view -> startActivity(new Intent(this, ScoreStatisticsActivity.class)));
    }

    @Override
    protected void initData() {

    }
}
