/*
 * Shows the current user's exams in a paged list with pull-to-refresh, filtered by exam type,
 * search text and a chosen node of the course tree. initView wires the views and builds the tree
 * popup. About 200 ms later it loads the course tree, either from the App-level cache or from the
 * network. Tree clicks, type choices, search input and EventBus refresh events all lead into
 * loadExamListData, which builds its request from the shared filter fields and then replaces or
 * appends rows in dataArray. The add button builds a path from the selected node up to its root,
 * shows it in a confirmation dialog and then opens ExamCreateActivity with the selected course and
 * directory ids.
 */
package com.zm.cloudschool.ui.activity.studyspace;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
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
import com.zm.cloudschool.app.UserInfoManager;
import com.zm.cloudschool.entity.home.CourseTreeNodeTotalMapBean;
import com.zm.cloudschool.entity.studyspace.ExamManagerBean;
import com.zm.cloudschool.event.ExamListActivityRefresh;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import razerdp.util.KeyboardUtils;

/**
 * Screen state lives in fields that every list request and the create flow read. A filter takes
 * effect by changing its field and then calling loadExamListData(true).
 */
public class ExamManagerListActivity extends BaseActivity {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * The adapter reads this list directly. loadExamListData changes it and then calls
     * notifyDataSetChanged, and row clicks look up their item in it by position.
     */
    private final List<ExamManagerBean> dataArray = new ArrayList<>();
    private CommonAdapter adapter;
    private EditText searchView;

    private View selectTypeBtn;

    private TextView countLabel;
    private TextView addBtn;

    /**
     * Holds the label text of the chosen type option. 全部考试 is sent as type all; any other label is
     * sent unchanged.
     */
    private String selectType;//考试类型

    private TableTreeHorizontalView tableTreeView;
    private ImageView mIvArrow;
    private TextView filterCourseTV;
    private QMUIPopup mNormalPopup;

    /**
     * Set only when a clicked tree node is, or has an ancestor that is, a treeType 1 node. It is
     * sent as courseId in list requests and passed on to the create screen.
     */
    private String selectCoursePackageId;//课程ID
    private String selectCoursePackageUuid;//课程标识
    /**
     * The last clicked node with a treeType of at least 1. It drives parentIds in list requests
     * and the save path shown before creating. It is null until the first such click.
     */
    private CourseTreeNodeTotalMapBean.CourseTreeNodeModel selectCourseTreeNodeBean;//选中的课程目录

    /**
     * Null or empty means no text filter. The search key sets it, and clearing the field resets it
     * to null.
     */
    private String queryData;//搜索数据

    private int mPageSize = 20;//每页条数
    /**
     * Holds the next page to request. A refresh resets it to 1, and it moves forward only when a
     * response shows that more pages remain.
     */
    private int mCurrentPage = 1;
    /**
     * Working buffer that appentSavePathWith appends to. Callers reset it to empty first;
     * otherwise the new path would be added after the old one.
     */
    private String createSavePath = "";


    @Override
    protected int getLayoutId() {
        return R.layout.activity_exammanagerlist;
    }

    /**
     * Nothing runs here; all loading starts from initView.
     */
    @Override
    protected void initData() {

    }

