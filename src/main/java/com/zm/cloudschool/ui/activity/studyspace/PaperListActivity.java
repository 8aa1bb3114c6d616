/*
 * Shows a paged list of exam papers for the current user, filtered by a course-tree node, a search
 * query and a type chosen from a popup. initView reads the intent extras and wires the views, then
 * loads the course tree 200 ms later. Picking a tree node stores it and triggers a refresh, and
 * every reload goes through loadPaperListData, which fills dataArray, the list behind the adapter.
 * In forSelect mode, tapping a paper's select button posts it on the EventBus and closes the
 * screen, and the create buttons are hidden. Otherwise, the create buttons open
 * PaperCreateActivity under the chosen tree node.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopups;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zm.cloudschool.R;
import com.zm.cloudschool.app.App;
import com.zm.cloudschool.app.Enum.PaperCreateType;
import com.zm.cloudschool.app.UserInfoManager;
import com.zm.cloudschool.entity.home.CourseTreeNodeTotalMapBean;
import com.zm.cloudschool.entity.studyspace.PaperModel;
import com.zm.cloudschool.event.PaperListActivityRefresh;
import com.zm.cloudschool.event.PaperSelectBlockEvent;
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

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import razerdp.util.KeyboardUtils;

/**
 * 试卷列表页面
 */
public class PaperListActivity extends BaseActivity {

    private EditText searchView;
    private View selectTypeBtn;
    private TextView countLabel;
    private TextView filterCourseTV;
    private ImageView mIvArrow;
    private TableTreeHorizontalView tableTreeView;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Backing list shared with the adapter; every change here must be followed by
     * notifyDataSetChanged so the RecyclerView stays in step with it.
     */
    private final List<PaperModel> dataArray = new ArrayList<>();
    /**
     * Page size sent with each request and used to work out the last page from the total.
     */
    private int mPageSize = 20;
    /**
     * Holds the next page to request: reset to 1 on a reset load, and advanced after a successful
     * response unless that response was the last page.
     */
    private int mCurrentPage = 1;
    private CommonAdapter adapter;
    private QMUIPopup mNormalPopup;
    /**
     * The popup's display text itself is sent as the "type" request parameter, so the strings
     * offered in selectTypeBtnClick must match what the server expects.
     */
    private String selectType;
    /**
     * Search text applied to the list; null or empty means the "queryData" parameter is left out.
     */
    private String queryData;
    /**
     * Course-tree node chosen in the tree popup; it decides the parentIds sent with list requests
     * and the parentId and save path passed on when creating a paper.
     */
    private CourseTreeNodeTotalMapBean.CourseTreeNodeModel selectCourseTreeNodeBean;
    /**
     * Set only when a node with tree type 1 is clicked, and then kept while deeper nodes are
     * picked; sent as courseId and forwarded to the create screen.
     */
    private String selectCoursePackageId;
    private String selectCoursePackageUuid;
    /**
     * Scratch buffer rebuilt by appentSavePathWith; callers must reset it to "" first, or the new
     * path is appended to the old one.
     */
    private String createSavePath = "";
    /**
     * True when another screen opened this one to pick a paper; it changes tree caching, the
     * default tree selection and which row buttons appear.
     */
    private boolean forSelect;
    private String coursePackageId;
    /**
     * When present, it narrows the course-tree request with byUuid and stops that narrowed result
     * from being written to the app-wide cache.
     */
    private String coursePackageUuid;

