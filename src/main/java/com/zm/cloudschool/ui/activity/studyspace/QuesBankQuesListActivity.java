/*
 * Shows the user's question bank as a paged list that can be filtered by a node of the course
 * tree, question type, sub-type, difficulty and search text. The course tree comes from the cache
 * in App, or is fetched once and cached there. It is turned into TableTreeNodelModel nodes for the
 * horizontal tree view, and picking a node there triggers a refresh through the refresh layout.
 * Every filter change calls loadQuesListData(true), which resets to page 1, sends all current
 * filters and replaces dataArray. Load-more calls it with false and appends instead. The adapter
 * renders dataArray directly, so each change to that list must be followed by a notify call.
 */
package com.zm.cloudschool.ui.activity.studyspace;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopups;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zm.cloudschool.R;
import com.zm.cloudschool.app.App;
import com.zm.cloudschool.app.UserInfoManager;
import com.zm.cloudschool.entity.home.CourseTreeNodeTotalMapBean;
import com.zm.cloudschool.entity.studyspace.QuestionDetailModel;
import com.zm.cloudschool.event.QuesBankQuesListActivityRefresh;
import com.zm.cloudschool.http.bean.BaseResponse;
import com.zm.cloudschool.http.bean.PageTotalAndListBean;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.ui.base.activity.BaseActivity;
import com.zm.cloudschool.ui.base.adapter.CommonAdapter;
import com.zm.cloudschool.ui.base.adapter.CommonHolder;
import com.zm.cloudschool.utils.ScreenUtils;
import com.zm.cloudschool.utils.ToastUtils;
import com.zm.cloudschool.utils.Utils;
import com.zm.cloudschool.widget.tabletree.TableTreeHorizontalView;
import com.zm.cloudschool.widget.tabletree.TableTreeNodelModel;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import razerdp.util.KeyboardUtils;

/**
 * 题库试题列表页
 */
