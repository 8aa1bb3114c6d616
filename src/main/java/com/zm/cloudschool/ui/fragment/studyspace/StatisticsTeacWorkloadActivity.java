/*
 * Shows a paged, zoomable table of per-teacher workload counts, filtered by an organisation picked
 * from a tree popup, an optional name search and an optional date range. The org tree is fetched
 * once after the view is built, flattened into nested tree nodes and handed to the popup. Picking
 * a node stores it in selectOrgTreeNodeModel and triggers a pull-to-refresh. Every later reload
 * goes through loadDataWith, which reads the shared filter fields and appends results to
 * dataArray. handleFormViewData then rebuilds the whole table from dataArray. The start and end
 * pickers run in sequence, and a range only takes effect once both dates are chosen.
 */
package com.zm.cloudschool.ui.fragment.studyspace;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bin.david.form.core.SmartTable;
import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.format.IFormat;
import com.bin.david.form.data.format.bg.BaseBackgroundFormat;
import com.bin.david.form.data.format.bg.BaseCellBackgroundFormat;
import com.bin.david.form.data.style.FontStyle;
import com.bin.david.form.data.table.TableData;
import com.bin.david.form.utils.DensityUtils;
import com.github.gzuliyujiang.wheelpicker.DatePicker;
import com.github.gzuliyujiang.wheelpicker.contract.OnDatePickedListener;
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity;
import com.github.gzuliyujiang.wheelpicker.widget.DateWheelLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.zm.cloudschool.R;
import com.zm.cloudschool.app.App;
import com.zm.cloudschool.app.UserInfoManager;
import com.zm.cloudschool.entity.studyspace.StatisticsTeacWorkloadModel;
import com.zm.cloudschool.entity.usercenter.OrgBean;
import com.zm.cloudschool.http.bean.PageTotalAndListBean;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.ui.base.activity.BaseActivity;
import com.zm.cloudschool.utils.ScreenUtils;
import com.zm.cloudschool.utils.TimeUtils;
import com.zm.cloudschool.utils.ToastUtils;
import com.zm.cloudschool.utils.Utils;
import com.zm.cloudschool.widget.tabletree.TableTreeHorizontalView;
import com.zm.cloudschool.widget.tabletree.TableTreeNodelModel;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import razerdp.util.KeyboardUtils;

/**
 * Filter state (selected org, query text, committed dates) lives in fields, so each reload path
 * reuses whatever filters are currently set.
 */
public class StatisticsTeacWorkloadActivity extends BaseActivity {

    /**
     * Plain launcher with no extras; the screen loads everything itself.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, StatisticsTeacWorkloadActivity.class);
        activity.startActivity(intent);
    }

    private ImageView selectOrgArrow;
    private TextView selectOrgBtn;
    private TableTreeHorizontalView orgTreeView;
    /**
     * Org currently filtering the table; while it is null or has an empty org code, loadDataWith
     * only stops the refresh animation and sends no request.
     */
    private OrgBean selectOrgTreeNodeModel;

    /**
     * Must run after selectOrgBtn is looked up, because the popup is built against that view;
     * initView calls it right after the lookup.
     */
    public void initOrgTableTreeView() {
        // The last argument is half of the screen height as returned by ScreenUtils.px2dip.
        orgTreeView = new TableTreeHorizontalView(mContext, selectOrgBtn, ScreenUtils.px2dip(mContext, ScreenUtils.getHeight(mContext)) / 2);
        orgTreeView.setTableTreeItemClickListener(new TableTreeHorizontalView.TableTreeItemClickListener() {
            @Override
            public void singleSelectBlock(String itemId) {

            }

            @Override
            public void multiSelectBlock(List<String> itemArray) {

            }

            @Override
            public void itemClickBlock(TableTreeNodelModel model) {
                // Nodes without a linked OrgBean are ignored. Otherwise the button label is
                // updated and autoRefresh fires onRefresh, which calls loadDataWith(true) with the
                // new org.
                if (model != null) {
                    OrgBean orgModel = model.getRelOrgModel();
                    if (orgModel != null) {
                        selectOrgTreeNodeModel = orgModel;
                        selectOrgBtn.setText(orgModel.getOrgName());
                        refreshLayout.autoRefresh();
                    }
                }
            }

            @Override
            public void itemClickBlock2(TableTreeNodelModel model, boolean isSelected) {

            }

            @Override
            public void onDismiss() {
                // Restores the down arrow that the org row's click listener switched to up when it
                // opened the popup.
                selectOrgArrow.setImageResource(R.mipmap.icon_arrow_down);
            }
        });
    }

