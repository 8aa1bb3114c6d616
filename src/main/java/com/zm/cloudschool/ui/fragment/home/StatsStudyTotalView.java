/*
 * A home-screen panel that shows learning statistics as count rows, a login-hours row and a pie
 * chart of material counts by type, filtered by course-tree node, by organization (teachers only)
 * and by date range. Every filter change writes the shared selection fields and calls loadAllData,
 * which starts ten independent network loaders; each loader builds its request from those fields
 * and writes only its own label when the response arrives. The constructor inflates the layout and
 * calls configView, which wires the widgets and posts the two tree loads after 200 ms; the first
 * statistics load is posted after 300 ms. Every request's Disposable goes into
 * compositeDisposable, which is cleared with the handler's pending posts once the hosting activity
 * is finishing or destroyed.
 */
package com.zm.cloudschool.ui.fragment.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.gzuliyujiang.wheelpicker.DatePicker;
import com.github.gzuliyujiang.wheelpicker.contract.OnDatePickedListener;
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity;
import com.github.gzuliyujiang.wheelpicker.widget.DateWheelLayout;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.zm.cloudschool.R;
import com.zm.cloudschool.app.App;
import com.zm.cloudschool.app.UserInfoManager;
import com.zm.cloudschool.entity.home.CourseTreeNodeTotalMapBean;
import com.zm.cloudschool.entity.home.SuCaiCountModel;
import com.zm.cloudschool.entity.usercenter.OrgBean;
import com.zm.cloudschool.http.api.NormalApiService;
import com.zm.cloudschool.http.bean.BaseResponse;
import com.zm.cloudschool.http.util.RetrofitClient;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.ui.base.activity.BaseActivity;
import com.zm.cloudschool.utils.ScreenUtils;
import com.zm.cloudschool.utils.TimeUtils;
import com.zm.cloudschool.utils.Utils;
import com.zm.cloudschool.widget.ZMPiePercentFormatter;
import com.zm.cloudschool.widget.tabletree.TableTreeHorizontalView;
import com.zm.cloudschool.widget.tabletree.TableTreeNodelModel;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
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
 * Its Context must be a BaseActivity: dialogs, date pickers, keyboard closing and the detach check
 * all cast context to it.
 */
public class StatsStudyTotalView extends RelativeLayout {

    /**
     * The Context passed to the constructor, kept because many callbacks cast it to BaseActivity.
     */
    private Context context;
    /**
     * Root of the inflated layout and the only child added to this RelativeLayout; getView hands
     * it out.
     */
    private View view;
    /**
     * Course popup anchored to filterCourseTV. It is null until initTableTreeView runs, which
     * configView does before any tree data can arrive.
     */
    private TableTreeHorizontalView tableTreeView;
    private TextView filterCourseTV;
    /**
     * Organization popup anchored to selectOrgBtn. It is filled by loadOrgTreeList, and the button
     * that opens it is visible only to teachers.
     */
    private TableTreeHorizontalView orgTreeView;
    private TextView selectOrgBtn;
    private ImageView selectOrgArrow;
    /**
     * Each time_* and stu_* row is a layout with its own title and countLabel children, found by
     * id inside the row, so one id serves every row.
     */
    private LinearLayout time_scbj;
    private LinearLayout time_wcsybg;
    private LinearLayout time_yx;
    private LinearLayout time_wczy;
    private TextView sucaiTotalCountLabel;
    private TextView sucaiStuCountLabel;
    /**
     * Pie chart of material counts per type. It stays empty until loadSuCaiTotalCount receives a
     * non-empty list.
     */
    private PieChart aaChartView;
    private LinearLayout stu_dlzcs;
    private LinearLayout stu_dlzsc;
    private LinearLayout stu_hd;
    private LinearLayout stu_ks;

    /**
     * Null means no orgCode is sent. No "all" entry exists for organizations, so once a node is
     * picked this can only change to another node.
     */
    private OrgBean selectOrgTreeNodeModel; //选中的机构节点
    private CourseTreeNodeTotalMapBean.CourseTreeNodeModel selectCourseTreeNodeBean; //选中的课程节点
    /**
     * Both course ids are cleared when the synthetic "全部" node is picked. Only the uuid is sent by
     * the loaders, as chapterUuid.
     */
    private String selectCoursePackageId; //选中的课程节点ID
    private String selectCoursePackageUuid; //选中的课程节点uuid
    /**
     * The loaders add a date range only when both dates are non-null; the clean button resets both
     * to null.
     */
    private Date selectStartTimeDate; //选中的开始时间
    private Date selectEndTimeDate; //选中的结束时间
    private TextView selectStartTimeBtn; //选择开始日期
    private TextView selectEndTimeBtn; //选择结束日期
    /**
     * Generation counter for the three-part work/test count. Each call of loadStuWorkAndTestCount
     * increments it, and a response is applied only if its captured number still equals the
     * counter. For example, if call 3 is running when call 4 starts, replies from call 3 are
     * dropped.
     */
    private int workAndTestCountRequestNo; //作业、测试统计的请求序号

    public View getView() {
        return view;
    }

    /**
     * Sets this layout to full width and wrap-content height, inflates the panel into it, wires it
     * through configView, and posts the first statistics load.
     */
    public StatsStudyTotalView(Context context) {
        super(context);

        LayoutParams lp = new LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, 0); //外边距 分别为 leftMargin topMargin rightMargin bottomMargin

        this.setLayoutParams(lp);
        this.context = context;
        // With a null parent the layout root's own XML layout params are dropped, so explicit
        // MATCH_PARENT/WRAP_CONTENT params are set on the next line.
        view = LayoutInflater.from(context).inflate(R.layout.layout_satsstudy_totalview, null, false);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        this.addView(view);
        // Must run before loadAllData, because every loader dereferences the row and label fields
        // that configView looks up.
        configView();

