/*
 * Shows a paged table of per-course study statistics that can be filtered by course, organization
 * and date range. Rows drill down either into this same screen for one course or into a student
 * list. Course and organization trees are fetched shortly after the view is built and fill two
 * dropdown tree views. Choosing a leaf course, an organization or a date range reloads the first
 * page. loadDataWith builds the request from the shared selection fields and accumulates pages in
 * dataArray, and handleFormViewData then rebuilds the table, including the derived percentage
 * columns.
 */
package com.zm.cloudschool.ui.fragment.studyspace;

import android.app.Activity;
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
import com.github.gzuliyujiang.wheelpicker.DatePicker;
import com.github.gzuliyujiang.wheelpicker.contract.OnDatePickedListener;
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity;
import com.github.gzuliyujiang.wheelpicker.widget.DateWheelLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zm.cloudschool.R;
import com.zm.cloudschool.app.App;
import com.zm.cloudschool.app.UserInfoManager;
import com.zm.cloudschool.entity.home.CourseTreeNodeTotalMapBean;
import com.zm.cloudschool.entity.studyspace.StatisticsStudyStatsModel;
import com.zm.cloudschool.entity.usercenter.OrgBean;
import com.zm.cloudschool.http.bean.BaseResponse;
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

public class StatisticsStudyStatsActivity extends BaseActivity {
    /**
     * When true, the screen was opened from a row of this screen. The carried orgCode and
     * selectCourse become the request filters, and the top filter bar is hidden.
     */
    private boolean secondLevel;
    private String orgCode, selectCourse;
    /**
     * Read from the intent only to seed the selected range when secondLevel is set.
     */
    private Date startTimeDate, endTimeDate;
    private String title;

    /**
     * Together with selectEndTimeDate, this is the range sent as daterange. loadDataWith sends it
     * only when both are non-null, and the code only ever sets both together or clears both
     * together.
     */
    private Date selectStartTimeDate;
    private View selectTimeBtnClean;
    private TextView selectTimeBtnTitle;
    private View selectTimeBtn;
    private Date selectEndTimeDate;
    /**
     * Holds the start pick between the two pickers. It is the end picker's lower bound and is
     * copied into selectStartTimeDate only once an end date is picked, so dismissing the end
     * picker leaves the previous range as it was.
     */
    private Date pendingStartTimeDate;

    private TableTreeHorizontalView orgTreeView;
    private ImageView selectOrgArrow;
    private TextView selectOrgBtn;
    /**
     * The organization tapped in the dropdown. For teachers, loadDataWith needs its org code, and
     * a top-level drill-down passes that code on.
     */
    private OrgBean selectOrgTreeNodeModel;

    private TableTreeHorizontalView tableTreeView;
    private TextView filterCourseTV;
    private ImageView mIvArrow;
    /**
     * selectCoursePackageUuid is what the top-level request sends as selectCourse. Both ids are
     * null after the "全部" node is chosen, so the course filter is left out. The id is stored
     * alongside but is not read by the request here.
     */
    private String selectCoursePackageId, selectCoursePackageUuid;
    private CourseTreeNodeTotalMapBean.CourseTreeNodeModel selectCourseTreeNodeBean;

    /**
     * Rows of every loaded page, in display order. Row click listeners index this list by table
     * position, so it must match the data last given to formView.
     */
    private List<StatisticsStudyStatsModel> dataArray = new ArrayList<>();
    private SmartTable<StatisticsStudyStatsModel> formView;
    /**
     * mPageSize is sent as limit. mCurrentPage is the next page to request: a refresh resets it to
     * 1, and it is advanced after each page that is not the last.
     */
    private int mPageSize = 20;
    private int mCurrentPage = 1;
    private SmartRefreshLayout refreshLayout;

    /**
     * Starts the screen with no extras, so secondLevel reads false and the top-level layout with
     * filters is shown.
     */
    public static void startActivity(Activity mActivity) {
        Intent intent = new Intent(mActivity, StatisticsStudyStatsActivity.class);
        mActivity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_statistics_study_stats;
    }

    @Override
    protected void initData() {

    }

