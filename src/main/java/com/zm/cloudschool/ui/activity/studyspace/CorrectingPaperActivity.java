/*
 * Drives an exam-marking list screen. It fetches a course tree and an organization tree into two
 * TableTreeHorizontalView pickers, lets the user set a course package, an organization, a keyword
 * and a start and end date, and loads a paged list of exams matching those filters into a
 * RecyclerView. Picker clicks, search actions, pull-to-refresh and load-more all go through
 * loadCorrectingPaperListData, which reads the selection fields and the page counter kept on the
 * activity. The list request is only sent once both a course package and an organization have been
 * clicked. Tapping a row opens CorrectingPersonListActivity with that exam's eid.
 */
package com.zm.cloudschool.ui.activity.studyspace;

import android.content.Intent;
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.gzuliyujiang.wheelpicker.DatePicker;
import com.github.gzuliyujiang.wheelpicker.annotation.DateMode;
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity;
import com.github.gzuliyujiang.wheelpicker.widget.DateWheelLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zm.cloudschool.R;
import com.zm.cloudschool.app.App;
import com.zm.cloudschool.app.UserInfoManager;
import com.zm.cloudschool.entity.home.CourseTreeNodeTotalMapBean;
import com.zm.cloudschool.entity.studyspace.CorrectingPaperModel;
import com.zm.cloudschool.entity.usercenter.OrgBean;
import com.zm.cloudschool.http.bean.BaseResponse;
import com.zm.cloudschool.http.bean.PageTotalAndListBean;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.ui.base.activity.BaseActivity;
import com.zm.cloudschool.ui.base.adapter.CommonAdapter;
import com.zm.cloudschool.ui.base.adapter.CommonHolder;
import com.zm.cloudschool.utils.ScreenUtils;
import com.zm.cloudschool.utils.TimeUtils;
import com.zm.cloudschool.utils.ToastUtils;
import com.zm.cloudschool.utils.Utils;
import com.zm.cloudschool.widget.tabletree.TableTreeHorizontalView;
import com.zm.cloudschool.widget.tabletree.TableTreeNodelModel;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import razerdp.util.KeyboardUtils;

/**
 * 阅卷管理页面
 */

public class CorrectingPaperActivity extends BaseActivity {

    private SmartRefreshLayout refreshLayout;
    /**
     * Rows shown by the list: passed to the adapter, cleared and appended by
     * loadCorrectingPaperListData, and read by position in the item click handler.
     */
    private final List<CorrectingPaperModel> dataArray = new ArrayList<>();
    private CommonAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Page size sent with every list request and used to turn the server's total into a page
     * count.
     */
    private int mPageSize = 20;
    /**
     * Number of the next page to request. A refresh resets it to 1 and each non-final response
     * advances it by one, so after page 1 of 3 has loaded it holds 2.
     */
    private int mCurrentPage = 1;
    private EditText searchView;

    private ImageView mIvArrow;
    private TextView filterCourseTV;
    private TableTreeHorizontalView tableTreeView;
    /**
     * Search keyword. Null or empty means no keyword is sent. It is set by the keyboard search
     * action and the search button, and cleared when the box is emptied.
     */
    private String queryData;
    /**
     * Table id of the last clicked node whose tree type is 1. While this is empty the list request
     * is skipped.
     */
    private String selectCoursePackageId;
    /**
     * Node id of that same course-package node, recorded next to its table id.
     */
    private String selectCoursePackageUuid;
    /**
     * Last clicked course node of tree type 1 or deeper, whose label the course button shows.
     */
    private CourseTreeNodeTotalMapBean.CourseTreeNodeModel selectCourseTreeNodeBean;

    private TextView selectOrgBtn;
    private TableTreeHorizontalView orgTreeView;
    private ImageView selectOrgArrow;
    /**
     * Last clicked organization. It stays null until the user picks one, and while it is null no
     * list request is sent.
     */
    private OrgBean selectOrgTreeNodeModel;