        // Posted 300 ms ahead, after the 200 ms tree-load post from configView. It does not wait
        // for the tree responses, so the first round goes out with no course, organization or date
        // filter.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAllData();
            }
        }, 300);
    }

    /**
     * Field initializers run before the constructor body, so normalApiService, handler and
     * compositeDisposable are already set when the constructor uses them, even though they are
     * declared below it.
     */
    private NormalApiService normalApiService = RetrofitClient.getInstance().create(NormalApiService.class);
    /**
     * Handler() binds to the Looper of the constructing thread, so the delayed loads run on that
     * thread.
     */
    private final Handler handler = new Handler();
    /**
     * Every request registers its Disposable here in doOnSubscribe, so one clear() can cancel all
     * in-flight calls.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * A detach while the activity is still alive cancels nothing, so requests keep running and can
     * still write into the labels.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Once the hosting activity is going away, pending requests and delayed posts are dropped.
        if (((BaseActivity) context).isFinishing() || ((BaseActivity) context).isDestroyed()) {
            // A null token removes every pending Runnable and message, including the 200 ms tree
            // load and the 300 ms data load if they have not fired yet.
            handler.removeCallbacksAndMessages(null);
            // clear() disposes the tracked requests but leaves the composite usable, unlike
            // dispose().
            compositeDisposable.clear();
        }
    }

    /**
     * Builds the course popup with a height of half the value ScreenUtils.px2dip returns for the
     * screen height. Its listener turns a node click into the course filter and a full reload.
     */
    public void initTableTreeView() {
        tableTreeView = new TableTreeHorizontalView(context, filterCourseTV, ScreenUtils.px2dip(context, ScreenUtils.getHeight(context)) / 2);
        tableTreeView.setTableTreeItemClickListener(new TableTreeHorizontalView.TableTreeItemClickListener() {
            @Override
            public void itemClickBlock(TableTreeNodelModel selectModel) {

            }

            @Override
            public void itemClickBlock2(TableTreeNodelModel selectModel, boolean isSelect) {
                // Only a callback with isSelect false changes the filter; a callback with isSelect
                // true returns without doing anything.
                if (isSelect) {
                    return;
                }
                if (selectModel != null) {
                    CourseTreeNodeTotalMapBean.CourseTreeNodeModel bean = selectModel.getRelCourseTreeModel();
                    if (bean != null) {
                        //章或者节
                        if (bean.getTreeType() >= 0) {
                            selectCoursePackageId = bean.getTableId();
                            selectCoursePackageUuid = bean.getId();
                        }

                        // The comparison is made on the label, so it also matches any real node
                        // whose label is exactly "全部".
                        if (bean.getLabel().equals("全部")) {
                            selectCoursePackageId = null;
                            selectCoursePackageUuid = null;
                        }

                        // A node with negative treeType that is not "全部" leaves the ids, the label
                        // text and the data untouched, so no reload happens.
                        if (bean.getTreeType() >= 0 || bean.getLabel().equals("全部")) {
                            selectCourseTreeNodeBean = bean;
                            filterCourseTV.setText(bean.getLabel());
                            loadAllData();
                        }
                    }
                }
            }

            @Override
            public void singleSelectBlock(String node) {

            }

            @Override
            public void multiSelectBlock(List<String> nodes) {

            }

            @Override
            public void onDismiss() {
                // Restores the down arrow that the selectCourseBtn click flipped up, whatever way
                // the popup was closed.
                mIvArrow.setImageResource(R.mipmap.icon_arrow_down);
            }
        });
    }

    /**
     * 获取考试类课程
     */
    public void loadCourseTreeList() {
        // Request filters for the course tree: byType and maxType are 1, byCode is the current
        // user's id, and belong is sent as a one-element string array.
        Map<String, Object> params = new HashMap<>();
        params.put("byType", 1);
        params.put("byCode", UserInfoManager.getInstance().getUserId());
        String[] belongs = {"4"};
        params.put("belong", belongs);
        params.put("maxType", 1);

        RequestBody requestBody = Utils.createRequestBody(params);

        // Schedulers and error mapping come from RxUtils. The loading dialog shown in
        // doOnSubscribe is dismissed by onError or onComplete.
        normalApiService.getExamCourseTreeList(requestBody)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        compositeDisposable.add(disposable);
                        ((BaseActivity) context).showDialog(getResources().getString(R.string.s_loading));
                    }
                }).subscribe(new DisposableObserver<BaseResponse<CourseTreeNodeTotalMapBean>>() {
            @Override
            public void onNext(@NonNull BaseResponse<CourseTreeNodeTotalMapBean> response) {
                // The data may be null. The tree is rebuilt only for a non-empty list; otherwise
                // the popup keeps whatever it had before.
                CourseTreeNodeTotalMapBean bean = response.getData();
                if (bean != null) {
                    if (Utils.isNotEmptyList(bean.getList())) {
                        handleCategoryCallBackWith(bean.getList());
                    }
                }

                // Caches the bean app-wide only when nothing is cached yet, so a later response
                // never replaces an existing cached value.
                if (App.getInstance().getCourseTreeNodeTotalMapBean() == null) {
                    App.getInstance().setCourseTreeNodeTotalMapBean(bean);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                ((BaseActivity) context).dissMissDialog();
            }

            @Override
            public void onComplete() {
                ((BaseActivity) context).dissMissDialog();
            }
        });
    }

    /**
     * Works on a copy so the response list itself is not modified, then puts a label-only "全部"
     * node at index 0 as the clear-filter entry.
     */
    private void handleCategoryCallBackWith(List<CourseTreeNodeTotalMapBean.CourseTreeNodeModel> currentCategoryDictArray) {

        List<CourseTreeNodeTotalMapBean.CourseTreeNodeModel> categoryDictArray = new ArrayList<>(currentCategoryDictArray);

        CourseTreeNodeTotalMapBean.CourseTreeNodeModel courseTreeNodeModel1 = new CourseTreeNodeTotalMapBean.CourseTreeNodeModel();
        courseTreeNodeModel1.setLabel("全部");
        categoryDictArray.add(0, courseTreeNodeModel1);
        handleCourseTreeViewDefaultDataWith(categoryDictArray);
    }

    /**
     * 将课程树化
     */
    private void handleCourseTreeViewDefaultDataWith(List<CourseTreeNodeTotalMapBean.CourseTreeNodeModel> array) {

        // If the popup has not been created, the data is dropped.
        if (tableTreeView != null) {

            List<TableTreeNodelModel> treeModelArray = new ArrayList<>();
            configTreeDataWith(array, treeModelArray, 0, null);

            // Marks the first root, which is the prepended "全部" node, as selected, and also its
            // first child if that node reports children.
            if (Utils.isNotEmptyList(treeModelArray)) {
                TableTreeNodelModel model = treeModelArray.get(0);
                model.setSelect(true);

                if (Utils.isNotEmptyList(model.getChildArr())) {
                    TableTreeNodelModel model1 = model.getChildArr().get(0);
                    model1.setSelect(true);
                }

            }
            // Called even when the list is empty, which replaces any earlier tree with an empty
            // one.
            tableTreeView.setTreeModelArray(treeModelArray);
        }
    }

    /**
     * Recursively mirrors the course beans into tree-node models, setting each node's level and
     * parent and appending each child list to its parent node. For example, root A with child B
     * gives A at level 0 with no parent, and B at level 1 with parent A, inside A's child array.
     */
    private void configTreeDataWith(List<CourseTreeNodeTotalMapBean.CourseTreeNodeModel> array
            , List<TableTreeNodelModel> treeModelArray
            , int level
            , TableTreeNodelModel superModel) {
        if (Utils.isNotEmptyList(array)) {
            for (CourseTreeNodeTotalMapBean.CourseTreeNodeModel courseTreeNodeModel : array) {
                TableTreeNodelModel treeNodeModel = new TableTreeNodelModel();
                treeNodeModel.setName(courseTreeNodeModel.getLabel());
                treeNodeModel.setId(courseTreeNodeModel.getId());
                treeNodeModel.setRelCourseTreeModel(courseTreeNodeModel);
                // A two-way link: the table node points to its bean for click handling, and the
                // bean points back to its table node.
                courseTreeNodeModel.setZm_TableNodeModel(treeNodeModel);//DataBean模型对TableTree的引用
                treeNodeModel.setLevel(level);
                treeNodeModel.setSuperNode(superModel);
                treeModelArray.add(treeNodeModel);

                if (Utils.isNotEmptyList(courseTreeNodeModel.getChildren())) {
                    // Children are built into a separate list first and then appended to the
                    // parent node's child array.
                    List<TableTreeNodelModel> newChildren = new ArrayList<>();
                    configTreeDataWith(courseTreeNodeModel.getChildren(), newChildren, level + 1, treeNodeModel);
                    treeNodeModel.getChildArr().addAll(newChildren);
                }

            }
        }
    }

    /**
     * Organization popup. Unlike the course popup, any node that carries an OrgBean is accepted as
     * the filter, with no type or label check.
     */
    public void initOrgTableTreeView() {
        orgTreeView = new TableTreeHorizontalView(context, selectOrgBtn, ScreenUtils.px2dip(context, ScreenUtils.getHeight(context)) / 2);
        orgTreeView.setTableTreeItemClickListener(new TableTreeHorizontalView.TableTreeItemClickListener() {
            @Override
            public void itemClickBlock(TableTreeNodelModel selectModel) {

            }

            @Override
            public void itemClickBlock2(TableTreeNodelModel selectModel, boolean isSelect) {
                if (isSelect) {
                    return;
                }
                if (selectModel != null) {
                    OrgBean bean = selectModel.getRelOrgModel();
                    if (bean != null) {
                        // Selecting an organization keeps the course and date filters as they are;
                        // loadAllData then sends the new orgCode, for teachers only.
                        selectOrgTreeNodeModel = bean;
                        selectOrgBtn.setText(bean.getOrgName());
                        loadAllData();
                    }
                }
            }

            @Override
            public void singleSelectBlock(String node) {

            }

            @Override
            public void multiSelectBlock(List<String> nodes) {

            }

            @Override
            public void onDismiss() {
                // Restores the arrow that the selectOrgBtn click set to up.
                selectOrgArrow.setImageResource(R.mipmap.icon_arrow_down);
            }
        });
    }

    /**
     * Sends an empty parameter map, so the organization tree does not depend on the user or on any
     * selection.
     */
    public void loadOrgTreeList() {
        Map<String, Object> params = new HashMap<>();

        RequestBody requestBody = Utils.createRequestBody(params);

        normalApiService.getOrgTreeList(requestBody)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        compositeDisposable.add(disposable);
                        ((BaseActivity) context).showDialog(getResources().getString(R.string.s_loading));
                    }
                }).subscribe(new DisposableObserver<List<OrgBean>>() {
            @Override
            public void onNext(@NonNull List<OrgBean> list) {
                // A null or empty list leaves the organization popup unchanged.
                if (Utils.isNotEmptyList(list)) {
                    handleOrgCallBackWith(list);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                ((BaseActivity) context).dissMissDialog();
            }

            @Override
            public void onComplete() {
                ((BaseActivity) context).dissMissDialog();
            }
        });
    }

    private void handleOrgCallBackWith(List<OrgBean> array) {
        handleOrgTreeViewDefaultDataWith(array);
    }

    /**
     * Unlike the course tree, only the first root is preselected, and no child is.
     */
    private void handleOrgTreeViewDefaultDataWith(List<OrgBean> orgBeans) {

        if (orgTreeView != null) {

            List<TableTreeNodelModel> treeModelArray = new ArrayList<>();
            configOrgTreeDataWithArray(orgBeans, treeModelArray, 0, null);
            if (Utils.isNotEmptyList(treeModelArray)) {
                TableTreeNodelModel model = treeModelArray.get(0);
                model.setSelect(true);
            }
            orgTreeView.setTreeModelArray(treeModelArray);
        }
    }

    /**
     * Same recursion as configTreeDataWith, with orgCode as the node id. Here the OrgBean gets no
     * back-reference to its node.
     */
    private void configOrgTreeDataWithArray(List<OrgBean> orgBeans, List<TableTreeNodelModel> treeModelArray, int level, TableTreeNodelModel superNode) {
        if (Utils.isNotEmptyList(orgBeans)) {
            for (OrgBean orgBean : orgBeans) {
                TableTreeNodelModel treeNodeModel = new TableTreeNodelModel();
                treeNodeModel.setName(orgBean.getOrgName());
                treeNodeModel.setId(orgBean.getOrgCode());
                treeNodeModel.setRelOrgModel(orgBean);
                treeNodeModel.setLevel(level);
                treeNodeModel.setSuperNode(superNode);
                treeModelArray.add(treeNodeModel);

                if (Utils.isNotEmptyList(orgBean.getOrgChildren())) {
                    List<TableTreeNodelModel> newChildren = new ArrayList<>();
                    configOrgTreeDataWithArray(orgBean.getOrgChildren(), newChildren, level + 1, treeNodeModel);
                    treeNodeModel.getChildArr().addAll(newChildren);
                }
            }
        }
    }

    /**
     * Arrow next to the course label: set to up when the course popup opens, and back to down in
     * onDismiss.
     */
    private ImageView mIvArrow;

    /**
     * Finds and labels every row, wires the date, course, organization and detail buttons, sets up
     * the chart, and schedules the two tree loads. filterCourseTV and selectOrgBtn are looked up
     * before their popups are built, because each popup is anchored to its view.
     */
    private void configView() {

        String title = "我的学习情况统计";

        // The title switches on isTeacher, while row prefixes use rolePreStr, which switches on
        // isStudent.
        if (UserInfoManager.isTeacher()) {
            title = "学生学习情况统计";
        }

        ((TextView) findViewById(R.id.title)).setText(title);

        selectStartTimeBtn = (TextView) findViewById(R.id.selectStartTimeBtn);
        selectEndTimeBtn = (TextView) findViewById(R.id.selectEndTimeBtn);
        // The start picker opens the end picker after a pick, so one start click normally sets the
        // whole range.
        selectStartTimeBtn.setOnClickListener(view -> selectStartTimeBtnClick());
        selectEndTimeBtn.setOnClickListener(view -> selectEndTimeBtnClick());
        // Resets both labels and both dates, then reloads, so every loader omits daterange.
        findViewById(R.id.selectTimeBtnClean).setOnClickListener(view -> {
            selectStartTimeBtn.setText("开始时间");
            selectEndTimeBtn.setText("结束时间");
            selectStartTimeDate = null;
            selectEndTimeDate = null;
            loadAllData();
        });

        //上传笔记
        time_scbj = (LinearLayout) findViewById(R.id.time_scbj);
        ((TextView) time_scbj.findViewById(R.id.title)).setText(rolePreStr() + "上传笔记");

        //完成试验报告
        time_wcsybg = (LinearLayout) findViewById(R.id.time_wcsybg);

        //预习
        time_yx = (LinearLayout) findViewById(R.id.time_yx);
        ((TextView) time_yx.findViewById(R.id.title)).setText(rolePreStr() + "预习");

        //完成作业
        time_wczy = (LinearLayout) findViewById(R.id.time_wczy);

        //平台素材总数量
        sucaiTotalCountLabel = (TextView) findViewById(R.id.sucaiTotalCountLabel);
        //观看素材总数量
        sucaiStuCountLabel = (TextView) findViewById(R.id.sucaiStuCountLabel);
        // Passes only the filters that are set. The Dates go in as Serializable extras, and a
        // missing extra means that filter is not applied.
        findViewById(R.id.detailBtn).setOnClickListener(view -> {
            Intent intent = new Intent(context, SucaiPieChartDetailActivity.class);
            if (selectOrgTreeNodeModel != null) {
                intent.putExtra("orgCode", selectOrgTreeNodeModel.getOrgCode());
            }
            if (Utils.isNotEmptyString(selectCoursePackageUuid)) {
                intent.putExtra("coursePackageUuid", selectCoursePackageUuid);
            }
            if (selectStartTimeDate != null) {
                intent.putExtra("startDate", selectStartTimeDate);
            }
            if (selectEndTimeDate != null) {
                intent.putExtra("endDate", selectEndTimeDate);
            }
            context.startActivity(intent);
        });

        aaChartView = (PieChart) findViewById(R.id.aaChartView);
        // An empty no-data text keeps the chart blank until the first data arrives.
        aaChartView.setNoDataText("");

        // Slice values are drawn as percentages of the total, formatted later by
        // ZMPiePercentFormatter.
        aaChartView.setUsePercentValues(true);
        aaChartView.getDescription().setEnabled(false);
        aaChartView.setExtraOffsets(5, 5, 5, 5);
        // A blank placeholder; configSuCaiCountChartWithTotalCount replaces it with the total.
        aaChartView.setCenterText(new SpannableString(" "));
        // on below line we are setting hole for chart
        aaChartView.setDrawHoleEnabled(true);
        aaChartView.setHoleColor(Color.WHITE);

        // on below line we are setting circle color and alpha
        aaChartView.setTransparentCircleColor(Color.WHITE);
        // Alpha is on a 0–255 scale, so 110 is roughly 43% opaque.
        aaChartView.setTransparentCircleAlpha(110);

        // on below line we are setting hole radius
        aaChartView.setHoleRadius(43f);
        aaChartView.setTransparentCircleRadius(46f);

        // on below line we are setting center text
        aaChartView.setDrawCenterText(true);
        // on below line we are setting
        // rotation for our pie chart
        aaChartView.setRotationAngle(0);
        // disable rotation of the chart by touch
        aaChartView.setRotationEnabled(false);
        // Tapping highlights a slice; the listener below does nothing, so a tap has no further
        // effect.
        aaChartView.setHighlightPerTapEnabled(true);
        aaChartView.setDrawEntryLabels(false);// 去掉扇区文字

        aaChartView.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // 选中扇区
            }

            @Override
            public void onNothingSelected() {
                // 按空白处
            }
        });
        // Runs the 1400 ms vertical animation once, here during setup.
        aaChartView.animateY(1400, Easing.EaseInOutQuad);

        // on below line we are disabling our legend for pie chart
        Legend l = aaChartView.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        // The legend is positioned first and then disabled, so those settings show only if it is
        // enabled again.
        l.setEnabled(false);

        //登录总次数
        stu_dlzcs = findViewById(R.id.stu_dlzcs);
        ((TextView) stu_dlzcs.findViewById(R.id.title)).setText(rolePreStr() + "登录\n总次数");

        stu_dlzsc = findViewById(R.id.stu_dlzsc);
        ((TextView) stu_dlzsc.findViewById(R.id.title)).setText(rolePreStr() + "登录\n总时长");

        stu_hd = findViewById(R.id.stu_hd);
        ((TextView) stu_hd.findViewById(R.id.title)).setText(rolePreStr() + "互动\n总次数");

        stu_ks = findViewById(R.id.stu_ks);
        ((TextView) stu_ks.findViewById(R.id.title)).setText(rolePreStr() + "考试\n总次数");

        // These lookups must come before initTableTreeView, which anchors the popup to
        // filterCourseTV.
        filterCourseTV = findViewById(R.id.courseTV);
        mIvArrow = findViewById(R.id.arrowImgView);
        findViewById(R.id.selectCourseBtn).setOnClickListener(view -> {
            tableTreeView.show();
            mIvArrow.setImageResource(R.mipmap.icon_arrow_up);
        });
        // Creates tableTreeView before any click on selectCourseBtn can call show() on it.
        initTableTreeView();

        selectOrgBtn = findViewById(R.id.orgTV);
        selectOrgArrow = findViewById(R.id.orgArrowImgView);
        findViewById(R.id.selectOrgBtn).setOnClickListener(view -> {
            orgTreeView.show();
            selectOrgArrow.setImageResource(R.mipmap.icon_arrow_up);
        });
        initOrgTableTreeView();

        // Students never see the organization selector, so selectOrgTreeNodeModel stays null for
        // them; the loaders also check isTeacher before sending orgCode.
        if (UserInfoManager.isTeacher()) {
            findViewById(R.id.selectOrgBtn).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.selectOrgBtn).setVisibility(GONE);
        }

        // Both tree requests show the loading dialog, and each dismisses it when it finishes.
        handler.postDelayed(() -> {
            loadCourseTreeList();
            loadOrgTreeList();
        }, 200);

    }

    /**
     * Shows totalCount in the chart centre and one slice per model, labeled with its type. A null
     * or empty list returns at once, leaving the previous chart and centre text in place.
     */
    private void configSuCaiCountChartWithTotalCount(int totalCount, List<SuCaiCountModel> stuCounts) {
        if (Utils.isEmptyList(stuCounts)) {
            return;
        }
        // A total of 37 gives centre text "37"; a total of 0 or less gives " ".
        String label = "";
        if (totalCount > 0) {
            label = "" + totalCount;
        } else {
            label = " ";
        }
        aaChartView.setCenterText(new SpannableString(label));

        // Each slice's value is the model's count, so percentages follow the counts: counts 10, 5
        // and 5 give 50%, 25% and 25%.
        ArrayList<PieEntry> values = new ArrayList<>();

        for (SuCaiCountModel resultModel : stuCounts) {
            PieEntry pieEntry = new PieEntry(resultModel.getCount(), resultModel.getType());
            values.add(pieEntry);
        }

        PieDataSet pieDataSet = new PieDataSet(values, "Election Results");
        pieDataSet.setSliceSpace(3f);
        pieDataSet.setSelectionShift(5);

        // Five color templates are joined in order. The chart reuses colors from the start when
        // there are more slices than colors.
        ArrayList<Integer> colors = new ArrayList<>();

        for (int color : ColorTemplate.VORDIPLOM_COLORS) {
            colors.add(color);
        }

        for (int color : ColorTemplate.JOYFUL_COLORS) {
            colors.add(color);
        }

        for (int color : ColorTemplate.COLORFUL_COLORS) {
            colors.add(color);
        }

        for (int color : ColorTemplate.LIBERTY_COLORS) {
            colors.add(color);
        }

        for (int color : ColorTemplate.PASTEL_COLORS) {
            colors.add(color);
        }

        // The dataset label set above is not shown on screen while the legend is disabled.
        pieDataSet.setColors(colors);

        //加百分号
        PieData pieData = new PieData(pieDataSet);
        // The formatter is given the chart instance; it turns the percentage values into slice
        // text.
        pieData.setValueFormatter(new ZMPiePercentFormatter(aaChartView)); //设置百分比
        pieData.setValueTextSize(10);
        pieData.setValueTextColor(Color.BLACK);
        aaChartView.setData(pieData);

        // undo all highlights
        aaChartView.highlightValues(null);

        // Forces a redraw with the new data.
        aaChartView.invalidate();
    }


    /**
     * Opens a year-month-day picker for the end date. Its lower bound is the chosen start date, or
     * the 2000-01-01 floor when none is set; the upper bound is ten years ahead.
     */
    private void selectEndTimeBtnClick() {

        KeyboardUtils.close((BaseActivity) context);

        // The start date serves as the lower bound of the wheel range, so an end date earlier than
        // the start cannot be picked.
        Date minDate = selectStartTimeDate;
        if (minDate == null) {
            minDate = null;
        }
        DatePicker picker = new DatePicker((BaseActivity) context);
        DateWheelLayout wheelLayout = picker.getWheelLayout();
        picker.setOnDatePickedListener(new OnDatePickedListener() {
            @Override
            public void onDatePicked(int year, int month, int day) {

                Calendar calendar = Calendar.getInstance();
                // The picker's month starts at 1 while Calendar's starts at 0, hence month - 1:
                // picker month 3 becomes Calendar month 2, which is March. Hours, minutes and
                // seconds are zeroed, but the millisecond field keeps its current value; only the
                // yyyy-MM-dd text is used.
                calendar.set(year, month - 1, day, 0, 0, 0);

                Date date = calendar.getTime();

                selectEndTimeDate = date;
                selectEndTimeBtn.setText(TimeUtils.dateStrWithDate(selectEndTimeDate, "yyyy-MM-dd"));
                // Reloads even if no start date is set; in that case the loaders still omit
                // daterange, because they need both dates.
                loadAllData();
            }
        });
        picker.getTitleView().setText("结束时间");

        wheelLayout.setDateMode(0); // 年月日

        // With a start date, the range runs from that date to ten years ahead.
        if (minDate != null) {
            DateEntity min = DateEntity.target(minDate);
            DateEntity max = DateEntity.yearOnFuture(10);
            wheelLayout.setRange(min, max);
        } else {
            // With no start date, the earliest selectable date is the first of January 2000.
            DateEntity min = DateEntity.target(2000, 1, 1);
            DateEntity max = DateEntity.yearOnFuture(10);
            wheelLayout.setRange(min, max);
        }

        // The wheel opens on today whether or not an end date was chosen before.
        wheelLayout.setDefaultValue(DateEntity.today());

        wheelLayout.setDateLabel("年", "月", "日");
        wheelLayout.setResetWhenLinkage(false);
        picker.show();
    }

    /**
     * Sets the start date. The range is fixed from 2000 to ten years ahead, and the wheel opens on
     * the previous start or today. No reload happens here; the reload comes when the end picker
     * returns a date.
     */
    private void selectStartTimeBtnClick() {
        KeyboardUtils.close((BaseActivity) context);

        Date minDate = selectStartTimeDate;
        if (minDate == null) {
            minDate = null;
        }
        DatePicker picker = new DatePicker((BaseActivity) context);
        DateWheelLayout wheelLayout = picker.getWheelLayout();
        picker.setOnDatePickedListener(new OnDatePickedListener() {
            @Override
            public void onDatePicked(int year, int month, int day) {

                Calendar calendar = Calendar.getInstance();
                calendar.set(year, month - 1, day, 0, 0, 0);

                Date date = calendar.getTime();

                selectStartTimeDate = date;
                selectStartTimeBtn.setText(TimeUtils.dateStrWithDate(selectStartTimeDate, "yyyy-MM-dd"));
                // The end picker opens with the new start as its minimum. If it is closed without
                // a pick, the new start is stored but nothing reloads until another filter change.
                selectEndTimeBtnClick();
            }
        });
        picker.getTitleView().setText("开始时间");

        wheelLayout.setDateMode(0); // 年月日

        // The start date has no upper link to the current end date; any date within these bounds
        // can be chosen.
        DateEntity min = DateEntity.target(2000, 1, 1);
        DateEntity max = DateEntity.yearOnFuture(10);
        wheelLayout.setRange(min, max);

        // Reopening the picker starts the wheel at the previously chosen start date.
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
     * Students get "我的"; every other role, teachers included, gets "学生".
     */
    private String rolePreStr() {
        return UserInfoManager.isStudent() ? "我的" : "学生";
    }

    /**
     * Starts all ten loaders at once without waiting for any of them; replies come back in any
     * order. Only loadStuWorkAndTestCount discards replies from earlier rounds; every other label
     * shows whichever reply reaches it last.
     */
    public void loadAllData() {
        loadUploadNoteCount();
        loadReportFinishCount();
        loadStuPreviewCount();
        loadStuWorkAndTestCount();
        loadSuCaiTotalCount();
        loadSuCaiGuanKanCount();
        loadStuDengLuCount();
        loadStuDengLuShiChang();
        loadStuHuDongCount();
        loadStuKaoShiCount();
    }


    /**
     * 上传笔记总次数
     */
    private void loadUploadNoteCount() {
        // The same parameter rules are used by every statistics loader. roleCode is always
        // "student"; a student also sends their own userid and uuid, so the counts are their own.
        // A teacher sends orgCode only when an organization is selected. chapterUuid is added when
        // a course node is chosen. daterange is added as two yyyy-MM-dd strings only when both
        // dates are set and both format to non-empty text.
        Map<String, Object> params = new HashMap<>();
        params.put("roleCode", "student");
        // A teacher sends no student id, so for a teacher the server applies only the
        // organization, course and date filters.
        if (UserInfoManager.isStudent()) {
            params.put("studentUserid", UserInfoManager.getInstance().getUserId());
            params.put("studentUuid", UserInfoManager.getInstance().getUuid());
        }
        if (selectOrgTreeNodeModel != null) {
            //只有老师才需要查具体的机构
            if (UserInfoManager.isTeacher()) {
                params.put("orgCode", selectOrgTreeNodeModel.getOrgCode());
            }
        }
        if (Utils.isNotEmptyString(selectCoursePackageUuid)) {
            params.put("chapterUuid", selectCoursePackageUuid);
        }

        if (selectStartTimeDate != null && selectEndTimeDate != null) {
            String startTime = TimeUtils.dateStrWithDate(selectStartTimeDate, "yyyy-MM-dd");
            String endTime = TimeUtils.dateStrWithDate(selectEndTimeDate, "yyyy-MM-dd");
            if (Utils.isNotEmptyString(startTime) && Utils.isNotEmptyString(endTime)) {
                String[] arr = {startTime, endTime};
                params.put("daterange", arr);
            }
        }

        // A new body is built on every call, so it reflects the filters as they are at call time.
        RequestBody requestBody = Utils.createRequestBody(params);

        // This request shows no loading dialog, unlike the tree loads.
        normalApiService.getUploadNoteCount(requestBody)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        compositeDisposable.add(disposable);
                    }
                }).subscribe(new DisposableObserver<Integer>() {
            @Override
            public void onNext(@NonNull Integer value) {
                // The row is looked up on each reply, and its countLabel shows the count followed
                // by "次".
                TextView countLabel = time_scbj.findViewById(R.id.countLabel);
                countLabel.setText(value + "次");
            }

            // A failure leaves the label at its previous value, or at its layout default before
            // the first success.
            @Override
            public void onError(@NonNull Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 完成试验报告总次数
     */
    private void loadReportFinishCount() {
        // Same filter parameters as loadUploadNoteCount; the result goes to the time_wcsybg row.
        Map<String, Object> params = new HashMap<>();
        params.put("roleCode", "student");
        if (UserInfoManager.isStudent()) {
            params.put("studentUserid", UserInfoManager.getInstance().getUserId());
            params.put("studentUuid", UserInfoManager.getInstance().getUuid());
        }
        if (selectOrgTreeNodeModel != null) {
            //只有老师才需要查具体的机构
            if (UserInfoManager.isTeacher()) {
                params.put("orgCode", selectOrgTreeNodeModel.getOrgCode());
            }
        }
        if (Utils.isNotEmptyString(selectCoursePackageUuid)) {
            params.put("chapterUuid", selectCoursePackageUuid);
        }
        if (selectStartTimeDate != null && selectEndTimeDate != null) {
            String startTime = TimeUtils.dateStrWithDate(selectStartTimeDate, "yyyy-MM-dd");
            String endTime = TimeUtils.dateStrWithDate(selectEndTimeDate, "yyyy-MM-dd");
            if (Utils.isNotEmptyString(startTime) && Utils.isNotEmptyString(endTime)) {
                String[] arr = {startTime, endTime};
                params.put("daterange", arr);
            }
        }
        RequestBody requestBody = Utils.createRequestBody(params);

        normalApiService.getReportFinishCount(requestBody)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        compositeDisposable.add(disposable);
                    }
                }).subscribe(new DisposableObserver<Integer>() {
            @Override
            public void onNext(@NonNull Integer value) {
                // Writes into the time_wcsybg row's countLabel; an error leaves it unchanged.
                TextView countLabel = time_wcsybg.findViewById(R.id.countLabel);
                countLabel.setText(value + "次");
            }

            @Override
            public void onError(@NonNull Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 学生预习总次数
     */
    private void loadStuPreviewCount() {
        // Same filters as loadUploadNoteCount, plus type "k1" on the shared getStudentPrepareCount
        // endpoint.
        Map<String, Object> params = new HashMap<>();
        params.put("roleCode", "student");
        if (UserInfoManager.isStudent()) {
            params.put("studentUserid", UserInfoManager.getInstance().getUserId());
            params.put("studentUuid", UserInfoManager.getInstance().getUuid());
        }
        if (selectOrgTreeNodeModel != null) {
            //只有老师才需要查具体的机构
            if (UserInfoManager.isTeacher()) {
                params.put("orgCode", selectOrgTreeNodeModel.getOrgCode());
            }
        }
        if (Utils.isNotEmptyString(selectCoursePackageUuid)) {
            params.put("chapterUuid", selectCoursePackageUuid);
        }

        if (selectStartTimeDate != null && selectEndTimeDate != null) {
            String startTime = TimeUtils.dateStrWithDate(selectStartTimeDate, "yyyy-MM-dd");
            String endTime = TimeUtils.dateStrWithDate(selectEndTimeDate, "yyyy-MM-dd");
            if (Utils.isNotEmptyString(startTime) && Utils.isNotEmptyString(endTime)) {
                String[] arr = {startTime, endTime};
                params.put("daterange", arr);
            }
        }
        // This endpoint returns a different count for each type value; loadStuWorkAndTestCount
        // uses k2 and k3 for its row.
        params.put("type", "k1");
        RequestBody requestBody = Utils.createRequestBody(params);

        normalApiService.getStudentPrepareCount(requestBody)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        compositeDisposable.add(disposable);
                    }
                }).subscribe(new DisposableObserver<Integer>() {
            @Override
            public void onNext(@NonNull Integer value) {
                // Unlike the work/test row, this label is overwritten, not added to.
                TextView countLabel = time_yx.findViewById(R.id.countLabel);
                countLabel.setText(value + "次");
            }

            @Override
            public void onError(@NonNull Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 学生完成作业、测试总次数
     */
    private void loadStuWorkAndTestCount() {
        //学生作业、测试
        TextView countLabel = time_wczy.findViewById(R.id.countLabel);
        // Resets to "0次" before firing, because the two replies below add their values to whatever
        // the label currently shows.
        countLabel.setText("0次");
        // Captures this call's generation; a later loadAllData increments the counter, so replies
        // to this call are ignored.
        final int requestNo = ++workAndTestCountRequestNo;

        // The base filters are shared by the k2 and k3 requests; each gets its own copy with its
        // type added.
        Map<String, Object> params = new HashMap<>();
        params.put("roleCode", "student");
        if (UserInfoManager.isStudent()) {
            params.put("studentUserid", UserInfoManager.getInstance().getUserId());
            params.put("studentUuid", UserInfoManager.getInstance().getUuid());
        }
        if (selectOrgTreeNodeModel != null) {
            //只有老师才需要查具体的机构
            if (UserInfoManager.isTeacher()) {
                params.put("orgCode", selectOrgTreeNodeModel.getOrgCode());
            }
        }
        if (Utils.isNotEmptyString(selectCoursePackageUuid)) {
            params.put("chapterUuid", selectCoursePackageUuid);
        }

        if (selectStartTimeDate != null && selectEndTimeDate != null) {
            String startTime = TimeUtils.dateStrWithDate(selectStartTimeDate, "yyyy-MM-dd");
            String endTime = TimeUtils.dateStrWithDate(selectEndTimeDate, "yyyy-MM-dd");
            if (Utils.isNotEmptyString(startTime) && Utils.isNotEmptyString(endTime)) {
                String[] arr = {startTime, endTime};
                params.put("daterange", arr);
            }
        }

        // Copying keeps the k2 and k3 maps separate, so setting one type does not change the other
        // request's body.
        Map<String, Object> k2Map = new HashMap<>();
        k2Map.putAll(params);
        k2Map.put("type", "k2");
        RequestBody requestBody = Utils.createRequestBody(k2Map);

        // k2 and k3 run in parallel, and their replies can arrive in either order.
        normalApiService.getStudentPrepareCount(requestBody)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        compositeDisposable.add(disposable);
                    }
                }).subscribe(new DisposableObserver<Integer>() {
            @Override
            public void onNext(@NonNull Integer value) {
                TextView countLabel = time_wczy.findViewById(R.id.countLabel);
                // The label lookup comes before the check, but nothing is written for a stale
                // generation.
                if (requestNo != workAndTestCountRequestNo) {
                    return;
                }
                // Reads back the running total by stripping "次". This works because this method
                // only ever writes an integer followed by "次" to this label.
                int oldValue = Integer.parseInt(countLabel.getText().toString().replace("次", ""));
                // Java evaluates left to right, so value + oldValue adds as numbers before "次" is
                // appended. If k2 returns 4 onto "0次" the label shows "4次", and a k3 reply of 3
                // then makes it "7次", in either order. If one call fails, only the other's count
                // is shown.
                countLabel.setText(value + oldValue + "次");

            }

            @Override
            public void onError(@NonNull Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });

        // The k3 half is identical to k2 except for the type value; both replies add into the same
        // label.
        Map<String, Object> k3Map = new HashMap<>();
        k3Map.putAll(params);
        k3Map.put("type", "k3");
        RequestBody k3RequestBody = Utils.createRequestBody(k3Map);

        // Shares requestNo with the k2 request, so both halves of an outdated round are dropped
        // together.
        normalApiService.getStudentPrepareCount(k3RequestBody)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        compositeDisposable.add(disposable);
                    }
                }).subscribe(new DisposableObserver<Integer>() {
            @Override
            public void onNext(@NonNull Integer value) {
                TextView countLabel = time_wczy.findViewById(R.id.countLabel);
                if (requestNo != workAndTestCountRequestNo) {
                    return;
                }
                int oldValue = Integer.parseInt(countLabel.getText().toString().replace("次", ""));
                countLabel.setText(value + oldValue + "次");

            }

            @Override
            public void onError(@NonNull Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });

    }

    /**
     * 平台素材总量
     */
    private void loadSuCaiTotalCount() {

        // Same filters as loadUploadNoteCount, plus allFlag true, which only this request sends.
        Map<String, Object> params = new HashMap<>();
        params.put("roleCode", "student");
        if (UserInfoManager.isStudent()) {
            params.put("studentUserid", UserInfoManager.getInstance().getUserId());
            params.put("studentUuid", UserInfoManager.getInstance().getUuid());
        }
        if (selectOrgTreeNodeModel != null) {
            //只有老师才需要查具体的机构
            if (UserInfoManager.isTeacher()) {
                params.put("orgCode", selectOrgTreeNodeModel.getOrgCode());
            }
        }
        if (Utils.isNotEmptyString(selectCoursePackageUuid)) {
            params.put("chapterUuid", selectCoursePackageUuid);
        }
        if (selectStartTimeDate != null && selectEndTimeDate != null) {
            String startTime = TimeUtils.dateStrWithDate(selectStartTimeDate, "yyyy-MM-dd");
            String endTime = TimeUtils.dateStrWithDate(selectEndTimeDate, "yyyy-MM-dd");
            if (Utils.isNotEmptyString(startTime) && Utils.isNotEmptyString(endTime)) {
                String[] arr = {startTime, endTime};
                params.put("daterange", arr);
            }
        }
        // The chart and the platform-total label both come from this single reply.
        params.put("allFlag", true);

        RequestBody requestBody = Utils.createRequestBody(params);

        normalApiService.getSuCaiCountByType(requestBody)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        compositeDisposable.add(disposable);
                    }
                }).subscribe(new DisposableObserver<List<SuCaiCountModel>>() {
            @Override
            public void onNext(@NonNull List<SuCaiCountModel> value) {
                // The total is the sum of the per-type counts: counts 10, 5 and 2 give 17.
                int totalCount = 0;
                for (SuCaiCountModel sucaiCountModel : value) {
                    totalCount = totalCount + sucaiCountModel.getCount();
                }
                // An empty list still updates this label, to a total of 0.
                sucaiTotalCountLabel.setText("平台素材总数量：" + totalCount + "个");
                // Does nothing for an empty list, so the chart keeps its previous slices and
                // centre text.
                configSuCaiCountChartWithTotalCount(totalCount, value);
            }

            @Override
            public void onError(@NonNull Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 学生观看素材总数量
     */
    private void loadSuCaiGuanKanCount() {

        // Same filters as loadUploadNoteCount; the count of material viewed goes to
        // sucaiStuCountLabel.
        Map<String, Object> params = new HashMap<>();
        params.put("roleCode", "student");
        if (UserInfoManager.isStudent()) {
            params.put("studentUserid", UserInfoManager.getInstance().getUserId());
            params.put("studentUuid", UserInfoManager.getInstance().getUuid());
        }
        if (selectOrgTreeNodeModel != null) {
            //只有老师才需要查具体的机构
            if (UserInfoManager.isTeacher()) {
                params.put("orgCode", selectOrgTreeNodeModel.getOrgCode());
            }
        }
        if (Utils.isNotEmptyString(selectCoursePackageUuid)) {
            params.put("chapterUuid", selectCoursePackageUuid);
        }
        if (selectStartTimeDate != null && selectEndTimeDate != null) {
            String startTime = TimeUtils.dateStrWithDate(selectStartTimeDate, "yyyy-MM-dd");
            String endTime = TimeUtils.dateStrWithDate(selectEndTimeDate, "yyyy-MM-dd");
            if (Utils.isNotEmptyString(startTime) && Utils.isNotEmptyString(endTime)) {
                String[] arr = {startTime, endTime};
                params.put("daterange", arr);
            }
        }

        RequestBody requestBody = Utils.createRequestBody(params);

        normalApiService.getSuCaiGuanKanShu(requestBody)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        compositeDisposable.add(disposable);
                    }
                }).subscribe(new DisposableObserver<Integer>() {
            @Override
            public void onNext(@NonNull Integer value) {
                // The prefix comes from rolePreStr, so the text matches the viewer's role.
                sucaiStuCountLabel.setText(rolePreStr() + "观看素材总数：" + value + "个");
            }

            @Override
            public void onError(@NonNull Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 学生登录总次数
     */
    private void loadStuDengLuCount() {

        // Same filters as loadUploadNoteCount; the login count goes to the stu_dlzcs row.
        Map<String, Object> params = new HashMap<>();
        params.put("roleCode", "student");
        if (UserInfoManager.isStudent()) {
            params.put("studentUserid", UserInfoManager.getInstance().getUserId());
            params.put("studentUuid", UserInfoManager.getInstance().getUuid());
        }
        if (selectOrgTreeNodeModel != null) {
            //只有老师才需要查具体的机构
            if (UserInfoManager.isTeacher()) {
                params.put("orgCode", selectOrgTreeNodeModel.getOrgCode());
            }
        }
        if (Utils.isNotEmptyString(selectCoursePackageUuid)) {
            params.put("chapterUuid", selectCoursePackageUuid);
        }
        if (selectStartTimeDate != null && selectEndTimeDate != null) {
            String startTime = TimeUtils.dateStrWithDate(selectStartTimeDate, "yyyy-MM-dd");
            String endTime = TimeUtils.dateStrWithDate(selectEndTimeDate, "yyyy-MM-dd");
            if (Utils.isNotEmptyString(startTime) && Utils.isNotEmptyString(endTime)) {
                String[] arr = {startTime, endTime};
                params.put("daterange", arr);
            }
        }

        RequestBody requestBody = Utils.createRequestBody(params);

        normalApiService.getDengLuCiShu(requestBody)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        compositeDisposable.add(disposable);
                    }
                }).subscribe(new DisposableObserver<Integer>() {
            @Override
            public void onNext(@NonNull Integer value) {
                TextView countLabel = stu_dlzcs.findViewById(R.id.countLabel);
                // An error leaves this label unchanged.
                countLabel.setText(value + "次");
            }

            @Override
            public void onError(@NonNull Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 学生登录总时长
     */
    private void loadStuDengLuShiChang() {

        // Same filters as loadUploadNoteCount; the result is shown as hours in the stu_dlzsc row.
        Map<String, Object> params = new HashMap<>();
        params.put("roleCode", "student");
        if (UserInfoManager.isStudent()) {
            params.put("studentUserid", UserInfoManager.getInstance().getUserId());
            params.put("studentUuid", UserInfoManager.getInstance().getUuid());
        }
        if (selectOrgTreeNodeModel != null) {
            //只有老师才需要查具体的机构
            if (UserInfoManager.isTeacher()) {
                params.put("orgCode", selectOrgTreeNodeModel.getOrgCode());
            }
        }
        if (Utils.isNotEmptyString(selectCoursePackageUuid)) {
            params.put("chapterUuid", selectCoursePackageUuid);
        }
        if (selectStartTimeDate != null && selectEndTimeDate != null) {
            String startTime = TimeUtils.dateStrWithDate(selectStartTimeDate, "yyyy-MM-dd");
            String endTime = TimeUtils.dateStrWithDate(selectEndTimeDate, "yyyy-MM-dd");
            if (Utils.isNotEmptyString(startTime) && Utils.isNotEmptyString(endTime)) {
                String[] arr = {startTime, endTime};
                params.put("daterange", arr);
            }
        }

        RequestBody requestBody = Utils.createRequestBody(params);

        normalApiService.getDengLuShiChang(requestBody)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        compositeDisposable.add(disposable);
                    }
                }).subscribe(new DisposableObserver<Integer>() {
            @Override
            public void onNext(@NonNull Integer value) {
                TextView countLabel = stu_dlzsc.findViewById(R.id.countLabel);
                // Divides the integer by 3600 and keeps two decimals: 5400 gives "1.50小时".
                // String.format uses the default locale, so the decimal separator follows the
                // device settings.
                countLabel.setText(String.format("%.2f", value / 60.0 / 60.0) + "小时");
            }

            @Override
            public void onError(@NonNull Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 学生互动总次数
     */
    private void loadStuHuDongCount() {

        // Same filters as loadUploadNoteCount; the interaction count goes to the stu_hd row.
        Map<String, Object> params = new HashMap<>();
        params.put("roleCode", "student");
        if (UserInfoManager.isStudent()) {
            params.put("studentUserid", UserInfoManager.getInstance().getUserId());
            params.put("studentUuid", UserInfoManager.getInstance().getUuid());
        }
        if (selectOrgTreeNodeModel != null) {
            //只有老师才需要查具体的机构
            if (UserInfoManager.isTeacher()) {
                params.put("orgCode", selectOrgTreeNodeModel.getOrgCode());
            }
        }
        if (Utils.isNotEmptyString(selectCoursePackageUuid)) {
            params.put("chapterUuid", selectCoursePackageUuid);
        }
        if (selectStartTimeDate != null && selectEndTimeDate != null) {
            String startTime = TimeUtils.dateStrWithDate(selectStartTimeDate, "yyyy-MM-dd");
            String endTime = TimeUtils.dateStrWithDate(selectEndTimeDate, "yyyy-MM-dd");
            if (Utils.isNotEmptyString(startTime) && Utils.isNotEmptyString(endTime)) {
                String[] arr = {startTime, endTime};
                params.put("daterange", arr);
            }
        }

        RequestBody requestBody = Utils.createRequestBody(params);

        normalApiService.getHuDongCiShu(requestBody)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        compositeDisposable.add(disposable);
                    }
                }).subscribe(new DisposableObserver<Integer>() {
            @Override
            public void onNext(@NonNull Integer value) {
                TextView countLabel = stu_hd.findViewById(R.id.countLabel);
                // The count overwrites the label; an error leaves it unchanged.
                countLabel.setText(value + "次");
            }

            @Override
            public void onError(@NonNull Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 学生考试总次数
     */
    private void loadStuKaoShiCount() {

        // Same filters as loadUploadNoteCount; the exam count goes to the stu_ks row.
        Map<String, Object> params = new HashMap<>();
        params.put("roleCode", "student");
        if (UserInfoManager.isStudent()) {
            params.put("studentUserid", UserInfoManager.getInstance().getUserId());
            params.put("studentUuid", UserInfoManager.getInstance().getUuid());
        }
        if (selectOrgTreeNodeModel != null) {
            //只有老师才需要查具体的机构
            if (UserInfoManager.isTeacher()) {
                params.put("orgCode", selectOrgTreeNodeModel.getOrgCode());
            }
        }
        if (Utils.isNotEmptyString(selectCoursePackageUuid)) {
            params.put("chapterUuid", selectCoursePackageUuid);
        }
        if (selectStartTimeDate != null && selectEndTimeDate != null) {
            String startTime = TimeUtils.dateStrWithDate(selectStartTimeDate, "yyyy-MM-dd");
            String endTime = TimeUtils.dateStrWithDate(selectEndTimeDate, "yyyy-MM-dd");
            if (Utils.isNotEmptyString(startTime) && Utils.isNotEmptyString(endTime)) {
                String[] arr = {startTime, endTime};
                params.put("daterange", arr);
            }
        }

        RequestBody requestBody = Utils.createRequestBody(params);

        normalApiService.getKaoShiCiShu(requestBody)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        compositeDisposable.add(disposable);
                    }
                }).subscribe(new DisposableObserver<Integer>() {
            @Override
            public void onNext(@NonNull Integer value) {
                TextView countLabel = stu_ks.findViewById(R.id.countLabel);
                // The count overwrites the label; a failed request leaves the previous value in
                // place.
                countLabel.setText(value + "次");
            }

            @Override
            public void onError(@NonNull Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