    /**
     * Builds the course-tree popup anchored to filterCourseTV. It must run before
     * loadCourseTreeList fills the tree, because handleCourseTreeViewDefaultDataWith does nothing
     * while tableTreeView is null.
     */
    public void initTableTreeView() {
        // The last argument is half the screen height converted to dp, presumably the popup's
        // height limit.
        tableTreeView = new TableTreeHorizontalView(mContext, filterCourseTV, ScreenUtils.px2dip(mContext,ScreenUtils.getHeight(mContext)) / 2);
        tableTreeView.setTableTreeItemClickListener(new TableTreeHorizontalView.TableTreeItemClickListener() {
            @Override
            public void singleSelectBlock(String childUuid) {
            }

            @Override
            public void multiSelectBlock(List<String> selectNodeIdArr) {

            }

            @Override
            public void itemClickBlock(TableTreeNodelModel node) {
                // Nodes with tree type 0 are ignored, so the popup can be browsed without changing
                // the filter.
                if (node != null) {
                    CourseTreeNodeTotalMapBean.CourseTreeNodeModel courseTree = node.getRelCourseTreeModel();
                    if (courseTree != null) {
                        // Tree type 1 marks a package-level node, and only that level updates the
                        // package id and uuid. Deeper picks keep the package chosen earlier.
                        if (courseTree.getTreeType() == 1) {
                            selectCoursePackageId = courseTree.getTableId();
                            selectCoursePackageUuid = courseTree.getId();
                        }
                        // autoRefresh fires the refresh listener set in initView, which reloads
                        // page 1 with the new node's parentIds.
                        if (courseTree.getTreeType()>=1){
                            selectCourseTreeNodeBean = courseTree;
                            filterCourseTV.setText(courseTree.getLabel());
                            refreshLayout.autoRefresh();
                        }
                    }
                }
            }

            @Override
            public void itemClickBlock2(TableTreeNodelModel node, boolean canEvent) {


            }

            @Override
            public void onDismiss() {
                // Restores the down arrow that the filter click or the "其他目录" dialog action
                // switched to up.
                mIvArrow.setImageResource(R.mipmap.icon_arrow_down);
            }
        });
    }

