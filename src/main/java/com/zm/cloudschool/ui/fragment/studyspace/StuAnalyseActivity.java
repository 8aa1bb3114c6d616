/*
 * Shows a paged, zoomable table of per-student exam statistics for one organisation node. initView
 * wires the title-bar orientation toggle, the table style, pull-to-refresh and load-more, the
 * search box and the organisation popup, then fetches the organisation tree 200 ms later. Tapping
 * a tree node stores it in selectOrgTreeNodeModel and starts a refresh. loadDataWith then posts
 * page, page size, organisation code and the optional search text, and handleFormViewData rebuilds
 * the table from the rows gathered so far. Both requests are held in mDisposables until onDestroy.
 */
package com.zm.cloudschool.ui.fragment.studyspace;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zm.cloudschool.R;
import com.zm.cloudschool.app.App;
import com.zm.cloudschool.entity.studyspace.StuAnalysisModel;
import com.zm.cloudschool.entity.usercenter.OrgBean;
import com.zm.cloudschool.http.bean.PageTotalAndListBean;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.ui.base.activity.BaseActivity;
import com.zm.cloudschool.utils.ScreenUtils;
import com.zm.cloudschool.utils.ToastUtils;
import com.zm.cloudschool.utils.Utils;
import com.zm.cloudschool.widget.tabletree.TableTreeHorizontalView;
import com.zm.cloudschool.widget.tabletree.TableTreeNodelModel;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import razerdp.util.KeyboardUtils;

/**
 * 考试中心-统计分析-学生分析
 */

public class StuAnalyseActivity extends BaseActivity {
    //组织架构img
    private ImageView selectOrgArrow;
    //组织架构btn
    private TextView selectOrgBtn;
    //组织架构TableTreeView
    private TableTreeHorizontalView orgTreeView;
    //组织架构model
    private OrgBean selectOrgTreeNodeModel;

    private EditText searchView;
    /**
     * Rows asked for per request; it is also the divisor for the page count.
     */
    private int mPageSize = 20;
    /**
     * Next page to request: reset to 1 by a refresh and advanced after each response that is not
     * the last page.
     */
    private int mCurrentPage = 1;
    private SmartRefreshLayout refreshLayout;
    /**
     * Trimmed search text; null or empty means the request carries no queryData key.
     */
    private String queryData;

    /**
     * Rows gathered across pages; cleared only when a refresh response arrives, and read in full
     * by handleFormViewData.
     */
    private List<StuAnalysisModel> dataArray = new ArrayList<>();
    private SmartTable<StuAnalysisModel> formView;
    /**
     * Holds both network subscriptions so onDestroy can end them together.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    /**
     * Builds the popup tree anchored on selectOrgBtn. Its height is half the screen height
     * converted to dp; for example, 1920 px at density 3 gives 640 dp, then 320.
     */
    public void initOrgTableTreeView() {
        orgTreeView = new TableTreeHorizontalView(mContext, selectOrgBtn, ScreenUtils.px2dip(mContext, ScreenUtils.getHeight(mContext)) / 2);
        orgTreeView.setTableTreeItemClickListener(new TableTreeHorizontalView.TableTreeItemClickListener() {
            @Override
            public void itemClickBlock(TableTreeNodelModel model) {
                // Only a node that carries an OrgBean changes the selection. autoRefresh fires the
                // refresh listener, so the table reloads page 1 for the new code.
                if (model != null) {
                    //选中组织架构model
                    OrgBean orgBean = model.getRelOrgModel();
                    if (orgBean != null) {
                        selectOrgTreeNodeModel = orgBean;
                        selectOrgBtn.setText(orgBean.getOrgName());
                        refreshLayout.autoRefresh();
                    }
                }
            }

            @Override
            public void itemClickBlock2(TableTreeNodelModel model, boolean isSelect) {

            }

            @Override
            public void onDismiss() {
                // Restores the down arrow when the popup closes, undoing the up arrow set when the
                // organisation row opens it.
                selectOrgArrow.setImageResource(R.mipmap.icon_arrow_down);
            }

            @Override
            public void singleSelectBlock(String item) {

            }

            @Override
            public void multiSelectBlock(List<String> items) {

            }
        });
    }

