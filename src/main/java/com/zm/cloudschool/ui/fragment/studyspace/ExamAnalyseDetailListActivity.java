/*
 * Shows one exam's per-student results in a scrollable, zoomable table, paged from the server 20
 * rows at a time. The "title", "code" and "eid" intent extras set the screen title and the request
 * keys. autoRefresh starts the first load, and pull-to-refresh and load-more both go through
 * loadDataWith. Each successful page is added to dataArray, and handleFormViewData then builds a
 * fresh table from the whole list. Two title-bar buttons switch between portrait and landscape.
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
import com.zm.cloudschool.entity.studyspace.ExamAnalysisStuDetailModel;
import com.zm.cloudschool.http.bean.PageTotalAndListBean;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.ui.base.activity.BaseActivity;
import com.zm.cloudschool.utils.ScreenUtils;
import com.zm.cloudschool.utils.ToastUtils;
import com.zm.cloudschool.utils.Utils;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * 考试分析-学生列表
 */

public class ExamAnalyseDetailListActivity extends BaseActivity {
    /**
     * Holds every row loaded so far across pages; a refresh clears it and each load-more appends
     * to it.
     */
    private final List<ExamAnalysisStuDetailModel> dataArray = new ArrayList<>();

    private SmartTable<ExamAnalysisStuDetailModel> formView;  //列表

    private int mPageSize = 20;
    /**
     * One-based page to request next; it is advanced after a page arrives, not before the request.
     */
    private int mCurrentPage = 1;
    private SmartRefreshLayout refreshLayout;

    private String title;
    private String code;
    private String eid;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_examanalyse_detaillist;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        title = getIntent().getStringExtra("title");
        code = getIntent().getStringExtra("code");
        eid = getIntent().getStringExtra("eid");

