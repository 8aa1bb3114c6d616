/*
 * Lets the user pick questions of one type for an exam group from a paged, filterable question
 * bank, then hands the picks back through an EventBus event. initView reads the intent extras,
 * seeds the working selection from the earlier picks, and wires the search box, three dropdown
 * filters and the course-tree popup, then loads the course tree after a short delay. Every search,
 * filter change, tree pick or pull-to-refresh goes through loadQuesListData, which builds the
 * request from the shared filter fields and either replaces or extends dataArray. Row toggles edit
 * selectArr by uuid, and the save button posts that list with the group index and closes the
 * screen.
 */
package com.zm.cloudschool.ui.activity.studyspace;

import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopups;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zm.cloudschool.R;
import com.zm.cloudschool.app.App;
import com.zm.cloudschool.app.UserInfoManager;
import com.zm.cloudschool.entity.home.CourseTreeNodeTotalMapBean;
import com.zm.cloudschool.entity.studyspace.QuestionDetailModel;
import com.zm.cloudschool.event.QuesSelectBlockEvent;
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

import razerdp.util.KeyboardUtils;

public class QuesSelectActivity extends BaseActivity {

    /**
     * Index of the exam question group being filled. It is read from the intent, defaults to 0
     * when absent, and is echoed back in the save event.
     */
    private int addQuesGroupIndex;
    private String coursePackageId;
    private String coursePackageUuid;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private CommonAdapter adapter;
    private final List<QuestionDetailModel> dataArray = new ArrayList<>();
    private int mPageSize = 20;
    /**
     * Next page to request. It is reset to 1 for a fresh load and advanced only after a page
     * arrives while more pages remain.
     */
    private int mCurrentPage = 1;

    private String selectType;
    /**
     * Questions picked earlier for this group, passed in as a serializable extra. Its entries are
     * only copied into selectArr; this list itself is not edited here.
     */
    private List<QuestionDetailModel> alreadySelectArr;

    /**
     * Search text sent as queryData. A null or empty value means no text filter.
     */
    private String queryData;

    private EditText searchView;
    private View selectTypeBtn;
    private View selectSingleSeletTypeBtn;
    private View selectDifficultBtn;

    private TextView filterCourseTV;
    private ImageView mIvArrow;

    private TableTreeHorizontalView tableTreeView; // 课程树Popup
    /**
     * Table id of the last picked treeType 1 node, sent as courseId. Picking a deeper node leaves
     * it unchanged, so it keeps the package of the last treeType 1 pick.
     */
    private String selectCoursePackageId;
    /**
     * Picked course tree node. Its tableId, or "0", plus all its descendants' tableIds become
     * parentIds in every question request.
     */
    private CourseTreeNodeTotalMapBean.CourseTreeNodeModel selectCourseTreeNodeBean;
    /**
     * Holds "全部难度" until the user picks a difficulty, and that value means no difficulty filter.
     */
    private String selectDifficult;
    /**
     * Holds "全部题型" until the user picks a sub-type, and that value means no topics filter.
     */
    private String selectSingleSeletType;
    /**
     * Set to "我的收藏" when the favourites list is chosen, otherwise null, so the isType parameter is
     * left out of the request.
     */
    private String isType;