    /**
     * Chosen start date at 00:00:00, or null when no start filter applies.
     */
    private Date selectStartTimeDate;
    /**
     * Chosen end date at 23:59:59, or null when no end filter applies.
     */
    private Date selectEndTimeDate;
    private TextView selectStartTimeBtn;
    private TextView selectEndTimeBtn;
    /**
     * 初始化课程 PopWIndow
     */
    public void initTableTreeView() {
        // Anchors the course picker to the course button and passes half of the screen height, run
        // through ScreenUtils.px2dip, as its size argument. filterCourseTV must already be found
        // when this runs.
        tableTreeView = new TableTreeHorizontalView(mContext, filterCourseTV,
                ScreenUtils.px2dip(mContext, ScreenUtils.getHeight(mContext)) / 2);
        // Only itemClickBlock and onDismiss act; the select-block callbacks and itemClickBlock2 do
        // nothing.
        tableTreeView.setTableTreeItemClickListener(new TableTreeHorizontalView.TableTreeItemClickListener() {
            @Override
            public void singleSelectBlock(String nodeId) { }

            @Override
            public void multiSelectBlock(List<String> nodeIdsArray) { }

            @Override
            public void itemClickBlock2(TableTreeNodelModel nodeModel, boolean isSingle) { }

            @Override
            public void itemClickBlock(TableTreeNodelModel nodeModel) {
                if (nodeModel != null) {
                    CourseTreeNodeTotalMapBean.CourseTreeNodeModel model = nodeModel.getRelCourseTreeModel();
                    if (model != null) {
                        // Tree type 1 marks a course package, and only such a node changes the
                        // course id sent to the server. Picking a deeper node (type 2 or more)
                        // updates the label and reloads but keeps the package id from the last
                        // type-1 pick. A type-0 node is ignored entirely.
                        if (model.getTreeType() == 1) {
                            //选择到了课程包
                            selectCoursePackageId = model.getTableId();
                            selectCoursePackageUuid = model.getId();
                        }
                        if (model.getTreeType() >= 1) {
                            //记录选中的节点对象
                            selectCourseTreeNodeBean = model;
                            filterCourseTV.setText(model.getLabel());
                            // When autoRefresh starts the refresh, the listener set in initView
                            // calls loadCorrectingPaperListData(true). Only if it doesn't start is
                            // the load called here, so one click sends one request.
                            if (!refreshLayout.autoRefresh()) loadCorrectingPaperListData(true); // a refresh under way takes no other
                        }
                    }
                }
            }

            @Override
            public void onDismiss() {
                // Restores the down arrow whenever the picker closes, matching the up arrow set
                // when the course button opens it.
                mIvArrow.setImageResource(R.mipmap.icon_arrow_down);
            }
        });
    }

    //-------------------------------- 初始化课程树 ---------------------------------