    public void initTableTreeView() {
        // The popup is anchored below filterCourseTV, and its height argument is half the screen
        // height after px2dip conversion.
        tableTreeView = new TableTreeHorizontalView(mContext, filterCourseTV, (ScreenUtils.px2dip(mContext, ScreenUtils.getHeight(mContext)) / 2));
        tableTreeView.setTableTreeItemClickListener(new TableTreeHorizontalView.TableTreeItemClickListener() {
            @Override
            public void itemClickBlock2(TableTreeNodelModel treeModel, boolean hasChild) {

            }

            @Override
            public void onDismiss() {
                // Turns the course arrow back down; the course label click turned it up.
                mIvArrow.setImageResource(R.mipmap.icon_arrow_down);
            }

            @Override
            public void itemClickBlock(TableTreeNodelModel treeModel) {
                if (treeModel != null) {
                    CourseTreeNodeTotalMapBean.CourseTreeNodeModel courseTreeNodeModel = treeModel.getRelCourseTreeModel();
                    if (courseTreeNodeModel != null) {
                        // The course id and uuid come from the clicked node's treeType 1
                        // ancestor (or the node itself when it is a course).
                        CourseTreeNodeTotalMapBean.CourseTreeNodeModel courseNode = courseTreeNodeModel;
                        // Climbing up depends on the back links that configTreeDataWith set
                        // between course models and tree nodes. The walk stops at a root, whose
                        // superNode is null. If the chain holds no treeType 1 node, the check
                        // below fails and the earlier course id and uuid stay as they were.
                        while (courseNode != null && courseNode.getTreeType() > 1 && courseNode.getZm_TableNodeModel() != null && courseNode.getZm_TableNodeModel().getSuperNode() != null) {
                            courseNode = courseNode.getZm_TableNodeModel().getSuperNode().getRelCourseTreeModel();
                        }
                        if (courseNode != null && courseNode.getTreeType() == 1) {
                            //当前点击的课程
                            selectCoursePackageId = courseNode.getTableId();
                            selectCoursePackageUuid = courseNode.getId();
                        }

                        // Nodes with a treeType below 1 do not change the filter, the label or the
                        // list. For other nodes, autoRefresh fires the refresh listener, which
                        // reloads from page 1 with the new selection.
                        if (courseTreeNodeModel.getTreeType() >= 1) {
                            selectCourseTreeNodeBean = courseTreeNodeModel;
                            filterCourseTV.setText(courseTreeNodeModel.getLabel());
                            //刷新数据
                            refreshLayout.autoRefresh();
                        }
                    }
                }
            }

            @Override
            public void singleSelectBlock(String str) {

            }

            @Override
            public void multiSelectBlock(List<String> strList) {

            }
        });
    }