    /**
     * Fills the tree popup, either from the course tree cached on App or from the server. In
     * forSelect mode the cache is skipped, so a fresh tree is always fetched.
     */
    public void loadCourseTreeList() {
        CourseTreeNodeTotalMapBean cacheObj = App.getInstance().getCourseTreeNodeTotalMapBean();
        // The cache is used only when it holds a non-empty list; an empty cached list falls
        // through to a network request.
        if (cacheObj != null && Utils.isNotEmptyList(cacheObj.getList()) && !forSelect) {
            handleCategoryCallBackWith(cacheObj.getList());
            return;
        }

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("byType", 1);
        paramsMap.put("byCode", UserInfoManager.getInstance().getUserId());
        paramsMap.put("belong", new String[]{"4"});
        // Narrows the tree to the package passed in by the caller. Such a result is not cached
        // (see below), so the shared cache keeps the full tree.
        if (Utils.isNotEmptyString(coursePackageUuid)){
            paramsMap.put("byUuid", coursePackageUuid);
        }

        RequestBody requestBody = Utils.createRequestBody(paramsMap);
        App.getInstance()
                .getApiService()
                .getExamCourseTreeList(requestBody)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Runs at subscription time, so the loading dialog appears before the
                        // request starts; onError and onComplete both close it.
                        showDialog(getResources().getString(R.string.s_loading));
                    }
                })
                .subscribe(new DisposableObserver<BaseResponse<CourseTreeNodeTotalMapBean>>() {
                    @Override
                    public void onNext(BaseResponse<CourseTreeNodeTotalMapBean> response) {
                        // A null or empty list leaves the tree popup as it was; no message is
                        // shown.
                        CourseTreeNodeTotalMapBean list = response.getData();
                        if (list != null && Utils.isNotEmptyList(list.getList())) {
                            handleCategoryCallBackWith(list.getList());
                        }
                        // The response is stored only when nothing is cached yet and the request
                        // was not narrowed by a package uuid; an existing cache is never replaced
                        // here. It is stored even when the list is null or empty.
                        if (App.getInstance().getCourseTreeNodeTotalMapBean() == null && !Utils.isNotEmptyString(coursePackageUuid)) {
                            App.getInstance().setCourseTreeNodeTotalMapBean(list);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors only close the dialog; the tree stays empty and no toast is
                        // shown.
                        dissMissDialog();
                    }

                    @Override
                    public void onComplete() {
                        dissMissDialog();
                    }
                });
    }

    private void handleCategoryCallBackWith(List<CourseTreeNodeTotalMapBean.CourseTreeNodeModel> responseArr) {
        handleCourseTreeViewDefaultDataWith(responseArr);
    }

    /**
     * Converts the server tree into popup nodes and pre-marks the defaults. The first root is
     * always marked, and outside forSelect mode its first child is marked too. These flags only
     * affect the popup; they do not set selectCourseTreeNodeBean.
     */
    private void handleCourseTreeViewDefaultDataWith(List<CourseTreeNodeTotalMapBean.CourseTreeNodeModel> responseArr) {
        if (tableTreeView != null) {
            List<TableTreeNodelModel> arr = new ArrayList<>();
            configTreeDataWith(responseArr, arr, 0, null);
            if (Utils.isNotEmptyList(arr)) {
                TableTreeNodelModel node = arr.get(0);
                node.setSelect(true);

                // In forSelect mode only the root is marked, leaving the first child unselected.
                if (!forSelect){
                    if (Utils.isNotEmptyList(node.getChildArr())) {
                        TableTreeNodelModel child = node.getChildArr().get(0);
                        child.setSelect(true);
                    }
                }
            }
            // Called even with an empty list, which clears whatever the popup showed before.
            tableTreeView.setTreeModelArray(arr);
        }

    }

    /**
     * Depth-first conversion: each course node becomes a popup node at the given level, linked to
     * its parent node, and its children are converted into that node's child list with level + 1.
     * Example: root A with child B gives A at level 0 and B at level 1, with A as B's super node.
     */
    private void configTreeDataWith(List<CourseTreeNodeTotalMapBean.CourseTreeNodeModel> responseArr, List<TableTreeNodelModel> dataArr, int level, TableTreeNodelModel supreNode) {
        if (Utils.isNotEmptyList(responseArr)) {
            for (CourseTreeNodeTotalMapBean.CourseTreeNodeModel temp : responseArr) {
                TableTreeNodelModel node = new TableTreeNodelModel();
                node.setName(temp.getLabel());
                node.setId(temp.getId());
                node.setRelCourseTreeModel(temp);
                // Back-link from the course model to its popup node; appentSavePathWith climbs
                // through it and getSuperNode to build the save path, so paths work only after
                // this conversion has run.
                temp.setZm_TableNodeModel(node);
                node.setLevel(level);
                node.setSuperNode(supreNode);
                dataArr.add(node);

                if (Utils.isNotEmptyList(temp.getChildren())) {
                    List<TableTreeNodelModel> childArr = new ArrayList<>();
                    // Children go into a fresh list first and are then appended, so a node's child
                    // list gets all its children in response order.
                    configTreeDataWith(temp.getChildren(), childArr, level + 1, node);
                    node.getChildArr().addAll(childArr);
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_paperlist;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so refresh events sent while the activity
        // is alive reach onGetMessage.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because loadPaperListData touches views and shows a dialog;
     * each event reloads from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(PaperListActivityRefresh event) {
        loadPaperListData(true);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // Missing extras default to false or null; a null coursePackageUuid leaves the tree
        // request unnarrowed.
        forSelect = getIntent().getBooleanExtra("forSelect", false);
        coursePackageId = getIntent().getStringExtra("coursePackageId");
        coursePackageUuid = getIntent().getStringExtra("coursePackageUuid");
        String title;
        if (forSelect) {
            title = "选择试卷";
        } else {
            title = "试卷管理";
        }
        baseTvTitle.setText(title);
        // Default type sent with the first requests; it matches the first entry in the type popup.
        selectType = "全部试卷";
        baseIvLeft.setOnClickListener(view -> finish());

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh);
        // A pull-down refresh restarts at page 1; a load-more asks for mCurrentPage, which the
        // previous response already advanced.
        refreshLayout.setOnRefreshListener(layout -> loadPaperListData(true));
        refreshLayout.setOnLoadMoreListener(layout -> loadPaperListData(false));

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        initDataAdapter();

        searchView = (EditText) findViewById(R.id.searchET);
        searchView.setOnEditorActionListener((textView, i, keyEvent) -> {
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                KeyboardUtils.close(PaperListActivity.this);

                String content = TextUtils.isEmpty(searchView.getText()) ? "" : searchView.getText().toString().trim();
                String inputText = Utils.isNotEmptyString(content) ? content : "";
                // An empty or whitespace-only query on the search key only shows a toast;
                // queryData keeps its previous value.
                if (inputText.length() == 0) {
                    ToastUtils.showShort("请输入搜索内容");
                } else {
                    queryData = inputText;
                    loadPaperListData(true);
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
                String content = TextUtils.isEmpty(searchView.getText()) ? "" : searchView.getText().toString().trim();
                String inputText = Utils.isNotEmptyString(content) ? content : "";
                // Clearing the box, or leaving only spaces, drops the query and reloads page 1.
                // This runs after each edit that leaves it empty, so deleting the last character
                // reloads straight away.
                if (inputText.length() == 0) {
                    queryData = null;
                    loadPaperListData(true);
                }
            }
        });

        selectTypeBtn = findViewById(R.id.paperTypeLayout);
        selectTypeBtn.setOnClickListener(view -> selectTypeBtnClick());

        countLabel = (TextView) findViewById(R.id.countTV);

        findViewById(R.id.manualTV).setOnClickListener(view -> createBtnClickWith(PaperCreateType.Manual));
        findViewById(R.id.randomTV).setOnClickListener(view -> createBtnClickWith(PaperCreateType.Random));
        findViewById(R.id.oneClickTV).setOnClickListener(view -> createBtnClickWith(PaperCreateType.OneClick));

        if (forSelect) { //隐藏创建按钮
            findViewById(R.id.bottomLayout).setVisibility(View.GONE);
        }

        filterCourseTV = (TextView) findViewById(R.id.courseTV);
        mIvArrow = (ImageView) findViewById(R.id.arrowImgView);
        // Relies on initTableTreeView having run; it is called just below, before any click can
        // arrive.
        filterCourseTV.setOnClickListener(view -> {
            tableTreeView.show();
            mIvArrow.setImageResource(R.mipmap.icon_arrow_up);
        });

        initTableTreeView();

        // 延迟加载课程树
        Handler handler = new Handler();
        // The Handler is built on the main thread here, so loadCourseTreeList runs on the main
        // thread 200 ms after initView.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadCourseTreeList();
            }
        }, 200);
    }

    /**
     * Recursively builds the path from the root down to the given node: it climbs to the parent
     * first and then appends its own label plus " / ". Example: root "A" with child "B" yields "A
     * / B / ", and callers then trim the trailing 3-character separator. A null node adds nothing.
     */
    private void appentSavePathWith(CourseTreeNodeTotalMapBean.CourseTreeNodeModel course) {
        if (course != null) {
            if (course.getZm_TableNodeModel() != null) {
                if (course.getZm_TableNodeModel().getSuperNode() != null) {
                    CourseTreeNodeTotalMapBean.CourseTreeNodeModel superModel = course.getZm_TableNodeModel().getSuperNode().getRelCourseTreeModel();
                    appentSavePathWith(superModel);
                }
            }
            // Appending after the recursive call puts ancestors first, so the label order runs
            // from root to leaf.
            createSavePath = createSavePath + course.getLabel();
            createSavePath = createSavePath + " / ";
        }
    }

    /**
     * Opens a list popup of the three paper types under the type button; choosing one updates the
     * button title, stores the text in selectType and reloads from page 1.
     */
    private void selectTypeBtnClick() {
        List<String> dataArr = new ArrayList<>();
        dataArr.add("全部试卷");
        dataArr.add("我的发布");
        dataArr.add("我的收藏");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, R.layout.simple_list_item, dataArr);
        int width = ScreenUtils.dip2px(mContext, 90);
        int height = ScreenUtils.dip2px(mContext, 250);
        mNormalPopup = QMUIPopups.listPopup(mContext,
                width,
                height,
                adapter,
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // position indexes the same dataArr handed to the ArrayAdapter, so the
                        // chosen text matches the row tapped.
                        String itemTitle = dataArr.get(position);
                        TextView itemTitleView = (TextView) (selectTypeBtn.findViewById(R.id.titleTV));
                        itemTitleView.setText(itemTitle);
                        selectType = itemTitle;
                        loadPaperListData(true);
                        if (mNormalPopup != null) {
                            mNormalPopup.dismiss();
                        }
                    }
                });
        ImageView arrowImg = (ImageView) (selectTypeBtn.findViewById(R.id.arrowImgView));
        arrowImg.setImageResource(R.mipmap.icon_arrow_up);
        // The arrow flips to up when the popup opens and back to down on any dismiss, including
        // one triggered by a selection.
        mNormalPopup.onDismiss(() -> arrowImg.setImageResource(R.mipmap.icon_arrow_down));
        mNormalPopup.dimAmount(0.1f);
        mNormalPopup.animStyle(4);
        mNormalPopup.preferredDirection(1);
        mNormalPopup.shadow(true);
        mNormalPopup.show(selectTypeBtn);
    }

    private void initDataAdapter() {
        // Binds each paper row from dataArray. Holders are reused, so every branch sets visibility
        // or content both ways, and the tag container is cleared before tags are added.
        adapter = new CommonAdapter<PaperModel>(dataArray, mContext, R.layout.item_paperlist_paperitem) {
            @Override
            public void bindHolder(CommonHolder holder, PaperModel bean, int position) {
                // 名称
                TextView nameLabel = (TextView) holder.getView(R.id.nameTV);
                // A single space stands in for a missing name so the row keeps its height.
                String title = Utils.isNotEmptyString(bean.getEname()) ? bean.getEname() : " ";
                nameLabel.setText(title);
                // 摘要
                TextView descLabel = (TextView) holder.getView(R.id.descTV);
                if (Utils.isNotEmptyString(bean.getInstructions())) {
                    descLabel.setVisibility(View.VISIBLE);
                    String desc = Utils.isNotEmptyString(bean.getInstructions()) ? bean.getInstructions() : " ";
                    descLabel.setText(desc);
                } else {
                    descLabel.setVisibility(View.GONE);
                }
                // 难度
                String diffcult = Utils.isNotEmptyString(bean.getDifficulty()) ? "难度：" + bean.getDifficulty() : " ";
                String count = "数量：" + bean.getTnumber();
                // NumberFormat uses the device locale, so a score of 100.0 shows as 100 and large
                // values may get grouping separators.
                String score = "总分：" + NumberFormat.getInstance().format(bean.getScore());
                TextView diffcultLabel = (TextView) holder.getView(R.id.diffcultTV);
                diffcultLabel.setText(count + "\n" + score + "\n" + diffcult);
                // User
                String user = Utils.isNotEmptyString(bean.getUname()) ? bean.getUname() : " ";
                String date = Utils.isNotEmptyString(bean.getCreationtime()) ? bean.getCreationtime() : " ";
                TextView userLabel = (TextView) holder.getView(R.id.userTV);
                userLabel.setText(user + " | " + date);
                // 收藏按钮
                ImageView mIvCollect = (ImageView) holder.getView(R.id.collImgView);
                if (bean.getUserCollect() > 0) {
                    mIvCollect.setImageResource(R.mipmap.icon_star_3_sel);
                } else {
                    mIvCollect.setImageResource(R.mipmap.icon_star_3_nor);
                }
                mIvCollect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        collectClick(bean, mIvCollect);
                    }
                });
                // 标签
                LinearLayout labelLayout = (LinearLayout) holder.getView(R.id.tagLinearLayout);
                // Clearing is needed because a recycled holder still holds the tags of the paper
                // it showed last.
                labelLayout.removeAllViews();
                String labelText = bean.getLabels() == null ? "" : bean.getLabels();
                // The limit -1 keeps empty pieces, so a null or empty labels value still adds one
                // empty tag, and "a//b" adds three tags.
                List<String> labelArr = Arrays.asList(labelText.split("/", -1));
                for (String label : labelArr) {
                    TextView labelView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_quesbank_label_item, labelLayout, false);
                    labelView.setText(label);
                    labelLayout.addView(labelView);
                }
                // 更多按钮
                final ImageView etcBtn = (ImageView) holder.getView(R.id.etcImgView);
                // Initial visibility for the more button; the forSelect block below sets the final
                // visibility for every row.
                if (bean.getUserid() == UserInfoManager.getInstance().getUserId()) {
                    etcBtn.setVisibility(View.VISIBLE);
                } else {
                    etcBtn.setVisibility(View.GONE);
                }
                etcBtn.setOnClickListener(view -> PaperListActivity.this.etcBtnClick(bean, etcBtn));

                // 选择按钮
                TextView selectBtn = (TextView) holder.getView(R.id.selectBtn);
                // Sends the tapped paper as a one-element list to whoever listens for
                // PaperSelectBlockEvent, then closes this screen. The button is visible only in
                // forSelect mode.
                selectBtn.setOnClickListener(view -> {
                    List<PaperModel> resultArr = new ArrayList<>();
                    resultArr.add(bean);
                    PaperSelectBlockEvent evnt = new PaperSelectBlockEvent();
                    evnt.setSelectArr(resultArr);
                    EventBus.getDefault().post(evnt);
                    finish();
                });

                // In selection mode only the select button is shown; otherwise collect and more
                // are shown and select is hidden.
                if (PaperListActivity.this.forSelect) {
                    mIvCollect.setVisibility(View.GONE);
                    etcBtn.setVisibility(View.GONE);
                    selectBtn.setVisibility(View.VISIBLE);
                } else {
                    mIvCollect.setVisibility(View.VISIBLE);
                    etcBtn.setVisibility(View.VISIBLE);
                    selectBtn.setVisibility(View.GONE);
                }
            }
        };
        adapter.setOnitemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position is an index into dataArray, which the adapter also renders, so the
                // tapped row and the paper opened match.
                PaperModel data = dataArray.get(position);

                Intent intent = new Intent(PaperListActivity.this, PaperPreviewActivity.class);
                intent.putExtra("euuid",data.getEuuid());
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(PaperListActivity.this));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Shows a one-item popup with "删除" beside the row's more button. Deletion proceeds only when
     * the paper's userid equals the current user; otherwise a no-permission toast is shown.
     */
    private void etcBtnClick(PaperModel bean, View btn) {
        List<String> dataArr = new ArrayList<>();
        dataArr.add("删除");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, R.layout.simple_list_item, dataArr);
        int width = ScreenUtils.dip2px(mContext, 60);
        int height = ScreenUtils.dip2px(mContext, 100);
        mNormalPopup = QMUIPopups.listPopup(mContext,
                width,
                height,
                adapter,
                (parent, view, position, id) -> {
                    if (position == 0) {
                        if (bean.getUserid() == UserInfoManager.getInstance().getUserId()) {
                            PaperListActivity.this.deleClick(bean);
                        } else {
                            ToastUtils.showShort("无删除权限");
                        }
                    }
                    // mNormalPopup is shared with the type popup; by now it points to this popup,
                    // because it was assigned when this one was built.
                    if (mNormalPopup != null) mNormalPopup.dismiss();
                });
        mNormalPopup.dimAmount(0.1f);
        mNormalPopup.animStyle(4);
        mNormalPopup.preferredDirection(1);
        mNormalPopup.shadow(true);
        mNormalPopup.show(btn);
    }

    /**
     * Sends a collect request for the paper; the server returns the new collected state, which is
     * written into the bean and the star icon. The bean's state changes only after a successful
     * response.
     */
    private void collectClick(PaperModel bean, ImageView mIvCollect) {
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("collectionType", "收藏");
        bodyMap.put("refTable", "t_examination");
        bodyMap.put("resId", bean.getEuuid());

        RequestBody requestBody = Utils.createRequestBody(bodyMap);

        App.getInstance()
                .getApiService()
                .zanOrCollPost(requestBody)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .subscribe(new DisposableObserver<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse response) {
                        // The response data is cast straight to boolean, so the endpoint must
                        // return a non-null boolean here.
                        boolean isCollect = (boolean) response.getData();
                        if (isCollect) {
                            bean.setUserCollect(1);
                            mIvCollect.setImageResource(R.mipmap.icon_star_3_sel);
                        } else {
                            bean.setUserCollect(0);
                            mIvCollect.setImageResource(R.mipmap.icon_star_3_nor);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShort(R.string.s_request_error);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void deleClick(PaperModel bean) {
        // The delete endpoint takes the paper's euuid as a plain-text body, not JSON.
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), bean.getEuuid());

        App.getInstance()
                .getApiService()
                .delExamination(requestBody)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .subscribe(new DisposableObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean response) {
                        if (response) {
                            // Walks backwards so that removing an entry never shifts an unvisited
                            // one, and every row with the same euuid is removed, not just the
                            // first.
                            for (int i = dataArray.size() - 1; i >= 0; i--) {
                                PaperModel temp = dataArray.get(i);
                                if (temp.getEuuid().equals(bean.getEuuid())) {
                                    dataArray.remove(temp);
                                }
                            }
                            // A false response or an error leaves the list unchanged; only an
                            // error shows a toast.
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShort(R.string.s_request_error);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Loads one page of papers with the current filters. With isReset the request is for page 1
     * and the old rows are replaced; otherwise the page is appended.
     */
    private void loadPaperListData(boolean isReset) {
        if (isReset) {
            mCurrentPage = 1;
        }

        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("currentPage", mCurrentPage);
        bodyMap.put("pageSize", mPageSize);
        bodyMap.put("userid", UserInfoManager.getInstance().getUserId());
        if (Utils.isNotEmptyString(selectCoursePackageId)) {
            bodyMap.put("courseId", selectCoursePackageId);
        }
        if (Utils.isNotEmptyString(queryData)) {
            bodyMap.put("queryData", queryData);
        }
        if (Utils.isNotEmptyString(selectType)) {
            bodyMap.put("type", selectType);
        }
        if (selectCourseTreeNodeBean != null) {
            List<String> tableIdArr = new ArrayList<>();
            // Nodes deeper than the package level send their own tableId; a package-level node
            // sends "0" in its place.
            if (selectCourseTreeNodeBean.getTreeType()>1) {
                tableIdArr.add(selectCourseTreeNodeBean.getTableId());
            }else {
                tableIdArr.add("0");
            }
            // Every descendant's tableId is added as well, so the list covers the whole subtree.
            // Example: a chapter with sections S1 and S2 sends [chapterId, S1id, S2id].
            if (Utils.isNotEmptyList(selectCourseTreeNodeBean.getChildren())) {
                addTableIdWith(tableIdArr, selectCourseTreeNodeBean.getChildren());
            }
            // Always true at this point, since the first id was added unconditionally.
            if (Utils.isNotEmptyList(tableIdArr)){
                bodyMap.put("parentIds",tableIdArr);
            }
        }

        RequestBody requestBody = Utils.createRequestBody(bodyMap);

        App.getInstance()
                .getApiService()
                .getPaperList(requestBody)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showDialog(getResources().getString(R.string.s_loading));
                    }
                })
                .subscribe(new DisposableObserver<PageTotalAndListBean<PaperModel>>() {
                    @Override
                    public void onNext(PageTotalAndListBean<PaperModel> model) {
                        // A missing body or list leaves both the rows and the page counter
                        // untouched; onComplete still closes the dialog and the refresh spinner.
                        if (model == null || model.getList() == null) {
                            return;
                        }
                        // getPageTotal is divided by the page size, so it is treated as the total
                        // row count. Example: 45 rows with size 20 give ceil(2.25) = 3 pages; a
                        // total of 0 gives 0 pages and counts as the last page.
                        int maxPage = (int) Math.ceil((float) model.getPageTotal() / (float) mPageSize);
                        // With 45 rows and mCurrentPage 1, this is false, so the counter moves to
                        // 2 for the next load-more; on page 3 it stays, and load-more is switched
                        // off.
                        boolean isLastPage = (mCurrentPage >= maxPage);
                        if (!isLastPage) {
                            mCurrentPage = mCurrentPage + 1;
                        }

                        // Old rows are cleared only once the new page has arrived, so the previous
                        // list stays visible while the request is in flight.
                        if (isReset) {
                            dataArray.clear();
                        }

                        // Load-more is turned back on by any response that is not the last page,
                        // including a reset after the filters change.
                        refreshLayout.setEnableLoadMore(!isLastPage);

                        List<PaperModel> resultArr = model.getList();
                        if (Utils.isNotEmptyList(resultArr)) {
                            dataArray.addAll(resultArr);
                        }
                        adapter.notifyDataSetChanged();

                        // Shows the same total used for the page count, not the number of rows
                        // loaded so far.
                        String countText = "共" + model.getPageTotal() + "题";
                        countLabel.setText(countText);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Ends both the refresh and load-more spinners, whichever started the
                        // request; the page counter is not changed on failure.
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

    /**
     * Depth-first: each node's tableId is added before its children's, recursing through all
     * descendants. nodeList must not be null; callers check that first.
     */
    private void addTableIdWith(List<String> arr, List<CourseTreeNodeTotalMapBean.CourseTreeNodeModel> nodeList) {
        for (CourseTreeNodeTotalMapBean.CourseTreeNodeModel temp : nodeList) {
            arr.add(temp.getTableId());
            if (Utils.isNotEmptyList(temp.getChildren())) {
                addTableIdWith(arr, temp.getChildren());
            }
        }
    }

    /**
     * Builds the "root / … / node" path of the selected tree node and asks for confirmation in a
     * dialog. "其他目录" reopens the tree popup to pick another node; "确认" opens the create screen for
     * the given type. With no node selected, the message is empty.
     */
    private void createBtnClickWith(PaperCreateType type) {
        createSavePath = "";
        appentSavePathWith(selectCourseTreeNodeBean);
        // Removes the final 3-character " / " left by appentSavePathWith, so "A / B / " becomes "A
        // / B".
        if (createSavePath.endsWith(" / ")) {
            createSavePath = createSavePath.substring(0, createSavePath.length() - 3);
        }
        String title = "添加到";
        String content = createSavePath;

        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(mContext);
        builder.setTitle(title)
                .setMessage(content)
                .addAction("其他目录", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        // The dialog is only dismissed, not reopened; after picking a node the
                        // user must press a create button again.
                        tableTreeView.show();
                        mIvArrow.setImageResource(R.mipmap.icon_arrow_up);
                    }
                })
                .addAction("确认", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();

                        // Touching outside the dialog does not close it, so the only ways out are
                        // these two actions.
                        pushPaperAddControllerWith(type);
                    }
                })
                .setCanceledOnTouchOutside(false)
                .show();
    }

    /**
     * Starts PaperCreateActivity with the create type, the package last picked and the parent node
     * id; the save path is rebuilt here because the selection may have changed since the dialog
     * was shown.
     */
    private void pushPaperAddControllerWith(PaperCreateType type) {
        Intent it = new Intent(PaperListActivity.this, PaperCreateActivity.class);
        it.putExtra("paperCreateType", type);
        it.putExtra("coursePackageId",selectCoursePackageId);
        it.putExtra("coursePackageUuid",selectCoursePackageUuid);
        // Same rule as the list request: a node deeper than the package level passes its tableId,
        // and anything else, including no selection, passes "0".
        if (selectCourseTreeNodeBean != null && selectCourseTreeNodeBean.getTreeType()>1) {
            it.putExtra("parentId", selectCourseTreeNodeBean.getTableId());
        }else {
            it.putExtra("parentId", "0");
        }

        // Reset before rebuilding, because appentSavePathWith appends to whatever the field
        // already holds.
        createSavePath = "";
        appentSavePathWith(selectCourseTreeNodeBean);
        if (createSavePath.endsWith(" / ")){
            createSavePath = createSavePath.substring(0,createSavePath.length() - 3);
        }

        it.putExtra("savePath",createSavePath);
        startActivity(it);
    }
}