    /**
     * Requests the full org tree with an empty parameter map. The loading dialog opens on
     * subscribe and closes on either error or completion. An empty or null list leaves the popup
     * without nodes, so no org can be selected.
     */
    public void loadOrgTreeList() {
        Map<String, Object> params = new HashMap<>();
        RequestBody requestBody = Utils.createRequestBody(params);
        App.getInstance().getApiService().getOrgTreeList(requestBody)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showDialog(getResources().getString(R.string.s_loading));
                    }
                })
                .subscribe(new DisposableObserver<List<OrgBean>>() {
                    @Override
                    public void onNext(List<OrgBean> list) {
                        if (Utils.isNotEmptyList(list)) {
                            handleOrgCallBackWith(list);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dissMissDialog();
                    }

                    @Override
                    public void onComplete() {
                        dissMissDialog();
                    }
                });
    }

    /**
     * Thin pass-through; all tree building happens in handleOrgTreeViewDefaultDataWith.
     */
    private void handleOrgCallBackWith(List<OrgBean> dataArray) {
        //处理结构树
        handleOrgTreeViewDefaultDataWith(dataArray);
    }

    /**
     * Skips everything if the popup has not been created yet. Only the first top-level node is
     * marked selected in the popup; this does not assign selectOrgTreeNodeModel.
     */
    private void handleOrgTreeViewDefaultDataWith(List<OrgBean> orgArray) {
        if (orgTreeView != null) {
            List<TableTreeNodelModel> array = new ArrayList<>();
            configOrgTreeDataWithArray(orgArray, array, 0, null);
            if (Utils.isNotEmptyList(array)) {
                array.get(0).setSelect(true);
            }
            orgTreeView.setTreeModelArray(array);
        }
    }

    /**
     * Depth-first conversion. Each OrgBean becomes a node whose id is its org code and whose level
     * and super node are set. Top-level nodes go into the caller's list, and children go into
     * their parent's child list. Example: root A with children B and C gives a list [A] where A
     * holds [B, C] at level 1 with super node A. The node's child list is assumed to be non-null.
     */
    private void configOrgTreeDataWithArray(List<OrgBean> orgArray, List<TableTreeNodelModel> treeModelArray, int level, TableTreeNodelModel superNode) {
        if (Utils.isNotEmptyList(orgArray)) {
            for (OrgBean orgModel : orgArray) {
                //添加
                TableTreeNodelModel nodelModel = new TableTreeNodelModel();
                nodelModel.setName(orgModel.getOrgName());
                nodelModel.setId(orgModel.getOrgCode());
                nodelModel.setRelOrgModel(orgModel);//关联的自身
                nodelModel.setLevel(level);
                nodelModel.setSuperNode(superNode);
                treeModelArray.add(nodelModel);
                if (Utils.isNotEmptyList(orgModel.getOrgChildren())) {
                    List<TableTreeNodelModel> childNodes = new ArrayList<>();
                    configOrgTreeDataWithArray(orgModel.getOrgChildren(), childNodes, level + 1, nodelModel);
                    // Children are collected in a fresh list first and then appended, so the
                    // parent's own list is filled only after its whole subtree is built.
                    nodelModel.getChildArr().addAll(childNodes);
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_statistics_teac_workload;
    }

    /**
     * Nothing to load here; the first request is posted from initView.
     */
    @Override
    protected void initData() {

    }

    private SmartTable<StatisticsTeacWorkloadModel> formView;
    private SmartRefreshLayout refreshLayout;
    private EditText searchView;
    /**
     * Accumulates every page received since the last refresh; the table is always rebuilt from the
     * whole list.
     */
    private List<StatisticsTeacWorkloadModel> dataArray = new ArrayList<>();
    private int mPageSize = 20;
    /**
     * One-based number of the next page to request; it is reset to 1 on refresh and advanced only
     * after a response shows more pages exist.
     */
    private int mCurrentPage = 1;
    private View selectTimeBtn;
    private TextView selectTimeBtnTitle;
    private View selectTimeBtnClean;

    @Override
    protected void initView() {
        // In landscape, the back arrow first returns to portrait and resets the toggle label; only
        // a press in any other orientation closes the screen.
        baseTvTitle.setText("教师工作量");
        baseIvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StatisticsTeacWorkloadActivity.this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    StatisticsTeacWorkloadActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    baseTvRight.setText("横屏查看");
                } else {
                    finish();
                }
            }
        });
        baseTvRight.setVisibility(View.VISIBLE);
        baseTvRight.setText("横屏查看");
        // Toggles between forced landscape and forced portrait, keeping the label as the action
        // that the next tap will perform.
        baseTvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StatisticsTeacWorkloadActivity.this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    StatisticsTeacWorkloadActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    baseTvRight.setText("横屏查看");
                } else {
                    StatisticsTeacWorkloadActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    baseTvRight.setText("竖屏查看");
                }
            }
        });
        initFormView();
        refreshLayout = findViewById(R.id.refresh);
        // Pull-to-refresh restarts from page 1; load-more continues from mCurrentPage.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadDataWith(true);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadDataWith(false);
            }
        });
        searchView = findViewById(R.id.searchET);
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search IME action is handled and consumed. An empty or blank query
                // shows a toast and keeps the previous filter; otherwise it stores the query and
                // reloads from page 1.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtils.close(StatisticsTeacWorkloadActivity.this);
                    String inputText = TextUtils.isEmpty(searchView.getText()) ? "" : searchView.getText().toString().trim();
                    String searchTxt = Utils.isNotEmptyString(inputText) ? inputText : "";
                    if (searchTxt.length() == 0) {
                        ToastUtils.showShort("请输入搜索内容");
                    } else {
                        queryData = searchTxt;
                        loadDataWith(true);
                    }

                    return true;
                }
                return false;
            }
        });
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Runs on every text change, but it acts only when the trimmed text becomes empty. It
            // then clears the query and reloads page 1. Typing non-empty text never searches by
            // itself; the IME search action is needed.
            @Override
            public void afterTextChanged(Editable s) {
                String inputText = TextUtils.isEmpty(searchView.getText()) ? "" : searchView.getText().toString().trim();
                String searchTxt = Utils.isNotEmptyString(inputText) ? inputText : "";
                if (searchTxt.length() == 0) {
                    queryData = null;
                    loadDataWith(true);
                }
            }
        });
        selectOrgBtn = findViewById(R.id.orgTV);
        selectOrgArrow = findViewById(R.id.orgArrowImgView);
        View itemView = findViewById(R.id.orgLayout);
        // Relies on orgTreeView already existing, which initOrgTableTreeView guarantees before any
        // user click can arrive.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orgTreeView.show();
                selectOrgArrow.setImageResource(R.mipmap.icon_arrow_up);
            }
        });
        initOrgTableTreeView();
        selectTimeBtn = findViewById(R.id.selectTimeBtn);
        selectTimeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectStartTimeBtnClick();
            }
        });
        selectTimeBtnTitle = findViewById(R.id.selectTimeBtnTitle);
        selectTimeBtnClean = findViewById(R.id.selectTimeBtnClean);
        // Drops both committed dates so the next request carries no daterange, resets the label,
        // and reloads from page 1.
        selectTimeBtnClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTimeBtnTitle.setText("选择时间");
                selectStartTimeDate = null;
                selectEndTimeDate = null;
                loadDataWith(true);
            }
        });
        // The org tree request is posted to the current thread's looper and starts 200 ms after
        // initView returns.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadOrgTreeList();
            }
        }, 200);
    }

    /**
     * Styles headers and content, hides the row and column sequence bars and the table title, and
     * enables zoom with the limits 3 and 1.
     */
    private void initFormView() {
        formView = (SmartTable<StatisticsTeacWorkloadModel>) findViewById(R.id.formView);
        formView.getConfig()
                .setMinTableWidth(ScreenUtils.dip2px(mContext, 100))
                .setColumnTitleStyle(new FontStyle(StatisticsTeacWorkloadActivity.this,15, Color.parseColor("#333333")))
                .setColumnTitleBackground(new BaseBackgroundFormat(Color.parseColor("#E5F0FF")))
                .setContentStyle(new FontStyle(StatisticsTeacWorkloadActivity.this, 14, Color.parseColor("#333333")))
                .setShowXSequence(false)
                .setShowYSequence(false)
                .setShowTableTitle(false);
        formView.setZoom(true, 3, 1);
        formView.getConfig().setContentCellBackgroundFormat(new BaseCellBackgroundFormat<CellInfo>() {
            @Override
            public int getBackGroundColor(CellInfo cellInfo) {
                // Alternates row shading by row index: rows 0, 2 and 4 get grey and rows 1 and 3
                // get white.
                if (cellInfo.row % 2 == 0) {
                    return Color.parseColor("#eeeeee");
                }
                return Color.WHITE;
            }
        });
    }

    /**
     * Builds all columns and a new TableData on every call, so each load replaces the table
     * contents rather than patching them. The second Column argument names the model field that
     * the column reads.
     */
    private void handleFormViewData() {
        DensityUtils.dp2px(this, 18);
        Column<String> nameColumn = new Column<>("姓名", "name");
        // The fixed name column stays in place while the other columns scroll horizontally; the
        // minimum height is set only on this column.
        nameColumn.setFixed(true);
        nameColumn.setMinHeight(ScreenUtils.dip2px(mContext, 40));

        Column<String> workcodeColumn = new Column<>("工号", "userCode");
        workcodeColumn.setFormat(new IFormat<String>() {
            @Override
            public String format(String value) {
                // Empty values show the placeholder "--" instead of a blank cell; the school and
                // faculty columns do the same.
                return Utils.isEmptyString(value) ? "--" : value;
            }
        });

        Column<String> schoolColumn = new Column<>("学校", "schoolStr");
        schoolColumn.setFormat(new IFormat<String>() {
            @Override
            public String format(String value) {
                return Utils.isEmptyString(value) ? "--" : value;
            }
        });
        Column<String> collegeColumn = new Column<>("院系", "facultyStr");
        collegeColumn.setFormat(new IFormat<String>() {
            @Override
            public String format(String value) {
                return Utils.isEmptyString(value) ? "--" : value;
            }
        });
        Column<Integer> uploadResourceColumn = new Column<>("上传资源总次数", "suCaiShu");
        uploadResourceColumn.setFormat(new IFormat<Integer>() {
            @Override
            public String format(Integer value) {
                // Counts get the unit suffix 次 appended, e.g. 12 shows as "12次"; the following
                // count columns use the same format.
                return value + "次";
            }
        });
        Column<Integer> uploadExerciseColumn = new Column<>("试题上传数", "questionCount");
        uploadExerciseColumn.setFormat(new IFormat<Integer>() {
            @Override
            public String format(Integer value) {
                return value + "次";
            }
        });
        Column<Integer> examColumn = new Column<>("考试发布数", "examCount");
        examColumn.setFormat(new IFormat<Integer>() {
            @Override
            public String format(Integer value) {
                return value + "次";
            }
        });
        Column<Integer> uploadReportColumn = new Column<>("实验报告批改总次数", "baoGaoShu");
        uploadReportColumn.setFormat(new IFormat<Integer>() {
            @Override
            public String format(Integer value) {
                return value + "次";
            }
        });
        Column<Integer> interactCountColumn = new Column<>("互动次数", "huDongShu");
        interactCountColumn.setFormat(new IFormat<Integer>() {
            @Override
            public String format(Integer value) {
                return value + "次";
            }
        });
        Column<Integer> loginCountColumn = new Column<>("登录总次数", "dengLuShu");
        loginCountColumn.setFormat(new IFormat<Integer>() {
            @Override
            public String format(Integer value) {
                return value + "次";
            }
        });
        // This column reads zm_dengLuShiChang, a display string that the loop below fills from the
        // raw seconds before the table is built.
        Column<String> loginDurationCountColumn = new Column<>("登录总时长", "zm_dengLuShiChang");
        //格式化登录时长（秒）为小时、分钟或秒
        for (int i = 0; i < dataArray.size(); i++) {
            StatisticsTeacWorkloadModel model = dataArray.get(i);
            // Thresholds are strict. For example, 5400 s becomes "1.50小时", 3600 s becomes
            // "60.00分钟", 90 s becomes "1.50分钟" and 60 s becomes "60秒". String.format uses the
            // default locale, so the decimal separator follows the device.
            if (model.getDengLuShiChang() > 60 * 60) {
                model.setZm_dengLuShiChang(String.format("%.2f小时", ((double) model.getDengLuShiChang()) / (60 * 60)));
            } else if (model.getDengLuShiChang() > 60) {
                model.setZm_dengLuShiChang(String.format("%.2f分钟", ((double) model.getDengLuShiChang()) / 60));
            } else {
                model.setZm_dengLuShiChang(model.getDengLuShiChang() + "秒");
            }
        }
        // The title "-" is never drawn because the table title is hidden in initFormView.
        TableData<StatisticsTeacWorkloadModel> data = new TableData<>("-", dataArray,
                nameColumn, workcodeColumn, schoolColumn, collegeColumn, uploadResourceColumn, uploadExerciseColumn, examColumn,
                uploadReportColumn, interactCountColumn, loginCountColumn, loginDurationCountColumn);
        formView.setTableData(data);
    }

    /**
     * Search text sent as queryData; null or empty means no text filter.
     */
    private String queryData;
    /**
     * Committed range start and end, used by loadDataWith only when both are non-null.
     */
    private Date selectStartTimeDate;
    private Date selectEndTimeDate;
    /**
     * Start date chosen in the first picker but not yet applied. It becomes selectStartTimeDate
     * only when an end date is picked, so cancelling the end picker leaves the committed range
     * unchanged.
     */
    private Date pendingStartTimeDate;

    /**
     * Second step of the range selection. The earliest selectable day is the pending start, or
     * 2000-01-01 if none; the latest is ten years ahead, and the wheel starts on today.
     */
    private void selectEndTimeBtnClick() {
        KeyboardUtils.close(StatisticsTeacWorkloadActivity.this);
        Date minDate = pendingStartTimeDate;
        DatePicker picker = new DatePicker(this);
        DateWheelLayout wheelLayout = picker.getWheelLayout();
        picker.setOnDatePickedListener(new OnDatePickedListener() {
            @Override
            public void onDatePicked(int year, int month, int day) {
                Calendar calendar = Calendar.getInstance();
                // Calendar months are zero-based, so the picker's 1-based month is reduced by one.
                // The time is set to midnight, but set() leaves the milliseconds from getInstance
                // untouched.
                calendar.set(year, month - 1, day, 0, 0, 0);
                Date dateResult = calendar.getTime();
                // Both ends are committed together here, so a request never carries only one of
                // them.
                selectStartTimeDate = pendingStartTimeDate;
                selectEndTimeDate = dateResult;
                String sd = TimeUtils.dateStrWithDate(selectStartTimeDate, "yyyy-MM-dd");
                String ed = TimeUtils.dateStrWithDate(selectEndTimeDate, "yyyy-MM-dd");
                // Two-line label of the form "从 start" then "到 end", both as yyyy-MM-dd.
                selectTimeBtnTitle.setText("从 " + sd + "\n到 " + ed);
                loadDataWith(true);
            }
        });
        picker.getTitleView().setText("结束时间");
        wheelLayout.setDateMode(0);
        if (minDate != null) {
            wheelLayout.setRange(DateEntity.target(minDate), DateEntity.yearOnFuture(10));
        } else {
            wheelLayout.setRange(DateEntity.target(2000, 1, 1), DateEntity.yearOnFuture(10));
        }
        wheelLayout.setDefaultValue(DateEntity.today());
        wheelLayout.setDateLabel("年", "月", "日");
        wheelLayout.setResetWhenLinkage(false);
        picker.show();
    }

    /**
     * First step of the range selection. The range is always 2000-01-01 to ten years ahead, and
     * the wheel starts on the committed start date if one exists, otherwise on today.
     */
    private void selectStartTimeBtnClick() {
        KeyboardUtils.close(StatisticsTeacWorkloadActivity.this);
        Date minDate = selectStartTimeDate;
        DatePicker picker = new DatePicker(this);
        DateWheelLayout wheelLayout = picker.getWheelLayout();
        picker.setOnDatePickedListener(new OnDatePickedListener() {
            @Override
            public void onDatePicked(int year, int month, int day) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, month - 1, day, 0, 0, 0);
                Date dateResult = calendar.getTime();
                // Stored only as pending; the end picker opens immediately and its min date is
                // this value.
                pendingStartTimeDate = dateResult;
                selectEndTimeBtnClick();
            }
        });
        picker.getTitleView().setText("开始时间");
        wheelLayout.setDateMode(0);

        wheelLayout.setRange(DateEntity.target(2000, 1, 1), DateEntity.yearOnFuture(10));
        if (minDate != null) {
            wheelLayout.setDefaultValue(DateEntity.target(minDate));
        } else {
            wheelLayout.setDefaultValue(DateEntity.today());
        }
        wheelLayout.setDateLabel("年", "月", "日");
        wheelLayout.setResetWhenLinkage(false);
        picker.show();
    }

    /**
     * Builds the request from the current filters; isRefresh decides whether the page counter
     * restarts and whether existing rows are discarded.
     */
    private void loadDataWith(boolean isRefresh) {
        // Without a selected org there is nothing to query, but the refresh or load-more spinner
        // still has to be stopped.
        if (selectOrgTreeNodeModel == null || Utils.isEmptyString(selectOrgTreeNodeModel.getOrgCode())) {
            Utils.finishRefreshAndLoadMore(refreshLayout);
            return;
        }
        if (isRefresh) {
            mCurrentPage = 1;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("page", mCurrentPage);
        params.put("limit", mPageSize);
        // The org code is sent only for teacher accounts; for other users the request omits it
        // even though an org must be selected.
        if (UserInfoManager.isTeacher()) {
            params.put("orgCode", selectOrgTreeNodeModel.getOrgCode());
        }
        if (selectStartTimeDate != null && selectEndTimeDate != null) {
            String sd = TimeUtils.dateStrWithDate(selectStartTimeDate, "yyyy-MM-dd");
            String ed = TimeUtils.dateStrWithDate(selectEndTimeDate, "yyyy-MM-dd");
            if (Utils.isNotEmptyString(sd) && Utils.isNotEmptyString(ed)) {
                // The range goes out as a two-element array of yyyy-MM-dd strings, start first.
                params.put("daterange", new String[]{sd, ed});
            }
        }
        if (Utils.isNotEmptyString(queryData)) {
            params.put("queryData", queryData);
        }
        RequestBody requestBody = Utils.createRequestBody(params);
        App.getInstance().getApiService().getStatisticsTeacWorkloadList(requestBody)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showDialog(getResources().getString(R.string.s_loading));
                    }
                })
                .subscribe(new DisposableObserver<PageTotalAndListBean<StatisticsTeacWorkloadModel>>() {
                    @Override
                    public void onNext(PageTotalAndListBean<StatisticsTeacWorkloadModel> body) {
                        if (body != null && body.getList() != null) {
                            // pageTotal is divided by the page size, so it is read as a total row
                            // count. Example: 45 rows with size 20 gives ceil(2.25) = 3 pages.
                            // After page 1, 1 >= 3 is false, so mCurrentPage becomes 2. After page
                            // 3, load-more is disabled. A total of 0 gives 0 pages and disables
                            // load-more at once.
                            Integer totalPage = (int) Math.ceil(body.getPageTotal() / (float) mPageSize);
                            Boolean noMoreData = mCurrentPage >= totalPage;
                            if (!noMoreData) {
                                mCurrentPage++;
                            }
                            if (isRefresh) {
                                // Old rows are cleared only once the refresh response arrives, so
                                // they stay visible while the request is in flight.
                                dataArray.clear();
                            }
                            refreshLayout.setEnableLoadMore(!noMoreData);
                            if (Utils.isNotEmptyList(body.getList())) {
                                dataArray.addAll(body.getList());
                            }
                            // Rebuilds the whole table, including re-deriving the duration strings
                            // for every accumulated row.
                            handleFormViewData();//处理列表数据
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The page counter is left as it was, so the next load-more asks for the
                        // same page again.
                        Utils.finishRefreshAndLoadMore(refreshLayout);
                        ToastUtils.showShort(R.string.s_request_error);
                        dissMissDialog();
                    }

                    @Override
                    public void onComplete() {
                        // Completion also ends the spinner, because onNext never calls
                        // finishRefreshAndLoadMore itself.
                        Utils.finishRefreshAndLoadMore(refreshLayout);
                        dissMissDialog();
                    }
                });
    }
}
