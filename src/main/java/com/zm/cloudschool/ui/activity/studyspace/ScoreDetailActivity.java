/*
 * Shows one exam result, whose id comes in the launch intent under "id". initData reads the id and
 * calls getAchievement. A non-null response fills the text views, then copies each dimension's
 * "type" and "rate" into two parallel arrays. initRadarData configures the axes, and setData draws
 * a radar chart from those arrays. A status view shows empty or error states, and its retry
 * buttons repeat the request with the stored id. Two panels open ExamQuesAnswerActivity for the
 * same id: one with all questions and one with only wrong ones.
 */
package com.zm.cloudschool.ui.activity.studyspace;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.shehuan.statusview.StatusViewBuilder;
import com.zm.cloudschool.R;
import com.zm.cloudschool.app.App;
import com.zm.cloudschool.entity.studyspace.AchievementBean;
import com.zm.cloudschool.http.bean.BaseResponse;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.ui.base.activity.BaseActivity;
import com.zm.cloudschool.utils.ToastUtils;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * describe：成绩详情
 */
public class ScoreDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvExaminationScore;
    private TextView mTvTotalScore;
    private TextView mTvExaminationDuration;
    private TextView mTvPersonCount;
    private TextView mTvExaminationName;
    private TextView mTvTestPaperName;
    private TextView mTvTestTime;
    private TextView mTvAverageScore;
    private TextView mTvClassRanking;
    private TextView mTvSchoolRanking;

    private RadarChart mRadarChart;
    private String id;
    private ConstraintLayout mClError;
    private ConstraintLayout mClAnswerDetail;
    /**
     * mTypeArr and mRateArr are parallel arrays: index i of each describes the same dimension.
     * They are filled in getAchievement, then read by the axis formatter and setData.
     */
    private String[] mTypeArr;
    private Double[] mRateArr;

    /**
     * describe：跳转参数
     *
     * @param context 发起跳转的页面
     * @param id      成绩id
     */
    public static void startActivity(Activity context, String id) {
        // initData reads the "id" extra set here, and the retries and the answer pages reuse it.
        Intent intent = new Intent(context, ScoreDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_achievement_search;
    }

    @Override
    protected void initView() {
        mRadarChart = findViewById(R.id.mRadarChart);
        mTvExaminationScore = findViewById(R.id.mTvExaminationScore);
        mTvTotalScore = findViewById(R.id.mTvTotalScore);
        mTvExaminationDuration = findViewById(R.id.mTvExaminationDuration);
        mTvPersonCount = findViewById(R.id.mTvPersonCount);
        mTvExaminationName = findViewById(R.id.mTvExaminationName);
        mTvTestPaperName = findViewById(R.id.mTvTestPaperName);
        mTvTestTime = findViewById(R.id.mTvTestTime);
        mTvAverageScore = findViewById(R.id.mTvAverageScore);
        mTvClassRanking = findViewById(R.id.mTvClassRanking);
        mTvSchoolRanking = findViewById(R.id.mTvSchoolRanking);
        mClError = findViewById(R.id.mClError);
        mClAnswerDetail = findViewById(R.id.mClAnswerDetail);
        mClAnswerDetail.setOnClickListener(this);
        // The status view must be assigned here before initStatusView configures it.
        baseStatusView = findViewById(R.id.statusView);

        baseIvLeft.setImageResource(R.mipmap.icon_back);
        baseTvTitle.setText("成绩详情");
        baseIvRight.setVisibility(View.INVISIBLE);
        baseIvLeft.setOnClickListener(v -> finish());
        initOnClick();
        initStatusView();
    }

    //初始化状态页
    public void initStatusView() {
        baseStatusView.config(new StatusViewBuilder.Builder()
                .setEmptyIcon(R.mipmap.img_request_empty)
                .setErrorIcon(R.mipmap.img_request_error)
                .showEmptyRetry(true)
                .showErrorRetry(true)
                .setRetryColor(R.color.white)
                .setRetryDrawable(R.drawable.bg_yellow_conner_40)
                .setOnEmptyRetryClickListener(view -> getAchievement(id))
                .setOnErrorRetryClickListener(view -> getAchievement(id))
                .build());
    }

    private void initOnClick() {
        mClError.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        id = getIntent().getStringExtra("id");
        getAchievement(id);
    }

    //获取成绩明细
    private void getAchievement(String id) {
        App.getInstance().getApiService()
                .getAchievement(id)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(disposable -> showDialog(getResources().getString(R.string.s_loading)))
                .subscribe(new DisposableObserver<BaseResponse<AchievementBean>>() {
                    @Override
                    public void onNext(BaseResponse<AchievementBean> achievementResponse) {
                        // Null data shows the empty view instead of content. Non-null data shows
                        // the content before the fields are filled.
                        if (achievementResponse.getData() != null) {
                            baseStatusView.showContentView();
                            initAchievementData(achievementResponse.getData());
                            List<Map<String, Object>> dimensionData = achievementResponse.getData().getDimensionData();
                            // Each map in dimensionData adds one axis. Its "type" goes to
                            // mTypeArr[i] and its "rate" to mRateArr[i], and other keys are
                            // ignored. For example, [{type: A, rate: 60.0}, {type: B, rate: 45.5}]
                            // gives [A, B] and [60.0, 45.5]. The rate is cast directly, so it must
                            // already arrive as a Double.
                            mTypeArr = new String[dimensionData.size()];
                            mRateArr = new Double[dimensionData.size()];
                            for (int i = 0; i < dimensionData.size(); i++) {
                                Map<String, Object> map = dimensionData.get(i);
                                Set<Map.Entry<String, Object>> entries = map.entrySet();
                                for (Map.Entry<String, Object> entry : entries) {
                                    if (entry.getKey().equals("type")) {
                                        mTypeArr[i] = (String) entry.getValue();
                                    } else if (entry.getKey().equals("rate")) {
                                        mRateArr[i] = (Double) entry.getValue();
                                    }
                                }
                            }
                            initRadarData();
                        } else {
                            baseStatusView.showEmptyView();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dissMissDialog();
                        // An error shows the error view with its retry button and a toast. The
                        // dialog is closed here too, because onComplete does not follow onError.
                        baseStatusView.showErrorView();
                        ToastUtils.showShort(R.string.s_request_error);
                    }

                    @Override
                    public void onComplete() {
                        dissMissDialog();
                    }
                });
    }

    //初始化成绩明细
    private void initAchievementData(AchievementBean achievementBean) {
        // Appending "" turns each value into text, so setText receives a CharSequence whatever
        // type the getter returns.
        mTvExaminationScore.setText(achievementBean.getUscore() + "");
        mTvTotalScore.setText(achievementBean.getScore() + "分");
        mTvExaminationDuration.setText(achievementBean.getLength() + "");
        // A null name, paper name or start time leaves that view's layout text unchanged.
        if (achievementBean.getName() != null) {
            mTvExaminationName.setText(achievementBean.getName());
        }
        if (achievementBean.getEname() != null) {
            mTvTestPaperName.setText(achievementBean.getEname());
        }
        if (achievementBean.getStartDate() != null) {
            mTvTestTime.setText(achievementBean.getStartDate());
        }
        mTvAverageScore.setText(achievementBean.getClassAvgScore() + "");
        mTvClassRanking.setText(achievementBean.getClassRanking() + "");
        mTvSchoolRanking.setText(achievementBean.getSumRanking() + "");
    }

    //初始化雷达图
    private void initRadarData() {

        // Both axes animate over 1400 ms with an ease-in-out curve.
        mRadarChart.animateXY(1400, 1400, Easing.EaseInOutQuad);

        XAxis xAxis = mRadarChart.getXAxis();
        xAxis.setTextSize(9f);
        xAxis.setYOffset(0f);
        xAxis.setXOffset(0f);
        xAxis.setValueFormatter(new ValueFormatter() {
            // The formatter keeps the mTypeArr present at creation. Labels wrap by index: with 3
            // types, value 5 maps to index 2. An empty or null array gives an empty label.
            private final String[] mActivities = mTypeArr;

            @Override
            public String getFormattedValue(float value) {
                if (mActivities != null && mActivities.length > 0) {
                    return mActivities[(int) value % mActivities.length];
                }
                return "";
            }
        });
        xAxis.setTextColor(getResources().getColor(R.color.c_black_33));
        YAxis yAxis = mRadarChart.getYAxis();
        // The radial scale is fixed at 0 to 80 with labels hidden, so the web keeps one size
        // whatever rates arrive.
        yAxis.setLabelCount(5, false);
        yAxis.setTextSize(9f);
        yAxis.setAxisMinimum(0f);
        yAxis.setAxisMaximum(80f);
        yAxis.setDrawLabels(false);

        setData();
    }

    private void setData() {

        ArrayList<RadarEntry> entries = new ArrayList<>();

        // One entry per type, in the same order the formatter labels them, so each point sits on
        // its own dimension's axis.
        for (int i = 0; i < mTypeArr.length; i++) {
            entries.add(new RadarEntry(mRateArr[i].floatValue()));
        }

        RadarDataSet set1 = new RadarDataSet(entries, "成绩");
        set1.setColor(getResources().getColor(R.color.picture_color_ffe85d));
        //设置面积填充色
        set1.setFillColor(Color.rgb(103, 110, 129));
        set1.setDrawFilled(true);
        //设置填充色的透明度
        set1.setFillAlpha(180);
        set1.setLineWidth(2f);
        set1.setDrawHighlightCircleEnabled(true);
        set1.setDrawHighlightIndicators(false);

        ArrayList<IRadarDataSet> sets = new ArrayList<>();
        sets.add(set1);

        RadarData data = new RadarData(sets);
        data.setValueTextSize(8f);
        //设置值是否显示在图表上
        data.setDrawValues(false);
        data.setValueTextColor(Color.WHITE);

        Legend l = mRadarChart.getLegend();
        //设置图例形状
        l.setForm(Legend.LegendForm.NONE);
        l.setTextColor(Color.WHITE);
        Description description = new Description();
        //不显示文字介绍
        description.setEnabled(false);
        mRadarChart.setDescription(description);
        mRadarChart.setData(data);
        // invalidate redraws the chart with the new data.
        mRadarChart.invalidate();
    }

    @Override
    public void onClick(View v) {
        // Both panels open the same answer page with this result's id. Only the onlyError flag
        // differs: false lists all questions and true lists only the wrong ones.
        switch (v.getId()) {
            case R.id.mClAnswerDetail:
                Intent intent = new Intent(mContext, ExamQuesAnswerActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("onlyError", false);
                startActivity(intent);
                break;
            case R.id.mClError:
                Intent intent1 = new Intent(mContext, ExamQuesAnswerActivity.class);
                intent1.putExtra("id", id);
                intent1.putExtra("onlyError", true);
                startActivity(intent1);
        }
    }

}