public class QuesBankQuesListActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Built in initDataAdapter over dataArray; notified after every load or delete.
     */
    private CommonAdapter adapter;
    /**
     * The same list instance is given to the adapter, so it is changed in place and never
     * reassigned: cleared on a refresh response, appended on load-more, pruned on delete.
     */
    private final List<QuestionDetailModel> dataArray = new ArrayList<>();
    /**
     * Used both as the request's pageSize and as the divisor when the page count is worked out
     * from the returned total.
     */
    private int mPageSize = 20;
    /**
     * The next page to request. It is reset to 1 on refresh and advanced only after a response
     * shows more pages remain.
     */
    private int mCurrentPage = 1;
    private EditText searchView;
    private TableTreeHorizontalView tableTreeView;
    private TextView filterCourseTV;
    private ImageView mIvArrow;//小箭头
    private TextView addBtn;
    private TextView countLabel;

    private View selectTypeBtn;
    /**
     * One field shared by all four popups. Each button press replaces it, and item handlers
     * dismiss whatever it holds at that moment.
     */
    private QMUIPopup mNormalPopup;
    /**
     * The visible label of the chosen type, sent unchanged as "type", including "全部题型", "我的收藏" and
     * "我的试题".
     */
    private String selectType;

    private View selectSingleSeletTypeBtn;
    /**
     * Sent as "topics" only while selectType is 单选题 or 填空题 and the value is not "全部".
     */
    private String selectSingleSeletType;

    private View selectDifficultBtn;
    /**
     * "全部难度" means no difficulty filter; any other label is sent in "difficultys".
     */
    private String selectDifficult;

    /**
     * Null until a tree node with treeType 1 or higher is picked. It drives "parentIds" in the
     * query and the path shown when adding a question.
     */
    private CourseTreeNodeTotalMapBean.CourseTreeNodeModel selectCourseTreeNodeBean;
    /**
     * The tableId of the last picked node with treeType 1. Picking a deeper node later keeps this
     * value.
     */
    private String selectCoursePackageId;
    /**
     * Trimmed search text. It is set only by the search key and cleared to null when the field
     * becomes blank.
     */
    private String queryData;

    /**
     * Scratch buffer filled by appentSavePathWith; the add button resets it to "" before each use.
     */
    private String createSavePath = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_quesbank_queslist;
    }

    @Override
    protected void initData() {

    }

    /**
     * 初始化课程树
     */
    public void initTableTreeView() {
        // filterCourseTV is passed in, so this must run after initView has found that view. The
        // last argument is half the screen height converted from px to dp, e.g. a 1920 px screen
        // at density 3 gives 640 dp and 320.
        tableTreeView = new TableTreeHorizontalView(mContext, filterCourseTV, ScreenUtils.px2dip(this.mContext, ScreenUtils.getHeight(this.mContext)) / 2);
        tableTreeView.setTableTreeItemClickListener(new TableTreeHorizontalView.TableTreeItemClickListener() {
            @Override
            public void multiSelectBlock(List<String> arrayList) {

            }

            @Override
            public void singleSelectBlock(String Str) {

            }

            @Override
            public void itemClickBlock2(TableTreeNodelModel tableTreeNodelModel, boolean firstCall) {

            }

            @Override
            public void itemClickBlock(TableTreeNodelModel tableTreeNodelModel) {
                if (tableTreeNodelModel == null) {
                    return;
                }
                // Each tree model carries its source course node, linked in configTreeDataWith.
                CourseTreeNodeTotalMapBean.CourseTreeNodeModel courseTreeNodeModel = tableTreeNodelModel.getRelCourseTreeModel();
                if (courseTreeNodeModel != null) {
                    // 1 为课程栏目 只有课程才会有对应的课程包
                    if (courseTreeNodeModel.getTreeType() == 1) {
                        selectCoursePackageId = courseTreeNodeModel.getTableId();
                    }

                    // Nodes with treeType below 1 change nothing. Others become the filter node,
                    // show their label and start a refresh.
                    if (courseTreeNodeModel.getTreeType() >= 1){
                        selectCourseTreeNodeBean = courseTreeNodeModel;

                        filterCourseTV.setText(courseTreeNodeModel.getLabel());

                        // autoRefresh fires the refresh listener set in initView, which runs
                        // loadQuesListData(true), so the list reloads with the new node.
                        refreshLayout.autoRefresh();
                    }

                }
            }

            @Override
            public void onDismiss() {
                // Restores the arrow that the course label click or the "其他目录" action turned up.
                mIvArrow.setImageResource(R.mipmap.icon_arrow_down);
            }
        });
    }

    /**
     * 加载课程树列表
     */
    public void loadCourseTreeList() {

        // A cached tree with a non-empty list skips the request. A cached tree with an empty list
        // falls through and is fetched again.
        CourseTreeNodeTotalMapBean realCourseTreeMap = App.getInstance().getCourseTreeNodeTotalMapBean();
        if(realCourseTreeMap!=null && Utils.isNotEmptyList(realCourseTreeMap.getList())){

            // 处理默认的第一个课程
            handleCategoryCallBackWith(realCourseTreeMap.getList());

            // 已有缓存时不再请求
            return;
        }


        // The body carries byType 1, the user id as byCode and a one-element belong array;
        // Utils.createRequestBody turns the map into the request body.
        Map<String,Object> params = new HashMap<>();
        params.put("byType", 1);
        params.put("byCode", UserInfoManager.getInstance().getUserId());
        String[] belongs = {"4"};
        params.put("belong",belongs);
        RequestBody body = Utils.createRequestBody(params);

        App.getInstance()
                .getApiService()
                .getExamCourseTreeList(body)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // The loading dialog opened here is closed in both onError and onComplete.
                        showDialog(getResources().getString(R.string.s_loading));
                    }
                })
                .subscribe(new DisposableObserver<BaseResponse<CourseTreeNodeTotalMapBean>>() {

                    @Override
                    public void onNext(BaseResponse<CourseTreeNodeTotalMapBean> response) {
                        CourseTreeNodeTotalMapBean realCourseTreeTotalMapBean = response.getData();
                        // A null or empty tree leaves the tree view untouched.
                        if(realCourseTreeTotalMapBean!=null){

                            if(Utils.isNotEmptyList(realCourseTreeTotalMapBean.getList())){
                                // 处理默认的第一个课程
                                handleCategoryCallBackWith(realCourseTreeTotalMapBean.getList());
                            }

                        }

                        // The first response is cached app-wide and not overwritten by later ones,
                        // so other screens reading App see the same tree.
                        if(App.getInstance().getCourseTreeNodeTotalMapBean()==null){
                            App.getInstance().setCourseTreeNodeTotalMapBean(realCourseTreeTotalMapBean);
                        }

                    }

                    @Override
                    public void onError(Throwable t) {
                        dissMissDialog();
                    }

                    @Override
                    public void onComplete() {
                        dissMissDialog();
                    }
                });
    }

    /**
     * Only forwards to handleCourseTreeViewDefaultDataWith.
     */
    private void handleCategoryCallBackWith(List<CourseTreeNodeTotalMapBean.CourseTreeNodeModel> listAin) {

        handleCourseTreeViewDefaultDataWith(listAin);

    }

    /**
     * Does nothing until tableTreeView exists. The first root and its first child are marked
     * selected only in the tree models, for display; selectCourseTreeNodeBean is not set, so the
     * list query keeps no tree filter until the user picks a node.
     */
    private void handleCourseTreeViewDefaultDataWith(List<CourseTreeNodeTotalMapBean.CourseTreeNodeModel> listAin) {

        if(tableTreeView!=null){
            List<TableTreeNodelModel> arrayTempSub = new ArrayList<>();
            this.configTreeDataWith(listAin,arrayTempSub,0,null);

            if(Utils.isNotEmptyList(arrayTempSub)){
                TableTreeNodelModel firstModel = arrayTempSub.get(0);
                firstModel.setSelect(true);

                if(Utils.isNotEmptyList(firstModel.getChildArr())){
                    TableTreeNodelModel firstsub = (TableTreeNodelModel) firstModel.getChildArr().get(0);
                    firstsub.setSelect(true);
                }
            }

            tableTreeView.setTreeModelArray(arrayTempSub);

        }
    }

    /**
     * Depth-first conversion of the course tree. Each course node gets a TableTreeNodelModel with
     * its label, id, level and parent, and the two are linked both ways. That two-way link lets
     * appentSavePathWith walk upward. For example, root A with child B gives A at level 0 with no
     * parent, and B at level 1 with parent A inside A's childArr.
     */
    private void configTreeDataWith(List<CourseTreeNodeTotalMapBean.CourseTreeNodeModel> listAin, List arrayParma, int levelAin,
                                    TableTreeNodelModel tableTreeNodelModelAin) {

        if (Utils.isNotEmptyList(listAin)) {
            for (CourseTreeNodeTotalMapBean.CourseTreeNodeModel visitPathModel : listAin) {

                TableTreeNodelModel tableNodelModel =  new TableTreeNodelModel();

                tableNodelModel.setName(visitPathModel.getLabel());
                tableNodelModel.setId(visitPathModel.getId());
                tableNodelModel.setRelCourseTreeModel(visitPathModel);
                // This back link from course node to table node is what appentSavePathWith follows
                // to reach the parent.
                visitPathModel.setZm_TableNodeModel(tableNodelModel);

                tableNodelModel.setLevel(levelAin);
                tableNodelModel.setSuperNode(tableTreeNodelModelAin);
                arrayParma.add(tableNodelModel);

                if (Utils.isNotEmptyList(visitPathModel.getChildren())) {
                    List subArr = new ArrayList();
                    // Children are built into a fresh list at the next level with this node as
                    // parent, then appended to its childArr.
                    configTreeDataWith(visitPathModel.getChildren(), subArr, levelAin + 1, tableNodelModel);
                    tableNodelModel.getChildArr().addAll(subArr);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so refresh events reach only a live
        // activity.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(QuesBankQuesListActivityRefresh quesBankQuesListActivityRefresh) {
        // Another screen can post this event to reload page 1 with the current filters, delivered
        // on the main thread.
        loadQuesListData(true);
    }

    @Override
    protected void initView() {
        baseTvTitle.setText("题库管理");

        // These starting labels match the "all" strings that loadQuesListData and the popups
        // compare against, so a change must be made in every place.
        selectType = "全部题型";
        selectSingleSeletType = "全部";
        selectDifficult = "全部难度";

        baseIvLeft.setOnClickListener(v -> finish());

        refreshLayout = findViewById(R.id.refresh);
        // Pull to refresh reloads page 1 and replaces the list; load-more requests mCurrentPage
        // and appends.
        refreshLayout.setOnRefreshListener(refreshLayout -> loadQuesListData(true));
        refreshLayout.setOnLoadMoreListener(refreshLayout -> loadQuesListData(false));

        recyclerView = findViewById(R.id.recyclerView);
        initDataAdapter();

        searchView = findViewById(R.id.searchET);
        // Only the search key triggers a search, and returning true consumes it. An empty or blank
        // entry shows a toast and keeps the previous queryData.
        searchView.setOnEditorActionListener((v, actionId, event) -> {
            //判断是否是搜索键
            if(actionId == EditorInfo.IME_ACTION_SEARCH){
                //隐藏软键盘
                KeyboardUtils.close(this);
                String searchContent = TextUtils.isEmpty(searchView.getText())?"":searchView.getText().toString().trim();
                searchContent = Utils.isNotEmptyString(searchContent)?searchContent:"";

                if (searchContent.length() == 0){
                    ToastUtils.showShort("请输入搜索内容");
                    return true;
                }

                queryData = searchContent;

                loadQuesListData(true);
                return true;
            }
            return false;
        });

        // Typing does not search. Only when the field becomes empty or whitespace-only is
        // queryData cleared and page 1 reloaded without text.
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String searchContent = TextUtils.isEmpty(searchView.getText())?"":searchView.getText().toString().trim();
                searchContent = Utils.isNotEmptyString(searchContent)?searchContent:"";

                if (searchContent.length() == 0){
                    queryData = null;
                    loadQuesListData(true);
                }
            }
        });

        // 题型选择
        selectTypeBtn = findViewById(R.id.quesTypeLayout);
        selectTypeBtn.setOnClickListener(v -> selectTypeBtnClick());

        // 单项选择题型
        selectSingleSeletTypeBtn = findViewById(R.id.singleQuesTypeLayout);
        selectSingleSeletTypeBtn.setOnClickListener(v -> selectSingleSeletTypeBtnClick());

        // 难度选择
        selectDifficultBtn = findViewById(R.id.difficultLayout);
        selectDifficultBtn.setOnClickListener(v -> selectDifficultBtnClick());

        addBtn = findViewById(R.id.addTV);
        // Builds the target path root first, e.g. nodes 课程A then 章节B give "课程A / 章节B / ", trimmed
        // to "课程A / 章节B". With no node picked the message is empty.
        addBtn.setOnClickListener(v -> {
            createSavePath = "";
            appentSavePathWith(selectCourseTreeNodeBean);
            if (createSavePath.endsWith(" / ")){
                createSavePath = createSavePath.substring(0,createSavePath.length()-3);
            }
            String savePathString = createSavePath;
            new QMUIDialog.MessageDialogBuilder(mContext)
                    .setTitle("添加到")
                    .setMessage(savePathString)
                    .addAction("其他目录", (dialog, index) -> {
                        dialog.dismiss();

                        // Opens the course tree so another node can be chosen; picking one there
                        // refreshes the list and does not reopen this dialog.
                        tableTreeView.show();
                        mIvArrow.setImageResource(R.mipmap.icon_arrow_up);
                    })
                    .addAction("确认", (dialog, index) -> {
                        dialog.dismiss();

                        if (selectCourseTreeNodeBean == null) {
                            ToastUtils.showShort("请选择目录");
                            return;
                        }

                        Intent intent = new Intent(QuesBankQuesListActivity.this,QuesCreateActivity.class);
                        // courseId is null when no node with treeType 1 has been picked yet.
                        intent.putExtra("courseId",selectCoursePackageId);
                        intent.putExtra("courseUuid",selectCourseTreeNodeBean.getId());

                        intent.putExtra("savePath",savePathString);

                        // The same rule as "parentIds" in loadQuesListData: tableId below course
                        // level, "0" at course level.
                        if (selectCourseTreeNodeBean.getTreeType() > 1){
                            intent.putExtra("parentId",selectCourseTreeNodeBean.getTableId());
                        } else {
                            intent.putExtra("parentId","0");
                        }


                        startActivity(intent);
                    })
            .setCanceledOnTouchOutside(false).show();


        });

        countLabel = findViewById(R.id.countTV);

        // Must be found before initTableTreeView below, which passes this view to the tree.
        filterCourseTV = findViewById(R.id.courseTV);//课程
        mIvArrow = findViewById(R.id.arrowImgView);
        filterCourseTV.setOnClickListener(v -> {
            tableTreeView.show();
            mIvArrow.setImageResource(R.mipmap.icon_arrow_up);
        });
        initTableTreeView();

        // The tree load is posted 200 ms later; its result goes into tableTreeView created just
        // above.
        new Handler().postDelayed(new Runnable(){
            public void run() {
                loadCourseTreeList();
            }
        }, 200);
    }

    /**
     * Recurses to the topmost ancestor before appending, so labels come out root first, each
     * followed by " / ". The walk stops at a node with no table model or no parent.
     */
    private void appentSavePathWith(CourseTreeNodeTotalMapBean.CourseTreeNodeModel courseTreeNodeModel) {
        if (courseTreeNodeModel != null) {
            if (courseTreeNodeModel.getZm_TableNodeModel() != null){
                if (courseTreeNodeModel.getZm_TableNodeModel().getSuperNode() != null){
                    appentSavePathWith(courseTreeNodeModel.getZm_TableNodeModel().getSuperNode().getRelCourseTreeModel());
                }
            }

            createSavePath += courseTreeNodeModel.getLabel();
            createSavePath += " / ";
        }
    }

    /**
     * 选择难度
     */
    private void selectDifficultBtnClick() {
        // This local list shadows the field dataArray, and the click handler below reads the local
        // one.
        List<String> dataArray = new ArrayList<>();

        dataArray.add("全部难度");
        dataArray.add("简单");
        dataArray.add("一般");
        dataArray.add("困难");

        //创建适配器
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, R.layout.simple_list_item, dataArray);

        // The popup is 90 dp wide and 250 dp high, converted to px for the current screen.
        int width = ScreenUtils.dip2px(mContext,90);
        int height = ScreenUtils.dip2px(mContext,250);
        mNormalPopup = QMUIPopups.listPopup(mContext,
                width,
                height,
                adapter,
                (adapter1, view, position, id) -> {
                    String titleStr = dataArray.get(position);
                    TextView titleLabel = selectDifficultBtn.findViewById(R.id.titleTV);
                    titleLabel.setText(titleStr);

                    // The label shown and the filter value are the same string, so the chosen text
                    // is what the query compares.
                    selectDifficult = titleStr;

                    loadQuesListData(true);

                    if (mNormalPopup != null) {
                        mNormalPopup.dismiss();
                    }
                });

        // The arrow points up while the popup is open, and the dismiss callback points it back
        // down.
        ImageView imgView = selectDifficultBtn.findViewById(R.id.arrowImgView);
        imgView.setImageResource(R.mipmap.icon_arrow_up);

        mNormalPopup.onDismiss(() -> imgView.setImageResource(R.mipmap.icon_arrow_down));

        mNormalPopup.dimAmount(0.1f);
        mNormalPopup.animStyle(4);
        mNormalPopup.preferredDirection(1);
        mNormalPopup.shadow(true);
        mNormalPopup.show(selectDifficultBtn);
    }

    /**
     * 选择子题型
     */
    private void selectSingleSeletTypeBtnClick() {
        // Options depend on the current type: six for 单选题, three for 填空题 and none for any other
        // type.
        List<String> dataArray = new ArrayList<>();

        if (selectType.equals("单选题")){
            dataArray.add("全部");
            dataArray.add("A1");
            dataArray.add("A2");
            dataArray.add("A3");
            dataArray.add("A4");
            dataArray.add("B1");
        } else if (selectType.equals("填空题")){
            dataArray.add("全部");
            dataArray.add("T1");
            dataArray.add("T2");
        }

        //创建适配器
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, R.layout.simple_list_item, dataArray);

        int width = ScreenUtils.dip2px(mContext,90);
        int height = ScreenUtils.dip2px(mContext,250);
        mNormalPopup = QMUIPopups.listPopup(mContext,
                width,
                height,
                adapter,
                (adapter1, view, position, id) -> {
                    String titleStr = dataArray.get(position);
                    TextView titleLabel = selectSingleSeletTypeBtn.findViewById(R.id.titleTV);
                    titleLabel.setText(titleStr);

                    selectSingleSeletType = titleStr;

                    // selectType has not changed here, so this leaves the button's visibility as
                    // it was.
                    configSubQuesOption();

                    loadQuesListData(true);

                    if (mNormalPopup != null) {
                        mNormalPopup.dismiss();
                    }
                });

        ImageView imgView = selectSingleSeletTypeBtn.findViewById(R.id.arrowImgView);
        imgView.setImageResource(R.mipmap.icon_arrow_up);

        mNormalPopup.onDismiss(() -> imgView.setImageResource(R.mipmap.icon_arrow_down));

        mNormalPopup.dimAmount(0.1f);
        mNormalPopup.animStyle(4);
        mNormalPopup.preferredDirection(1);
        mNormalPopup.shadow(true);
        mNormalPopup.show(selectSingleSeletTypeBtn);
    }

    /**
     * 选择题型
     */
    private void selectTypeBtnClick() {
        // "————" is a separator row, handled in the click handler.
        List<String> dataArray = new ArrayList<>();

        dataArray.add("全部题型");
        dataArray.add("我的收藏");
        dataArray.add("我的试题");
        dataArray.add("————");
        dataArray.add("单选题");
        dataArray.add("多选题");
        dataArray.add("判断题");
        dataArray.add("填空题");
        dataArray.add("名词解释");
        dataArray.add("简答题");
        dataArray.add("病例分析");
        dataArray.add("病史采集");
        dataArray.add("操作题");

        //创建适配器
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, R.layout.simple_list_item, dataArray);

        int width = ScreenUtils.dip2px(mContext,90);
        int height = ScreenUtils.dip2px(mContext,250);
        mNormalPopup = QMUIPopups.listPopup(mContext,
                width,
                height,
                adapter,
                (adapter1, view, position, id) -> {
                    String titleStr = dataArray.get(position);
                    // 分隔线不可选
                    if (!titleStr.equals("————")) {
                        TextView titleLabel = selectTypeBtn.findViewById(R.id.titleTV);
                        titleLabel.setText(titleStr);

                        selectType = titleStr;

                        // The sub-type, label and value, is reset to "全部" here.
                        if (titleStr.equals("单选题")) {
                            selectSingleSeletType = "全部";
                            TextView singTitleLabel = selectSingleSeletTypeBtn.findViewById(R.id.titleTV);
                            singTitleLabel.setText("全部");
                        }

                        if (titleStr.equals("填空题")) {
                            selectSingleSeletType = "全部";
                            TextView singTitleLabel = selectSingleSeletTypeBtn.findViewById(R.id.titleTV);
                            singTitleLabel.setText("全部");
                        }

                        // Shows the sub-type button only for the two types that have sub-types.
                        // Other types leave selectSingleSeletType as it was, but loadQuesListData
                        // ignores it for them.
                        configSubQuesOption();

                        loadQuesListData(true);

                    }

                    // The popup closes even when the separator is tapped, with no filter change.
                    if (mNormalPopup != null) {
                        mNormalPopup.dismiss();
                    }
                });

        ImageView imgView = selectTypeBtn.findViewById(R.id.arrowImgView);
        imgView.setImageResource(R.mipmap.icon_arrow_up);

        mNormalPopup.onDismiss(() -> imgView.setImageResource(R.mipmap.icon_arrow_down));

        mNormalPopup.dimAmount(0.1f);
        mNormalPopup.animStyle(4);
        mNormalPopup.preferredDirection(1);
        mNormalPopup.shadow(true);
        mNormalPopup.show(selectTypeBtn);
    }

    private void configSubQuesOption() {
        // The same two types as the sub-type options and the "topics" filter.
        if (selectType.equals("单选题") || selectType.equals("填空题")){
            selectSingleSeletTypeBtn.setVisibility(View.VISIBLE);
        } else {
            selectSingleSeletTypeBtn.setVisibility(View.GONE);
        }
    }

    private void initDataAdapter() {

        adapter = new CommonAdapter<QuestionDetailModel>(dataArray,
                mContext,
                R.layout.item_quesbank_quesitem) {
            @Override
            public void bindHolder(CommonHolder holder, QuestionDetailModel model, int position) {
                // Runs for every visible row, so each view must be set on both branches because
                // holders are reused.
                String quesType = model.getType();

                String typeStr;
                if (quesType.equals("单选题") || quesType.equals("填空题")){
                    // Joins type and sub-type with no space, e.g. "单选题" and "A1" give "单选题A1".
                    typeStr = quesType + model.getTopic();// 如A1 T1 等
                } else {
                    typeStr = quesType;
                }

                TextView typeTV = (TextView) holder.getView(R.id.typeTV);
                typeTV.setText(typeStr);

                TextView titleTV = (TextView) holder.getView(R.id.nameTV);
                // A single space stands in for a missing stem.
                String question = Utils.isNotEmptyString(model.getTopicdry())?model.getTopicdry():" ";
                titleTV.setText(question);

                String diffLabelStr = " ";
                if (Utils.isNotEmptyString(model.getDifficulty())){
                    diffLabelStr = "难度："+ model.getDifficulty();
                }

                String openString = "开放：否";
                // Only the exact value "y" reads as yes; anything else, or nothing, shows 否.
                if (Utils.isNotEmptyString(model.getState()) && model.getState().equals("y")){
                    openString = "开放：是";
                }

                String gongxiangString = "共享：否";
                if (Utils.isNotEmptyString(model.getShared()) && model.getShared().equals("y")){
                    gongxiangString = "共享：是";
                }
                // Gives three lines, e.g. difficulty 简单, state "y" and no shared value give
                // "难度：简单\n开放：是\n共享：否".
                diffLabelStr += "\n" + openString + "\n" + gongxiangString;

                TextView diffLabel = (TextView) holder.getView(R.id.diffcultTV);
                diffLabel.setText(diffLabelStr);

                String userName = Utils.isNotEmptyString(model.getUname())?model.getUname():" ";
                String createdate = Utils.isNotEmptyString(model.getCreatedate())?model.getCreatedate():" ";
                TextView userTV = (TextView) holder.getView(R.id.userTV);
                // Shows "name | date", with a space standing in for either part when it is empty.
                userTV.setText(userName + " | " + createdate);

                ImageView collImgView = (ImageView) holder.getView(R.id.collImgView);
                // Any userCollect above 0 shows the filled star.
                if (model.getUserCollect() > 0){
                    collImgView.setImageResource(R.mipmap.icon_star_3_sel);
                } else {
                    collImgView.setImageResource(R.mipmap.icon_star_3_nor);
                }

                collImgView.setOnClickListener(view -> collectClick(model,collImgView));

                LinearLayout tagllayout = (LinearLayout) holder.getView(R.id.tagLinearLayout);
                // Tags from the previous row bound to this holder are removed before new ones are
                // added.
                tagllayout.removeAllViews();

                String labelString = model.getLabels();
                // The -1 limit keeps trailing empty pieces, so "a/b/" gives three tags: a, b and
                // an empty one. An empty labels string gives one empty tag.
                List<String> labelArr = Arrays.asList(labelString.split("/",-1));
                for (String labelStr : labelArr) {
                    TextView textView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_quesbank_label_item, tagllayout, false);
                    textView.setText(labelStr);
                    tagllayout.addView(textView);
                }

                ImageView etcImgView = (ImageView) holder.getView(R.id.etcImgView);
                // The more button appears only on questions whose userid equals the current user's
                // id.
                if (model.getUserid() == UserInfoManager.getInstance().getUserId()){
                    etcImgView.setVisibility(View.VISIBLE);
                } else {
                    etcImgView.setVisibility(View.GONE);
                }

                etcImgView.setOnClickListener(view -> etcBtnClick(model, etcImgView));

            }
        };

        adapter.setOnitemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                // The position indexes dataArray, the list the adapter renders.
                QuestionDetailModel model = dataArray.get(pos);
                Intent intent = new Intent(QuesBankQuesListActivity.this, QuesPreviewActivity.class);
                intent.putExtra("uuid",model.getUuid());
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View v, int pos) {

            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

    }

    /**
     * 更多按钮
     * @param model 模型
     * @param etcImgView 图标视图
     */
    private void etcBtnClick(QuestionDetailModel model, View etcImgView) {
        // A one-item menu, 60 dp by 100 dp, anchored to the row's more icon.
        List<String> dataArray = new ArrayList<>();

        dataArray.add("删除");

        //创建适配器
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, R.layout.simple_list_item, dataArray);

        int width = ScreenUtils.dip2px(mContext,60);
        int height = ScreenUtils.dip2px(mContext,100);
        mNormalPopup = QMUIPopups.listPopup(mContext,
                width,
                height,
                adapter,
                (adapter1, view, position, id) -> {

                    // Position 0 is the only item, 删除. Ownership is checked again here before the
                    // delete request is sent.
                    if (position == 0) {
                        if (model.getUserid() == UserInfoManager.getInstance().getUserId()){
                            deleClick(model);
                        } else {
                            ToastUtils.showShort("无删除权限");
                        }
                    }

                    if (mNormalPopup != null) {
                        mNormalPopup.dismiss();
                    }
                });

        mNormalPopup.dimAmount(0.1f);
        mNormalPopup.animStyle(4);
        mNormalPopup.preferredDirection(1);
        mNormalPopup.shadow(true);
        mNormalPopup.show(etcImgView);
    }

    /**
     * Posts collectionType "收藏", refTable "t_question" and the question uuid. The row then shows
     * whatever state the response reports.
     */
    private void collectClick(QuestionDetailModel model, ImageView collImgView) {
        HashMap<String, Object> hashMap = new HashMap<>();
        String collectionType = "收藏";
        hashMap.put("collectionType", collectionType);
        String refTable = "t_question";
        hashMap.put("refTable", refTable);
        hashMap.put("resId", model.getUuid());

        RequestBody body = Utils.createRequestBody(hashMap);

        App.getInstance()
                .getApiService()
                .zanOrCollPost(body)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .subscribe(new DisposableObserver<BaseResponse>() {

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        // The response data is cast to boolean: true stores 1 and shows the filled
                        // star, false stores 0 and shows the empty star. Errors leave the row as
                        // it was.
                        boolean rsult = (boolean) baseResponse.getData();
                        if (rsult) {
                            model.setUserCollect(1);
                            collImgView.setImageResource(R.mipmap.icon_star_3_sel);
                        } else {
                            model.setUserCollect(0);
                            collImgView.setImageResource(R.mipmap.icon_star_3_nor);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    private void deleClick(QuestionDetailModel model) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("uuid", model.getUuid());
        // isLogic is sent as false.
        hashMap.put("isLogic", false);

        RequestBody body = Utils.createRequestBody(hashMap);

        App.getInstance()
                .getApiService()
                .delQuestion(body)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .subscribe(new DisposableObserver<Boolean>() {

                    @Override
                    public void onNext(Boolean rsult) {
                        // Only a true result removes rows. Walking backwards lets removal happen
                        // during the loop without skipping entries, and every row with the same
                        // uuid goes.
                        if (rsult) {
                            for (int i = dataArray.size() - 1; i >= 0; i--) {
                                QuestionDetailModel obj = dataArray.get(i);
                                if (obj.getUuid().equals(model.getUuid())) {
                                    dataArray.remove(obj);
                                }
                            }

                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShort(R.string.s_request_error);
                    }
                });
    }

    /**
     * Builds the query from every current filter. isRefresh true starts from page 1 and replaces
     * the list; false requests mCurrentPage and appends.
     */
    private void loadQuesListData(boolean isRefresh) {
        if (isRefresh){
            mCurrentPage = 1;
        }

        Map<String, Object> params = new HashMap<>();

        params.put("currentPage",mCurrentPage);
        params.put("pageSize",mPageSize);
        params.put("userid", UserInfoManager.getInstance().getUserId());

        // courseId comes from the last node picked with treeType 1.
        if (Utils.isNotEmptyString(selectCoursePackageId)) {
            params.put("courseId", selectCoursePackageId);
        }

        if (Utils.isNotEmptyString(queryData)) {
            params.put("queryData", queryData);
        }

        if (Utils.isNotEmptyString(selectDifficult) && !selectDifficult.equals("全部难度")) {
            // Single-element arrays are sent for both difficultys and topics.
            String[] diffStr = {selectDifficult};
            params.put("difficultys", diffStr);
        }

        // Sub-type filtering applies only to these two types, so a sub-type left over from earlier
        // selections is ignored for others.
        if (selectType.equals("单选题") || selectType.equals("填空题")){
            if (Utils.isNotEmptyString(selectSingleSeletType) && !selectSingleSeletType.equals("全部")) {
                String[] singleTypeStr = {selectSingleSeletType};
                params.put("topics", singleTypeStr);
            }
        }

        if (Utils.isNotEmptyString(selectType)) {
            params.put("type", selectType);
        }

        // parentIds lists the node's own id first, then every descendant tableId depth-first. For
        // example, a chapter with tableId 10, children 11 (with child 12) and 13 gives [10, 11,
        // 12, 13]; a course-level node starts with "0".
        if (selectCourseTreeNodeBean != null) {
            List<String> arr = new ArrayList<>();

            // 根据不同类型对应不同的入参
            if (selectCourseTreeNodeBean.getTreeType() > 1){
                arr.add(selectCourseTreeNodeBean.getTableId());
            } else {
                arr.add("0");
            }

            if (Utils.isNotEmptyList(selectCourseTreeNodeBean.getChildren())){
                addTableIdWith(arr,selectCourseTreeNodeBean.getChildren());
            }

            if (Utils.isNotEmptyList(arr)){
                params.put("parentIds", arr);
            }
        }

        RequestBody body = Utils.createRequestBody(params);

        App.getInstance()
                .getApiService()
                .getQueryQuestionListPage(body)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showDialog(getResources().getString(R.string.s_loading));
                    }
                })
                .subscribe(new DisposableObserver<PageTotalAndListBean<QuestionDetailModel>>() {

                    @Override
                    public void onNext(PageTotalAndListBean<QuestionDetailModel> bean) {
                        // pageTotal is used as the total number of questions. For example, 45 with
                        // page size 20 gives ceil(2.25) = 3 pages: after page 1 mCurrentPage
                        // becomes 2 and load-more stays on, and after page 3 load-more is turned
                        // off. A total of 0 gives 0 pages, so load-more is turned off at once.
                        if (bean.getList() != null){
                            int pageTotals = (int) Math.ceil((float) bean.getPageTotal()/mPageSize);
                            boolean haveLoadAllData = (mCurrentPage >= pageTotals);
                            if (!haveLoadAllData){
                                mCurrentPage ++;
                            }
                            // The old rows are cleared only when the response arrives, so the list
                            // stays filled while a refresh is in flight.
                            if (isRefresh) {
                                dataArray.clear();
                            }
                            refreshLayout.setEnableLoadMore(!haveLoadAllData);

                            if (Utils.isNotEmptyList(bean.getList())) {
                                dataArray.addAll(bean.getList());
                            }

                            adapter.notifyDataSetChanged();

                            // The total shown is the returned pageTotal, not the number of rows
                            // loaded.
                            countLabel.setText("共" + bean.getPageTotal() + "题");
                        }

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Stops both the refresh and load-more indicators so the layout can be
                        // pulled again.
                        Utils.finishRefreshAndLoadMore(refreshLayout);
                        ToastUtils.showShort(R.string.s_request_error);
                        dissMissDialog();
                    }

                    @Override
                    public void onComplete() {
                        // Runs after every successful response, including one whose list is null.
                        Utils.finishRefreshAndLoadMore(refreshLayout);
                        dissMissDialog();
                    }
                });
    }

    /**
     * Pre-order walk: each node's tableId is added before its descendants, at any depth.
     */
    private void addTableIdWith(List<String> arr, List<CourseTreeNodeTotalMapBean.CourseTreeNodeModel> children) {
        for (CourseTreeNodeTotalMapBean.CourseTreeNodeModel model : children){
            arr.add(model.getTableId());

            if (Utils.isNotEmptyList(model.getChildren())){
                addTableIdWith(arr,model.getChildren());
            }
        }
    }

}