    ////////////界面显示相关
    public void initTableTreeView() {
        // The dropdown is anchored to filterCourseTV, so that view must be looked up before this
        // runs. Its height is half the screen height, converted from px to dp.
        tableTreeView = new TableTreeHorizontalView(mContext, filterCourseTV,
                ScreenUtils.px2dip(mContext, ScreenUtils.getHeight(mContext)) / 2);
        tableTreeView.setTableTreeItemClickListener(new TableTreeHorizontalView.TableTreeItemClickListener() {
            @Override
            public void singleSelectBlock(String model) {

            }

            @Override
            public void multiSelectBlock(List<String> selectModels) {

            }

            @Override
            public void itemClickBlock(TableTreeNodelModel model) {

            }

            @Override
            public void itemClickBlock2(TableTreeNodelModel selectModel, boolean isHasChild) {
                // Only leaf nodes act as a filter. A tap on a node with children returns without
                // touching the selection or reloading.
                if (isHasChild) {
                    return;
                }
                if (selectModel != null) {
                    CourseTreeNodeTotalMapBean.CourseTreeNodeModel courseTreeNodeBean = selectModel.getRelCourseTreeModel();
                    if (courseTreeNodeBean != null) {
                        // Only nodes with a non-negative treeType supply the table id and uuid
                        // used as the course filter.
                        if (courseTreeNodeBean.getTreeType() >= 0) {
                            selectCoursePackageId = courseTreeNodeBean.getTableId();
                            selectCoursePackageUuid = courseTreeNodeBean.getId();
                        }

                        // The "全部" node prepended by handleCategoryCallBackWith clears both ids.
                        // This check runs after the treeType one so that clearing wins if both
                        // apply.
                        if (courseTreeNodeBean.getLabel().equals("全部")) {
                            selectCoursePackageId = null;
                            selectCoursePackageUuid = null;
                        }

                        // A leaf that is neither a typed node nor "全部" keeps the previous
                        // selection and label and triggers no reload.
                        if (courseTreeNodeBean.getTreeType() >= 0 || courseTreeNodeBean.getLabel().equals("全部")) {
                            selectCourseTreeNodeBean = courseTreeNodeBean;
                            filterCourseTV.setText(courseTreeNodeBean.getLabel());
                            // When autoRefresh starts a refresh, the refresh listener set in
                            // initView performs loadDataWith(true). When it returns false, the
                            // load is started directly instead.
                            if (!refreshLayout.autoRefresh()) loadDataWith(true); // a refresh under way takes no other
                        }
                    }
                }
            }

            @Override
            public void onDismiss() {
                // Puts back the down arrow, undoing the up arrow set in initView when the dropdown
                // is opened.
                mIvArrow.setImageResource(R.mipmap.icon_arrow_down);
            }
        });
    }

