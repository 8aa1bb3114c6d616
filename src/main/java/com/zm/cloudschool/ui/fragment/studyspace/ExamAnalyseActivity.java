/*
 * Shows a paged, zoomable table of exam results for one selected department and one selected exam,
 * with pickers for course, department and exam along the top. At start-up the course tree and
 * department tree are requested; the course reply fills the course picker and triggers an
 * exam-list request, whose first exam becomes the default selection. Any change of department or
 * exam resets the table to page 1 through loadDataWith. loadDataWith posts the department code,
 * exam id and page number, and appends each page to dataArray. handleFormViewData then rebuilds
 * every column and redraws the whole accumulated list. mCurrentPage, dataArray and the three
 * selection fields are shared by these request callbacks and click handlers, all of which run on
 * the activity.
 */
package com.zm.cloudschool.ui.fragment.studyspace;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bin.david.form.core.SmartTable;
import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.format.IFormat;
import com.bin.david.form.data.format.bg.BaseBackgroundFormat;
import com.bin.david.form.data.format.bg.BaseCellBackgroundFormat;
import com.bin.david.form.data.format.draw.TextImageDrawFormat;
import com.bin.david.form.data.style.FontStyle;
import com.bin.david.form.data.table.TableData;
import com.bin.david.form.listener.OnColumnItemClickListener;
import com.bin.david.form.utils.DensityUtils;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zm.cloudschool.R;
import com.zm.cloudschool.app.App;
import com.zm.cloudschool.app.UserInfoManager;
import com.zm.cloudschool.entity.home.CourseTreeNodeTotalMapBean;
import com.zm.cloudschool.entity.studyspace.ExamAnalysisModel;
import com.zm.cloudschool.entity.studyspace.StatisticExamModel;
import com.zm.cloudschool.entity.usercenter.OrgBean;
import com.zm.cloudschool.http.bean.BaseResponse;
import com.zm.cloudschool.http.bean.PageTotalAndListBean;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.ui.base.activity.BaseActivity;
import com.zm.cloudschool.utils.ScreenUtils;
import com.zm.cloudschool.utils.ToastUtils;
import com.zm.cloudschool.utils.Utils;
import com.zm.cloudschool.widget.tabletree.TableTreeHorizontalView;
import com.zm.cloudschool.widget.tabletree.TableTreeNodelModel;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

//考试分析的页面
public class ExamAnalyseActivity extends BaseActivity {
    /**
     * Sent as "pageSize" on every analysis request, and also the divisor that turns the server's
     * page total into a page count in loadDataWith.
     */
    private final int mPageSize = 20;//分页的pageSize 列表默认20条
    /**
     * Every row fetched since the last refresh, in request order; the table, the rate calculation
     * and the detail click's position lookup all read this one list.
     */
    private final List<ExamAnalysisModel> dataArray = new ArrayList<>();
    /**
     * Only written when a course node of tree type 1 is clicked; loadExamListNewWithShow sends it
     * as "courseId".
     */
    private String selectCoursePackageId;
    /**
     * The next page to request, not the last one shown: a successful page that still has more
     * behind it advances it by one.
     */
    private int mCurrentPage = 1;//当前列表的页

    private TextView filterCourseTV;
    private ImageView mIvArrow;
    private SmartRefreshLayout refreshLayout;
    private SmartTable<ExamAnalysisModel> formView;

    private TableTreeHorizontalView tableTreeView;//课程的列表

    private TableTreeHorizontalView orgTreeView;//院系的列表
    private TextView selectOrgBtn;
    private ImageView selectOrgArrow;
    private OrgBean selectOrgTreeNodeModel;//选中的院系

