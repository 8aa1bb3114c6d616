/*
 * Builds a statistics panel that shows counts, a duration and a line chart. The counts can be
 * narrowed by a course-tree node and by a start/end date range. The constructor inflates the card
 * layout and runs configView. configView wires the buttons, creates the course-tree popup and
 * schedules the tree request after 200 ms. The constructor then schedules loadAllData after 300
 * ms. The shared filter state is selectCoursePackageUuid, set from tree clicks, and
 * selectStartTimeDate/selectEndTimeDate, set from the date pickers. Each change to that state
 * calls loadAllData again. Each loader reads the fields when it is called, builds its own JSON
 * body and writes its reply straight into one card or the chart.
 */
package com.zm.cloudschool.ui.fragment.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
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
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.zm.cloudschool.R;
import com.zm.cloudschool.app.App;
import com.zm.cloudschool.app.UserInfoManager;
import com.zm.cloudschool.entity.home.CourseTreeNodeTotalMapBean;
import com.zm.cloudschool.entity.home.DateSuCaiCountModel;
import com.zm.cloudschool.http.api.NormalApiService;
import com.zm.cloudschool.http.bean.BaseResponse;
import com.zm.cloudschool.http.util.RetrofitClient;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.ui.base.activity.BaseActivity;
import com.zm.cloudschool.utils.ScreenUtils;
import com.zm.cloudschool.utils.TimeUtils;
import com.zm.cloudschool.utils.Utils;
import com.zm.cloudschool.widget.DayAxisValueFormatter;
import com.zm.cloudschool.widget.MyMarkerView;
import com.zm.cloudschool.widget.tabletree.TableTreeHorizontalView;
import com.zm.cloudschool.widget.tabletree.TableTreeNodelModel;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import razerdp.util.KeyboardUtils;

public class StatsStudyWorkloadView extends RelativeLayout {
    private View view;
    private Context context;
    private TextView selectStartTimeBtn;
    private TextView selectEndTimeBtn;
    /**
     * Null means no date filter. Loaders send a date range only when both this and
     * selectEndTimeDate are non-null. The pickers always store local midnight.
     */
    private Date selectStartTimeDate;
    private Date selectEndTimeDate;

    /**
     * Card containers. Each one holds its own child with id countLabel, so a loader looks the
     * label up inside its own container rather than on the whole view.
     */
    private LinearLayout time_scbj;
    private LinearLayout time_pgsybg;
    private LinearLayout time_yx;
    private LinearLayout time_zyycs;
    private LinearLayout stu_dlzcs;
    private LinearLayout stu_dlzsc;
    private LinearLayout stu_hd;
    private LinearLayout stu_ks;
    private TextView sucaiTotalCountLabel;
    private TextView sucaiThisMonthCountLabel;

    /**
     * One Retrofit proxy per panel, created when the field is initialised, before the constructor
     * body runs.
     */
    private final NormalApiService normalApiService = RetrofitClient.getInstance().create(NormalApiService.class);
    private String selectCoursePackageId;
    /**
     * Sent as chapterUuid by every loader that filters by course and passed to the detail screen.
     * It is null when the "全部" node is chosen.
     */
    private String selectCoursePackageUuid;
    private TextView filterCourseTV;
    private TableTreeHorizontalView tableTreeView;
    private LineChart chart;

    private ImageView mIvArrow;

    /**
     * Generation counter for loadStuWorkAndTestCount. It is bumped at the start of each load and
     * when a request of the current load fails. A reply is applied only if its captured id still
     * equals this value.
     */
    private int workAndTestLoadId;

    public StatsStudyWorkloadView(Context context) {
        super(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);
        setLayoutParams(layoutParams);
        this.context = context;
        // Inflated with a null parent, so the root's XML layout params are not applied. The next
        // line sets width and height explicitly for that reason.
        view = LayoutInflater.from(context).inflate(R.layout.layout_statsstudy_workloadview, null, false);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(view);
        // configView must run before any loader, because the loaders read the card fields and the
        // chart that it assigns.
        configView();
        // Runs on the looper of the constructing thread. It fires 100 ms after the course-tree
        // request scheduled in configView, but neither waits for the other to finish.
        new Handler().postDelayed(this::loadAllData, 300);
    }

    /**
     * Returns the inflated child layout, not this RelativeLayout itself.
     */
    public View getView() {
        return view;
    }

    public void initTableTreeView() {
        // The popup is anchored to filterCourseTV, so this must run after configView has assigned
        // that field. The last argument is half the screen height, converted from pixels to dip.
        tableTreeView = new TableTreeHorizontalView(context, filterCourseTV, ScreenUtils.px2dip(context, ScreenUtils.getHeight(context))/2);
        // 课程树
        tableTreeView.setTableTreeItemClickListener(new TableTreeHorizontalView.TableTreeItemClickListener() {
            @Override
            public void multiSelectBlock(List<String> multiSelectIdArray) {

            }

            @Override
            public void singleSelectBlock(String selectId) {
            }

            @Override
            public void itemClickBlock2(TableTreeNodelModel treeNodelModel, boolean isSelect) {
                // A click that reports the node as selected is ignored. Only the other state
                // triggers a filter change.
                if (isSelect) {
                    return;
                }

                if (treeNodelModel != null) {
                    CourseTreeNodeTotalMapBean.CourseTreeNodeModel relCourseTreeModel = treeNodelModel.getRelCourseTreeModel();
                    if (relCourseTreeModel != null) {
                        // Nodes with a non-negative tree type become the filter: tableId goes to
                        // selectCoursePackageId and id to selectCoursePackageUuid.
                        if (relCourseTreeModel.getTreeType() >= 0) {
                            selectCoursePackageId = relCourseTreeModel.getTableId();
                            selectCoursePackageUuid = relCourseTreeModel.getId();
                        }
                        // Checked after the tree-type branch so that the "全部" node clears both ids
                        // even if it also has a non-negative type. The loaders then send no
                        // chapterUuid.
                        if (relCourseTreeModel.getLabel().equals("全部")) {
                            selectCoursePackageId = null;
                            selectCoursePackageUuid = null;
                        }

                        // Any other node leaves the filter, the label and the data unchanged.
                        if (relCourseTreeModel.getTreeType() >= 0 || relCourseTreeModel.getLabel().equals("全部")) {
                            filterCourseTV.setText(relCourseTreeModel.getLabel());
                            loadAllData();
                        }
                    }
                }
            }

            @Override
            public void itemClickBlock(TableTreeNodelModel treeNodelModel) {

            }

            @Override
            public void onDismiss() {
                // Restores the down arrow that the course button swaps to up when it opens the
                // popup.
                mIvArrow.setImageResource(R.mipmap.icon_arrow_down);
            }
        });
    }