    /**
     * 加载课程
     */
    public void loadCourseTreeList() {
        // The course tree is requested for the current user id with the fixed byType, belong and
        // maxType values shown. These are passed unchanged to getExamCourseTreeList.
        Map<String, Object> body = new HashMap();
        body.put("byType", 1);
        body.put("byCode", UserInfoManager.getInstance().getUserId());
        body.put("belong", new String[]{"4"});
        body.put("maxType", 1);
        RequestBody requestBody = Utils.createRequestBody(body);
        App.getInstance().getApiService().getExamCourseTreeList(requestBody)
                .compose(RxUtils.schedulersTransformer()).compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // The loading dialog is shown on subscribe and dismissed by both onError
                        // and onComplete, so either outcome closes it.
                        showDialog(getResources().getString(R.string.s_loading));
                    }
                }).subscribe(new DisposableObserver<BaseResponse<CourseTreeNodeTotalMapBean>>() {
            @Override
            public void onNext(BaseResponse<CourseTreeNodeTotalMapBean> value) {
                CourseTreeNodeTotalMapBean bean = value.getData();
                // An empty list leaves the dropdown unpopulated. The response is still offered to
                // the app-wide cache below.
                if (Utils.isNotEmptyList(bean.getList())) {
                    handleCategoryCallBackWith(bean.getList());
                }

                // The app-wide cache is written only when it is empty, so a tree cached earlier is
                // kept.
                if (App.getInstance().getCourseTreeNodeTotalMapBean() == null) {
                    App.getInstance().setCourseTreeNodeTotalMapBean(bean);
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
     * Copies the list so that prepending the synthetic "全部" node does not change the response
     * list. That node has only its label set, and selecting it clears the course filter.
     */
    private void handleCategoryCallBackWith(List array) {
        List<CourseTreeNodeTotalMapBean.CourseTreeNodeModel> categoryArray = new ArrayList(array);
        CourseTreeNodeTotalMapBean.CourseTreeNodeModel model = new CourseTreeNodeTotalMapBean.CourseTreeNodeModel();
        model.setLabel("全部");
        categoryArray.add(0, model);
        handleCourseTreeViewDefaultDataWith(categoryArray);
    }

    /**
     * Does nothing while tableTreeView is null, which is why initView creates it before posting
     * the fetch. Marking the first node and its first child as selected only affects display. It
     * neither sets selectCourseTreeNodeBean nor loads data.
     */
    private void handleCourseTreeViewDefaultDataWith(List array) {
        if (tableTreeView != null) {
            List<TableTreeNodelModel> treeModelArray = new ArrayList<>();
            configTreeDataWith(array, treeModelArray, 0, null);
            if (Utils.isNotEmptyList(treeModelArray)) {
                TableTreeNodelModel model = treeModelArray.get(0);
                model.setSelect(true);
                if (Utils.isNotEmptyList(model.getChildArr())) {
                    model.getChildArr().get(0).setSelect(true);
                }
            }
            tableTreeView.setTreeModelArray(treeModelArray);
        }
    }

    /**
     * Builds the tree depth first and links each course node and its tree node both ways. Level
     * counts depth from 0, and superNode points to the parent. For example, root A with child B
     * gives A level 0, and B level 1 with parent A. Children are built into a fresh list and then
     * appended to the parent's childArr.
     */
    private void configTreeDataWith(List<CourseTreeNodeTotalMapBean.CourseTreeNodeModel> array, List<TableTreeNodelModel> outTreeModelArray,
                                    int level, TableTreeNodelModel superModel) {
        if (Utils.isNotEmptyList(array)) {
            for (CourseTreeNodeTotalMapBean.CourseTreeNodeModel model : array) {
                TableTreeNodelModel treeModel = new TableTreeNodelModel();
                treeModel.setName(model.getLabel());
                treeModel.setId(model.getId());
                treeModel.setRelCourseTreeModel(model);
                model.setZm_TableNodeModel(treeModel);
                treeModel.setLevel(level);
                treeModel.setSuperNode(superModel);
                outTreeModelArray.add(treeModel);
                if (Utils.isNotEmptyList(model.getChildren())) {
                    List<TableTreeNodelModel> childTreeModelArray = new ArrayList<>();
                    configTreeDataWith(model.getChildren(), childTreeModelArray, level + 1, treeModel);
                    treeModel.getChildArr().addAll(childTreeModelArray);
                }
            }
        }
    }

    public void initOrgTableTreeView() {
        // The organization dropdown is anchored to selectOrgBtn and sized like the course
        // dropdown.
        orgTreeView = new TableTreeHorizontalView(mContext, selectOrgBtn,
                ScreenUtils.px2dip(mContext, ScreenUtils.getHeight(mContext)) / 2);
        orgTreeView.setTableTreeItemClickListener(new TableTreeHorizontalView.TableTreeItemClickListener() {
            @Override
            public void singleSelectBlock(String model) {

            }

            @Override
            public void multiSelectBlock(List<String> selectModels) {

            }

            @Override
            public void itemClickBlock(TableTreeNodelModel model) {
                // Unlike the course dropdown, any organization node, leaf or not, becomes the
                // filter. It arrives through itemClickBlock rather than itemClickBlock2.
                if (model != null) {
                    OrgBean data = model.getRelOrgModel();
                    if (data != null) {
                        selectOrgTreeNodeModel = data;
                        selectOrgBtn.setText(data.getOrgName());
                        if (!refreshLayout.autoRefresh()) loadDataWith(true); // a refresh under way takes no other
                    }
                }
            }

            @Override
            public void itemClickBlock2(TableTreeNodelModel selectModel, boolean isHasChild) {

            }

            @Override
            public void onDismiss() {
                selectOrgArrow.setImageResource(R.mipmap.icon_arrow_down);
            }
        });
    }

    /**
     * 加载机构
     */
    public void loadOrgTreeList() {
        // The organization tree is requested with an empty body, so no filter is applied.
        Map<String, Object> body = new HashMap();
        RequestBody requestBody = Utils.createRequestBody(body);
        App.getInstance().getApiService().getOrgTreeList(requestBody)
                .compose(RxUtils.schedulersTransformer()).compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showDialog(getResources().getString(R.string.s_loading));
                    }
                }).subscribe(new DisposableObserver<List<OrgBean>>() {
            @Override
            public void onNext(List<OrgBean> value) {
                // With an empty list no organization can be chosen, so loadDataWith returns early
                // for teachers.
                if (Utils.isNotEmptyList(value)) {
                    handleOrgCallBackWith(value);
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

    private void handleOrgCallBackWith(List array) {
        handleOrgTreeViewDefaultDataWith(array);
    }

    /**
     * The first organization is flagged as selected for display only. selectOrgTreeNodeModel stays
     * null until the user taps a node, so teachers see no statistics before that.
     */
    private void handleOrgTreeViewDefaultDataWith(List array) {
        if (orgTreeView != null) {
            List<TableTreeNodelModel> treeModelArray = new ArrayList<>();
            configOrgTreeDataWithArray(array, treeModelArray, 0, null);
            if (Utils.isNotEmptyList(treeModelArray)) {
                TableTreeNodelModel model = treeModelArray.get(0);
                model.setSelect(true);
            }
            orgTreeView.setTreeModelArray(treeModelArray);
        }
    }

    /**
     * Uses the same depth-first recursion as configTreeDataWith, with the org code as id and
     * orgChildren as children. Only the link from tree node to organization is set.
     */
    private void configOrgTreeDataWithArray(List<OrgBean> array, List<TableTreeNodelModel> outTreeModelArray,
                                            int level, TableTreeNodelModel superModel) {
        if (Utils.isNotEmptyList(array)) {
            for (OrgBean model : array) {
                TableTreeNodelModel treeModel = new TableTreeNodelModel();
                treeModel.setName(model.getOrgName());
                treeModel.setId(model.getOrgCode());
                treeModel.setRelOrgModel(model);
                treeModel.setLevel(level);
                treeModel.setSuperNode(superModel);
                outTreeModelArray.add(treeModel);
                if (Utils.isNotEmptyList(model.getOrgChildren())) {
                    List<TableTreeNodelModel> childTreeModelArray = new ArrayList<>();
                    configOrgTreeDataWithArray(model.getOrgChildren(), childTreeModelArray, level + 1, treeModel);
                    treeModel.getChildArr().addAll(childTreeModelArray);
                }
            }
        }
    }

    ////////////主程序
    @Override
    protected void initView() {
        secondLevel = getIntent().getBooleanExtra("secondLevel", false);
        orgCode = getIntent().getStringExtra("orgCode");
        selectCourse = getIntent().getStringExtra("selectCourse");
        startTimeDate = (Date) getIntent().getSerializableExtra("startTimeDate");
        endTimeDate = (Date) getIntent().getSerializableExtra("endTimeDate");
        title = getIntent().getStringExtra("title");

        // A second-level screen copies the carried dates into the selected range, so its requests
        // use the same daterange as the parent row. It hides the filter bar and shows the course
        // name as title when one was passed.
        if (secondLevel) {
            selectStartTimeDate = startTimeDate;
            selectEndTimeDate = endTimeDate;

            if (Utils.isNotEmptyString(title)) {
                baseTvTitle.setText(title);
            }
            findViewById(R.id.firstFilterLayout).setVisibility(View.GONE);
        } else {
            baseTvTitle.setText("学习情况统计");
            findViewById(R.id.firstFilterLayout).setVisibility(View.VISIBLE);
        }

        // In landscape, back first returns to portrait and resets the right label. Only a tap
        // while not in landscape finishes the screen.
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
        // The right label toggles the requested orientation and always names the orientation a tap
        // would switch to.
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

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh);
        // Pull to refresh reloads page 1 and replaces the rows. Load more requests mCurrentPage
        // and appends.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            loadDataWith(true);
        });
        refreshLayout.setOnLoadMoreListener(layout -> {
            loadDataWith(false);
        });

        filterCourseTV = (TextView) findViewById(R.id.courseTV);
        mIvArrow = findViewById(R.id.arrowImgView);
        // tableTreeView is created just below, before any tap can reach this listener.
        findViewById(R.id.courseLayout).setOnClickListener(v -> {
            tableTreeView.show();
            mIvArrow.setImageResource(R.mipmap.icon_arrow_up);
        });
        initTableTreeView();

        selectOrgBtn = findViewById(R.id.orgTV);
        selectOrgArrow = findViewById(R.id.orgArrowImgView);
        findViewById(R.id.orgLayout).setOnClickListener(v -> {
            orgTreeView.show();
            selectOrgArrow.setImageResource(R.mipmap.icon_arrow_up);
        });
        initOrgTableTreeView();

        selectTimeBtn = findViewById(R.id.selectTimeBtn);
        selectTimeBtn.setOnClickListener(v -> {
            selectStartTimeBtnClick();
        });
        selectTimeBtnTitle = (TextView) findViewById(R.id.selectTimeBtnTitle);

        selectTimeBtnClean = findViewById(R.id.selectTimeBtnClean);
        // Clears both dates together, so daterange is left out of the request, then reloads from
        // page 1.
        selectTimeBtnClean.setOnClickListener(v -> {
            selectTimeBtnTitle.setText("选择时间");
            selectStartTimeDate = null;
            selectEndTimeDate = null;
            loadDataWith(true);
        });

        // Both tree fetches are posted 200 ms later on the current thread's looper. By then both
        // dropdown views exist, which matters because the handle...DefaultDataWith methods skip a
        // null view.
        new Handler().postDelayed(() -> {
            loadCourseTreeList();
            loadOrgTreeList();
        }, 200);
    }

    private void initFormView() {
        formView = (SmartTable<StatisticsStudyStatsModel>) findViewById(R.id.formView);
        // Sets a 100 dp minimum table width and the title and content fonts. It also hides the row
        // and column sequence headers and the table title.
        formView.getConfig().setMinTableWidth(ScreenUtils.dip2px(mContext, 100f)).setColumnTitleStyle(new FontStyle(this, 15,
                Color.parseColor("#333333"))).setColumnTitleBackground(new BaseBackgroundFormat(Color.parseColor("#E5F0FF")))
                .setContentStyle(new FontStyle(this, 14, Color.parseColor("#333333"))).setShowXSequence(false)
                .setShowYSequence(false).setShowTableTitle(false);

        // 设置缩放，最大3倍，最小1倍
        formView.setZoom(true, 3, 1f);

        // 设置偶数行背景色
        formView.getConfig().setContentCellBackgroundFormat(new BaseCellBackgroundFormat<CellInfo>() {
            @Override
            public int getBackGroundColor(CellInfo cellInfo) {
                // Rows with an even index get grey and odd ones white, so the rows at index 0, 2
                // and 4 are grey.
                if (cellInfo.row % 2 == 0) {
                    return Color.parseColor("#eeeeee");
                }
                return Color.WHITE;
            }
        });
    }

    /**
     * Rebuilds every column and the whole TableData on each call. It recomputes the percentage
     * strings for all rows in dataArray, including pages shown earlier, and is called after each
     * successful page.
     */
    private void handleFormViewData() {
        // Edge length of the icon drawn in the student list column, converted from 18 dp.
        int wh = DensityUtils.dp2px(this, 18);

        Column<String> courseName = new Column("目录", "courseName");
        // A fixed column stays in view while the table scrolls sideways.
        courseName.setFixed(true);
        courseName.setMinHeight(ScreenUtils.dip2px(mContext, 40f));
        courseName.setWidth(140);
        courseName.setFormat(new IFormat<String>() {
            @Override
            public String format(String value) {
                // An empty name shows "--". Any other name gets " >" appended as a hint that the
                // cell opens a deeper level.
                if (Utils.isEmptyString(value)) {
                    return "--";
                }
                return value + " >";
            }
        });
        courseName.setOnColumnItemClickListener((column, value, model, position) -> {
            // The position indexes dataArray, relying on the table rows being in dataArray order.
            // The new screen is second level. It receives this screen's carried orgCode at second
            // level, or else the selected organization's code or null, together with the current
            // range, which may be null.
            StatisticsStudyStatsModel model2 = dataArray.get(position);
            Intent intent = new Intent(this, StatisticsStudyStatsActivity.class);
            intent.putExtra("secondLevel", true);
            intent.putExtra("orgCode", secondLevel ? orgCode
                    : (selectOrgTreeNodeModel != null ? selectOrgTreeNodeModel.getOrgCode() : null));
            intent.putExtra("selectCourse", model2.getCourseUuid());
            intent.putExtra("startTimeDate", selectStartTimeDate);
            intent.putExtra("endTimeDate", selectEndTimeDate);
            intent.putExtra("title", model2.getCourseName());
            startActivity(intent);
        });

        // These six columns bind to the zm_* strings filled in by the loop below, not to the raw
        // counts.
        Column<String> spCount = new Column("视频", "zm_spCount");
        Column<String> pptCount = new Column("PPT", "zm_pptCount");
        Column<String> kpCount = new Column("卡片", "zm_kpCount");
        Column<String> bjCount = new Column("笔记", "zm_bjCount");
        Column<String> yxCount = new Column("预习", "zm_yxCount");
        Column<String> zyCount = new Column("作业与测试", "zm_zyCount");

        // Integer counts are shown with the suffix "次" appended.
        Column<Integer> reportCount = new Column("实验报告次数", "reportCount");
        reportCount.setFormat(new IFormat<Integer>() {
            @Override
            public String format(Integer value) {
                return value + "次";
            }
        });

        Column<Integer> slidesWatchCount = new Column("切片/标本浏览次数", "slidesWatchCount");
        slidesWatchCount.setFormat(new IFormat<Integer>() {
            @Override
            public String format(Integer value) {
                return value + "次";
            }
        });

        Column<Integer> expandStudyCount = new Column("拓展学习次数", "expandStudyCount");
        expandStudyCount.setFormat(new IFormat<Integer>() {
            @Override
            public String format(Integer value) {
                return value + "次";
            }
        });

        Column<String> stulist = new Column("学生列表", "zm_stulist");
        // Every cell of this column draws the same clickable icon, sized wh by wh.
        stulist.setDrawFormat(new TextImageDrawFormat<String>(wh, wh, 0, 0) {
            @Override
            protected Context getContext() {
                return StatisticsStudyStatsActivity.this;
            }

            @Override
            protected int getResourceID(String o, String s, int pos) {
                return R.mipmap.icon_clickable;
            }
        });
        stulist.setOnColumnItemClickListener(new OnColumnItemClickListener<String>() {
            @Override
            public void onClick(Column<String> column, String value, String model, int position) {
                // The tapped row's course id, uuid and name are passed to the student list screen.
                StatisticsStudyStatsModel model2 = dataArray.get(position);
                Intent intent = new Intent(StatisticsStudyStatsActivity.this, StatisticsStudyStatsStudentListActivity.class);
                intent.putExtra("courseId", model2.getCourseId());
                intent.putExtra("courseUuid", model2.getCourseUuid());
                intent.putExtra("title", model2.getCourseName());
                startActivity(intent);
            }
        });

        // Each rate is completed count / userCount / item count × 100, formatted with two
        // decimals. For example, watchSpCount 30, userCount 10 and spCount 5 give 30 / 10 / 5 ×
        // 100 = "60.00%". A zero item count or zero users gives "0%" without dividing. The float
        // cast applies before the first division, so nothing is truncated.
        for (int i = 0; i < dataArray.size(); i++) {
            StatisticsStudyStatsModel model = dataArray.get(i);
            if (model.getSpCount() == 0 || model.getUserCount() == 0) {
                model.setZm_spCount("0%");
            } else {
                model.setZm_spCount(String.format("%.2f", (float) model.getWatchSpCount() / model.getUserCount() / model.getSpCount() * 100f) + "%");
            }

            if (model.getPptCount() == 0 || model.getUserCount() == 0) {
                model.setZm_pptCount("0%");
            } else {
                model.setZm_pptCount(String.format("%.2f", (float) model.getWatchPptCount() / model.getUserCount() / model.getPptCount() * 100f) + "%");
            }

            if (model.getKpCount() == 0 || model.getUserCount() == 0) {
                model.setZm_kpCount("0%");
            } else {
                model.setZm_kpCount(String.format("%.2f", (float) model.getWatchKpCount() / model.getUserCount() / model.getKpCount() * 100f) + "%");
            }

            if (model.getBjCount() == 0 || model.getUserCount() == 0) {
                model.setZm_bjCount("0%");
            } else {
                model.setZm_bjCount(String.format("%.2f", (float) model.getWatchBjCount() / model.getUserCount() / model.getBjCount() * 100f) + "%");
            }

            if (model.getYxCount() == 0 || model.getUserCount() == 0) {
                model.setZm_yxCount("0%");
            } else {
                // Preview and homework rates use finish counts, where the other four use watch
                // counts.
                model.setZm_yxCount(String.format("%.2f", (float) model.getFinishYxCount() / model.getUserCount() / model.getYxCount() * 100f) + "%");
            }
            if (model.getZyCount() == 0 || model.getUserCount() == 0) {
                model.setZm_zyCount("0%");
            } else {
                model.setZm_zyCount(String.format("%.2f", (float) model.getFinishZyCount() / model.getUserCount() / model.getZyCount() * 100f) + "%");
            }


        }

        // Columns appear in argument order. The "-" table title is not drawn because
        // setShowTableTitle(false) hides it.
        TableData<StatisticsStudyStatsModel> tableData = new TableData<>("-", dataArray, courseName,
                spCount, pptCount, kpCount, bjCount, yxCount, zyCount, reportCount, slidesWatchCount,
                expandStudyCount, stulist);
        formView.setTableData(tableData);
    }

    private void selectEndTimeBtnClick() {
        KeyboardUtils.close(this);
        // The end picker cannot go below the pending start date. Without one it falls back to the
        // fixed lower bound coded below. The upper bound is ten years ahead.
        Date minimumDate = pendingStartTimeDate;

        DatePicker picker = new DatePicker(this);
        DateWheelLayout wheelLayout = picker.getWheelLayout();
        picker.setOnDatePickedListener(new OnDatePickedListener() {
            @Override
            public void onDatePicked(int year, int month, int day) {
                Calendar calendar = Calendar.getInstance();
                // Calendar months start at 0 while the picker's start at 1, so picker month 3
                // becomes index 2. Hours, minutes and seconds are zeroed. Milliseconds keep the
                // current value, which the yyyy-MM-dd format drops.
                calendar.set(year, month - 1, day, 0, 0, 0);
                Date date = calendar.getTime();
                // Both ends of the range are stored only here, so they are always set as a pair.
                selectStartTimeDate = pendingStartTimeDate;
                selectEndTimeDate = date;

                String startTimeStr = TimeUtils.dateStrWithDate(selectStartTimeDate, "yyyy-MM-dd");
                String endTimeStr = TimeUtils.dateStrWithDate(selectEndTimeDate, "yyyy-MM-dd");
                // The label shows the range on two lines, start over end, before the reload.
                selectTimeBtnTitle.setText("从 " + startTimeStr + "\n" + "到 " + endTimeStr);
                loadDataWith(true);
            }
        });
        picker.getTitleView().setText("结束时间");
        wheelLayout.setDateMode(0);
        if (minimumDate != null) {
            wheelLayout.setRange(DateEntity.target(minimumDate), DateEntity.yearOnFuture(10));
        } else {
            wheelLayout.setRange(DateEntity.target(2000, 1, 1), DateEntity.yearOnFuture(10));
        }
        wheelLayout.setDefaultValue(DateEntity.today());
        wheelLayout.setDateLabel("年", "月", "日");
        wheelLayout.setResetWhenLinkage(false);
        picker.show();
    }

    /**
     * Picking a start date holds it aside and opens the end picker. Both dates are stored, and the
     * label and the reload happen, only after an end date is picked.
     */
    private void selectStartTimeBtnClick() {
        KeyboardUtils.close(this);
        // Despite its name, this is only used as the wheel's starting position, so the picker
        // opens on the previously chosen start.
        Date minimumDate = selectStartTimeDate;

        DatePicker picker = new DatePicker(this);
        DateWheelLayout wheelLayout = picker.getWheelLayout();
        picker.setOnDatePickedListener(new OnDatePickedListener() {
            @Override
            public void onDatePicked(int year, int month, int day) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, month - 1, day, 0, 0, 0);
                Date date = calendar.getTime();
                pendingStartTimeDate = date;
                selectEndTimeBtnClick();
            }
        });
        picker.getTitleView().setText("开始时间");
        wheelLayout.setDateMode(0);
        wheelLayout.setRange(DateEntity.target(2000, 1, 1), DateEntity.yearOnFuture(10));
        if (minimumDate != null) {
            wheelLayout.setDefaultValue(DateEntity.target(minimumDate));
        } else {
            wheelLayout.setDefaultValue(DateEntity.today());
        }
        wheelLayout.setDateLabel("年", "月", "日");
        wheelLayout.setResetWhenLinkage(false);
        picker.show();
    }

    /**
     * Requests one page of statistics. A refresh starts again from page 1 and replaces dataArray
     * once the response arrives. Load more appends the next page. Every path stops the refresh and
     * load-more indicators, either directly or through onError or onComplete.
     */
    private void loadDataWith(boolean isRefresh) {
        // A teacher's request needs an org code. Without a selected organization that has a code,
        // the indicators are stopped and nothing is sent.
        if (UserInfoManager.isTeacher()) {
            if (selectOrgTreeNodeModel == null || Utils.isEmptyString(selectOrgTreeNodeModel.getOrgCode())) {
                Utils.finishRefreshAndLoadMore(refreshLayout);
                return;
            }
        }

        if (isRefresh) {
            mCurrentPage = 1;
        }
        Map<String, Object> body = new HashMap();
        body.put("page", mCurrentPage);
        body.put("limit", mPageSize);

        if (UserInfoManager.isTeacher()) {
            // Only teachers send orgCode. At second level it is the carried code, otherwise the
            // code of the selected organization.
            body.put("orgCode", secondLevel ? orgCode : selectOrgTreeNodeModel.getOrgCode());
        }

        // At second level the carried course uuid is always sent. At top level the filter is left
        // out while "全部" or nothing is selected.
        if (secondLevel) {
            body.put("selectCourse", selectCourse);
        } else {
            if (Utils.isNotEmptyString(selectCoursePackageUuid)) {
                body.put("selectCourse", selectCoursePackageUuid);
            }
        }

        // daterange is sent as a two-element array of yyyy-MM-dd strings, start first, and only
        // when both dates format to non-empty strings.
        if (selectStartTimeDate != null && selectEndTimeDate != null) {
            String startTimeStr = TimeUtils.dateStrWithDate(selectStartTimeDate, "yyyy-MM-dd");
            String endTimeStr = TimeUtils.dateStrWithDate(selectEndTimeDate, "yyyy-MM-dd");

            if (Utils.isNotEmptyString(startTimeStr) && Utils.isNotEmptyString(endTimeStr)) {
                String[] timeArray = new String[]{startTimeStr, endTimeStr};
                body.put("daterange", timeArray);
            }
        }

        RequestBody requestBody = Utils.createRequestBody(body);
        App.getInstance().getApiService().getStatisticsStudyStats(requestBody).compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                showDialog(getResources().getString(R.string.s_loading));
            }
        }).subscribe(new DisposableObserver<PageTotalAndListBean<StatisticsStudyStatsModel>>() {
            @Override
            public void onNext(PageTotalAndListBean<StatisticsStudyStatsModel> respModel) {
                // A null list skips the update entirely. onComplete still stops the indicators and
                // closes the dialog.
                if (respModel.getList() != null) {
                    // pageTotal is divided by the page size and rounded up. With 45 and 20, that
                    // gives ceil(2.25) = 3 pages. Pages 1 and 2 advance mCurrentPage, and page 3
                    // is the last, so the page number stays put and load more turns off. A total
                    // of 0 gives 0 pages, so page 1 already counts as the last.
                    int totalPageCount = (int) Math.ceil(1f * respModel.getPageTotal() / mPageSize);
                    boolean isLastPage = false;
                    if (mCurrentPage >= totalPageCount) {
                        isLastPage = true;
                    }
                    if (!isLastPage) {
                        mCurrentPage++;
                    }

                    // Old rows are cleared only once new data has arrived, so a failed refresh
                    // leaves the previous table in place.
                    if (isRefresh) {
                        dataArray.clear();
                    }
                    // Load more is enabled only while pages remain, which keeps the listener from
                    // asking for a page past the end.
                    refreshLayout.setEnableLoadMore(!isLastPage);
                    if (Utils.isNotEmptyList(respModel.getList())) {
                        dataArray.addAll(respModel.getList());
                    }
                    handleFormViewData();
                }
            }

            @Override
            public void onError(Throwable e) {
                // On failure the indicators are stopped, a toast is shown and the current rows are
                // kept. mCurrentPage is not changed, so a retried load more asks for the same
                // page.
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
