/*
 * Shows one user's exam results for a course as a scrollable table whose columns depend on the
 * type extra. initView reads the course, exam-type and user extras, sets up the back and
 * orientation buttons, and styles the table. It then auto-refreshes, which calls loadDataWith.
 * loadDataWith posts the extras, replaces dataArray with the response and calls
 * handleFormViewData. That method fills the derived zm_stateStr and zm_submitTime fields on each
 * model and builds a TableData from the column set matching type. Columns bind to model fields by
 * name, so the derived fields must be filled before the table data is set.
 */
package com.zm.cloudschool.ui.fragment.studyspace;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.View;

import com.bin.david.form.core.SmartTable;
import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.format.IFormat;
import com.bin.david.form.data.format.bg.BaseBackgroundFormat;
import com.bin.david.form.data.format.bg.BaseCellBackgroundFormat;
import com.bin.david.form.data.format.draw.TextImageDrawFormat;
import com.bin.david.form.data.style.FontStyle;
import com.bin.david.form.data.table.TableData;
import com.bin.david.form.utils.DensityUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zm.cloudschool.R;
import com.zm.cloudschool.app.App;
import com.zm.cloudschool.entity.studyspace.AnalysisScoreStatsExamModel;
import com.zm.cloudschool.http.bean.BaseResponse;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.ui.base.activity.BaseActivity;
import com.zm.cloudschool.utils.ScreenUtils;
import com.zm.cloudschool.utils.ToastUtils;
import com.zm.cloudschool.utils.Utils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class ScoreStatisticsExamListActivity extends BaseActivity {

    private SmartTable<AnalysisScoreStatsExamModel> formView;
    private SmartRefreshLayout refreshLayout;

    private String courseId;
    private String courseUuid;
    private int examType;
    private String type;
    private String userid;

    /**
     * Holds the rows of the last successful response; it is cleared and refilled on each load and
     * then handed to a new TableData.
     */
    private final List<AnalysisScoreStatsExamModel> dataArray = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_score_statistics_examlist;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        courseId = getIntent().getStringExtra("courseId");
        courseUuid = getIntent().getStringExtra("courseUuid");
        // examType defaults to 0 when the extra is missing; unlike the string extras, it is not
        // checked before loading.
        examType = getIntent().getIntExtra("examType", 0);
        type = getIntent().getStringExtra("type");
        userid = getIntent().getStringExtra("userid");

        baseTvTitle.setText("成绩详情");

        // In landscape the back button first returns to portrait and resets the toggle label; only
        // in portrait does it close the activity.
        baseIvLeft.setOnClickListener(v -> {
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                baseTvRight.setText("横屏查看");
            } else {
                finish();
            }
        });

        baseTvRight.setVisibility(View.VISIBLE);
        baseTvRight.setText("横屏查看");
        // Toggles the requested orientation and keeps the button text naming the other mode.
        baseTvRight.setOnClickListener(v -> {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                baseTvRight.setText("竖屏查看");
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                baseTvRight.setText("横屏查看");
            }
        });

        initFormView();

        refreshLayout = findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(refreshLayout -> loadDataWith());
        // autoRefresh fires the refresh listener, so this starts the first load.
        refreshLayout.autoRefresh();
    }


    private void initFormView() {
        formView = findViewById(R.id.formView);
        // Sequence columns and the table title are turned off so that only the data columns show,
        // and column titles get a light blue background.
        formView.getConfig()
                .setMinTableWidth(ScreenUtils.dip2px(mContext, 100))
                .setColumnTitleStyle(new FontStyle(this, 15, Color.parseColor("#333333")))
                .setColumnTitleBackground(new BaseBackgroundFormat(Color.parseColor("#E5F0FF")))
                .setContentStyle(new FontStyle(this, 14, Color.parseColor("#333333")))
                .setShowXSequence(false)
                .setShowYSequence(false)
                .setShowTableTitle(false);

        // Allows pinch zoom between 1x and 3x.
        formView.setZoom(true, 3, 1);
        formView.getConfig().setContentCellBackgroundFormat(new BaseCellBackgroundFormat<CellInfo>() {
            @Override
            public int getBackGroundColor(CellInfo t) {
                // Stripes the rows: even row indexes are white and odd ones light grey.
                if (t.row % 2 == 0) {
                    return Color.WHITE;
                } else {
                    return Color.parseColor("#eeeeee");
                }
            }
        });
    }

    /**
     * Fills the derived fields that the columns read, then swaps in a new TableData. Column sets
     * by type: s1 and s3 show name, state and score; s2 shows report title, submit time and score;
     * k1, k2 and k3 show chapter, test name, state, time and score.
     */
    private void handleFormViewData() {
        Column nameColumn = new Column<>("名称", "name");
        // Fixed so the name stays in view while the other columns scroll sideways.
        nameColumn.setFixed(true);
        nameColumn.setMinHeight(ScreenUtils.dip2px(mContext, 40));

        // Reads the derived zm_stateStr field and draws an 18dp square icon next to the text.
        Column cColumn = new Column<>("状态", "zm_stateStr");
        int cWH = DensityUtils.dp2px(ScoreStatisticsExamListActivity.this, 18);
        cColumn.setDrawFormat(new TextImageDrawFormat<String>(cWH, cWH, 0, 0) {
            @Override
            protected Context getContext() {
                return ScoreStatisticsExamListActivity.this;
            }

            @Override
            protected int getResourceID(String s, String state, int i) {
                // The icon is chosen by the cell's text: both waiting states share one icon, and
                // any other text gets a fallback image.
                if (state.equals("已批改")) {
                    return R.mipmap.icon_pigai;
                } else if (state.equals("待阅卷")) {
                    return R.mipmap.icon_waiting;
                } else if (state.equals("待批改")) {
                    return R.mipmap.icon_waiting;
                } else if (state.equals("缺考")) {
                    return R.mipmap.icon_nopass;
                } else {
                    return R.mipmap.icon_trans1px;
                }
            }
        });

        Column scoreColumn = new Column<>("分数", "score");
        // Empty values show as "--"; each text column below uses the same rule.
        scoreColumn.setFormat(new IFormat<String>() {
            @Override
            public String format(String s) {
                return Utils.isEmptyString(s) ? "--" : s;
            }
        });

        Column contentColumn = new Column<>("实验报告标题", "title");
        contentColumn.setFormat(new IFormat<String>() {
            @Override
            public String format(String s) {
                return Utils.isEmptyString(s) ? "--" : s;
            }
        });

        Column upTimeColumn = new Column<>("提交时间", "zm_submitTime");
        upTimeColumn.setFormat(new IFormat<String>() {
            @Override
            public String format(String s) {
                return Utils.isEmptyString(s) ? "--" : s;
            }
        });

        Column chapterColumn = new Column<>("章节名称", "chapterName");
        chapterColumn.setFormat(new IFormat<String>() {
            @Override
            public String format(String s) {
                return Utils.isEmptyString(s) ? "--" : s;
            }
        });

        // Binds the same "name" field as nameColumn but with the "--" fallback; only the k-type
        // table uses it.
        Column testColumn = new Column<>("测试名称", "name");
        testColumn.setFormat(new IFormat<String>() {
            @Override
            public String format(String s) {
                return Utils.isEmptyString(s) ? "--" : s;
            }
        });

        // Per type, s1 and s3 take the S1 state text and the k-types take the K1 state text. s2
        // takes submitTime as its time and the k-types take endTime. Types whose table has no
        // state or time column leave that field as it was.
        for (int i = 0; i < dataArray.size(); i++) {
            AnalysisScoreStatsExamModel examModel = dataArray.get(i);
            if (type.equals("s1") || type.equals("s3")) {
                examModel.setZm_stateStr(examModel.getS1StateStr());
            } else if (type.equals("k1") || type.equals("k2") || type.equals("k3")) {
                examModel.setZm_stateStr(examModel.getK1StateStr());
            }

            if (type.equals("s2")) {
                examModel.setZm_submitTime(examModel.getSubmitTime());
            } else if (type.equals("k1") || type.equals("k2") || type.equals("k3")) {
                examModel.setZm_submitTime(examModel.getEndTime());
            }
        }

        TableData<AnalysisScoreStatsExamModel> tableData = null;
        if (type.equals("s1") || type.equals("s3")) {
            tableData = new TableData<>("-", dataArray, nameColumn, cColumn, scoreColumn);
        } else if (type.equals("s2")) {
            tableData = new TableData<>("-", dataArray, contentColumn, upTimeColumn, scoreColumn);
        } else if (type.equals("k1") || type.equals("k2") || type.equals("k3")) {
            tableData = new TableData<>("-", dataArray, chapterColumn, testColumn, cColumn, upTimeColumn, scoreColumn);
        }

        formView.setTableData(tableData);
    }

    /**
     * Returns without a request when any of the four string extras is empty.
     */
    private void loadDataWith() {
        if (Utils.isEmptyString(courseId) ||
                Utils.isEmptyString(courseUuid) ||
                Utils.isEmptyString(type) ||
                Utils.isEmptyString(userid)) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("courseId", courseId);
        params.put("courseUuid", courseUuid);
        params.put("examType", examType);
        params.put("type", type);
        params.put("userid", userid);

        RequestBody body = Utils.createRequestBody(params);
        App.getInstance().getApiService().getAnalysisScoreStatsExamList(body)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Shows the loading dialog as soon as the request is subscribed; onError
                        // and onComplete both dismiss it.
                        showDialog(getResources().getString(R.string.s_loading));
                    }
                }).subscribe(new DisposableObserver<BaseResponse<List<AnalysisScoreStatsExamModel>>>() {
            @Override
            public void onNext(BaseResponse<List<AnalysisScoreStatsExamModel>> listBaseResponse) {
                // Null data keeps the current table, while an empty list clears dataArray and
                // rebuilds the table with no rows.
                if (listBaseResponse.getData() != null) {
                    dataArray.clear();
                    if (Utils.isNotEmptyList(listBaseResponse.getData())) {
                        dataArray.addAll(listBaseResponse.getData());
                    }

                    handleFormViewData();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Stops the refresh spinner on both outcomes so pull-to-refresh can be used again.
                Utils.finishRefreshAndLoadMore(refreshLayout);
                ToastUtils.showShort(R.string.s_request_error);
                dissMissDialog();
            }

            @Override
            public void onComplete() {
                Utils.finishRefreshAndLoadMore(refreshLayout);
                dissMissDialog();
            }
        });
    }
}