        if (Utils.isNotEmptyString(title)) {
            baseTvTitle.setText(title);
        }
        // In landscape, back first returns to portrait and resets the right button's label; only
        // in portrait does it close the screen.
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
        // Toggles orientation and keeps the button label naming the orientation a tap will switch
        // to.
        baseTvRight.setOnClickListener(v -> {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                baseTvRight.setText("竖屏查看");
            }else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                baseTvRight.setText("横屏查看");
            }
        });

        initFormView();

        refreshLayout = findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(layout -> loadDataWith(true));
        refreshLayout.setOnLoadMoreListener(layout -> loadDataWith(false));
        // Fires the refresh listener, so the first page loads with isRefresh true.
        refreshLayout.autoRefresh();
    }


    /**
     * 表格初始化
     */
    private void initFormView() {
        formView = findViewById(R.id.formView);
        formView.getConfig().setMinTableWidth(ScreenUtils.dip2px(mContext, 100));
        formView.getConfig().setColumnTitleStyle(new FontStyle(this, 15, Color.parseColor("#333333")));
        formView.getConfig().setColumnTitleBackground(new BaseBackgroundFormat(Color.parseColor("#E5F0FF")));
        formView.getConfig().setContentStyle(new FontStyle(this, 14, Color.parseColor("#333333")));
        formView.getConfig().setShowXSequence(false);
        formView.getConfig().setShowYSequence(false);
        formView.getConfig().setShowTableTitle(false);
        // Allows pinch zoom between 1x (the minimum) and 3x (the maximum).
        formView.setZoom(true, 3, 1);
        formView.getConfig().setContentCellBackgroundFormat(new BaseCellBackgroundFormat<CellInfo>() {
            @Override
            public int getBackGroundColor(CellInfo cellInfo) {
                // Rows alternate in colour: even row indexes are white and odd ones light grey.
                if (cellInfo.row % 2 == 0) {
                    return Color.WHITE;
                } else {
                    return Color.parseColor("#eeeeee");
                 }
            }
        });
    }

    /**
     * Rebuilds every column and the whole table each time a page arrives. Before building, it
     * writes a status string into each model, so the status column reads a value the server does
     * not send.
     */
    private void handleFormViewData() {
        // Each column reads its values from the model field named by its second argument; the name
        // column is fixed so it stays in view when scrolling sideways.
        Column<String> nameColumn = new Column<>("姓名", "uname");
        nameColumn.setFixed(true);
        nameColumn.setMinHeight(ScreenUtils.dip2px(mContext, 40));
        Column<String> stuNoColumn = new Column<>("学号", "ucode");
        stuNoColumn.setFormat(new IFormat<String>() {
            @Override
            public String format(String s) {
                if (Utils.isEmptyString(s)){
                    s = "--";
                }
                return s;
            }
        });
        Column<String> scoreColumn = new Column<>("成绩", "score");
        Column<String> answerTimeColumn = new Column<>("答题时长", "testTime");
        answerTimeColumn.setFormat(new IFormat<String>() {
            @Override
            public String format(String s) {//把遍历出的集合丢到格式化方法里面，s为遍历出的值
                if (Utils.isEmptyString(s)){
                    s = "--";
                } else {
                    s = s + "分钟";
                }
                return s;
            }
        });
        Column<String> submitTimeColumn = new Column<>("交卷时间", "submitTime");
        submitTimeColumn.setFormat(new IFormat<String>() {
            @Override
            public String format(String s) {//把遍历出的集合丢到格式化方法里面，s为遍历出的值
                if (Utils.isEmptyString(s)){
                    s = "--";
                }
                return s;
            }
        });

        Column<String> statusColumn = new Column<>("状态", "tp_stateStr");
        int width = DensityUtils.dp2px(this, 18);
        int height = DensityUtils.dp2px(this, 18);
        statusColumn.setDrawFormat(new TextImageDrawFormat<String>(width, height, 0, 0) {
            @Override
            protected Context getContext() {
                return ExamAnalyseDetailListActivity.this;
            }

            @Override
            protected int getResourceID(String s, String s2, int i) {
                // The second argument is the cell's status text, and only "及格" gets the pass icon;
                // "不及格", "缺考" and "未批改" all get the no-pass icon.
                if (s2.equals("及格")) {
                    return R.mipmap.icon_pass;
                } else {
                    return R.mipmap.icon_nopass;
                }
            }
        });
        Column<String> classRankColumn = new Column<>("班级排名", "ranking");
        Column<String> allRankColumn = new Column<>("总排名", "rankingSum");


        //处理数据
        for (int i = 0; i < dataArray.size(); i++) {
            ExamAnalysisStuDetailModel bean = dataArray.get(i);
            // Status rules, checked in order: an empty, null or "n" correcting mark gives "未批改";
            // no submit time gives "缺考"; otherwise the score is compared with the pass mark. For
            // example, correcting "y", a submit time set, score 59 and pass mark 60 give "不及格".
            if (bean.getCorrecting() == null || bean.getCorrecting().length() == 0 || (Utils.isNotEmptyString(bean.getCorrecting()) && bean.getCorrecting().equals("n"))){
                bean.setTp_stateStr("未批改");
            }else {
                if (Utils.isEmptyString(bean.getSubmitTime())) {
                    bean.setTp_stateStr("缺考");
                } else if (bean.getScore() >= bean.getPassScore()) {
                    bean.setTp_stateStr("及格");
                } else {
                    bean.setTp_stateStr("不及格");
                }
            }
        }
        // The "-" table name is never shown, because initFormView hides the table title.
        TableData<ExamAnalysisStuDetailModel> tableData = new TableData<>("-", dataArray, nameColumn, stuNoColumn, scoreColumn, answerTimeColumn, submitTimeColumn, statusColumn, classRankColumn, allRankColumn);

        formView.setTableData(tableData);
    }


    /**
     * 学生成绩列表请求
     *
     * @param isRefresh 是否是下拉刷新
     */
    private void loadDataWith(boolean isRefresh) {
        // Without both exam keys no request is made, and the list stays as it is.
        if (Utils.isEmptyString(code) || Utils.isEmptyString(eid)){
            return;
        }
        if (isRefresh) {
            mCurrentPage = 1;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("currentPage", mCurrentPage);
        map.put("pageSize", mPageSize);
        map.put("code", code);
        map.put("eid", eid);

        RequestBody body = Utils.createRequestBody(map);
        App.getInstance().getApiService().getExamAnalysisStuDetailList(body)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(disposable -> showDialog(getResources().getString(R.string.s_loading)))
                .subscribe(new DisposableObserver<PageTotalAndListBean<ExamAnalysisStuDetailModel>>() {
                    @Override
                    public void onNext(PageTotalAndListBean<ExamAnalysisStuDetailModel> examMainDataBeanBaseResponse) {

                        if (examMainDataBeanBaseResponse.getList() != null) {
                            // Treats pageTotal as a row count and turns it into a page count. For
                            // example, 45 rows at 20 per page gives ceil(2.25) = 3 pages. Loading
                            // page 1 moves mCurrentPage to 2, and on page 3 it stays at 3 and
                            // load-more is turned off.
                            int total = (int) Math.ceil((float) examMainDataBeanBaseResponse.getPageTotal() / mPageSize);
                            boolean isLastPage = mCurrentPage >= total;
                            if (!isLastPage) {
                                mCurrentPage++;
                            }
                            if (isRefresh) {
                                // The old rows are cleared only after the new first page has
                                // arrived, so a failed refresh keeps the current table.
                                dataArray.clear();
                            }
                            refreshLayout.setEnableLoadMore(!isLastPage);

                            if (Utils.isNotEmptyList(examMainDataBeanBaseResponse.getList())) {
                                dataArray.addAll(examMainDataBeanBaseResponse.getList());
                            }


                            // This runs even when the page list is empty, so after a refresh that
                            // returns no rows the table is rebuilt with no rows.
                            handleFormViewData();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Stops both the refresh and load-more indicators and tells the user the
                        // request failed; the page counter is left unchanged, so the same page is
                        // asked for again next time.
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