    /**
     * 已被添加进。。选中了的考试题
     */
    private final List<QuestionDetailModel> selectArr = new ArrayList<>();
    /**
     * Shared by the three dropdown filters. Each click replaces it, and each item handler
     * dismisses whichever popup it currently holds.
     */
    private QMUIPopup mNormalPopup;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ques_select;
    }

    @Override
    protected void initData() {

    }
    /**
     * 初始化课程树Popup
     */
    public void initTableTreeView() {
        // The popup is anchored to the course label. Its height is half the screen height after
        // px2dip conversion, so a converted height of 800 gives 400.
        tableTreeView = new TableTreeHorizontalView(mContext,filterCourseTV,  (ScreenUtils.px2dip(mContext,ScreenUtils.getHeight(mContext))/2));
        tableTreeView.setTableTreeItemClickListener(new TableTreeHorizontalView.TableTreeItemClickListener() {
            @Override
            public void singleSelectBlock(String itemName) {

            }

            @Override
            public void multiSelectBlock(List<String> parameDic) {

            }

            @Override
            public void itemClickBlock(TableTreeNodelModel treeNodeModel) {
                // Only nodes backed by a course tree model can change the filter. treeType 0 nodes
                // are ignored. treeType 1 also sets the course package id, and any treeType of 1
                // or more becomes the selected node.
                if (treeNodeModel != null) {
                    CourseTreeNodeTotalMapBean.CourseTreeNodeModel courseTreeNodeModel = treeNodeModel.getRelCourseTreeModel();
                    if (courseTreeNodeModel != null) {
                        if (courseTreeNodeModel.getTreeType() == 1) {
                            selectCoursePackageId = courseTreeNodeModel.getTableId();
                        }
                        if (courseTreeNodeModel.getTreeType() >= 1) {
                            selectCourseTreeNodeBean = courseTreeNodeModel;
                            filterCourseTV.setText(courseTreeNodeModel.getLabel());
                            // autoRefresh fires the refresh listener set in initView, which calls
                            // loadQuesListData(true), so the list restarts at page 1 under the new
                            // node.
                            refreshLayout.autoRefresh(); // 发起请求
                        }
                    }
                }
            }

            @Override
            public void itemClickBlock2(TableTreeNodelModel treeNodeModel, boolean isSelect) {

            }

            @Override
            public void onDismiss() {
                // Pairs with the up arrow set when the course label is clicked.
                mIvArrow.setImageResource(R.mipmap.icon_arrow_down);
            }
        });

    }

    /**
     * 加载课程树形列表!
     */
    public void loadCourseTreeList() {

        // The request body holds byType 1, the current user as byCode, belong as a one-element
        // array, and the package uuid from the intent.
        Map<String, Object> paraDic = new HashMap<>();
        paraDic.put("byType", 1);
        paraDic.put("byCode", UserInfoManager.getInstance().getUserId());
        paraDic.put("belong", new String[]{"4"});
        paraDic.put("byUuid", coursePackageUuid);
        RequestBody bodyDic = Utils.createRequestBody(paraDic);

        App.getInstance().getApiService()
                .getExamCourseTreeList(bodyDic)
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
                    public void onNext(BaseResponse<CourseTreeNodeTotalMapBean> baseResponse) {
                        CourseTreeNodeTotalMapBean courseTreeNodeTotalMapBean = baseResponse.getData();
                        // The popup is rebuilt only for a non-empty list. An empty list leaves the
                        // popup with whatever tree it held before.
                        if (Utils.isNotEmptyList(courseTreeNodeTotalMapBean.getList())) {
                            handleCategoryCallBackWith(courseTreeNodeTotalMapBean.getList());
                        }
                        // The fetched tree is cached app-wide only when no tree is cached yet. A
                        // later fetch does not overwrite it.
                        if (App.getInstance().getCourseTreeNodeTotalMapBean() == null) {
                            App.getInstance().setCourseTreeNodeTotalMapBean(courseTreeNodeTotalMapBean);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors only close the loading dialog. No message is shown, and the popup
                        // keeps its previous tree.
                        dissMissDialog();

                    }

                    @Override
                    public void onComplete() {
                        dissMissDialog();
                    }
                });
    }

    /**
     * The raw list is passed on, and the next method treats its elements as CourseTreeNodeModel.
     */
    private void handleCategoryCallBackWith(List courseTreeNodeModelList) {
        handleCourseTreeViewDefaultDataWith(courseTreeNodeModelList);
    }

    /**
     * 处理默认的课程树数据
     */
    private void handleCourseTreeViewDefaultDataWith(List<CourseTreeNodeTotalMapBean.CourseTreeNodeModel> configTreeCourseDataArray) {
        // This step is skipped when the popup does not exist yet. initView creates the popup
        // before the delayed load runs.
        if (tableTreeView != null) {
            List<TableTreeNodelModel> configTableTreeArray = new ArrayList<>();
            // The top level is converted at level 0 with no parent node.
            configTreeDataWith( configTreeCourseDataArray,configTableTreeArray, 0,null);
            if (Utils.isNotEmptyList(configTableTreeArray)) {
                // The first top-level node starts marked as selected. selectCourseTreeNodeBean
                // stays null, so no course filter is sent until the user picks a node.
                TableTreeNodelModel tableTreeFirstModel = configTableTreeArray.get(0);
                tableTreeFirstModel.setSelect(true);
            }
            tableTreeView.setTreeModelArray(configTableTreeArray);

        }
    }

    /**
     * 配置树形结构
     */

    private void configTreeDataWith(List<CourseTreeNodeTotalMapBean.CourseTreeNodeModel> configCourseArray, List configTableArray, int level,TableTreeNodelModel superTreeNodelModel) {
        // Builds a parallel TableTreeNodelModel tree depth-first. Each course node gets a table
        // node with its label, id, level and parent, and keeps a back reference to it through
        // setZm_TableNodeModel. The table node also holds the course model, which is how
        // itemClickBlock gets it back.
        if (Utils.isNotEmptyList(configCourseArray)) {
            for (CourseTreeNodeTotalMapBean.CourseTreeNodeModel courseTreeNodeModel : configCourseArray) {
                TableTreeNodelModel tableTreeNodelModel = new TableTreeNodelModel();
                tableTreeNodelModel.setName(courseTreeNodeModel.getLabel());
                tableTreeNodelModel.setId(courseTreeNodeModel.getId());
                tableTreeNodelModel.setRelCourseTreeModel(courseTreeNodeModel);
                courseTreeNodeModel.setZm_TableNodeModel(tableTreeNodelModel);
                tableTreeNodelModel.setLevel(level);
                tableTreeNodelModel.setSuperNode(superTreeNodelModel);
                configTableArray.add(tableTreeNodelModel);

                // Children are built into a fresh list at level + 1 with this node as parent, then
                // appended to its child list. A root with two children yields one level-0 entry in
                // configTableArray whose child list holds two level-1 entries.
                if(Utils.isNotEmptyList(courseTreeNodeModel.getChildren())){
                    List<TableTreeNodelModel> childTableTreeArray = new ArrayList<>();
                    configTreeDataWith(courseTreeNodeModel.getChildren(),childTableTreeArray,level + 1,tableTreeNodelModel);
                    tableTreeNodelModel.getChildArr().addAll(childTableTreeArray);
                }
            }
        }
    }

    @Override
    protected void initView() {
        // The extras are read first because selectType drives the title, the sub-type button and
        // every request.
        addQuesGroupIndex = getIntent().getIntExtra("addQuesGroupIndex", 0);
        coursePackageId = getIntent().getStringExtra("coursePackageId");
        coursePackageUuid = getIntent().getStringExtra("coursePackageUuid");
        selectType = getIntent().getStringExtra("selectType");
        alreadySelectArr = (List<QuestionDetailModel>) getIntent().getSerializableExtra("alreadySelectArr");

        if (Utils.isNotEmptyString(selectType)) {
            baseTvTitle.setText(selectType);
        }

        // Both filters start at their "all" values, so loadQuesListData sends no difficulty or
        // topics filter until the user picks one.
        this.selectSingleSeletType = "全部题型";
        this.selectDifficult = "全部难度";


        // The working selection is a separate list filled with the earlier picks. Leaving with the
        // back button posts nothing, and only the save button reports changes.
        selectArr.clear();
        if (Utils.isNotEmptyList(alreadySelectArr)) {
            selectArr.addAll(alreadySelectArr);
        }
        baseIvLeft.setOnClickListener(view -> finish());

        baseTvRight.setVisibility(View.VISIBLE);
        // The label shows the selection count, so three earlier picks give "保存(3)". Row toggles
        // update it.
        baseTvRight.setText("保存(" + selectArr.size() + ")");
        baseTvRight.setOnClickListener(view -> {
            QuesSelectBlockEvent quesSelectBlockEvent = new QuesSelectBlockEvent();
            quesSelectBlockEvent.setGroupIndex(addQuesGroupIndex);
            // The event carries selectArr itself rather than a new list, and then the screen
            // finishes.
            quesSelectBlockEvent.setSelectArr(selectArr);
            EventBus.getDefault().post(quesSelectBlockEvent);
            finish();
        });
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh);
        // Pull-down reloads from page 1, and pull-up appends the page held in mCurrentPage.
        refreshLayout.setOnRefreshListener(refreshLayout -> loadQuesListData(true)); // 刷新的回调

        refreshLayout.setOnLoadMoreListener(refreshLayout -> loadQuesListData(false)); // 加载更多的回调

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        initDataAdapter();

        searchView = findViewById(R.id.searchET); // 搜索
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed. Other editor actions return false, so their
                // default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtils.close(QuesSelectActivity.this);
                    String keyWords = TextUtils.isEmpty(searchView.getText()) ? "" : searchView.getText().toString().trim();
                    keyWords = Utils.isNotEmptyString(keyWords) ? keyWords : "";
                    // Blank or whitespace-only input only shows a toast and keeps the previous
                    // queryData.
                    if (keyWords.length() == 0) {
                        ToastUtils.showShort("请输入搜索内容");
                    } else {
                        queryData = keyWords;
                        loadQuesListData(true);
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

            @Override
            public void afterTextChanged(Editable s) {
                // This runs after every edit but reloads only when the box becomes empty. Clearing
                // the text drops the query filter and restarts from page 1, while non-empty text
                // waits for the search key.
                String keyWords = TextUtils.isEmpty(searchView.getText()) ? "" : searchView.getText().toString().trim();
                keyWords = Utils.isNotEmptyString(keyWords) ? keyWords : "";
                if (keyWords.length() == 0) {
                    queryData = null;
                    loadQuesListData(true);
                }

            }
        });

        selectTypeBtn = findViewById(R.id.quesTypeLayout);
        selectTypeBtn.setOnClickListener(view -> selectTypeBtnClick());

        selectSingleSeletTypeBtn = findViewById(R.id.singleQuesTypeLayout);
        selectSingleSeletTypeBtn.setOnClickListener(view -> selectSingleSeletTypeBtnClick());

        selectDifficultBtn = findViewById(R.id.difficultLayout);
        selectDifficultBtn.setOnClickListener(view -> selectDifficultBtnClick());
        // This label opens the course tree popup. The arrow next to it shows whether the popup is
        // open.
        filterCourseTV = (TextView) findViewById(R.id.courseTV);
        mIvArrow = (ImageView) findViewById(R.id.arrowImgView);
        filterCourseTV.setOnClickListener(view -> {
            // tableTreeView is created by initTableTreeView later in initView, before this click
            // can happen.
            tableTreeView.show();
            mIvArrow.setImageResource(R.mipmap.icon_arrow_up);

        });
        initTableTreeView();
        // Shows or hides the sub-type button for the incoming selectType before any filter is
        // used.
        configSubQuesOption();
        // The course tree is fetched 200 ms later on the main thread. Its result only fills the
        // popup and does not itself start a question load.
        new Handler().postDelayed(new Runnable(){
            public void run() {
                loadCourseTreeList();
            }

        }, 200);
    }


    /*难度筛选*/
    private void selectDifficultBtnClick() {
        // The first entry is the no-filter value that loadQuesListData skips.
        final List<String> typeArr = new ArrayList<>();
        typeArr.add("全部难度");
        typeArr.add("简单");
        typeArr.add("一般");
        typeArr.add("困难");
        ArrayAdapter<String> adapter = new ArrayAdapter(mContext, R.layout.simple_list_item, typeArr);
        int width = ScreenUtils.dip2px(mContext, 90);
        int height = ScreenUtils.dip2px(mContext, 250);
        mNormalPopup = QMUIPopups.listPopup(mContext,
                width,
                height,
                adapter,
                (parent, view, position, id) -> {
                    String newType = typeArr.get(position);
                    // The chosen difficulty is written into the titleTV inside the button.
                    View titleTV = selectDifficultBtn.findViewById(R.id.titleTV);
                    ((TextView) titleTV).setText(newType);

                    selectDifficult = newType; // 修改当前的选择
                    // A difficulty change restarts from page 1.
                    loadQuesListData(true);

                    if (mNormalPopup != null) {
                        mNormalPopup.dismiss();
                    }

                });

        // The arrow points up while the popup is open and goes back down in onDismiss.
        ImageView arrowImageView = selectDifficultBtn.findViewById(R.id.arrowImgView);
        arrowImageView.setImageResource(R.mipmap.icon_arrow_up);

        mNormalPopup
                .onDismiss(() -> arrowImageView.setImageResource(R.mipmap.icon_arrow_down))
                .dimAmount(0.1f) // 背景变暗
                .animStyle(4) // 动画
                .preferredDirection(1) // 方向
                .shadow(true) // 阴影
                .show(selectDifficultBtn);
    }

    /*题型筛选*/
    private void selectSingleSeletTypeBtnClick() {
        final List<String> typeArr = new ArrayList<>();
        // Sub-type lists exist only for "单选题" and "填空题", the same two types for which
        // configSubQuesOption shows this button.
        if (selectType.equals("单选题")) {
            typeArr.add("全部题型");
            typeArr.add("A1");
            typeArr.add("A2");
            typeArr.add("A3");
            typeArr.add("A4");
            typeArr.add("B1");
        } else if (selectType.equals("填空题")) {
            typeArr.add("全部题型");
            typeArr.add("T1");
            typeArr.add("T2");
        }
        ArrayAdapter<String> adapter = new ArrayAdapter(mContext, R.layout.simple_list_item, typeArr);
        int width = ScreenUtils.dip2px(mContext, 90);
        int height = ScreenUtils.dip2px(mContext, 250);
        mNormalPopup = QMUIPopups.listPopup(mContext,
                width,
                height,
                adapter,
                (parent, view, position, id) -> {
                    String newType = typeArr.get(position);
                    View titleTV = selectSingleSeletTypeBtn.findViewById(R.id.titleTV);
                    ((TextView) titleTV).setText(newType);

                    selectSingleSeletType = newType; // 修改当前的选择
                    configSubQuesOption();
                    // A sub-type change restarts from page 1 with the new topics filter.
                    loadQuesListData(true);

                    if (mNormalPopup != null) {
                        mNormalPopup.dismiss();
                    }

                });

        ImageView arrowImageView = selectSingleSeletTypeBtn.findViewById(R.id.arrowImgView);
        arrowImageView.setImageResource(R.mipmap.icon_arrow_up);

        mNormalPopup
                .onDismiss(() -> arrowImageView.setImageResource(R.mipmap.icon_arrow_down))
                .dimAmount(0.1f) // 背景变暗
                .animStyle(4) // 动画
                .preferredDirection(1) // 方向
                .shadow(true) // 阴影
                .show(selectSingleSeletTypeBtn);
    }


    private void selectTypeBtnClick() {
        final List<String> typeArr = new ArrayList<>();
        // Two sources are offered: all questions, or the user's favourites.
        typeArr.add("全部试题");
        typeArr.add("我的收藏");
        ArrayAdapter<String> adapter = new ArrayAdapter(mContext, R.layout.simple_list_item, typeArr);
        int width = ScreenUtils.dip2px(mContext, 90);
        int height = ScreenUtils.dip2px(mContext, 250);

        mNormalPopup = QMUIPopups.listPopup(mContext,
                width,
                height,
                adapter,
                (parent, view, position, id) -> {
                    String newType = typeArr.get(position);
                    // Only the favourites entry sets isType. Choosing "全部试题" clears it, so the
                    // parameter is omitted.
                    if (newType.equals("我的收藏")) {
                        isType = newType;
                    } else {
                        isType = null;
                    }

                    loadQuesListData(true);

                    if (mNormalPopup != null) {
                        mNormalPopup.dismiss();
                    }

                });

        ImageView arrowImageView = selectTypeBtn.findViewById(R.id.arrowImgView);
        arrowImageView.setImageResource(R.mipmap.icon_arrow_up);

        mNormalPopup
                .onDismiss(() -> arrowImageView.setImageResource(R.mipmap.icon_arrow_down))
                .dimAmount(0.1f) // 背景变暗
                .animStyle(4) // 动画
                .preferredDirection(1) // 方向
                .shadow(true) // 阴影
                .show(selectTypeBtn);
    }

    private void configSubQuesOption() {
        // The sub-type filter applies only to single-choice and fill-in questions.
        // loadQuesListData makes the same check before sending topics.
        if ("单选题".equals(selectType) || "填空题".equals(selectType)) {
            selectSingleSeletTypeBtn.setVisibility(View.VISIBLE);
        } else {
            selectSingleSeletTypeBtn.setVisibility(View.GONE);
        }
    }


    /**
     * The adapter renders dataArray. Each row shows the type, stem, difficulty, label tags, and a
     * checkbox reflecting whether selectArr holds its uuid.
     */
    private void initDataAdapter() {
        (adapter = new CommonAdapter<QuestionDetailModel>(dataArray, mContext, R.layout.item_ques_select_item) {
            @Override
            public void bindHolder(CommonHolder holder, QuestionDetailModel model, int position) {
                String type = model.getType();
                String newType = type;
                // For the two sub-typed kinds the topic is appended, so type "单选题" with topic "A1"
                // shows "单选题A1".
                if (type.equals("单选题") || type.equals("填空题")) {
                    newType += model.getTopic();
                }
                View typeTV = holder.getView(R.id.typeTV);
                ((TextView) typeTV).setText(newType);
                View nameTV = holder.getView(R.id.nameTV);
                ((TextView) nameTV).setText(Utils.isNotEmptyString(model.getTopicdry()) ? model.getTopicdry() : " ");
                View diffcultTV = holder.getView(R.id.diffcultTV);
                String currName = Utils.isNotEmptyString(model.getDifficulty()) ? "难度：" + model.getDifficulty() : " ";
                ((TextView) diffcultTV).setText(currName);
                LinearLayout tagLinearLayout = (LinearLayout) holder.getView(R.id.tagLinearLayout);
                // The tags are cleared first because a recycled row still holds the tag views of
                // its previous item.
                tagLinearLayout.removeAllViews();
                // A limit of -1 keeps empty pieces, so "a//b" gives three tags, one of them blank.
                List<String> arrWithLabel = Arrays.asList(model.getLabels().split("/", -1));
                for (String str : arrWithLabel) {
                    TextView labelil = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_quesbank_label_item, tagLinearLayout, false);
                    labelil.setText(str);
                    tagLinearLayout.addView(labelil);
                }
                CheckBox selectBtn = (CheckBox) holder.getView(R.id.selectBtn);

                // The checked state is recomputed from selectArr on every bind, so recycled rows
                // show the right state.
                boolean isContain = selectArrContain(model.getUuid());
                selectBtn.setChecked(isContain);
                // The toggle sits on clickBtn, not on the checkbox. It flips the checkbox and
                // removes every entry with this uuid, and when checking it then adds the model. A
                // row toggle therefore never leaves two entries for one uuid.
                holder.getView(R.id.clickBtn).setOnClickListener( v -> {
                    if (selectBtn.isChecked()) {
                        selectBtn.setChecked(!selectBtn.isChecked());
                        deleselectSideModel(model.getUuid());
                    } else {
                        selectBtn.setChecked(!selectBtn.isChecked());
                        deleselectSideModel(model.getUuid());
                        selectArr.add(model);
                    }
                    baseTvRight.setText("保存(" + selectArr.size() + ")");
                });
            }
        }).setOnitemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapping the row itself opens the preview screen for that question by uuid.
                QuestionDetailModel model = dataArray.get(position);
                Intent intent = new Intent(QuesSelectActivity.this, QuesPreviewActivity.class);
                intent.putExtra("uuid", model.getUuid());
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    private void deleselectSideModel(String modelUuid) {
        // The loop walks from the end, so removing an entry does not skip the one after it. Every
        // entry with a matching uuid is removed.
        for (int i = selectArr.size() - 1; i >= 0; i--) {
            QuestionDetailModel model = selectArr.get(i);
            if (model.getUuid().equals(modelUuid)) {
                selectArr.remove(model);
            }
        }

    }

    /**
     * A linear scan by uuid that does not stop at the first match. It returns true if any entry
     * matches.
     */
    private boolean selectArrContain(String modelUuid) {//已被添加进。。选中了的考试题
        boolean isContain = false;
        for (QuestionDetailModel model : selectArr) {
            if (model.getUuid().equals(modelUuid)) {
                isContain = true;
            }
        }
        return isContain;
    }

    /**
     * When isNew is true, the query starts from page 1 and its results replace the list. When
     * false, the next page is appended.
     */
    private void loadQuesListData(boolean isNew) {
        if (isNew) {
            mCurrentPage = 1;
        }
        Map<String, Object> param = new HashMap<>();
        param.put("currentPage", mCurrentPage);//当前页
        param.put("pageSize", mPageSize);//每页显示数量
        param.put("userid", UserInfoManager.getInstance().getUserId());//当前用户id (用户Id)
        // Optional filters are added only when set, so the server gets no key at all rather than
        // an empty value.
        if (Utils.isNotEmptyString(selectCoursePackageId)) {
            param.put("courseId", selectCoursePackageId);//课程包id
        }
        if (Utils.isNotEmptyString(queryData)) {
            param.put("queryData", queryData);//查询试题内容
        }
        if (Utils.isNotEmptyString(selectDifficult) && !selectDifficult.equals("全部难度")) {
            param.put("difficultys", new String[]{selectDifficult});//难度  数组
        }
        // topics is sent only for the two sub-typed kinds, as a one-element array.
        if ("单选题".equals(selectType) || "填空题".equals(selectType)) {
            if (Utils.isNotEmptyString(selectSingleSeletType) && !selectSingleSeletType.equals("全部题型")) {
                param.put("topics", new String[]{selectSingleSeletType});//单选题/填空题 topics   数组
            }
        }
        if (Utils.isNotEmptyString(selectType)) {
            param.put("type", selectType);//试题类型
        }

        // parentIds starts with the picked node's tableId, or "0" for a treeType 1 node, followed
        // by every descendant's tableId depth-first. A treeType 2 node "c1" with children "c2"
        // (which has child "c3") and "c4" gives [c1, c2, c3, c4].
        if(selectCourseTreeNodeBean != null){
            List<String> categoryArray = new ArrayList<>();
            if(selectCourseTreeNodeBean.getTreeType() > 1){
                categoryArray.add(selectCourseTreeNodeBean.getTableId());
            }
            else {
                categoryArray.add("0");
            }

            if(Utils.isNotEmptyList(selectCourseTreeNodeBean.getChildren())){
                addTableIdWith(categoryArray,selectCourseTreeNodeBean.getChildren());
            }

            if(Utils.isNotEmptyList(categoryArray)){
                param.put("parentIds", categoryArray);//课程数组
            }

        }

        if (Utils.isNotEmptyString(isType)) {
            param.put("isType", isType);//是否点开收藏
        }

        RequestBody bodyDic = Utils.createRequestBody(param);

        App.getInstance().getApiService()
                .getQueryQuestionListPage(bodyDic)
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
                    public void onNext(PageTotalAndListBean<QuestionDetailModel> pageTotalAndListBean) {
                        // A null list skips all updates, leaving both the page counter and the
                        // rows as they were.
                        if (pageTotalAndListBean.getList() != null) {
                            // The page count comes from the total. A total of 45 at 20 per page
                            // gives ceil(2.25) = 3, so the counter advances after pages 1 and 2
                            // and load-more is turned off after page 3. A total of 0 gives 0
                            // pages, which also counts as no more data.
                            int dataTotalPage = (int) Math.ceil(pageTotalAndListBean.getPageTotal() / (float) mPageSize);
                            boolean noMoreData = mCurrentPage >= dataTotalPage ? true : false;
                            // The counter moves only when a further page exists, so it keeps
                            // pointing at the next page to fetch.
                            if (!noMoreData) {
                                mCurrentPage++;
                            }
                            // Clearing waits for a response, so a failed refresh keeps the old
                            // rows on screen.
                            if (isNew) {
                                dataArray.clear();
                            }
                            refreshLayout.setEnableLoadMore(!noMoreData);

                            if (Utils.isNotEmptyList(pageTotalAndListBean.getList())) {
                                dataArray.addAll(pageTotalAndListBean.getList());
                            }
                            adapter.notifyDataSetChanged();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Both error and completion stop the refresh and load-more animations and
                        // close the loading dialog.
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
     * Recursively collects the tableId of every node under the given list, each parent before its
     * children, appending into categoryArray.
     */
    private void addTableIdWith(List<String> categoryArray,List<CourseTreeNodeTotalMapBean.CourseTreeNodeModel> courseTreeModelArray){
        for (CourseTreeNodeTotalMapBean.CourseTreeNodeModel courseTreeNodeModel:courseTreeModelArray) {
            categoryArray.add(courseTreeNodeModel.getTableId());

            if(Utils.isNotEmptyList(courseTreeNodeModel.getChildren())){
                addTableIdWith(categoryArray,courseTreeNodeModel.getChildren());
            }
        }
    }







}