    private ExamStaticsExamSelectView examListView;
    private TextView examTV;
    private ImageView selectExamArrow;
    private StatisticExamModel selectExamModel;//选中的考试

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exam_analyse;
    }
    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        baseTvTitle.setText("考试分析");
        // In landscape the back arrow only returns to portrait and shows the selector panel again;
        // the activity finishes only from portrait.
        baseIvLeft.setOnClickListener((view)->{
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                baseTvRight.setText("横屏查看");
                this.findViewById(R.id.selectExamInfoView).setVisibility(View.VISIBLE);
            } else {
                finish();
            }
        });

        baseTvRight.setVisibility(View.VISIBLE);
        baseTvRight.setText("横屏查看");
        // Toggles orientation and keeps the button text and the selector panel in step: landscape
        // hides selectExamInfoView to give the table the full height, and portrait shows it again.
        baseTvRight.setOnClickListener((view)->{
            //横屏处理
            if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                baseTvRight.setText("竖屏查看");
                this.findViewById(R.id.selectExamInfoView).setVisibility(View.GONE);
            } else {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                baseTvRight.setText("横屏查看");
                this.findViewById(R.id.selectExamInfoView).setVisibility(View.VISIBLE);
            }
        });

        // Must run before any request can answer, because handleFormViewData writes into formView.
        initFormView();

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh);
        // Pull-to-refresh restarts at page 1, and load-more asks for mCurrentPage, which the
        // previous reply already advanced.
        refreshLayout.setOnRefreshListener((refreshLayout) -> {
            loadDataWith(true);
        });
        refreshLayout.setOnLoadMoreListener((refreshLayout) -> {
            loadDataWith(false);
        });

        //选择 课程
        filterCourseTV = findViewById(R.id.courseTV);
        View filterLayout = findViewById(R.id.courseLayout);
        mIvArrow = findViewById(R.id.arrowImgView);
        // Only opens the course popup and flips the arrow; its onDismiss listener turns the arrow
        // back down.
        filterLayout.setOnClickListener(view -> {
            tableTreeView.show();
            mIvArrow.setImageResource(R.mipmap.icon_arrow_up);
        });
        initTableTreeView();

        //选择 院系
        selectOrgBtn = findViewById(R.id.orgTV);
        selectOrgArrow = findViewById(R.id.orgArrowImgView);
        View selectOrgLabel = findViewById(R.id.orgLayout);
        selectOrgLabel.setOnClickListener(view -> {
            orgTreeView.show();
            selectOrgArrow.setImageResource(R.mipmap.icon_arrow_up);
        });
        initOrgTableTreeView();

        //选择 考试
        examTV = findViewById(R.id.examTV);
        selectExamArrow = findViewById(R.id.examArrowImgView);
        View examLayout = findViewById(R.id.examLayout);
        // Opening the exam picker always fetches a fresh exam list for the current course first;
        // the popup is shown from that request's reply, so nothing opens if the list comes back
        // empty or fails.
        examLayout.setOnClickListener(view -> {
            loadExamListNewWithShow(true);

            selectExamArrow.setImageResource(R.mipmap.icon_arrow_up);
        });
        initExamListView();

        this.findViewById(R.id.examExplainBtn).setOnClickListener((view)->{
            new QMUIDialog.MessageDialogBuilder(mContext)
                    .setMessage("列表只显示 已到达考试截止时间后的考试")
                    .addAction("关闭", (dialog, index) -> {dialog.dismiss();})
                    .show();
        });

        // Both tree requests start 200 ms after the views are built and run independently; only
        // the course request leads on to the exam list and the first table load.
        new Handler().postDelayed(() -> {
            loadCourseTreeList();
            loadOrgTreeList();
        }, 200);
    }
    //配置选中的考试信息
    private void configSelectExamModel(StatisticExamModel examModel) {
        this.selectExamModel = examModel;
        TextView examNameLabel = findViewById(R.id.examNameLabel);
        TextView subLabel = findViewById(R.id.subLabel);
        examNameLabel.setText(Utils.isNotEmptyString(selectExamModel.getLabel())?selectExamModel.getLabel():"-");
        String shouldNumStr = "考试人数:" +selectExamModel.getTestNum();
        String testNumStr = "交卷人数:"+ selectExamModel.getTestNum();
        String avgScoreStr = "平均分:"+ selectExamModel.getAvgScoreSum();
        String avgTestTimeStr = "平均答题时长:"+selectExamModel.getAvgTestTimeSum();
        subLabel.setText(shouldNumStr+"    "+testNumStr+"    "+avgScoreStr+"    "+avgTestTimeStr);
    }

    //初始化 课程
    public void initTableTreeView() {
        // The popup is half the screen height, measured in dp (screen height converted from px,
        // then divided by 2).
        tableTreeView = new TableTreeHorizontalView(mContext, filterCourseTV, ScreenUtils.px2dip(mContext, ScreenUtils.getHeight(mContext)) / 2);
        tableTreeView.setTableTreeItemClickListener(new TableTreeHorizontalView.TableTreeItemClickListener() {
            @Override
            public void itemClickBlock2(TableTreeNodelModel nodelModel, boolean isSelectNode) {

            }

            @Override
            public void itemClickBlock(TableTreeNodelModel nodeModel) {
                if (nodeModel != null) {
                    CourseTreeNodeTotalMapBean.CourseTreeNodeModel treeNodeModel = nodeModel.getRelCourseTreeModel();
                    if (treeNodeModel != null) {
                        if (treeNodeModel.getTreeType() == 1) {
                            selectCoursePackageId = treeNodeModel.getTableId();
                        }
                        if (treeNodeModel.getTreeType() >= 1) {
                            filterCourseTV.setText(treeNodeModel.getLabel());

                            // autoRefresh starts the layout's refresh, whose listener calls
                            // loadDataWith(true); when it returns false the same load is made
                            // directly, so the new selection is always queried.
                            if (!refreshLayout.autoRefresh()) loadDataWith(true); // a refresh under way takes no other
                            tableTreeView.dismiss();
                        }
                    }
                }
            }

            @Override
            public void singleSelectBlock(String selectID) {

            }

            @Override
            public void multiSelectBlock(List<String> selectArray) {

            }

            @Override
            public void onDismiss() {
                mIvArrow.setImageResource(R.mipmap.icon_arrow_down);
            }
        });
    }
    //加载 课程
    public void loadCourseTreeList() {
        // The request filters are fixed apart from the user id; belong is sent as a one-element
        // string array.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("byType", 1);
        paramsMap.put("byCode", UserInfoManager.getInstance().getUserId());
        String[] belong = new String[1];
        belong[0] = "4";
        paramsMap.put("belong", belong);
        paramsMap.put("maxType", 1);

        RequestBody body = Utils.createRequestBody(paramsMap);
        App.getInstance().getApiService().getExamCourseTreeList(body)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showDialog(getResources().getString(R.string.s_loading));
                    }
                })
                .subscribe(new DisposableObserver<BaseResponse<CourseTreeNodeTotalMapBean>>() {
                    @Override
                    public void onNext(BaseResponse<CourseTreeNodeTotalMapBean> pageArrBeanBaseResponse) {
                        CourseTreeNodeTotalMapBean responseModel;
                        responseModel = pageArrBeanBaseResponse.getData();
                        // The picker is filled only from a non-empty list; an empty or missing
                        // list leaves the course picker as it was and no exam list is requested.
                        if (responseModel != null && Utils.isNotEmptyList(responseModel.getList())) {
                            handleCategoryCallBackWith(responseModel.getList());
                        }
                        // The app-wide cache takes the first reply only and is not overwritten on
                        // later loads; it may store a null when the response carries no data.
                        if (App.getInstance().getCourseTreeNodeTotalMapBean()==null){
                            App.getInstance().setCourseTreeNodeTotalMapBean(responseModel);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Both end paths close the loading dialog; a failed tree load shows no
                        // message.
                        dissMissDialog();
                    }

                    @Override
                    public void onComplete() {
                        dissMissDialog();
                    }
                });
    }
    /**
     * Fills the course picker, then requests the exam list without opening it, which is what picks
     * the default exam and starts the first table load.
     */
    private void handleCategoryCallBackWith(List courseBeanModels) {
        handleCourseTreeViewDefaultDataWith(courseBeanModels);
        loadExamListNewWithShow(false);
    }
    /**
     * Converts the server tree, then marks the first root and that root's first child as selected;
     * the marking only affects the picker's display and does not set selectCoursePackageId.
     */
    private void handleCourseTreeViewDefaultDataWith(List courseTreeNodeModels) {
        if (tableTreeView != null) {
            List<TableTreeNodelModel> treeTableArray = new ArrayList<>();
            configTreeDataWith(courseTreeNodeModels, treeTableArray, 0, null);
            if (Utils.isNotEmptyList(treeTableArray)) {
                TableTreeNodelModel firstModel = treeTableArray.get(0);
                firstModel.setSelect(true);
                //选中第一个的子课程
                if (Utils.isNotEmptyList(firstModel.getChildArr())) {
                    ((TableTreeNodelModel) firstModel.getChildArr().get(0)).setSelect(true);
                }
            }
            tableTreeView.setTreeModelArray(treeTableArray);
        }
    }
    /**
     * Depth-first copy of the course tree into picker nodes. Each pair is linked both ways (picker
     * node to source, and source to picker node), and each picker node gets its depth and parent.
     * Children are built into a separate list and then appended to the parent's child array, so
     * siblings keep the server order. Example: root A with children B and C gives A at level 0,
     * and B and C at level 1 with A as superNode.
     */
    private void configTreeDataWith(List<CourseTreeNodeTotalMapBean.CourseTreeNodeModel> dataArr, List toDataArr, int level, TableTreeNodelModel superTreeModel) {
        if (Utils.isNotEmptyList(dataArr)) {
            for (CourseTreeNodeTotalMapBean.CourseTreeNodeModel sourTreeModel : dataArr) {
                TableTreeNodelModel tableTreeModel = new TableTreeNodelModel();
                tableTreeModel.setName(sourTreeModel.getLabel());
                tableTreeModel.setId(sourTreeModel.getId());
                tableTreeModel.setRelCourseTreeModel(sourTreeModel);
                sourTreeModel.setZm_TableNodeModel(tableTreeModel);

                tableTreeModel.setLevel(level);
                tableTreeModel.setSuperNode(superTreeModel);
                toDataArr.add(tableTreeModel);

                if (Utils.isNotEmptyList(sourTreeModel.getChildren())) {
                    List childArray = new ArrayList();
                    configTreeDataWith(sourTreeModel.getChildren(), childArray, level + 1, tableTreeModel);
                    tableTreeModel.getChildArr().addAll(childArray);
                }
            }
        }
    }

    //初始化 院系
    public void initOrgTableTreeView() {
        // Same popup sizing as the course picker, anchored on the department label.
        orgTreeView = new TableTreeHorizontalView(mContext, selectOrgBtn, ScreenUtils.px2dip(mContext, ScreenUtils.getHeight(mContext)) / 2);
        orgTreeView.setTableTreeItemClickListener(new TableTreeHorizontalView.TableTreeItemClickListener() {
            @Override
            public void itemClickBlock2(TableTreeNodelModel nodelModel, boolean isSelectNode) {

            }

            @Override
            public void itemClickBlock(TableTreeNodelModel nodeModel) {
                if (nodeModel != null) {
                    OrgBean model = nodeModel.getRelOrgModel();
                    if (model != null) {
                        selectOrgTreeNodeModel = model;
                        selectOrgBtn.setText(model.getOrgName());

                        if (!refreshLayout.autoRefresh()) loadDataWith(true); // a refresh under way takes no other
                    }
                }
            }

            @Override
            public void singleSelectBlock(String selectID) {

            }

            @Override
            public void multiSelectBlock(List<String> selectArray) {

            }

            @Override
            public void onDismiss() {
                selectOrgArrow.setImageResource(R.mipmap.icon_arrow_down);
            }
        });
    }
    //加载 院系
    public void loadOrgTreeList() {
        // Requests the department tree with an empty body; the reply is the plain list of
        // top-level departments.
        Map paramsMap = new HashMap<String, String>();
        RequestBody body = Utils.createRequestBody(paramsMap);
        App.getInstance().getApiService().getOrgTreeList(body)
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
                    public void onNext(List<OrgBean> pageModel) {
                        if (Utils.isNotEmptyList(pageModel)) {
                            handleOrgCallBackWith(pageModel);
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
    private void handleOrgCallBackWith(List courseBeanModels) {
        handleOrgTreeViewDefaultDataWith(courseBeanModels);
    }
    /**
     * The first root is only marked selected in the picker; selectOrgTreeNodeModel stays unset
     * until the user clicks a department, so loadDataWith returns early until then.
     */
    private void handleOrgTreeViewDefaultDataWith(List treeNodeModels) {
        if (orgTreeView != null) {
            List<TableTreeNodelModel> treeTableArray = new ArrayList<>();
            configOrgTreeDataWithArray(treeNodeModels, treeTableArray, 0, null);
            if (Utils.isNotEmptyList(treeTableArray)) {
                TableTreeNodelModel firstModel = treeTableArray.get(0);
                firstModel.setSelect(true);
            }
            orgTreeView.setTreeModelArray(treeTableArray);
        }
    }
    /**
     * Same recursive copy as configTreeDataWith, but taken from department fields: the name comes
     * from the org name and the id from the org code. Only the picker node points back to its
     * source here.
     */
    private void configOrgTreeDataWithArray(List<OrgBean> dataArr, List toDataArr, int level, TableTreeNodelModel superTreeModel) {
        if (Utils.isNotEmptyList(dataArr)) {
            for (OrgBean sourTreeModel : dataArr) {
                TableTreeNodelModel tableTreeModel = new TableTreeNodelModel();
                tableTreeModel.setName(sourTreeModel.getOrgName());
                tableTreeModel.setId(sourTreeModel.getOrgCode());
                tableTreeModel.setRelOrgModel(sourTreeModel);

                tableTreeModel.setLevel(level);
                tableTreeModel.setSuperNode(superTreeModel);
                toDataArr.add(tableTreeModel);
                if (Utils.isNotEmptyList(sourTreeModel.getOrgChildren())) {
                    List childArray = new ArrayList();
                    configOrgTreeDataWithArray(sourTreeModel.getOrgChildren(), childArray, level + 1, tableTreeModel);
                    tableTreeModel.getChildArr().addAll(childArray);
                }
            }
        }
    }

    //初始化 考试
    public void initExamListView() {
        examListView = new ExamStaticsExamSelectView(mContext, examTV, ScreenUtils.px2dip(mContext, ScreenUtils.getHeight(mContext)) / 2);
        examListView.setListener(new ExamStaticsExamSelectView.ExamStaticsExamSelectListener() {
            // Picking an exam sets it as current, closes the popup and reloads page 1 directly,
            // without going through the refresh layout's animation.
            @Override
            public void itemClickBlock(StatisticExamModel selectModel) {
                //处理选中的考试
                configSelectExamModel(selectModel);
                examTV.setText(selectModel.getLabel());
                examListView.dismiss();
                loadDataWith(true);
            }

            @Override
            public void onDismiss() {
                selectExamArrow.setImageResource(R.mipmap.icon_arrow_down);
            }
        });
    }
    //加载 统计考试列表
    private void loadExamListNewWithShow(boolean needShow) {
        // Uses whatever course id is currently stored together with the user's role code; both may
        // be unset, and they are passed through as they are.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("courseId", selectCoursePackageId);
        paramsMap.put("roleCode", UserInfoManager.getInstance().getRoleCode());
        RequestBody body = Utils.createRequestBody(paramsMap);

        App.getInstance().getApiService().getStatisticExamList(body)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showDialog(getResources().getString(R.string.s_loading));
                    }
                })
                .subscribe(new DisposableObserver<List<StatisticExamModel>>() {
                    @Override
                    public void onNext(List<StatisticExamModel> examModels) {
                        if (Utils.isNotEmptyList(examModels)) {
                            // The previous selection is handed to the list before the data so the
                            // list can show which exam is current.
                            examListView.setSelectModel(selectExamModel);
                            examListView.configDataArray(examModels);
                            // The first exam is chosen automatically only while the exam label
                            // still reads the placeholder, so later reloads of the list keep the
                            // user's own choice.
                            if (examTV.getText().toString().equals("选择考试")) {
                                //默认选中第一个考试
                                StatisticExamModel firstModel = examModels.get(0);
                                examTV.setText(firstModel.getLabel());
                                configSelectExamModel(firstModel);

                                //处理列表信息
                                loadDataWith(true);
                            }
                            //展示
                            if (needShow) {
                                examListView.show();
                            }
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

    //初始化 表格视图
    private void initFormView() {
        formView = (SmartTable) findViewById(R.id.formView);
        // Sets a 100dp minimum table width, the title and content fonts, and a light blue header.
        // It also turns off both sequence rulers and the table title, so only column headers and
        // data rows are drawn.
        formView.getConfig()
                .setMinTableWidth(ScreenUtils.dip2px(mContext, 100))
                .setColumnTitleStyle(new FontStyle(this, 15,Color.parseColor("#333333")))
                .setColumnTitleBackground(new BaseBackgroundFormat(Color.parseColor("#E5F0FF")))
                .setContentStyle(new FontStyle(this, 14,Color.parseColor("#333333")))
                .setShowXSequence(false)
                .setShowYSequence(false)
                .setShowTableTitle(false);

        // Pinch zoom is limited to between 1x and 3x.
        formView.setZoom(true, 3, 1); // 可放大缩小

        //表格行的隔行变色
        formView.getConfig().setContentCellBackgroundFormat(new BaseCellBackgroundFormat<CellInfo>() {
            @Override
            public int getBackGroundColor(CellInfo cellInfo) {
                int color = Color.WHITE;
                if (cellInfo.row % 2 == 0) {//隔行变色
                    color = Color.parseColor("#eeeeee");
                }
                return color;
            }
        });
    }
    //展示 表格视图数据
    private void handleFormViewData() {
        //院系 年级 班级 小组 应考人数 参考人数 参考率 及格人数 及格率 60分以上 70分以上 80分以上 90分以上 最高分 最低分 均答题时长 平均分 排名
        Column schoolColumn = new Column<>("院系", "facultyStr");
        schoolColumn.setMinHeight(ScreenUtils.dip2px(mContext, 40));
        schoolColumn.setFormat(new IFormat<String>() {
            @Override
            public String format(String s) {
                return Utils.isEmptyString(s) ? "--" : s;
            }
        });
        Column gradeColumn = new Column<>("年级", "gradeStr");
        gradeColumn.setFormat(new IFormat<String>() {
            @Override
            public String format(String s) {
                return Utils.isEmptyString(s) ? "--" : s;
            }
        });
        Column classColumn = new Column<>("班级", "classStr");
        classColumn.setFormat(new IFormat<String>() {
            @Override
            public String format(String s) {
                return Utils.isEmptyString(s) ? "--" : s;
            }
        });
        Column groupColumn = new Column<>("小组", "groupStr");
        groupColumn.setFormat(new IFormat<String>() {
            @Override
            public String format(String s) {
                return Utils.isEmptyString(s) ? "--" : s;
            }
        });
        Column shouldNumColumn = new Column<>("应考人数", "shouldNum");
        Column testNumColumn = new Column<>("参考人数", "testNum");
        // These two columns read values filled in by the loop further down, not values from the
        // server.
        Column zm_testRateColumn = new Column<>("参考率", "zm_testRate");
        Column passNumColumn = new Column<>("及格人数", "passNum");
        Column zm_passRateColumn = new Column<>("及格率", "zm_passRate");

        Column greScore1Column = new Column<>("60分以上人数", "greScore1");
        Column greScore2Column = new Column<>("70分以上人数", "greScore2");
        Column greScore3Column = new Column<>("80分以上人数", "greScore3");
        Column greScore4Column = new Column<>("90分以上人数", "greScore4");

        Column maxScoreColumn = new Column<>("最高分", "maxScore");
        Column minScoreColumn = new Column<>("最低分", "minScore");
        Column avgTestTimeColumn = new Column<>("均答题时长", "avgTestTime");
        avgTestTimeColumn.setFormat(new IFormat<String>() {
            @Override
            public String format(String s) {
                // A non-empty duration has "分钟" appended, for example "12" becomes "12分钟"; empty
                // becomes "--".
                return Utils.isEmptyString(s) ? "--" : s + "分钟";
            }
        });

        Column avgScoreColumn = new Column<>("平均分", "avgScore");
        Column rankingColumn = new Column<>("排名", "ranking");
        Column detailColumn = new Column<>(" ", "zm_detailBtn");
        //详情的点击事件 每个表格列单独设置点击事件
        detailColumn.setOnColumnItemClickListener(new OnColumnItemClickListener<String>() {
            @Override
            public void onClick(Column<String> column, String value, String s, int position) {
                if (Utils.isNotEmptyString(value)) {
                    if (value.equals("详情")) {
                        Intent intent = new Intent(ExamAnalyseActivity.this, ExamAnalyseDetailListActivity.class);
                        ExamAnalysisModel model = dataArray.get(position);
                        // The title is the most specific non-empty level. School is replaced by
                        // faculty, then grade, class and group, so the last non-empty one wins.
                        // Example: faculty "A", grade "B" and an empty class and group give the
                        // title "B".
                        String titleStr = Utils.isNotEmptyString(model.getSchoolStr())?model.getSchoolStr():"";
                        titleStr = Utils.isNotEmptyString(model.getFacultyStr())?model.getFacultyStr():titleStr;
                        titleStr = Utils.isNotEmptyString(model.getGradeStr())?model.getGradeStr():titleStr;
                        titleStr = Utils.isNotEmptyString(model.getClassStr())?model.getClassStr():titleStr;
                        titleStr = Utils.isNotEmptyString(model.getGroupStr())?model.getGroupStr():titleStr;
                        intent.putExtra("title", titleStr);
                        intent.putExtra("code", model.getUserOrg());
                        // The detail screen gets the row's org code together with the exam
                        // currently selected on this screen.
                        intent.putExtra("eid", selectExamModel.getId());
                        startActivity(intent);
                    }
                }
            }
        });
        int imgSize = DensityUtils.dp2px(this, 18);//图标宽度
        // Draws an 18dp icon beside every detail cell, whatever its value.
        detailColumn.setDrawFormat(new TextImageDrawFormat<String>(imgSize, imgSize, 0, 0) {
            @Override
            protected Context getContext() {
                return ExamAnalyseActivity.this;
            }

            @Override
            protected int getResourceID(String s, String s2, int i) {
                return R.mipmap.icon_clickable;
            }
        });
        // Rates are recomputed for every accumulated row on each redraw, as a percentage of
        // shouldNum with two decimals. Example: testNum 18 of shouldNum 24 gives 18/24×100 =
        // "75.00%". A shouldNum of 0 gives "0.00%" instead of dividing by zero.
        for (int i = 0; i < dataArray.size(); i++) {
            ExamAnalysisModel model = dataArray.get(i);
            //参考率和及格率需要自己计算
            float testRate = model.getShouldNum() == 0 ? 0f : (float) model.getTestNum() / (float) model.getShouldNum() * 100;
            String testRateStr = String.format("%.2f", testRate) + "%";
            model.setZm_testRate(testRateStr);

            float passRate = model.getShouldNum() == 0 ? 0f : (float) model.getPassNum() / (float) model.getShouldNum() * 100;
            String passRateStr = String.format("%.2f", passRate) + "%";
            model.setZm_passRate(passRateStr);
        }
        // The table title "-" is not drawn, because setShowTableTitle(false) hides it; the column
        // order here is the on-screen order.
        TableData<ExamAnalysisModel> tableData = new TableData<>("-", dataArray, schoolColumn, gradeColumn,
                classColumn, groupColumn, shouldNumColumn,
                testNumColumn, zm_testRateColumn, passNumColumn,
                zm_passRateColumn, greScore1Column, greScore2Column, greScore3Column,
                greScore4Column, maxScoreColumn, minScoreColumn,
                avgTestTimeColumn, avgScoreColumn, rankingColumn, detailColumn);
        // Replaces the whole table each time, so appended pages appear by redrawing all rows, not
        // by adding to the old data.
        formView.setTableData(tableData);
    }
    //加载 考试分析列表
    private void loadDataWith(boolean isRefresh) {
        // Without a department code or an exam id nothing is requested, and any refresh or
        // load-more spinner is stopped so the layout does not hang.
        if (selectOrgTreeNodeModel == null || Utils.isEmptyString(selectOrgTreeNodeModel.getOrgCode())) {
            Utils.finishRefreshAndLoadMore(refreshLayout);
            return;
        }
        if (selectExamModel == null || Utils.isEmptyString(selectExamModel.getId())) {
            Utils.finishRefreshAndLoadMore(refreshLayout);
            return;
        }

        // Only a refresh resets the page; a load-more call sends the page number the previous
        // reply left behind.
        if (isRefresh) {
            mCurrentPage = 1;
        }
        Map paramsMap = new HashMap<>();
        paramsMap.put("currentPage", mCurrentPage);
        paramsMap.put("pageSize", mPageSize);
        paramsMap.put("code", selectOrgTreeNodeModel.getOrgCode());
        paramsMap.put("eid", selectExamModel.getId());
        RequestBody body = Utils.createRequestBody(paramsMap);
        App.getInstance().getApiService().getExamAnalysisList(body)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showDialog(getResources().getString(R.string.s_loading));
                    }
                })
                .subscribe(new DisposableObserver<PageTotalAndListBean<ExamAnalysisModel>>() {
                    @Override
                    public void onNext(PageTotalAndListBean<ExamAnalysisModel> pageArrBean) {
                        if (pageArrBean.getList() != null) {
                            // The page total is divided by the page size, so it is treated as a
                            // record count. Example: 45 with pageSize 20 gives ceil(2.25) = 3
                            // pages. From page 1, isNoMore is false and the next request is for
                            // page 2; page 3 ends paging and load-more is turned off.
                            int totalPage = (int) Math.ceil(pageArrBean.getPageTotal() / (float) mPageSize);
                            boolean isNoMore = mCurrentPage >= totalPage;
                            if (!isNoMore) {//还有下一页
                                mCurrentPage += 1;
                            }
                            // The old rows are cleared only once the refresh reply arrives, so a
                            // failed refresh leaves the previous table on screen.
                            if (isRefresh) {
                                dataArray.clear();
                            }
                            refreshLayout.setEnableLoadMore(!isNoMore);
                            // An empty page still redraws the table, which after a refresh leaves
                            // it empty.
                            if (Utils.isNotEmptyList(pageArrBean.getList())) {
                                dataArray.addAll(pageArrBean.getList());
                            }
                            //展示表格的数据
                            handleFormViewData();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request stops the spinners, shows the error toast and keeps
                        // mCurrentPage, so the next load-more asks for the same page again.
                        Utils.finishRefreshAndLoadMore(refreshLayout);
                        ToastUtils.showShort(R.string.s_request_error);
                        dissMissDialog();
                    }

                    @Override
                    public void onComplete() {
                        // The spinners are stopped here rather than in onNext, so they also stop
                        // when a reply carries no list.
                        Utils.finishRefreshAndLoadMore(refreshLayout);
                        dissMissDialog();
                    }
                });

    }
}