    /***********************************************
     *  课程树
     *  *********************************************/

    public void loadCourseTreeList() {
        // Fixed query for the tree: byType 1, the current user id as byCode, belong as a
        // one-element array, and maxType 1.
        Map<String, Object> dict = new HashMap();

        dict.put("byType", 1);
        dict.put("byCode", UserInfoManager.getInstance().getUserId());
        dict.put("belong", new String[]{"4"});
        dict.put("maxType", 1);
        RequestBody requestBody = Utils.createRequestBody(dict);

        normalApiService.getExamCourseTreeList(requestBody).compose(RxUtils.schedulersTransformer()).compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        ((BaseActivity)context).showDialog(getResources().getString(R.string.s_loading));

                    }
                }).subscribe(new DisposableObserver<BaseResponse<CourseTreeNodeTotalMapBean>>() {
            @Override
            public void onNext(BaseResponse<CourseTreeNodeTotalMapBean> bean) {
                CourseTreeNodeTotalMapBean response = bean.getData();

                if (response != null) {
                    // An empty or missing list leaves the popup without data. It does not stop the
                    // bean from being cached below.
                    if (Utils.isNotEmptyList(response.getList())) {
                        handleCategoryCallBackWith(response.getList());
                    }
                    // The response is stored app-wide only if nothing is stored yet, so the first
                    // successful reply is kept.
                    if (App.getInstance().getCourseTreeNodeTotalMapBean() == null) {
                        App.getInstance().setCourseTreeNodeTotalMapBean(response);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                ((BaseActivity)context).dissMissDialog();
            }

            @Override
            public void onComplete() {
                ((BaseActivity)context).dissMissDialog();
            }
        });

    }

    private void handleCategoryCallBackWith(List<CourseTreeNodeTotalMapBean.CourseTreeNodeModel> treeList) {

        // Works on a copy, so inserting the synthetic node does not change the list held by the
        // response bean.
        List<CourseTreeNodeTotalMapBean.CourseTreeNodeModel> courseTreeNodeModels = new ArrayList<>(treeList);
        // Synthetic root with only a label. Choosing it clears the course filter in
        // itemClickBlock2.
        CourseTreeNodeTotalMapBean.CourseTreeNodeModel allTreeModel = new CourseTreeNodeTotalMapBean.CourseTreeNodeModel();
        allTreeModel.setLabel("全部");
        courseTreeNodeModels.add(0,allTreeModel);
        handleCourseTreeViewDefaultDataWith(courseTreeNodeModels);
    }

    private void handleCourseTreeViewDefaultDataWith(List<CourseTreeNodeTotalMapBean.CourseTreeNodeModel> courseTreeNodeModels) {

        // The popup is created in configView before the tree request is scheduled. If it were
        // still null, the tree would be dropped without error.
        if (tableTreeView!=null) {
            List<TableTreeNodelModel> sourceArray = new ArrayList<>();

            configTreeDataWith(courseTreeNodeModels,sourceArray,0,null);

            // Index 0 is the synthetic "全部" node, so the panel starts unfiltered. This matches
            // selectCoursePackageUuid being null at start.
            if (Utils.isNotEmptyList(sourceArray)) {
                // 第一级树节点默认全选
                TableTreeNodelModel firstNodel = sourceArray.get(0);
                firstNodel.setSelect(true);

                // 以及选中第一个子课程树节点
                if (Utils.isNotEmptyList(firstNodel.getChildArr())) {
                    TableTreeNodelModel secondNode = firstNodel.getChildArr().get(0);
                    secondNode.setSelect(true);
                }
            }

            tableTreeView.setTreeModelArray(sourceArray);
        }
    }


    /**
     * Recursive conversion into the popup's node model. Each node is linked both ways with its
     * source model and records its depth (0 for roots) and its parent. The output has the same
     * shape and order as the input.
     */
    private void configTreeDataWith(List<CourseTreeNodeTotalMapBean.CourseTreeNodeModel> courseTreeNodeModels,
                                    List<TableTreeNodelModel> treeModelArr, int level, TableTreeNodelModel superModel) {

        // A null or empty list adds nothing, which ends the recursion at the leaves.
        if (Utils.isNotEmptyList(courseTreeNodeModels)) {

            for (CourseTreeNodeTotalMapBean.CourseTreeNodeModel model : courseTreeNodeModels) {

                TableTreeNodelModel childModel = new TableTreeNodelModel();

                childModel.setName(model.getLabel());
                childModel.setId(model.getId());
                childModel.setRelCourseTreeModel(model);
                model.setZm_TableNodeModel(childModel);
                childModel.setLevel(level);
                childModel.setSuperNode(superModel);

                treeModelArr.add(childModel);

                if (Utils.isNotEmptyList(model.getChildren())) {
                    // Children are built into a fresh list and then appended, so each child's
                    // superNode already points at childModel.
                    List<TableTreeNodelModel> secondTreeModelArr = new ArrayList<>();
                    configTreeDataWith(model.getChildren(),secondTreeModelArr,level+1, childModel);
                    childModel.getChildArr().addAll(secondTreeModelArr);
                }
            }
        }
    }

    private void configView() {
        selectStartTimeBtn = findViewById(R.id.selectStartTimeBtn);
        selectEndTimeBtn = findViewById(R.id.selectEndTimeBtn);
        selectStartTimeBtn.setOnClickListener(view -> {
            selectStartTimeBtnClick();
        });
        selectEndTimeBtn.setOnClickListener(view -> {
            selectEndTimeBtnClick();
        });

        // Clears both dates and the button texts, then reloads. Every loader then omits daterange,
        // and the chart falls back to the last 30 days.
        findViewById(R.id.selectTimeBtnClean).setOnClickListener(view -> {
            selectStartTimeBtn.setText("开始时间");
            selectEndTimeBtn.setText("结束时间");
            selectStartTimeDate = null;
            selectEndTimeDate = null;

            loadAllData();
        });

        time_scbj = findViewById(R.id.time_scbj);
        time_pgsybg = findViewById(R.id.time_pgsybg);
        time_yx = findViewById(R.id.time_yx);
        time_zyycs = findViewById(R.id.time_zyycs);

        sucaiTotalCountLabel = findViewById(R.id.sucaiTotalCountLabel);
        sucaiThisMonthCountLabel = findViewById(R.id.sucaiThisMonthCountLabel);

        findViewById(R.id.detailBtn).setOnClickListener(view -> {
            Intent intent = new Intent(context, UploadSuCaiLineChartDetailActivity.class);
            // The extra is added only when a course node is selected. With "全部", the detail screen
            // starts without it.
            if (Utils.isNotEmptyString(selectCoursePackageUuid)) {
                intent.putExtra("coursePackageUuid", selectCoursePackageUuid);
            }
            context.startActivity(intent);
        });

        // Must run before any chart data arrives. configSuCaiCountChartWith casts the x-axis
        // formatter installed here back to DayAxisValueFormatter.
        configChartStyle();

        stu_dlzcs = findViewById(R.id.stu_dlzcs);
        stu_dlzsc = findViewById(R.id.stu_dlzsc);
        stu_hd = findViewById(R.id.stu_hd);
        stu_ks = findViewById(R.id.stu_ks);

        filterCourseTV = findViewById(R.id.courseTV);
        mIvArrow = findViewById(R.id.arrowImgView);
        findViewById(R.id.selectCourseBtn).setOnClickListener(view -> {
            // Relies on initTableTreeView having run below before any click, which it does during
            // construction.
            tableTreeView.show();
            mIvArrow.setImageResource(R.mipmap.icon_arrow_up);
        });
        // Placed after filterCourseTV and mIvArrow are assigned, because the popup and its dismiss
        // callback use both.
        initTableTreeView();

        // Delayed by 200 ms. The request shows a blocking dialog through the hosting BaseActivity.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadCourseTreeList();
            }
        },200);
    }

    private void configChartStyle() {
        chart = findViewById(R.id.chart);

        // Empty text, so a chart with no data yet shows nothing instead of the library's default
        // message.
        chart.setNoDataText("");    // 无数据文字展示
        chart.setBackgroundColor(Color.WHITE);

        chart.getDescription().setEnabled(false);

        // enable touch gestures
        chart.setTouchEnabled(true);

        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {

            }

            @Override
            public void onNothingSelected() {

            }
        });

        chart.setDrawGridBackground(false);

        // The marker is bound to the chart so it can keep itself within the chart's bounds.
        MyMarkerView mv = new MyMarkerView(context, R.layout.custom_marker_view);
        mv.setChartView(chart); // For bounds control
        chart.setMarker(mv); // Set the marker to the chart


        // enable scaling and dragging
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);

        chart.setPinchZoom(false);

        Legend l = chart.getLegend();
        // Only one unnamed data set is drawn, so the legend is hidden.
        l.setEnabled(false);

        YAxis leftAxis;

        {   // // X-Axis Style // //
            XAxis xAxis = chart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.enableGridDashedLine(10f, 10f, 0f);
            xAxis.setDrawGridLines(false);
            xAxis.setGranularityEnabled(false);
            // Labels come from the name list that configSuCaiCountChartWith hands this formatter.
            // Entry x values are indexes into that list.
            xAxis.setValueFormatter(new DayAxisValueFormatter(chart));
            xAxis.setGranularity(1);
        }

        {   // // Y-Axis Style // //
            leftAxis = chart.getAxisLeft();
            YAxis rightAxis = chart.getAxisRight();
            // Only the left axis is shown, so every y range is set on leftAxis.
            rightAxis.setEnabled(false);

            // disable dual axis (only use LEFT axis)

            // horizontal grid lines
            leftAxis.enableGridDashedLine(10f, 10f, 0f);

            // axis range
            leftAxis.setAxisMaximum(200f);
            leftAxis.setAxisMinimum(0f);
        }
    }

    private void selectEndTimeBtnClick() {
        // Hides the soft keyboard before the wheel dialog opens.
        KeyboardUtils.close((BaseActivity)context);

        // Read at click time. When reached from the start picker, this is the start just picked.
        Date inputStartTime = selectStartTimeDate;

        DatePicker picker = new DatePicker((BaseActivity)context);
        DateWheelLayout wheelLayout = picker.getWheelLayout();
        picker.setOnDatePickedListener(new OnDatePickedListener() {
            @Override
            public void onDatePicked(int year, int month, int day) {
                // Midnight of the picked day, in the default time zone.
                Calendar calendar = Calendar.getInstance();
                // The picker reports months from 1 while Calendar counts from 0. Time is set to
                // midnight, milliseconds included, so that ranges compare whole days.
                calendar.set(year, month - 1, day, 0, 0, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                Date date = calendar.getTime();
                selectEndTimeDate = date;
                selectEndTimeBtn.setText(TimeUtils.dateStrWithDate(selectEndTimeDate, "yyyy-MM-dd"));

                // Reloads only after an end date is picked. Picking a start alone chains here
                // without reloading.
                loadAllData();
            }
        });
        picker.getTitleView().setText("结束时间");

        wheelLayout.setDateMode(0);
        if (inputStartTime != null) {
            // The earliest end offered is the chosen start, so a range picked through the pickers
            // cannot end before it starts. The latest is ten years ahead.
            wheelLayout.setRange(DateEntity.target(inputStartTime), DateEntity.yearOnFuture(10));
        } else {
            wheelLayout.setRange(DateEntity.target(2000,1,1), DateEntity.yearOnFuture(10));
        }
        // The wheel opens on today, whatever end was chosen before.
        wheelLayout.setDefaultValue(DateEntity.today());

        wheelLayout.setDateLabel("年","月","日");
        wheelLayout.setResetWhenLinkage(false);

        picker.show();
    }

    private void selectStartTimeBtnClick() {
        KeyboardUtils.close((BaseActivity)context);

        Date inputStartTime = selectStartTimeDate;

        DatePicker picker = new DatePicker((BaseActivity)context);
        DateWheelLayout wheelLayout = picker.getWheelLayout();
        picker.setOnDatePickedListener(new OnDatePickedListener() {
            @Override
            public void onDatePicked(int year, int month, int day) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, month - 1, day, 0, 0, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                Date date = calendar.getTime();
                selectStartTimeDate = date;
                selectStartTimeBtn.setText(TimeUtils.dateStrWithDate(selectStartTimeDate, "yyyy-MM-dd"));

                // The start is stored before this call, so the end picker uses it as its lower
                // bound. No reload happens until an end date is picked there.
                selectEndTimeBtnClick();
            }
        });
        picker.getTitleView().setText("开始时间");

        wheelLayout.setDateMode(0);
        wheelLayout.setRange(DateEntity.target(2000, 1, 1), DateEntity.yearOnFuture(10));
        if (inputStartTime != null) {
            // Reopening shows the previously chosen start rather than today.
            wheelLayout.setDefaultValue(DateEntity.target(inputStartTime));
        } else {
            wheelLayout.setDefaultValue(DateEntity.today());
        }

        wheelLayout.setDateLabel("年","月","日");
        wheelLayout.setResetWhenLinkage(false);

        picker.show();
    }


    // 开始加载所有 Card 的数据
    public void loadAllData() {
        // Eleven independent loaders issue twelve requests, since the work-and-test card makes
        // two. Replies update their own cards in whatever order they arrive. The loaders share
        // only the filter fields read at call time.
        loadUploadNoteCount();
        loadReportFinishCount();
        loadStuPreviewCount();
        loadStuWorkAndTestCount();
        loadSuCaiTotalCount();
        loadSuCaiThisMonthCount();
        loadSuCaiChartData();
        loadStuDengLuCount();
        loadStuDengLuShiChang();
        loadStuHuDongCount();
        loadStuKaoShiCount();
    }

    private void loadUploadNoteCount() {
        Map<String, Object> params = new HashMap<>();
        params.put("roleCode", "teacher");
        params.put("teacherUserid", UserInfoManager.getInstance().getUserId());
        params.put("teacherUuid", UserInfoManager.getInstance().getUuid());

        if (Utils.isNotEmptyString(selectCoursePackageUuid)) {
            params.put("chapterUuid", selectCoursePackageUuid);
        }

        // Unless both dates are set, no daterange is sent. The server then applies whatever
        // default it has.
        if (selectStartTimeDate == null || selectEndTimeDate == null) {

        } else {
            String startDateStr = TimeUtils.dateStrWithDate(selectStartTimeDate, "yyyy-MM-dd");
            String endDateStr = TimeUtils.dateStrWithDate(selectEndTimeDate, "yyyy-MM-dd");
            if (Utils.isNotEmptyString(startDateStr) && Utils.isNotEmptyString(endDateStr)) {
                // The range is sent as a two-element array of yyyy-MM-dd strings, start first, end
                // second.
                params.put("daterange", new String[]{startDateStr, endDateStr});
            }
        }

        RequestBody requestBody = Utils.createRequestBody(params);

        normalApiService.getUploadNoteCount(requestBody)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                }).subscribe(new DisposableObserver<Integer>() {
            @Override
            public void onNext(Integer response) {
                TextView countLabel = time_scbj.findViewById(R.id.countLabel);
                countLabel.setText(response + "次");
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void loadReportFinishCount() {
        // Unlike the other card loaders, sends neither roleCode nor chapterUuid, so the course
        // selection does not change this card.
        Map<String, Object> params = new HashMap<>();
        params.put("teacherUserid", UserInfoManager.getInstance().getUserId());
        params.put("teacherUuid", UserInfoManager.getInstance().getUuid());

        if (selectStartTimeDate == null || selectEndTimeDate == null) {

        } else {
            String startDateStr = TimeUtils.dateStrWithDate(selectStartTimeDate, "yyyy-MM-dd");
            String endDateStr = TimeUtils.dateStrWithDate(selectEndTimeDate, "yyyy-MM-dd");
            if (Utils.isNotEmptyString(startDateStr) && Utils.isNotEmptyString(endDateStr)) {
                params.put("daterange", new String[]{startDateStr, endDateStr});
            }
        }

        RequestBody requestBody = Utils.createRequestBody(params);

        normalApiService.getCorrectReportCount(requestBody)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                }).subscribe(new DisposableObserver<Integer>() {
            @Override
            public void onNext(Integer response) {
                TextView countLabel = time_pgsybg.findViewById(R.id.countLabel);
                countLabel.setText(response + "次");
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void loadStuPreviewCount() {
        Map<String, Object> params = new HashMap<>();
        params.put("roleCode", "teacher");
        params.put("teacherUserid", UserInfoManager.getInstance().getUserId());
        params.put("teacherUuid", UserInfoManager.getInstance().getUuid());
        if (Utils.isNotEmptyString(selectCoursePackageUuid)) {
            params.put("chapterUuid", selectCoursePackageUuid);
        }
        if (selectStartTimeDate == null || selectEndTimeDate == null) {

        } else {
            String startDateStr = TimeUtils.dateStrWithDate(selectStartTimeDate, "yyyy-MM-dd");
            String endDateStr = TimeUtils.dateStrWithDate(selectEndTimeDate, "yyyy-MM-dd");
            if (Utils.isNotEmptyString(startDateStr) && Utils.isNotEmptyString(endDateStr)) {
                params.put("daterange", new String[]{startDateStr, endDateStr});
            }
        }
        // The same endpoint serves three cards. This card uses type k1, and
        // loadStuWorkAndTestCount uses k2 and k3.
        params.put("type", "k1");

        RequestBody requestBody = Utils.createRequestBody(params);

        normalApiService.getTeacherPrepareCount(requestBody)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                }).subscribe(new DisposableObserver<Integer>() {
            @Override
            public void onNext(Integer response) {
                TextView countLabel = time_yx.findViewById(R.id.countLabel);
                countLabel.setText(response + "次");
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void loadStuWorkAndTestCount() {
        // Resets the card to 0次 and keeps the old text for restoring on failure. Taking a new id
        // makes replies from any earlier load stale.
        TextView countLabel = time_zyycs.findViewById(R.id.countLabel);
        CharSequence previousCountText = countLabel.getText();
        countLabel.setText(0+"次");
        final int loadId = ++workAndTestLoadId;

        Map<String, Object> params = new HashMap<>();
        params.put("roleCode", "teacher");
        params.put("teacherUserid", UserInfoManager.getInstance().getUserId());
        params.put("teacherUuid", UserInfoManager.getInstance().getUuid());
        if (Utils.isNotEmptyString(selectCoursePackageUuid)) {
            params.put("chapterUuid", selectCoursePackageUuid);
        }
        if (selectStartTimeDate == null || selectEndTimeDate == null) {

        } else {
            String startDateStr = TimeUtils.dateStrWithDate(selectStartTimeDate, "yyyy-MM-dd");
            String endDateStr = TimeUtils.dateStrWithDate(selectEndTimeDate, "yyyy-MM-dd");
            if (Utils.isNotEmptyString(startDateStr) && Utils.isNotEmptyString(endDateStr)) {
                params.put("daterange", new String[]{startDateStr, endDateStr});
            }
        }

        {   // type k2, added onto the label
            Map<String, Object> params1 = new HashMap<>();
            // Each request gets its own copy of the shared parameters, because type differs
            // between the two.
            params1.putAll(params);
            params1.put("type", "k2");

            RequestBody requestBody = Utils.createRequestBody(params1);

            normalApiService.getTeacherPrepareCount(requestBody)
                    .compose(RxUtils.schedulersTransformer())
                    .compose(RxUtils.exceptionTransformer())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) throws Exception {
                        }
                    }).subscribe(new DisposableObserver<Integer>() {
                @Override
                public void onNext(Integer response) {
                    TextView countLabel = time_zyycs.findViewById(R.id.countLabel);
                    // A reply from an older load is dropped, so it cannot add onto the 0次 written
                    // by the newer one.
                    if (loadId != workAndTestLoadId) {
                        return;
                    }
                    // Adds to whatever number is on the label, so the result is the same whichever
                    // reply comes first. For example, k2 returns 3, giving 0+3 = 3次; then k3
                    // returns 5, giving 3+5 = 8次. Parsing works because, within one load, the
                    // label only holds text of the form number plus 次 written by this method.
                    Integer workTimeCount = Integer.parseInt(countLabel.getText().toString().replace("次",""));
                    countLabel.setText((response+workTimeCount) + "次");
                }

                @Override
                public void onError(Throwable e) {
                    if (loadId != workAndTestLoadId) {
                        return;
                    }
                    // Bumping the id makes the other request of this load stale. A late success
                    // cannot add onto the restored text. For example, the old text 8次 is restored
                    // and a later k3 reply of 5 is ignored.
                    workAndTestLoadId++;
                    TextView countLabel = time_zyycs.findViewById(R.id.countLabel);
                    countLabel.setText(previousCountText);
                }

                @Override
                public void onComplete() {
                }
            });
        }

        {   // type k3, added onto the label
            Map<String, Object> params1 = new HashMap<>();
            params1.putAll(params);
            params1.put("type", "k3");

            RequestBody requestBody = Utils.createRequestBody(params1);

            normalApiService.getTeacherPrepareCount(requestBody)
                    .compose(RxUtils.schedulersTransformer())
                    .compose(RxUtils.exceptionTransformer())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) throws Exception {
                        }
                    }).subscribe(new DisposableObserver<Integer>() {
                @Override
                public void onNext(Integer response) {
                    // Same staleness check as the k2 reply. The two blocks differ only in type.
                    if (loadId != workAndTestLoadId) {
                        return;
                    }
                    TextView countLabel = time_zyycs.findViewById(R.id.countLabel);
                    Integer workTimeCount = Integer.parseInt(countLabel.getText().toString().replace("次",""));
                    countLabel.setText((response+workTimeCount) + "次");
                }

                @Override
                public void onError(Throwable e) {
                    if (loadId != workAndTestLoadId) {
                        return;
                    }
                    // Same rollback as the k2 failure: further replies of this load are ignored
                    // and the earlier text returns.
                    workAndTestLoadId++;
                    TextView countLabel = time_zyycs.findViewById(R.id.countLabel);
                    countLabel.setText(previousCountText);
                }

                @Override
                public void onComplete() {
                }
            });
        }
    }

    private void loadSuCaiTotalCount() {
        Map<String, Object> params = new HashMap<>();
        params.put("roleCode", "teacher");
        params.put("teacherUserid", UserInfoManager.getInstance().getUserId());
        params.put("teacherUuid", UserInfoManager.getInstance().getUuid());
        if (Utils.isNotEmptyString(selectCoursePackageUuid)) {
            params.put("chapterUuid", selectCoursePackageUuid);
        }
        if (selectStartTimeDate == null || selectEndTimeDate == null) {

        } else {
            String startDateStr = TimeUtils.dateStrWithDate(selectStartTimeDate, "yyyy-MM-dd");
            String endDateStr = TimeUtils.dateStrWithDate(selectEndTimeDate, "yyyy-MM-dd");
            if (Utils.isNotEmptyString(startDateStr) && Utils.isNotEmptyString(endDateStr)) {
                params.put("daterange", new String[]{startDateStr, endDateStr});
            }
        }


        RequestBody requestBody = Utils.createRequestBody(params);

        normalApiService.getUploadSuCaiCount(requestBody)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                }).subscribe(new DisposableObserver<Integer>() {
            @Override
            public void onNext(Integer response) {
                // This label is filled from the user's date range when one is set. The next loader
                // always uses a fixed window instead.
                sucaiTotalCountLabel.setText("我的上传素材总数量：" + response + "个");
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void loadSuCaiThisMonthCount() {
        Map<String, Object> params = new HashMap<>();
        params.put("roleCode", "teacher");
        params.put("teacherUserid", UserInfoManager.getInstance().getUserId());
        params.put("teacherUuid", UserInfoManager.getInstance().getUuid());
        if (Utils.isNotEmptyString(selectCoursePackageUuid)) {
            params.put("chapterUuid", selectCoursePackageUuid);
        }
        {
            // Ignores the picked dates. It always asks for the 30 days ending now, both ends as
            // yyyy-MM-dd.
            Date nowDate = new Date(System.currentTimeMillis());
            String nowDateStr = TimeUtils.dateStrWithDate(nowDate, "yyyy-MM-dd");
            // The long cast keeps the product from overflowing int. 86,400 × 1,000 × 30 =
            // 2,592,000,000, which is above Integer.MAX_VALUE of 2,147,483,647.
            Date monthAgoDate = new Date(nowDate.getTime() - (((long)60*60*24)*1000*30));
            String monthAgoDateStr = TimeUtils.dateStrWithDate(monthAgoDate, "yyyy-MM-dd");
            if (Utils.isNotEmptyString(monthAgoDateStr) && Utils.isNotEmptyString(nowDateStr)) {
                params.put("daterange", new String[]{monthAgoDateStr, nowDateStr});
            }
        }


        RequestBody requestBody = Utils.createRequestBody(params);

        normalApiService.getUploadSuCaiCount(requestBody)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                }).subscribe(new DisposableObserver<Integer>() {
            @Override
            public void onNext(Integer response) {
                sucaiThisMonthCountLabel.setText("本月上传素材总数量：" + response + "个");
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Returns one formatted label per year, stepping one year at a time from January 1 of the
     * start date's year. The loop stops once it passes day 2 of the end date's month. Example:
     * 2019-03-15 to 2022-06-10 gives 2019, 2020, 2021, 2022.
     */
    public static List<String> getYearWithStart(Date startDate, Date endDate, String formatStr) {
        List<String> monthList = new ArrayList<>();
        // A new formatter on each call, in the default locale and time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatStr);

        Calendar cal = Calendar.getInstance();

        Calendar maxCal = Calendar.getInstance();
        cal.setTime(startDate);
        // Only year, month and day are replaced, so the time of day from startDate is kept.
        cal.set(cal.get(Calendar.YEAR), Calendar.JANUARY, 1);
        maxCal.setTime(endDate);
        // Day 2 of the end month, not the end date itself. Any date inside the end year's months
        // reaches at least January 1 of that year, whatever its time of day.
        maxCal.set(maxCal.get(Calendar.YEAR), maxCal.get(Calendar.MONTH), 2);

        while (cal.before(maxCal) || cal.equals(maxCal)) {
            monthList.add(simpleDateFormat.format(cal.getTime()));
            cal.add(Calendar.YEAR, 1);
        }

        return monthList;
    }

    /**
     * Returns one formatted label per month from the start date's month through the end date's
     * month. For example, a start on the 15th of January and an end on the 10th of April in the
     * same year gives four labels. Both bounds keep their own time of day, so using day 1 for the
     * start and day 2 for the end keeps the last month included even when the start time is later
     * than the end time.
     */
    public static List<String> getMonthWithStart(Date startDate, Date endDate, String formatStr) {
        List<String> monthList = new ArrayList<>();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatStr);

        Calendar cal = Calendar.getInstance();

        Calendar maxCal = Calendar.getInstance();
        cal.setTime(startDate);
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), 1);
        maxCal.setTime(endDate);
        maxCal.set(maxCal.get(Calendar.YEAR), maxCal.get(Calendar.MONTH), 2);

        // Stepping by one month from day 1 never skips a short month, because day 1 exists in
        // every month.
        while (cal.before(maxCal) || cal.equals(maxCal)) {
            monthList.add(simpleDateFormat.format(cal.getTime()));
            cal.add(Calendar.MONTH, 1);
        }

        return monthList;
    }

    /**
     * Returns one formatted label per day from the start day. Calendar.set leaves the time of day
     * untouched, so the end day is included when the start's time of day is not later than the
     * end's: picked dates are whole midnights, and the default window has one time at both ends.
     */
    public static List<String> getDayWithStart(Date startDate, Date endDate, String formatStr) {
        List<String> monthList = new ArrayList<>();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatStr);

        Calendar cal = Calendar.getInstance();

        Calendar maxCal = Calendar.getInstance();
        cal.setTime(startDate);
        // Year, month and day are set to their current values, so only the date fields are
        // normalised. Hours, minutes and milliseconds stay as they were.
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        maxCal.setTime(endDate);
        maxCal.set(maxCal.get(Calendar.YEAR), maxCal.get(Calendar.MONTH), maxCal.get(Calendar.DAY_OF_MONTH));

        // An end before the start gives an empty list. The caller then sends no daterange.
        while (cal.before(maxCal) || cal.equals(maxCal)) {
            monthList.add(simpleDateFormat.format(cal.getTime()));
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }

        return monthList;
    }

    private void loadSuCaiChartData() {
        Map<String, Object> params = new HashMap<>();
        params.put("roleCode", "teacher");
        params.put("teacherUserid", UserInfoManager.getInstance().getUserId());
        params.put("teacherUuid", UserInfoManager.getInstance().getUuid());
        if (Utils.isNotEmptyString(selectCoursePackageUuid)) {
            params.put("chapterUuid", selectCoursePackageUuid);
        }
        // Unlike the card loaders, the chart sends daterange as the full list of bucket labels,
        // not a start/end pair. The two format strings tell the chart how to parse the returned
        // dates and how to show them.
        List<String> requestRangeDateStrArray = new ArrayList<>();
        String originDataFormatterStr = "yyyy-MM-dd";
        String showDataFormatterStr = "MM-dd";
        if (selectStartTimeDate == null || selectEndTimeDate == null) {
            // No picked range: daily buckets over the last 30 days. Both ends share one time of
            // day, so getDayWithStart returns 31 labels.
            params.put("byType",2); // 按天
            Date nowDate = new Date(System.currentTimeMillis());
            Date monthAgoDate = new Date(nowDate.getTime() - (((long)60*60*24)*1000*30));
            requestRangeDateStrArray.addAll(getDayWithStart(monthAgoDate,nowDate,"yyyy-MM-dd"));
        } else {
            // Whole seconds between the two picked midnights, which decides the bucket size.
            long intervalTimeSecond = (selectEndTimeDate.getTime() - selectStartTimeDate.getTime()) / 1000;
            // 60×60×24×365×2 = 63,072,000 seconds, which fits in int. Ranges longer than that are
            // grouped by year and labelled yyyy.
            if (intervalTimeSecond > 60*60*24*365*2) { // 按 年 展示
                params.put("byType",0); // 按年
                requestRangeDateStrArray.addAll(getYearWithStart(selectStartTimeDate,selectEndTimeDate,"yyyy"));
                originDataFormatterStr = "yyyy";
                showDataFormatterStr = "yyyy";
            } else if (intervalTimeSecond <= (60*60*24*30)) { // 按 日 展示
                params.put("byType",2); // 按天
                requestRangeDateStrArray.addAll(getDayWithStart(selectStartTimeDate,selectEndTimeDate,"yyyy-MM-dd"));
            } else {
                // 按 月 展示
                params.put("byType",1); // 按月
                requestRangeDateStrArray.addAll(getMonthWithStart(selectStartTimeDate,selectEndTimeDate,"yyyy-MM"));
                originDataFormatterStr = "yyyy-MM";
                showDataFormatterStr = "yyyy-MM";
            }
        }
        // An empty list, from an end before the start, is not sent at all.
        if (Utils.isNotEmptyList(requestRangeDateStrArray)) {
            params.put("daterange", requestRangeDateStrArray);
        }

        RequestBody requestBody = Utils.createRequestBody(params);

        // Effectively final copies so the anonymous observer can capture them.
        String finalOriDateFormatter = originDataFormatterStr;
        String finalShowDateFormatter = showDataFormatterStr;
        normalApiService.getMonthSuCaiCount(requestBody)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                }).subscribe(new DisposableObserver<List<DateSuCaiCountModel>>() {
            @Override
            public void onNext(List<DateSuCaiCountModel> response) {
                // A null reply leaves the chart as it was. An empty list is drawn as an empty
                // chart.
                if (response != null) {
                    configSuCaiCountChartWith(response, finalOriDateFormatter,finalShowDateFormatter);
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }


    private void configSuCaiCountChartWith(List<DateSuCaiCountModel> suCaiCountModelArr, String originDataFormatterStr, String showDataFormatterStr) {
        // 解析到日期和数量
        List<String> axisDateArr = new ArrayList<>();
        List<Integer> axisCountArr = new ArrayList<>();
        int topCount = 0;
        for (DateSuCaiCountModel model : suCaiCountModelArr) {
            // Each server date is parsed with the request's format and rewritten in the display
            // format. For example, a daily bucket goes from yyyy-MM-dd to MM-dd.
            String dateStr = TimeUtils.dateStrWithDate(TimeUtils.dateWithDateStr(model.getDate(),originDataFormatterStr),showDataFormatterStr);
            // An empty reformatted string is replaced by a single space before it becomes an axis
            // label.
            if (! (dateStr.length()>0) ) {
                dateStr = " ";
            }
            axisDateArr.add(dateStr);
            axisCountArr.add(model.getCount());

            if (model.getCount() > topCount) {
                topCount = model.getCount();
            }
        }
        XAxis xAxis = chart.getXAxis();
        DayAxisValueFormatter dayAxisValueFormatter = (DayAxisValueFormatter) xAxis.getValueFormatter();
        // The labels are set in reply order, so label i belongs to the entry with x = i built
        // below.
        dayAxisValueFormatter.setNameArray(axisDateArr);

        // Adds 20% headroom above the highest count. For example, a peak of 50 gives an axis
        // maximum of 60.0. All-zero or empty data gives 1 instead of 0, so the axis range is not
        // collapsed.
        float needTopCount = topCount > 0 ? topCount * 1.2f : 1f;
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setAxisMaximum(needTopCount);

        // Entry 是 x y
        ArrayList<Entry> values = new ArrayList<>();
        for (int i = 0 ; i < axisCountArr.size(); i++) {
            // The x value is the position in the reply, not a date value. The formatter turns it
            // back into the matching label.
            Entry entry = new Entry(i, axisCountArr.get(i));
            values.add(entry);
        }

        // create a dataset and give it a type
        LineDataSet set1 = new LineDataSet(values, " ");

        set1.setDrawIcons(false);
        set1.setColor(Color.parseColor("#1493E1"));
        set1.setCircleColor(Color.parseColor("#1493E1"));
        set1.setLineWidth(1.2f);
        set1.setCircleRadius(3f);
        set1.setDrawCircleHole(true);
        set1.setFormLineWidth(1f);
        set1.setFormSize(15.f);
        set1.setValueTextSize(9f);

        set1.setDrawFilled(true);
        set1.setFillFormatter(new IFillFormatter() {
            @Override
            public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                // Fills down to the left axis minimum, which configChartStyle sets to 0.
                return chart.getAxisLeft().getAxisMinimum();
            }
        });

        // Point values are not drawn as text. The marker view shows a value when a point is
        // selected.
        set1.setDrawValues(false);

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1); // add the data sets

        // create a data object with the data sets
        LineData data = new LineData(dataSets);

        // set data
        chart.setData(data);

        // Both calls are needed: the first recomputes axis bounds for the new data and labels, the
        // second redraws.
        chart.notifyDataSetChanged();
        chart.invalidate();
    }

    private void loadStuDengLuCount() {
        Map<String, Object> params = new HashMap<>();
        params.put("roleCode", "teacher");
        params.put("teacherUserid", UserInfoManager.getInstance().getUserId());
        params.put("teacherUuid", UserInfoManager.getInstance().getUuid());
        if (Utils.isNotEmptyString(selectCoursePackageUuid)) {
            params.put("chapterUuid", selectCoursePackageUuid);
        }
        if (selectStartTimeDate == null || selectEndTimeDate == null) {

        } else {
            String startDateStr = TimeUtils.dateStrWithDate(selectStartTimeDate, "yyyy-MM-dd");
            String endDateStr = TimeUtils.dateStrWithDate(selectEndTimeDate, "yyyy-MM-dd");
            if (Utils.isNotEmptyString(startDateStr) && Utils.isNotEmptyString(endDateStr)) {
                params.put("daterange", new String[]{startDateStr, endDateStr});
            }
        }

        RequestBody requestBody = Utils.createRequestBody(params);

        normalApiService.getDengLuCiShu(requestBody)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                }).subscribe(new DisposableObserver<Integer>() {
            @Override
            public void onNext(Integer response) {
                TextView countLabel = stu_dlzcs.findViewById(R.id.countLabel);
                countLabel.setText(response + "次");
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void loadStuDengLuShiChang() {
        Map<String, Object> params = new HashMap<>();
        params.put("roleCode", "teacher");
        params.put("teacherUserid", UserInfoManager.getInstance().getUserId());
        params.put("teacherUuid", UserInfoManager.getInstance().getUuid());
        if (Utils.isNotEmptyString(selectCoursePackageUuid)) {
            params.put("chapterUuid", selectCoursePackageUuid);
        }
        if (selectStartTimeDate == null || selectEndTimeDate == null) {

        } else {
            String startDateStr = TimeUtils.dateStrWithDate(selectStartTimeDate, "yyyy-MM-dd");
            String endDateStr = TimeUtils.dateStrWithDate(selectEndTimeDate, "yyyy-MM-dd");
            if (Utils.isNotEmptyString(startDateStr) && Utils.isNotEmptyString(endDateStr)) {
                params.put("daterange", new String[]{startDateStr, endDateStr});
            }
        }

        RequestBody requestBody = Utils.createRequestBody(params);

        normalApiService.getDengLuShiChang(requestBody)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                }).subscribe(new DisposableObserver<Integer>() {
            @Override
            public void onNext(Integer response) {
                TextView countLabel = stu_dlzsc.findViewById(R.id.countLabel);
                // Shown as hours with two decimals. The reply is divided by 60 and then by 60
                // again. For example, 5,400 gives 90, then 1.5, displayed as 1.50小时.
                double a = response;
                double b = 60;
                double minuteCount = a/b;
                double hourCount = minuteCount/b;
                // String.format uses the default locale, so the decimal separator follows the
                // device setting.
                countLabel.setText(String.format("%.2f",hourCount) + "小时");
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void loadStuHuDongCount() {
        Map<String, Object> params = new HashMap<>();
        params.put("roleCode", "teacher");
        params.put("teacherUserid", UserInfoManager.getInstance().getUserId());
        params.put("teacherUuid", UserInfoManager.getInstance().getUuid());
        if (Utils.isNotEmptyString(selectCoursePackageUuid)) {
            params.put("chapterUuid", selectCoursePackageUuid);
        }
        if (selectStartTimeDate == null || selectEndTimeDate == null) {

        } else {
            String startDateStr = TimeUtils.dateStrWithDate(selectStartTimeDate, "yyyy-MM-dd");
            String endDateStr = TimeUtils.dateStrWithDate(selectEndTimeDate, "yyyy-MM-dd");
            if (Utils.isNotEmptyString(startDateStr) && Utils.isNotEmptyString(endDateStr)) {
                params.put("daterange", new String[]{startDateStr, endDateStr});
            }
        }

        RequestBody requestBody = Utils.createRequestBody(params);

        normalApiService.getHuDongCiShu(requestBody)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                }).subscribe(new DisposableObserver<Integer>() {
            @Override
            public void onNext(Integer response) {
                TextView countLabel = stu_hd.findViewById(R.id.countLabel);
                countLabel.setText(response + "次");
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void loadStuKaoShiCount() {
        Map<String, Object> params = new HashMap<>();
        params.put("roleCode", "teacher");
        params.put("teacherUserid", UserInfoManager.getInstance().getUserId());
        params.put("teacherUuid", UserInfoManager.getInstance().getUuid());
        if (Utils.isNotEmptyString(selectCoursePackageUuid)) {
            params.put("chapterUuid", selectCoursePackageUuid);
        }
        if (selectStartTimeDate == null || selectEndTimeDate == null) {

        } else {
            String startDateStr = TimeUtils.dateStrWithDate(selectStartTimeDate, "yyyy-MM-dd");
            String endDateStr = TimeUtils.dateStrWithDate(selectEndTimeDate, "yyyy-MM-dd");
            if (Utils.isNotEmptyString(startDateStr) && Utils.isNotEmptyString(endDateStr)) {
                params.put("daterange", new String[]{startDateStr, endDateStr});
            }
        }

        RequestBody requestBody = Utils.createRequestBody(params);

        normalApiService.getCreateExamCount(requestBody)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                }).subscribe(new DisposableObserver<Integer>() {
            @Override
            public void onNext(Integer response) {
                TextView countLabel = stu_ks.findViewById(R.id.countLabel);
                // Same label pattern as the other count cards. On error the previous text stays.
                countLabel.setText(response + "次");
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