    /**
     * The request body is built from an empty map. A loading dialog shows on subscribe and closes
     * on error or completion. An empty result leaves the tree as it was, and an error shows no
     * toast.
     */
    public void loadOrgTreeList() {
        Map<String, Object> requestPathParameter = new HashMap<>();
        RequestBody requestBody = Utils.createRequestBody(requestPathParameter);
        mDisposables.add((Disposable) App.getInstance().getApiService().getOrgTreeList(requestBody)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showDialog(getResources().getString(R.string.s_loading));
                    }
                })
                .subscribeWith(new DisposableObserver<List<OrgBean>>() {
                    @Override
                    public void onNext(List<OrgBean> orgBeanArray) {
                        if (Utils.isNotEmptyList(orgBeanArray)) {
                            handleOrgCallBackWith(orgBeanArray);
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
                }));
    }

    private void handleOrgCallBackWith(List orgBeanArray) {
        handleOrgTreeViewDefaultDataWith(orgBeanArray);
    }

    /**
     * Skipped when the popup does not exist yet. Flagging the first node only marks the view
     * model; selectOrgTreeNodeModel stays null until a node is tapped.
     */
    private void handleOrgTreeViewDefaultDataWith(List orgArray) {
        if (orgTreeView != null) {
            List<TableTreeNodelModel> modelArray = new ArrayList<>();
            configOrgTreeDataWithArray(orgArray, modelArray, 0, null);
            //默认第一个选中
            if (Utils.isNotEmptyList(modelArray)) {
                TableTreeNodelModel firstModel = modelArray.get(0);
                firstModel.setSelect(true);
            }
            orgTreeView.setTreeModelArray(modelArray);
        }
    }

    //配置树形数据
    private void configOrgTreeDataWithArray(List<OrgBean> orgBeanArray, List<TableTreeNodelModel> modelArray, int level, TableTreeNodelModel superNodeModel) {
        // Each OrgBean becomes a node with its level (0 at the top) and a parent link. Children
        // are built into their own list and attached to the node's childArr, so modelArray holds
        // only one level. Example: root A with children B and C gives modelArray [A], and
        // A.childArr [B, C] at level 1 with A as parent.
        if (Utils.isNotEmptyList(orgBeanArray)) {
            for (OrgBean orgModel : orgBeanArray) {
                TableTreeNodelModel model = new TableTreeNodelModel();
                model.setName(orgModel.getOrgName());
                model.setId(orgModel.getOrgCode());
                model.setRelOrgModel(orgModel);
                model.setLevel(level);
                model.setSuperNode(superNodeModel);

                modelArray.add(model);
                //递归
                if (Utils.isNotEmptyList(orgModel.getOrgChildren())) {
                    List<TableTreeNodelModel> temArray = new ArrayList<>();
                    configOrgTreeDataWithArray(orgModel.getOrgChildren(), temArray, level + 1, model);
                    model.getChildArr().addAll(temArray);
                }
            }
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_stu_analyse;
    }

    @Override
    protected void initView() {
        baseTvTitle.setText("学生分析");
        // Back checks the requested orientation, not the actual one. In landscape it returns to
        // portrait and resets the label; otherwise it closes the screen.
        baseIvLeft.setOnClickListener(view -> {
            int currOrientation = getRequestedOrientation();
            if (currOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                baseTvRight.setText("横屏查看");
            } else {
                finish();
            }
        });
        baseTvRight.setVisibility(View.VISIBLE);
        baseTvRight.setText("横屏查看");
        // Toggles between landscape and portrait and swaps the label to name the other mode.
        baseTvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currOrientation = getRequestedOrientation();
                if (currOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    baseTvRight.setText("竖屏查看");
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    baseTvRight.setText("横屏查看");
                }
            }
        });

        //初始化formview
        initFormView();

        refreshLayout = findViewById(R.id.refresh);
        // A refresh asks for page 1. Load-more asks for mCurrentPage, which the previous response
        // has already advanced.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            loadDataWith(true);
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            loadDataWith(false);
        });

        //搜索编辑框
        searchView = (EditText) findViewById(R.id.searchET);
        // Only the IME search action is handled. Blank input gets a toast and is consumed without
        // a request. Other text becomes queryData and reloads from page 1. Returning false for
        // other actions leaves them to the default handling.
        searchView.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                //关闭软键盘
                KeyboardUtils.close(StuAnalyseActivity.this);

                String inputStr = "";
                if (!TextUtils.isEmpty(searchView.getText())) {
                    inputStr = searchView.getText().toString().trim();
                }
                inputStr = Utils.isNotEmptyString(inputStr) ? inputStr : "";
                if (inputStr.length() == 0) {
                    ToastUtils.showShort("请输入搜索内容");
                    return true;
                }
                queryData = inputStr;
                loadDataWith(true);
                return true;
            }
            return false;
        });

        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Only an edit that leaves the box blank drops the filter and reloads page 1, as when
            // the last character is deleted. Non-empty edits wait for the search action.
            @Override
            public void afterTextChanged(Editable s) {
                String inputStr = "";
                if (!TextUtils.isEmpty(searchView.getText())) {
                    inputStr = searchView.getText().toString().trim();
                }
                inputStr = Utils.isNotEmptyString(inputStr) ? inputStr : "";
                if (inputStr.length() == 0) {
                    queryData = null;
                    loadDataWith(true);
                }
            }
        });

        selectOrgBtn = findViewById(R.id.orgTV);
        selectOrgArrow = findViewById(R.id.orgArrowImgView);
        // Uses orgTreeView, which initOrgTableTreeView creates a few lines below; the click can
        // only come later.
        findViewById(R.id.orgLayout).setOnClickListener(view -> {
            orgTreeView.show();
            selectOrgArrow.setImageResource(R.mipmap.icon_arrow_up);
        });

        initOrgTableTreeView();

        // new Handler() binds to the looper of the thread running initView, so loadOrgTreeList
        // runs there about 200 ms after setup.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadOrgTreeList();
            }
        }, 200);
    }

    private void initFormView() {
        formView = findViewById(R.id.formView);
        //设置有关表格样式的配置
        formView.getConfig()
                //设置表格最小宽度
                .setMinTableWidth(ScreenUtils.dip2px(mContext, 100))
                //设置列的标题样式
                .setColumnTitleStyle(new FontStyle(this, 15, Color.parseColor("#333333")))
                .setColumnTitleBackground(new BaseBackgroundFormat(Color.parseColor("#E5F0FF")))
                //设置内容样式
                .setContentStyle(new FontStyle(this, 14, Color.parseColor("#333333")))
                //设置"表格是否显示X轴的标题"
                .setShowXSequence(false)
                //设置"表格是否显示Y轴的标题"
                .setShowYSequence(false)
                //设置"表格是否显示标题"
                .setShowTableTitle(false);

        //开启缩放 最大支持放大3倍
        formView.setZoom(true, 3, 1);

        //设置根据行的不同单元格变色
        formView.getConfig().setContentCellBackgroundFormat(new BaseCellBackgroundFormat<CellInfo>() {
            // Rows with an even index are white and odd ones light grey; for example, index 0 is
            // white and index 1 is #eeeeee.
            @Override
            public int getBackGroundColor(CellInfo cellInfo) {
                if (cellInfo.row % 2 == 0) {
                    return Color.WHITE;
                }
                return Color.parseColor("#eeeeee");
            }
        });
    }

    /**
     * Builds new columns and a new TableData on every call. The second Column argument names the
     * StuAnalysisModel field that column reads, so the derived zm_ fields must be filled before
     * setTableData.
     */
    private void handleFormViewData() {
        Column<String> nameColumn = new Column<>("姓名", "name");
        // Fixing the name column keeps it on screen while the other columns scroll sideways.
        nameColumn.setFixed(true);
        nameColumn.setMinHeight(ScreenUtils.dip2px(mContext, 40));
        Column<String> ucodeColumn = new Column<>("学号", "ucode");
        ucodeColumn.setFormat(new IFormat<String>() {
            @Override
            public String format(String s) {
                // Values that Utils.isEmptyString reports as empty show as "--". The school,
                // faculty, grade, class and group columns below use the same rule.
                return Utils.isEmptyString(s) ? "--" : s;
            }
        });
        Column<String> schoolColumn = new Column<>("学校", "schoolStr");
        schoolColumn.setFormat(new IFormat<String>() {
            @Override
            public String format(String s) {
                return Utils.isEmptyString(s) ? "--" : s;
            }
        });
        Column<String> facultyColumn = new Column<>("院系", "facultyStr");
        facultyColumn.setFormat(new IFormat<String>() {
            @Override
            public String format(String s) {
                return Utils.isEmptyString(s) ? "--" : s;
            }
        });
        Column<String> gradeColumn = new Column<>("年级", "gradeStr");
        gradeColumn.setFormat(new IFormat<String>() {
            @Override
            public String format(String s) {
                return Utils.isEmptyString(s) ? "--" : s;
            }
        });
        Column<String> classColumn = new Column<>("班级", "classStr");
        classColumn.setFormat(new IFormat<String>() {
            @Override
            public String format(String s) {
                return Utils.isEmptyString(s) ? "--" : s;
            }
        });
        Column<String> groupColumn = new Column<>("小组", "groupStr");
        groupColumn.setFormat(new IFormat<String>() {
            @Override
            public String format(String s) {
                return Utils.isEmptyString(s) ? "--" : s;
            }
        });
        Column<Integer> shouNumColumn = new Column<>("应考场次", "shouNum");
        Column<String> realNumColumn = new Column<>("实考场次", "realNum");
        Column<String> testRateColumn = new Column<>("参考率", "zm_testRate");
        Column<String> passRateColumn = new Column<>("及格率", "zm_passRate");
        Column<Float> maxScoreColumn = new Column<>("最高分", "maxScore");
        Column<Float> minScoreColumn = new Column<>("最低分", "minScore");
        Column<String> avgTestTimeColumn = new Column<>("均答题时长", "zm_avgTestTime");
        Column<Float> avgScoreColumn = new Column<>("平均分", "avgScore");
        Column<Integer> rankingColumn = new Column<>("排名", "ranking");

        for (int i = 0; i < dataArray.size(); i++) {
            StuAnalysisModel analysisModel = dataArray.get(i);
            // Example: realNum 3 and shouNum 4 give 0.75, shown as "75.00%". A shouNum of 0 gives
            // "--". The format uses the device's default locale.
            float testRate = analysisModel.getRealNum() / (float) analysisModel.getShouNum();
            analysisModel.setZm_testRate(analysisModel.getShouNum() == 0 ? "--" : String.format("%.2f", testRate * 100) + "%");
            // The pass rate is shown as the value's string form plus "%", without scaling. The
            // average answer time gets a minutes suffix. Every row is formatted again on each
            // call, including rows from earlier pages.
            analysisModel.setZm_passRate(analysisModel.getPassRate() + "%");
            analysisModel.setZm_avgTestTime(analysisModel.getAvgTestTime() + "分钟");
        }
        // Column order in this list sets the order on screen. The "-" title is hidden by
        // setShowTableTitle(false).
        TableData<StuAnalysisModel> tableData = new TableData<>("-", dataArray,
                nameColumn, ucodeColumn, schoolColumn, facultyColumn, gradeColumn, classColumn, groupColumn,
                shouNumColumn, realNumColumn, testRateColumn, passRateColumn, maxScoreColumn, minScoreColumn, avgTestTimeColumn, avgScoreColumn, rankingColumn);

        formView.setTableData(tableData);
    }

    private void loadDataWith(boolean isRefresh) {
        // Without a selected node that has a code, it only stops the refresh or load-more spinner.
        // This is the case before the first tap in the tree.
        if (selectOrgTreeNodeModel == null || Utils.isEmptyString(selectOrgTreeNodeModel.getOrgCode())) {
            Utils.finishRefreshAndLoadMore(refreshLayout);
            return;
        }
        if (isRefresh) {
            mCurrentPage = 1;
        }
        Map<String, Object> requestPathParameter = new HashMap<>();
        requestPathParameter.put("currentPage", mCurrentPage);
        requestPathParameter.put("pageSize", mPageSize);
        requestPathParameter.put("code", selectOrgTreeNodeModel.getOrgCode());
        // The search key is sent only for non-empty text, so clearing the filter just leaves it
        // out.
        if (Utils.isNotEmptyString(queryData)) {
            requestPathParameter.put("queryData", queryData);
        }

        RequestBody requestBody = Utils.createRequestBody(requestPathParameter);
        mDisposables.add((Disposable) App.getInstance().getApiService().getStuAnalysisList(requestBody)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showDialog(getResources().getString(R.string.s_loading));
                    }
                })
                .subscribeWith(new DisposableObserver<PageTotalAndListBean<StuAnalysisModel>>() {
                    @Override
                    public void onNext(PageTotalAndListBean<StuAnalysisModel> StuAnalysisArrayBean) {
                        // A null body or list adds no rows. onComplete still stops the spinner and
                        // dialog.
                        if (StuAnalysisArrayBean == null || StuAnalysisArrayBean.getList() == null) {
                            return;
                        }
                        //总页数
                        int totalPages = (int) Math.ceil((float) StuAnalysisArrayBean.getPageTotal() / (float) mPageSize);
                        boolean isLastPage = mCurrentPage >= totalPages;
                        // mCurrentPage is advanced only when more pages exist, so it now names the
                        // page the next load-more will request.
                        if (!isLastPage) {
                            mCurrentPage = mCurrentPage + 1;
                        }
                        // Clearing after the response, not before the request, keeps the old rows
                        // visible while a refresh is loading.
                        if (isRefresh) {
                            dataArray.clear();
                        }
                        // Load-more is turned off on the last page and back on when a later
                        // refresh finds more.
                        refreshLayout.setEnableLoadMore(!isLastPage);

                        if (Utils.isNotEmptyList(StuAnalysisArrayBean.getList())) {
                            dataArray.addAll(StuAnalysisArrayBean.getList());
                        }
                        handleFormViewData();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the spinner stops, an error toast shows and the dialog
                        // closes. The rows already shown stay as they are.
                        Utils.finishRefreshAndLoadMore(refreshLayout);
                        ToastUtils.showShort(R.string.s_request_error);
                        dissMissDialog();
                    }

                    @Override
                    public void onComplete() {
                        Utils.finishRefreshAndLoadMore(refreshLayout);
                        dissMissDialog();
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        // Disposing before super.onDestroy stops pending responses from reaching views of a
        // finished screen.
        mDisposables.dispose();
        super.onDestroy();
    }

    @Override
    protected void initData() {

    }
}