    /**
     * 加载课程树数据
     */
    public void loadCourseTreeList() {
        // Requests the course tree for the current user; the numeric byType and maxType values are
        // sent as given.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("byType", 1);
        paramsMap.put("byCode", UserInfoManager.getInstance().getUserId());
        paramsMap.put("maxType", 1);
        RequestBody body = Utils.createRequestBody(paramsMap);
        App.getInstance().getApiService().getExamCourseTreeList(body)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Shows the loading dialog as soon as the request is subscribed; onError
                        // and onComplete both close it.
                        showDialog(getResources().getString(R.string.s_loading));
                    }
                })
                .subscribe(new DisposableObserver<BaseResponse<CourseTreeNodeTotalMapBean>>() {
                    @Override
                    public void onNext(BaseResponse<CourseTreeNodeTotalMapBean> response) {
                        CourseTreeNodeTotalMapBean mapBean = response.getData();
                        // A null or empty list leaves the picker without data, but the response is
                        // still offered to the app-wide cache below.
                        if (mapBean != null && Utils.isNotEmptyList(mapBean.getList())) {
                            handleCategoryCallBackWith(mapBean.getList());
                        }
                        //记录下来
                        if (App.getInstance().getCourseTreeNodeTotalMapBean() == null) {
                            App.getInstance().setCourseTreeNodeTotalMapBean(mapBean);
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

    //树图处理
    private void handleCategoryCallBackWith(List cateArray) {
        //初始化视图
        handleCourseTreeViewDefaultDataWith(cateArray);
    }

    //处理下默认的数据
    private void handleCourseTreeViewDefaultDataWith(List courseTreeArray) {
        // Skipped when the picker hasn't been built. initView creates it before posting the
        // delayed load, so in that order it exists.
        if (tableTreeView != null) {
            List<TableTreeNodelModel> tableTreeArray = new ArrayList<>();
            configTreeDataWith(courseTreeArray, tableTreeArray, 0, null);
            if (Utils.isNotEmptyList(tableTreeArray)) {
                // Marks the first root and its first child as selected in the picker only. This
                // doesn't set selectCoursePackageId, so no list loads until the user clicks a
                // node.
                TableTreeNodelModel defaultNodeModel = tableTreeArray.get(0);
                defaultNodeModel.setSelect(true);
                if (Utils.isNotEmptyList(defaultNodeModel.getChildArr())) {
                    //第一个选中
                    defaultNodeModel.getChildArr().get(0).setSelect(true);
                }
            }

            //设置数据
            tableTreeView.setTreeModelArray(tableTreeArray);
        }
    }

    //配置数据
    private void configTreeDataWith(List<CourseTreeNodeTotalMapBean.CourseTreeNodeModel> dataArray,
                                    List<TableTreeNodelModel> resultArray, int level,
                                    TableTreeNodelModel superNode) {
        // Walks the course tree depth-first, making one picker node per course node with its level
        // and parent. For roots A (children A1, A2) and B, resultArray gets A and B at level 0,
        // and A's child list gets A1 and A2 at level 1 with A as super node.
        if (Utils.isNotEmptyList(dataArray)) {
            for (CourseTreeNodeTotalMapBean.CourseTreeNodeModel model : dataArray) {
                TableTreeNodelModel nodelModel = new TableTreeNodelModel();
                nodelModel.setName(model.getLabel());
                nodelModel.setId(model.getId());
                nodelModel.setRelCourseTreeModel(model);
                // Links both ways: the course model can reach its picker node, and a clicked
                // picker node hands back the course model read in itemClickBlock.
                model.setZm_TableNodeModel(nodelModel);
                nodelModel.setLevel(level);
                nodelModel.setSuperNode(superNode);
                resultArray.add(nodelModel);
                if (Utils.isNotEmptyList(model.getChildren())) {
                    // Recurses with level + 1 and this node as parent, then appends the built
                    // children to this node's child list.
                    List<TableTreeNodelModel> subTableNodelArray = new ArrayList<>();
                    configTreeDataWith(model.getChildren(), subTableNodelArray, level + 1, nodelModel);
                    nodelModel.getChildArr().addAll(subTableNodelArray);
                }
            }
        }
    }

    //----------------------------  初始化选择部分 ----------------------------------

    /**
     * 初始化机构 PopWindow
     */
    public void initOrgTableTreeView() {
        // Same construction as the course picker, anchored to the organization button.
        orgTreeView = new TableTreeHorizontalView(mContext, selectOrgBtn,
                ScreenUtils.px2dip(mContext, ScreenUtils.getHeight(mContext)) / 2);
        orgTreeView.setTableTreeItemClickListener(new TableTreeHorizontalView.TableTreeItemClickListener() {
            @Override
            public void singleSelectBlock(String nodeId) { }

            @Override
            public void multiSelectBlock(List<String> nodeIdsArray) { }

            @Override
            public void itemClickBlock2(TableTreeNodelModel nodeModel, boolean isSingle) { }

            @Override
            public void itemClickBlock(TableTreeNodelModel nodeModel) {
                if (nodeModel != null) {
                    OrgBean model = nodeModel.getRelOrgModel();
                    if (model != null) {
                        // Any organization node at any depth is accepted, and its code becomes the
                        // orgCode filter.
                        selectOrgTreeNodeModel = model;
                        selectOrgBtn.setText(selectOrgTreeNodeModel.getOrgName());
                        if (!refreshLayout.autoRefresh()) loadCorrectingPaperListData(true); // a refresh under way takes no other
                        // Unlike the course picker, this listener closes the organization view
                        // itself after a pick.
                        orgTreeView.dismiss();
                    }
                }
            }

            @Override
            public void onDismiss() {
                selectOrgArrow.setImageResource(R.mipmap.icon_arrow_down);
            }
        });
    }

    /**
     * 加载机构树数据
     */
    public void loadOrgTreeList() {
        // No parameters are added, so the request body is built from an empty map.
        Map<String, Object> paramsMap = new HashMap<>();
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
                    public void onNext(List<OrgBean> dataArray) {
                        // A null or empty result leaves the organization picker unfilled.
                        // selectOrgTreeNodeModel then can't be set, and the list never loads.
                        if (Utils.isNotEmptyList(dataArray)) {
                            handleOrgCallBackWith(dataArray);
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

    //树图处理
    private void handleOrgCallBackWith(List orgTreeArray) {
        //初始化视图
        handleOrgTreeViewDefaultDataWith(orgTreeArray);
    }

    //处理下默认的数据
    private void handleOrgTreeViewDefaultDataWith(List orgTreeArray) {
        if (orgTreeView != null) {
            List<TableTreeNodelModel> tableTreeArray = new ArrayList<>();
            configOrgTreeDataWithArray(orgTreeArray, tableTreeArray, 0, null);
            if (Utils.isNotEmptyList(tableTreeArray)) {
                // Only the first root is marked selected, with no child default, and the mark
                // doesn't set selectOrgTreeNodeModel.
                TableTreeNodelModel defaultNodeModel = tableTreeArray.get(0);
                defaultNodeModel.setSelect(true);
            }

            //设置数据
            orgTreeView.setTreeModelArray(tableTreeArray);
        }
    }

    //配置数据
    private void configOrgTreeDataWithArray(List<OrgBean> dataArray,
                                            List<TableTreeNodelModel> resultArray, int level,
                                            TableTreeNodelModel superNode) {
        // Same depth-first build as configTreeDataWith, with the org name as label and the org
        // code as node id. Unlike the course build, it links only from the picker node to the
        // OrgBean, not back.
        if (Utils.isNotEmptyList(dataArray)) {
            for (OrgBean model : dataArray) {
                TableTreeNodelModel nodelModel = new TableTreeNodelModel();
                nodelModel.setName(model.getOrgName());
                nodelModel.setId(model.getOrgCode());
                nodelModel.setRelOrgModel(model);
                nodelModel.setLevel(level);
                nodelModel.setSuperNode(superNode);
                resultArray.add(nodelModel);
                if (Utils.isNotEmptyList(model.getOrgChildren())) {
                    List<TableTreeNodelModel> subTableNodelArray = new ArrayList<>();
                    configOrgTreeDataWithArray(model.getOrgChildren(), subTableNodelArray, level + 1, nodelModel);
                    nodelModel.getChildArr().addAll(subTableNodelArray);
                }
            }
        }
    }

    //----------------------------  // 时间选择  ---------------------------------
    // 选择开始时间
    private void selectStartTimeBtnClick() {
        // Closes the soft keyboard before the wheel picker opens.
        KeyboardUtils.close(this);
        DatePicker picker = new DatePicker(this);
        DateWheelLayout wheelLayout = picker.getWheelLayout();
        picker.setOnDatePickedListener((year, month, day) -> {
            Calendar calendar = Calendar.getInstance();
            // The picker reports a 1-based month while Calendar months start at 0, hence month -
            // 1. The time is pinned to 00:00:00 so the filter covers the whole day. Picking
            // 2022/4/1 stores 2022-04-01 00:00:00 and shows 2022-4-1 on the button, unpadded.
            // Milliseconds keep the current value, but the formatted filter drops them.
            calendar.set(year, month - 1, day, 0, 0, 0);
            selectStartTimeDate = calendar.getTime();
            // Picking only stores the date and updates the button. The new range is sent on the
            // next load, such as the search button, a refresh or a picker click.
            selectStartTimeBtn.setText(year + "-" + month + "-" + day);
        });
        picker.getTitleView().setText("开始时间");
        wheelLayout.setDateMode(DateMode.YEAR_MONTH_DAY);
        // The wheel offers dates from 2000-01-01 up to ten years ahead. It opens on the stored
        // date if there is one, otherwise on today.
        wheelLayout.setRange(DateEntity.target(2000, 1, 1), DateEntity.yearOnFuture(10));
        if (selectStartTimeDate != null) {
            wheelLayout.setDefaultValue(DateEntity.target(selectStartTimeDate));
        } else {
            wheelLayout.setDefaultValue(DateEntity.today());
        }
        wheelLayout.setDateLabel("年", "月", "日");
        wheelLayout.setResetWhenLinkage(false);
        picker.show();
    }

    // 选择结束时间
    private void selectEndTimeBtnClick() {
        KeyboardUtils.close(this);
        DatePicker picker = new DatePicker(this);
        DateWheelLayout wheelLayout = picker.getWheelLayout();
        picker.setOnDatePickedListener((year, month, day) -> {
            Calendar calendar = Calendar.getInstance();
            // Same as the start picker but pinned to 23:59:59, so an end date of 2022/4/1 sends
            // 2022-04-01 23:59:59 and includes that whole day.
            calendar.set(year, month - 1, day, 23, 59, 59);
            selectEndTimeDate = calendar.getTime();
            selectEndTimeBtn.setText(year + "-" + month + "-" + day);
        });
        picker.getTitleView().setText("结束时间");
        wheelLayout.setDateMode(DateMode.YEAR_MONTH_DAY);
        wheelLayout.setRange(DateEntity.target(2000, 1, 1), DateEntity.yearOnFuture(10));
        if (selectEndTimeDate != null) {
            wheelLayout.setDefaultValue(DateEntity.target(selectEndTimeDate));
        } else {
            wheelLayout.setDefaultValue(DateEntity.today());
        }
        wheelLayout.setDateLabel("年", "月", "日");
        wheelLayout.setResetWhenLinkage(false);
        picker.show();
    }
    
    //--------------------------------------------------------------------------

    @Override
    protected int getLayoutId() {
        return R.layout.activity_correcting_paper;
    }

    /**
     * Nothing is prepared here; all loading starts from initView.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        baseTvTitle.setText("阅卷管理");
        baseIvLeft.setOnClickListener(view -> finish());
        refreshLayout = findViewById(R.id.refresh);
        // Pull-to-refresh reloads from page 1, and load-more requests mCurrentPage. Both go
        // through loadCorrectingPaperListData, which stops the indicators on every exit.
        refreshLayout.setOnRefreshListener(refreshlayout -> loadCorrectingPaperListData(true));
        refreshLayout.setOnLoadMoreListener(refreshlayout -> loadCorrectingPaperListData(false));
        recyclerView = findViewById(R.id.recyclerView);
        // Runs after recyclerView is found, since initDataAdapter attaches the adapter to it.
        initDataAdapter();

        //输入框
        searchView = findViewById(R.id.searchET);
        // On the keyboard search key, an empty or blank box shows a toast and keeps the previous
        // keyword. Otherwise the trimmed text becomes queryData and page 1 reloads directly,
        // without autoRefresh. Returning true consumes the action.
        searchView.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                KeyboardUtils.close(CorrectingPaperActivity.this);
                String name = TextUtils.isEmpty(searchView.getText()) ? ""
                        : searchView.getText().toString().trim();
                name = Utils.isNotEmptyString(name) ? name : "";
                if (name.length() == 0) {
                    ToastUtils.showShort("请输入搜索内容");
                } else {
                    queryData = name;
                    loadCorrectingPaperListData(true);
                }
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

            @Override
            public void afterTextChanged(Editable s) {
                String name = TextUtils.isEmpty(searchView.getText()) ? ""
                        : searchView.getText().toString().trim();
                String nameStr = Utils.isNotEmptyString(name) ? name : "";
                if (nameStr.length() == 0) {
                    queryData = null;
                    loadCorrectingPaperListData(true);
                }
            }
        });

        //选择课程
        filterCourseTV = findViewById(R.id.courseTV);
        mIvArrow = findViewById(R.id.arrowImgView);
        // Opens the course picker and flips the arrow up; onDismiss in initTableTreeView flips it
        // back.
        filterCourseTV.setOnClickListener(v -> {
            tableTreeView.show();
            mIvArrow.setImageResource(R.mipmap.icon_arrow_up);
        });
        // Runs after filterCourseTV and mIvArrow are found, since the picker anchors to the button
        // and its dismiss callback sets the arrow.
        initTableTreeView();

        //选择机构
        selectOrgBtn = findViewById(R.id.orgTV);
        selectOrgArrow = findViewById(R.id.orgArrowImgView);
        // Same pattern for the organization picker: the button opens it with an up arrow, and its
        // onDismiss restores the down arrow.
        selectOrgBtn.setOnClickListener(v -> {
            orgTreeView.show();
            selectOrgArrow.setImageResource(R.mipmap.icon_arrow_up);
        });
        initOrgTableTreeView();

        //日期选择
        selectStartTimeBtn = findViewById(R.id.selectStartTimeTV);
        selectEndTimeBtn = findViewById(R.id.selectEndTimeTV);
        selectStartTimeBtn.setOnClickListener(view -> {
            selectStartTimeBtnClick();
        });
        selectEndTimeBtn.setOnClickListener(view -> {
            selectEndTimeBtnClick();
        });

        //搜索
        findViewById(R.id.searchTV).setOnClickListener(v -> {
            // Unlike the keyboard action, an empty box is allowed here and clears the keyword. It
            // then reloads page 1 with the current course, organization and dates.
            String name = searchView.getText().toString().trim();
            queryData = name.length() == 0 ? null : name;
            loadCorrectingPaperListData(true);
        });

        //请求节点树
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadCourseTreeList();
                loadOrgTreeList();
            }
        }, 200);
    }

    private void initDataAdapter() {
        adapter = new CommonAdapter<CorrectingPaperModel>(dataArray, mContext, R.layout.item_correcting_paperitem) {
            @Override
            public void bindHolder(CommonHolder holder, CorrectingPaperModel itemData, int position) {
                // A missing course name or exam name falls back to a single space.
                String typeName = Utils.isNotEmptyString(itemData.getKcname()) ? itemData.getKcname() : " ";
                TextView typeTV = holder.getView(R.id.typeTV);
                typeTV.setText(typeName);
                String testName = Utils.isNotEmptyString(itemData.getName()) ? itemData.getName(): " ";
                TextView testNameTV = holder.getView(R.id.nameTV);
                testNameTV.setText(testName);
                // Formats the score with the default locale's NumberFormat, which shows at most
                // three fraction digits and no trailing zeros. For example, 100.0 becomes 100 and
                // 92.5 stays 92.5, and grouping separators may appear.
                String scoreStr = "总分：" + NumberFormat.getInstance().format(itemData.getScore());
                TextView scoreTV = holder.getView(R.id.totalScoreTV);
                scoreTV.setText(scoreStr);

                String startTime = " ";
                // Start and end timestamp strings are turned into full date-times, and an empty
                // value shows a space.
                if (Utils.isNotEmptyString(itemData.getStartDate())) {
                    startTime = TimeUtils.dateStrWithTimestamp(itemData.getStartDate(), "yyyy-MM-dd HH:mm:ss");
                }
                String endTime = " ";
                if (Utils.isNotEmptyString(itemData.getEndDate())) {
                    endTime = TimeUtils.dateStrWithTimestamp(itemData.getEndDate(), "yyyy-MM-dd HH:mm:ss");
                }
                TextView examTimeTV = holder.getView(R.id.examTimeTV);
                // The end time goes on a second line, indented with spaces after the label.
                examTimeTV.setText("考试时间: " + startTime + " 至\n                 " + endTime);
                TextView testCountTV = holder.getView(R.id.testCountTV);
                testCountTV.setText(itemData.getShouldNumber()+"");
                TextView realCountTV = holder.getView(R.id.realCountTV);
                realCountTV.setText(itemData.getActualNumber()+"");
                TextView lackCountTV = holder.getView(R.id.lackCountTV);
                lackCountTV.setText(itemData.getLackNumber()+"");
                TextView corrCountTV = holder.getView(R.id.corrCountTV);
                // Shows the actual count minus the correcting count; for example, actual 30 and
                // correcting 28 shows 2.
                corrCountTV.setText( (itemData.getActualNumber() - itemData.getCorrectingNumber()) + "" );
                // The title and count turn blue whenever the two counts differ, including a
                // negative difference, and grey only when they are equal. Both branches set the
                // color because recycled rows would otherwise keep an earlier row's color.
                TextView corrCountTitleTV = holder.getView(R.id.corrCountTitleTV);

                //根据情况修改文字颜色 默认灰色
                if (itemData.getActualNumber() != itemData.getCorrectingNumber()) {
                    //蓝色
                    corrCountTitleTV.setTextColor(Color.parseColor("#1493E1"));
                    corrCountTV.setTextColor(Color.parseColor("#1493E1"));
                } else {
                    corrCountTitleTV.setTextColor(Color.parseColor("#666666"));
                    corrCountTV.setTextColor(Color.parseColor("#666666"));
                }
            }
        };
        //点击事件
        adapter.setOnitemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // position indexes dataArray, the list the adapter was built with. The exam's eid
                // goes to CorrectingPersonListActivity under the extra key "id".
                CorrectingPaperModel itemData = dataArray.get(position);
                Intent intent = new Intent(CorrectingPaperActivity.this, CorrectingPersonListActivity.class);
                intent.putExtra("id", itemData.getEid());
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int i) {

            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Fetches one page of exams for the current filters, replacing the list on refresh and
     * appending on load-more.
     */
    private void loadCorrectingPaperListData(boolean isRefresh) {
        // Both a course package and an organization are required. Without them the call only stops
        // the refresh and load-more indicators and closes the dialog, which also ends a refresh
        // started by autoRefresh.
        if (Utils.isEmptyString(selectCoursePackageId)
                || selectOrgTreeNodeModel == null) {
            Utils.finishRefreshAndLoadMore(refreshLayout);
            dissMissDialog();
            return;
        }

        // Load-more keeps mCurrentPage, which the previous response already advanced to the next
        // page.
        if (isRefresh) {
            mCurrentPage = 1;
        }

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("currentPage",mCurrentPage);
        paramsMap.put("pageSize",mPageSize);
        // userid is always sent. courseId, orgCode, the keyword under queryDate and the two dates
        // are added only when set, with dates formatted as yyyy-MM-dd HH:mm:ss.
        paramsMap.put("userid", UserInfoManager.getInstance().getUserId());
        //课程包id
        if (Utils.isNotEmptyString(selectCoursePackageId)) {
            paramsMap.put("courseId",selectCoursePackageId);
        }
        //机构
        if (selectOrgTreeNodeModel != null
                && Utils.isNotEmptyString(selectOrgTreeNodeModel.getOrgCode())) {
            paramsMap.put("orgCode",selectOrgTreeNodeModel.getOrgCode());
        }
        //搜索 阅卷关键词
        if (Utils.isNotEmptyString(queryData)) {
            paramsMap.put("queryDate", queryData);
        }
        //查询开始时间 YYYY-MM-DD HH:MI:SS 如：2022-04-01 00:00:00
        if (selectStartTimeDate != null) {
            paramsMap.put("queryStartDate", TimeUtils.dateStrWithDate(selectStartTimeDate, "yyyy-MM-dd HH:mm:ss"));
        }
        //查询结束时间 YYYY-MM-DD HH:MI:SS 如：2022-04-01 23:59:59
        if (selectEndTimeDate != null) {
            paramsMap.put("queryEndDate", TimeUtils.dateStrWithDate(selectEndTimeDate, "yyyy-MM-dd HH:mm:ss"));
        }

        RequestBody body = Utils.createRequestBody(paramsMap);
        App.getInstance().getApiService().getCorrectingPaperList(body)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showDialog(getResources().getString(R.string.s_loading));
                    }
                })
                .subscribe(new DisposableObserver<PageTotalAndListBean<CorrectingPaperModel>>() {
                    @Override
                    public void onNext(PageTotalAndListBean<CorrectingPaperModel> response) {
                        // A null list ends handling without touching dataArray or the load-more
                        // flag; onComplete still stops the indicators and closes the dialog.
                        if (response.getList() == null) {
                            return;
                        }

                        // pageTotal is divided by the page size, so it is handled as a record
                        // count: 45 records give ceil(45 / 20.0) = 3 pages. Page 1 of 3 is not
                        // last, so mCurrentPage becomes 2; at page 3 it stays and load-more is
                        // disabled. A total of 0 gives 0 pages, so page 1 counts as last.
                        int totalPage = (int) Math.ceil(response.getPageTotal() / (float) mPageSize);
                        boolean lastPage = mCurrentPage >= totalPage;
                        if (!lastPage) {
                            mCurrentPage++;
                        }

                        if (isRefresh) {
                            // Old rows are cleared only once the response arrives, so they stay
                            // visible during a refresh and remain if it fails.
                            dataArray.clear();
                        }
                        refreshLayout.setEnableLoadMore(!lastPage);
                        if (Utils.isNotEmptyList(response.getList())) {
                            dataArray.addAll(response.getList());
                        }
                        // Redraws the whole list after either clearing or appending.
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the page counter and rows stay as they were, so the next
                        // load-more asks for the same page again.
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