    /**
     * 获取考试课程目录-数据
     */
    public void loadCourseTreeList() {
        // The course tree is shared through App. A cached bean with a non-empty list skips the
        // request entirely, so this screen shows whatever tree was cached first.
        CourseTreeNodeTotalMapBean courseTreeNodeTotalMapBean = App.getInstance().getCourseTreeNodeTotalMapBean();
        //本地课程目录，有数据直接拿本地的
        if (courseTreeNodeTotalMapBean != null && Utils.isNotEmptyList(courseTreeNodeTotalMapBean.getList())) {
            handleCategoryCallBackWith(courseTreeNodeTotalMapBean.getList());
            return;
        }

        Map<String, Object> params = new HashMap<>();//创建map集合，保存请求参数
        params.put("byType", 1);//数据类型
        params.put("byCode", UserInfoManager.getInstance().getUserId());//用户ID
        params.put("belong", new String[]{"4"});//4：考试
        // The request asks for this user's tree with byType 1, restricted to the belong value the
        // code marks as exams.
        RequestBody body = Utils.createRequestBody(params);
        App.getInstance().getApiService()
                .getExamCourseTreeList(body)
                .compose(RxUtils.schedulersTransformer())//线程调度器
                .compose(RxUtils.exceptionTransformer())//异常处理
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // This loading dialog is closed in both onError and onComplete, so it does
                        // not stay open after the stream ends.
                        showDialog(getResources().getString(R.string.s_loading));//网络请求加载框
                    }
                })
                .subscribe(new DisposableObserver<BaseResponse<CourseTreeNodeTotalMapBean>>() {
                    @Override
                    public void onNext(BaseResponse<CourseTreeNodeTotalMapBean> courseTreeNodeTotalMapBean) {
                        CourseTreeNodeTotalMapBean courseTreeNodeTotalMapBean2 = courseTreeNodeTotalMapBean.getData();
                        // A null payload or an empty list leaves the tree popup unchanged.
                        if (courseTreeNodeTotalMapBean2 != null && Utils.isNotEmptyList(courseTreeNodeTotalMapBean2.getList())) {
                            handleCategoryCallBackWith(courseTreeNodeTotalMapBean2.getList());
                        }
                        //设置 - 课程目录总表
                        if (App.getInstance().getCourseTreeNodeTotalMapBean() == null) {
                            App.getInstance().setCourseTreeNodeTotalMapBean(courseTreeNodeTotalMapBean2);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error only closes the dialog. The tree stays empty and no message is
                        // shown.
                        dissMissDialog();
                    }

                    @Override
                    public void onComplete() {
                        dissMissDialog();
                    }
                });
    }

    /**
     * Single entry point for tree data, used for both the cached list and the fetched list.
     */
    private void handleCategoryCallBackWith(List<CourseTreeNodeTotalMapBean.CourseTreeNodeModel> courseTreeNodeModelList) {
        //整合配置 课程目录 默认数据
        handleCourseTreeViewDefaultDataWith(courseTreeNodeModelList);
    }

    //整合配置 课程目录 默认数据
    private void handleCourseTreeViewDefaultDataWith(List<CourseTreeNodeTotalMapBean.CourseTreeNodeModel> courseTreeNodeModelList) {
        // Does nothing if the tree view does not exist yet. initView calls initTableTreeView
        // before posting the delayed load, so in the normal flow it exists by then.
        if (tableTreeView != null) {
            // Roots go into this list. Deeper levels hang off each root's childArr, filled by the
            // recursion.
            List<TableTreeNodelModel> tableTreeArr = new ArrayList<>();
            //配置 层级树状关系
            configTreeDataWith(courseTreeNodeModelList, tableTreeArr, 0, null);
            //默认选中第一条 数据
            if (Utils.isNotEmptyList(tableTreeArr)) {
                TableTreeNodelModel tableTreeNodelModel = tableTreeArr.get(0);

                // Marking the first root and its first child as selected only changes how the
                // popup draws them. selectCourseTreeNodeBean and the course ids stay unset until a
                // node is actually clicked.
                tableTreeNodelModel.setSelect(true);
                if (Utils.isNotEmptyList(tableTreeNodelModel.getChildArr())) {
                    ((TableTreeNodelModel) tableTreeNodelModel.getChildArr().get(0)).setSelect(true);
                }
            }
            // Replaces whatever array the view held before.
            tableTreeView.setTreeModelArray(tableTreeArr);
        }
    }

    //配置 层级树状关系
    private void configTreeDataWith(List<CourseTreeNodeTotalMapBean.CourseTreeNodeModel> courseTreeNodeModelList, List<TableTreeNodelModel> tableTreeArr, int level, TableTreeNodelModel tableTreeModel) {
        // Builds one TableTreeNodelModel per course model, keeping the input order. The links run
        // both ways: the view node keeps the model through relCourseTreeModel, and the model keeps
        // the view node through Zm_TableNodeModel. The click handler and appentSavePathWith walk
        // these links upward. Roots get level 0 and a null superNode, and each deeper level adds
        // one.
        if (Utils.isNotEmptyList(courseTreeNodeModelList)) {
            for (CourseTreeNodeTotalMapBean.CourseTreeNodeModel courseTreeNodeModel : courseTreeNodeModelList) {
                TableTreeNodelModel tableTreeNodelModel = new TableTreeNodelModel();
                tableTreeNodelModel.setName(courseTreeNodeModel.getLabel());
                tableTreeNodelModel.setId(courseTreeNodeModel.getId());
                tableTreeNodelModel.setRelCourseTreeModel(courseTreeNodeModel);
                // Replaces any earlier link on the same model. Building the tree again from the
                // cached list therefore points the models at the newest view nodes.
                courseTreeNodeModel.setZm_TableNodeModel(tableTreeNodelModel);

                tableTreeNodelModel.setLevel(level);//层级

                tableTreeNodelModel.setSuperNode(tableTreeModel);//父类

                tableTreeArr.add(tableTreeNodelModel);//保存当前

                //递归判断，有子类的一块塞进去
                if (Utils.isNotEmptyList(courseTreeNodeModel.getChildren())) {
                    // Children are built into their own list first and then added to this node's
                    // childArr. addAll is called on getChildArr directly, so that list must
                    // already exist.
                    List<TableTreeNodelModel> tableTreeChildArr = new ArrayList<>();
                    configTreeDataWith(courseTreeNodeModel.getChildren(), tableTreeChildArr, level + 1, tableTreeNodelModel);
                    //保存子类数据
                    tableTreeNodelModel.getChildArr().addAll(tableTreeChildArr);
                }
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering after super.onCreate and unregistering in onDestroy keeps onGetMessage
        // active for the whole life of the activity. That includes the time when another screen is
        // on top of it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(ExamListActivityRefresh eventMessage) {
        // ThreadMode.MAIN delivers the event on the main thread, so the reload may touch views. It
        // always starts again from page 1.
        loadExamListData(true);
    }

    @Override
    protected void initView() {
        // The default type matches the first option in the type popup, so the first request sends
        // type all.
        baseTvTitle.setText("考试管理");

        //默认是 全部考试
        selectType = "全部考试";

        baseIvLeft.setOnClickListener(v -> finish());

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh);
        // Pull-down reloads page 1 and replaces the rows. Pull-up requests mCurrentPage and
        // appends its rows.
        refreshLayout.setOnRefreshListener(refreshLayout -> loadExamListData(true));
        refreshLayout.setOnLoadMoreListener(refreshLayout -> loadExamListData(false));

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        // Must run after recyclerView is found, because it sets the layout manager and adapter on
        // it.
        initDataAdapter();
        searchView = (EditText) findViewById(R.id.searchET);
        searchView.setOnEditorActionListener((v, actionId, event) -> {
            // Only the keyboard search action is handled and consumed. A query that is empty or
            // only whitespace shows a toast and leaves queryData as it was.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                KeyboardUtils.close(this);
                String searchPha = "";
                if (!TextUtils.isEmpty(searchView.getText())) {
                    searchPha = searchView.getText().toString().trim();
                }
                if (Utils.isNotEmptyString(searchPha)) {
                    searchPha = searchPha;
                } else {
                    searchPha = "";
                }

                if (searchPha.length() == 0) {
                    ToastUtils.showShort("请输入搜索内容");
                } else {
                    queryData = searchPha;
                    loadExamListData(true);
                }
                return true;
            }
            return false;
        });

        // Typing text never searches by itself; a search runs only when the search key is pressed.
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String searchPha = "";
                if (!TextUtils.isEmpty(searchView.getText())) {
                    searchPha = searchView.getText().toString().trim();
                }
                if (Utils.isNotEmptyString(searchPha)) {
                    searchPha = searchPha;
                } else {
                    searchPha = "";
                }

                //监听输入为空，搜索全部数据
                if (searchPha.length() == 0) {
                    queryData = null;
                    loadExamListData(true);
                }
            }
        });

        //考试选项
        selectTypeBtn = findViewById(R.id.paperTypeLayout);
        // Each click builds a new type popup.
        selectTypeBtn.setOnClickListener(v -> selectTypeBtnClick());

        //添加按钮
        addBtn = (TextView) findViewById(R.id.addTV);
        // Opens the confirmation dialog that names where a new exam will be created.
        addBtn.setOnClickListener(v -> createBtnClickWith());


        countLabel = (TextView) findViewById(R.id.countTV);

        //课程目录
        filterCourseTV = (TextView) findViewById(R.id.courseTV);
        mIvArrow = (ImageView) findViewById(R.id.arrowImgView);
        // Showing the tree turns the arrow up; the tree listener's onDismiss turns it back down.
        filterCourseTV.setOnClickListener(v -> {
            tableTreeView.show();
            mIvArrow.setImageResource(R.mipmap.icon_arrow_up);
        });
        //课程目录
        initTableTreeView();

        // The tree request is posted to the main looper and runs about 200 ms after initView
        // returns, not during it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //获取考试课程目录-数据
                loadCourseTreeList();
            }
        }, 200);

    }

    //拼接 课程名：目录名
    private void appentSavePathWith(CourseTreeNodeTotalMapBean.CourseTreeNodeModel selectedNodeModelBean) {
        // Recurses up to the root first, so labels come out from root to leaf, each followed by "
        // / ". For example, chapter B under course A gives "A / B / ", and callers strip the last
        // separator. A null node adds nothing, so the path stays empty.
        if (selectedNodeModelBean != null) {
            //先获取 父级
            if (selectedNodeModelBean.getZm_TableNodeModel() != null && selectedNodeModelBean.getZm_TableNodeModel().getSuperNode() != null) {
                appentSavePathWith(selectedNodeModelBean.getZm_TableNodeModel().getSuperNode().getRelCourseTreeModel());
            }

            createSavePath = createSavePath + selectedNodeModelBean.getLabel();
            createSavePath = createSavePath + " / ";
        }
    }

    /**
     * 考试选项
     */
    private void selectTypeBtnClick() {
        // The list is rebuilt on each click. The item listener looks up the tapped position in it,
        // and that label text becomes selectType.
        final List<String> items = new ArrayList<>();
        items.add("全部考试");
        items.add("我的发布");
        items.add("普通考试");
        items.add("期末考试");

        ArrayAdapter adapter = new ArrayAdapter<>(mContext, R.layout.simple_list_item, items);

        int width = ScreenUtils.dip2px(mContext, 90);
        int height = ScreenUtils.dip2px(mContext, 250);
        mNormalPopup = QMUIPopups.listPopup(mContext,
                width,
                height,
                adapter,
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        String item = items.get(position);

                        //设置考试类型
                        TextView titleTV = selectTypeBtn.findViewById(R.id.titleTV);
                        // Shows the chosen label on the button, requests page 1 with the new type,
                        // then closes the popup.
                        titleTV.setText(item);

                        //选中的考试类型
                        selectType = item;

                        //加载考试列表数据
                        loadExamListData(true);

                        if (mNormalPopup != null) {
                            mNormalPopup.dismiss();
                        }
                    }
                });
        // The button arrow points up while the popup is open. The dismiss listener turns it back
        // down, however the popup closes.
        ImageView imageView = selectTypeBtn.findViewById(R.id.arrowImgView);
        imageView.setImageResource(R.mipmap.icon_arrow_up);
        mNormalPopup.onDismiss(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                imageView.setImageResource(R.mipmap.icon_arrow_down);
            }
        });
        mNormalPopup.dimAmount(0.1f);
        mNormalPopup.animStyle(4);
        mNormalPopup.preferredDirection(1);
        mNormalPopup.shadow(true);
        // Anchors the popup to the type button.
        mNormalPopup.show(selectTypeBtn);
    }

    /**
     * 初始化数据的适配器
     */
    private void initDataAdapter() {
        // Binds each ExamManagerBean to a row. The adapter reads dataArray itself, so rows change
        // only through that list followed by notifyDataSetChanged.
        adapter = new CommonAdapter<ExamManagerBean>(dataArray, mContext, R.layout.item_exammanager_examitem) {
            @Override
            public void bindHolder(CommonHolder holder, final ExamManagerBean item, int position) {

                TextView typeTV = (TextView) holder.getView(R.id.typeTV);

                // States 1, 2, 3 and -1 each get their own label and colors. Any other state sets
                // nothing on typeTV here.
                if (item.getState() == 1) {
                    typeTV.setText("未发布");
                    typeTV.setBackgroundColor(Color.parseColor("#1493E1"));
                    typeTV.setTextColor(Color.parseColor("#FFFFFF"));

                } else if (item.getState() == 2) {
                    typeTV.setText("待开始");
                    typeTV.setBackgroundColor(Color.parseColor("#B6ECCC"));
                    typeTV.setTextColor(Color.parseColor("#37C570"));

                } else if (item.getState() == 3) {
                    typeTV.setText("已结束");
                    typeTV.setBackgroundColor(Color.parseColor("#FEE5E5"));
                    typeTV.setTextColor(Color.parseColor("#FF4343"));

                } else if (item.getState() == -1) {
                    typeTV.setText("考试中");
                    typeTV.setBackgroundColor(Color.parseColor("#FFFCC8"));
                    typeTV.setTextColor(Color.parseColor("#FF7807"));

                }


                String pre = "";
                // examType 1 and 2 each add a prefix, and any other value shows the name alone. A
                // missing name becomes a single space.
                if (item.getExamType().equals("1")) {
                    pre = "[普通测试] ";
                } else if (item.getExamType().equals("2")) {
                    pre = "【期末考试】";
                }

                String name = " ";
                if (Utils.isNotEmptyString(item.getName())) {
                    name = item.getName();
                }
                TextView nameTV = (TextView) holder.getView(R.id.nameTV);
                nameTV.setText(pre + name);

                String difficulty = "答题时长：" + item.getTimeLenght() + "分钟";
                // The pass score is formatted with one decimal place, so 60 shows as 60.0.
                String score = "及格分数：" + String.format("%.1f", item.getPassScore()) + "分";
                TextView diffcultTV = (TextView) holder.getView(R.id.diffcultTV);
                // Duration and pass score share one view, on two lines.
                diffcultTV.setText(difficulty + "\n" + score);

                String user = " ";
                if (Utils.isNotEmptyString(item.getUserName())) {
                    user = item.getUserName();
                }
                TextView userTV = (TextView) holder.getView(R.id.userTV);
                userTV.setText("发布人：" + user);

                String issueTime = " ";
                if (Utils.isNotEmptyString(item.getIssueTime())) {
                    issueTime = item.getIssueTime();
                }
                TextView issueTimeTV = (TextView) holder.getView(R.id.issueTimeTV);
                issueTimeTV.setText("发布时间: " + issueTime);

                String paperName = " ";
                if (Utils.isNotEmptyString(item.getEname())) {
                    paperName = item.getEname();
                }
                TextView paperNameTV = (TextView) holder.getView(R.id.paperNameTV);
                paperNameTV.setText("试卷名称: " + paperName);

                String startTime = " ";
                if (Utils.isNotEmptyString(item.getStartDate())) {
                    startTime = item.getStartDate();
                }

                String endTime = " ";
                if (Utils.isNotEmptyString(item.getEndDate())) {
                    endTime = item.getEndDate();
                }
                TextView examTimeTV = (TextView) holder.getView(R.id.examTimeTV);
                // The end time goes on a second line, indented with spaces so it lines up under
                // the start time.
                examTimeTV.setText("考试时间: " + startTime + "至\n                " + endTime);

                //考试成员列表
                View personsTV = holder.getView(R.id.personsTV);
                // Opens the examinee list for this exam, passing its id as id. This click is
                // handled apart from the row click.
                personsTV.setOnClickListener(v -> {
                    Intent intent = new Intent(ExamManagerListActivity.this, ExamineeListActivity.class);
                    intent.putExtra("id", item.getId());
                    startActivity(intent);
                });


            }
        };
        adapter.setOnitemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A row tap opens the paper preview with the paper's euuid and the exam id passed
                // as testUuid.
                ExamManagerBean item = dataArray.get(position);

                Intent intent = new Intent(ExamManagerListActivity.this, PaperPreviewActivity.class);
                intent.putExtra("euuid", item.getEuuid());
                intent.putExtra("testUuid", item.getId());
                // abMode is added only when outorder is 2.
                if (item.getOutorder() == 2) {
                    //AB 乱序
                    intent.putExtra("abMode", true);
                }
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        // Rows are stacked in one vertical column.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    /**
     * 加载考试数据
     *
     * @param isRefresh 是否刷新（从第一页重新加载）
     */
    private void loadExamListData(boolean isRefresh) {
        // Refresh resets to page 1 before the map is built. A load-more call sends mCurrentPage as
        // the previous response advanced it.
        if (isRefresh) {
            mCurrentPage = 1;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("currentPage", mCurrentPage);
        map.put("pageSize", mPageSize);
        map.put("userid", UserInfoManager.getInstance().getUserId());


        //添加 根据课程id 过滤
        if (Utils.isNotEmptyString(selectCoursePackageId)) {
            // courseId is sent only after a click has found a course node.
            map.put("courseId", selectCoursePackageId);
        }

        if (Utils.isNotEmptyString(queryData)) {
            map.put("queryData", queryData);
        }

        if (Utils.isNotEmptyString(selectType)) {

            // 全部考试 is sent as type all; other labels such as 普通考试 are sent as their label text.
            if (selectType.equals("全部考试")) {
                //全部考试时请求全部
                map.put("type", "all");
            } else {
                map.put("type", selectType);
            }
        }

        if (selectCourseTreeNodeBean != null) {

            //将当前目录及其所有子目录的id都添加进来
            List<String> parentIds = new ArrayList<>();
            // A directory node (treeType above 1) adds its own tableId, and a course node adds 0.
            // Then every descendant's tableId follows, depth first. For example, directory 10 with
            // children 11 (which holds 12) and 13 gives [10, 11, 12, 13].
            if (selectCourseTreeNodeBean.getTreeType() > 1) {
                parentIds.add(selectCourseTreeNodeBean.getTableId());
            } else {
                parentIds.add("0");
            }

            if (Utils.isNotEmptyList(selectCourseTreeNodeBean.getChildren())) {
                addTableIdWith(parentIds, selectCourseTreeNodeBean.getChildren());
            }

            // Always true here, because one id was added just above.
            if (Utils.isNotEmptyList(parentIds)) {
                map.put("parentIds", parentIds);
            }

        }

        RequestBody body = Utils.createRequestBody(map);
        App.getInstance().getApiService()
                .getExamManagerList(body)
                .compose(RxUtils.schedulersTransformer())//线程调度器
                .compose(RxUtils.exceptionTransformer())//异常处理
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showDialog(getResources().getString(R.string.s_loading));//网络请求加载框
                    }
                })
                .subscribe(new DisposableObserver<PageTotalAndListBean<ExamManagerBean>>() {
                    @Override
                    public void onNext(PageTotalAndListBean<ExamManagerBean> examManagerBeanPageTotalAndListBean) {

                        // A null list changes nothing: rows, count and load-more state stay as
                        // they were. onComplete still finishes the refresh indicator.
                        if (examManagerBeanPageTotalAndListBean.getList() != null) {
                            //总页数
                            int pageCount = (int) Math.ceil((float) examManagerBeanPageTotalAndListBean.getPageTotal() / mPageSize);
                            boolean noMoreData = (mCurrentPage >= pageCount);
                            if (!noMoreData) {
                                mCurrentPage++;
                            }

                            // Rows are cleared only when the response arrives, so the old rows
                            // stay visible while a refresh is running.
                            if (isRefresh) {
                                dataArray.clear();
                            }
                            refreshLayout.setEnableLoadMore(!noMoreData);

                            if (Utils.isNotEmptyList(examManagerBeanPageTotalAndListBean.getList())) {
                                dataArray.addAll(examManagerBeanPageTotalAndListBean.getList());
                            }
                            adapter.notifyDataSetChanged();

                            // The count label shows the server total, not the number of rows
                            // loaded so far.
                            countLabel.setText("共" + examManagerBeanPageTotalAndListBean.getPageTotal() + "场");
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error finishes both indicators, shows a toast and closes the dialog.
                        // mCurrentPage and the rows stay as they were, so pulling up again retries
                        // the same page.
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

    //递归添加所有子目录的tableId
    private void addTableIdWith(List<String> parentIds, List<CourseTreeNodeTotalMapBean.CourseTreeNodeModel> courseTreeNodeModelList) {
        // Appends every descendant's tableId, each parent before its children. Its callers pass a
        // non-empty list.
        for (CourseTreeNodeTotalMapBean.CourseTreeNodeModel courseTreeNodeModel : courseTreeNodeModelList) {
            parentIds.add(courseTreeNodeModel.getTableId());
            if (Utils.isNotEmptyList(courseTreeNodeModel.getChildren())) {
                addTableIdWith(parentIds, courseTreeNodeModel.getChildren());
            }
        }
    }

    //添加按钮点击
    private void createBtnClickWith() {
        //防止数据多次 添加
        createSavePath = "";

        //拼接 课程名：目录名
        appentSavePathWith(selectCourseTreeNodeBean);
        // Removes the trailing " / " that appentSavePathWith leaves. With no node selected, the
        // path stays empty and the dialog message is blank.
        if (createSavePath.endsWith(" / ")) {
            createSavePath = createSavePath.substring(0, createSavePath.length() - 3);
        }

        // The path is copied into a local before it is shown as the dialog message.
        String savePath = createSavePath;

        //添加到 XX，是否确认
        new QMUIDialog.MessageDialogBuilder(mContext)
                .setTitle("添加到")
                .setMessage(savePath)
                .addAction("其他目录", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        // Choosing another directory only closes the dialog and reopens the tree.
                        // The user must press add again to see the new path.
                        dialog.dismiss();

                        //不对，就选择其它目录
                        tableTreeView.show();
                        mIvArrow.setImageResource(R.mipmap.icon_arrow_up);

                    }
                })
                .addAction("确认", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        // Confirming opens the create screen, which builds the path again from the
                        // same selection.
                        dialog.dismiss();

                        //进入到，创建页面
                        pushExamAddControllerWith();
                    }
                })
                .setCanceledOnTouchOutside(false)
                .show();

    }

    //进入到，创建页面
    private void pushExamAddControllerWith() {
        // Passes the course id and uuid as they are now; both stay null until a course node has
        // been clicked.
        Intent intent = new Intent(this, ExamCreateActivity.class);
        intent.putExtra("coursePackageId", selectCoursePackageId);
        intent.putExtra("coursePackageUuid", selectCoursePackageUuid);

        // parentId is the directory's tableId when treeType is above 1, and 0 for a course or when
        // nothing is selected. This is the same rule list requests use for the first entry of
        // parentIds.
        if (selectCourseTreeNodeBean != null && selectCourseTreeNodeBean.getTreeType() > 1) {
            intent.putExtra("parentId", selectCourseTreeNodeBean.getTableId());
        } else {
            intent.putExtra("parentId", "0");
        }

        //拼接 课程名：目录名
        createSavePath = "";
        appentSavePathWith(selectCourseTreeNodeBean);
        // The path is built again from scratch here, so it matches the dialog text as long as the
        // selection has not changed in between.
        if (createSavePath.endsWith(" / ")) {
            createSavePath = createSavePath.substring(0, createSavePath.length() - 3);
        }
        intent.putExtra("savePath", createSavePath);
        startActivity(intent);

    }


}
