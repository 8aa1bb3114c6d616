/*
 * Shows teachers a paged list of questions that students answered wrongly, filtered by a course
 * tree node and an exercise type. initView wires pull-to-refresh and load-more to loadListData,
 * builds the course-tree popup, and loads the course tree after a 200 ms delay. The tree comes
 * from the App cache or from a request, and each CourseTreeNodeModel is wrapped in a
 * TableTreeNodelModel. Choosing a tree node or a type updates shared fields and reloads from page
 * 1. loadListData builds its request from mCurrentPage, selectCoursePackageId, selectType and
 * selectCourseTreeNodeBean. Tapping a row opens ErrorQuesPersonListActivity for that question.
 */
package com.zm.cloudschool.ui.activity.studyspace;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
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
import com.zm.cloudschool.entity.studyspace.ErrorTeacQuesBean;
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

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * 教师端错题管理页面
 */
public class ErrorQuesTeacActivity extends BaseActivity {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private View selectTypeBtn;
    private TextView filterCourseTV;
    private ImageView mIvArrow;

    /**
     * Backing list shared with the adapter, which reads rows from it by position; it is cleared on
     * refresh and appended to on load-more.
     */
    private final List<ErrorTeacQuesBean> dataArray = new ArrayList<>();
    private CommonAdapter adapter;

    /**
     * Rows requested per page; also the divisor used to turn the server's total into a page count.
     */
    private int mPageSize = 20;
    /**
     * 1-based page that the next request asks for; reset to 1 on refresh and advanced only after a
     * successful response that is not the last page.
     */
    private int mCurrentPage = 1;
    /**
     * Set only when a tree node with treeType 1 is chosen, and sent as courseId when non-empty.
     */
    private String selectCoursePackageId;//请求的课程ID，string,
    private String selectCoursePackageUuid;//课程uuid
    /**
     * Compared against the popup labels; "全部类型" is sent as "all" and every other label goes
     * through Enum.exerciseMethodCodeStrWith.
     */
    private String selectType;//查询类型，string,
    private String queryData;
    /**
     * Kept in a field so the item click lambda can dismiss it; a new popup replaces it on every
     * button click.
     */
    private QMUIPopup mNormalPopup;
    /**
     * Created in initTableTreeView before the tree data arrives;
     * handleCourseTreeViewDefaultDataWith does nothing while it is null.
     */
    private TableTreeHorizontalView tableTreeView;

    /**
     * Last chosen node with treeType of at least 1; loadListData derives parentIds from it and its
     * descendants.
     */
    private CourseTreeNodeTotalMapBean.CourseTreeNodeModel selectCourseTreeNodeBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_errorques_teac;
    }

    @Override
    protected void initView() {

        baseTvTitle.setText("错题管理");

        // Initial value, so the first list request sends type "all".
        selectType = "全部类型";

        baseIvLeft.setOnClickListener(view -> {
            finish();
        });

        refreshLayout = findViewById(R.id.refresh);
        // Refresh always restarts at page 1, while load-more below continues from mCurrentPage.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            loadListData(true);
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            loadListData(false);
        });

        recyclerView = findViewById(R.id.recyclerView);
        // Needs recyclerView to be found first, because the adapter and layout manager are
        // attached to it.
        initDataAdapter();

        selectTypeBtn = findViewById(R.id.paperTypeLayout);
        selectTypeBtn.setOnClickListener(view -> {
            selectTypeBtnClick();
        });

        filterCourseTV = findViewById(R.id.courseTV);
        mIvArrow = findViewById(R.id.arrowImgView);

        // tableTreeView is assigned by initTableTreeView just below, so it is set before any click
        // can reach this listener.
        filterCourseTV.setOnClickListener(view -> {
            tableTreeView.show();
            mIvArrow.setImageResource(R.mipmap.icon_arrow_up);
        });
        // Needs filterCourseTV to be found already, since it is passed to the tree view's
        // constructor.
        initTableTreeView();
        //加载课程组件
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadCourseTreeList();
            }
        }, 200);
    }

    public void initTableTreeView() {
        // The last argument is half the screen height in dp; for example, a 1920 px screen at
        // density 3 gives 640 dp, so 320 is passed.
        this.tableTreeView = new TableTreeHorizontalView(mContext, filterCourseTV, ScreenUtils.px2dip(mContext, ScreenUtils.getHeight(mContext)) / 2);
        this.tableTreeView.setTableTreeItemClickListener(new TableTreeHorizontalView.TableTreeItemClickListener() {
            @Override
            public void singleSelectBlock(String str) {

            }

            @Override
            public void multiSelectBlock(List<String> list) {

            }

            @Override
            public void itemClickBlock2(TableTreeNodelModel tableTreeNodelModel, boolean firstCall) {

            }

            @Override
            public void itemClickBlock(TableTreeNodelModel tableTreeNodelModel) {
                if (tableTreeNodelModel != null) {
                    CourseTreeNodeTotalMapBean.CourseTreeNodeModel relCourseTreeModel = tableTreeNodelModel.getRelCourseTreeModel();
                    if (relCourseTreeModel != null) {
                        // Only treeType 1 nodes change the course id and uuid; choosing a deeper
                        // node keeps the id from the last treeType 1 choice.
                        if (relCourseTreeModel.getTreeType() == 1) {
                            selectCoursePackageId = relCourseTreeModel.getTableId();
                            selectCoursePackageUuid = relCourseTreeModel.getId();
                        }
                        // Nodes with treeType below 1 are ignored. Otherwise the node becomes the
                        // filter, its label is shown, and autoRefresh fires the refresh listener,
                        // which calls loadListData(true).
                        if (relCourseTreeModel.getTreeType() >= 1) {
                            selectCourseTreeNodeBean = relCourseTreeModel;
                            filterCourseTV.setText(relCourseTreeModel.getLabel());
                            //刷新数据
                            refreshLayout.autoRefresh();
                        }
                    }
                }
            }

            @Override
            public void onDismiss() {
                //设置恢复
                mIvArrow.setImageResource(R.mipmap.icon_arrow_down);
            }
        });
    }

    /**
     * 加载课程树列表
     */
    public void loadCourseTreeList() {
        CourseTreeNodeTotalMapBean courseTreeNodeTotalMapBean = App.getInstance().getCourseTreeNodeTotalMapBean();
        // Uses the app-wide cached tree when it has a non-empty list; otherwise it requests the
        // tree.
        if (courseTreeNodeTotalMapBean != null && Utils.isNotEmptyList(courseTreeNodeTotalMapBean.getList())) {
            //数据不为空直接使用
            handleCategoryCallBackWith(courseTreeNodeTotalMapBean.getList());
        } else {
            //重新请求
            Map<String, Object> params = new HashMap();
            params.put("byType", 1);
            params.put("byCode", UserInfoManager.getInstance().getUserId());
            // belong is sent as a one-element string array, not a plain string.
            params.put("belong", new String[]{"4"});
            RequestBody requestBody = Utils.createRequestBody(params);
            App.getInstance().getApiService().getExamCourseTreeList(requestBody)
                    .compose(RxUtils.schedulersTransformer())
                    .compose(RxUtils.exceptionTransformer())
                    .doOnSubscribe(disposable -> {
                        // The loading dialog is shown on subscribe and closed in both onError and
                        // onComplete.
                        showDialog(getResources().getString(R.string.s_loading));
                    }).subscribe(new DisposableObserver<BaseResponse<CourseTreeNodeTotalMapBean>>() {
                @Override
                public void onNext(BaseResponse<CourseTreeNodeTotalMapBean> responseT) {
                    CourseTreeNodeTotalMapBean courseTreeNodeTotalMapBean = responseT.getData();
                    if (courseTreeNodeTotalMapBean != null && Utils.isNotEmptyList(courseTreeNodeTotalMapBean.getList())) {
                        handleCategoryCallBackWith(courseTreeNodeTotalMapBean.getList());
                    }
                    // Caches the response only if the App has no tree yet. A cached empty list
                    // still fails the check above, so the tree is requested again next time.
                    if (App.getInstance().getCourseTreeNodeTotalMapBean() == null) {
                        App.getInstance().setCourseTreeNodeTotalMapBean(courseTreeNodeTotalMapBean);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // On failure the tree view keeps whatever it had, which is nothing on first
                    // load.
                    dissMissDialog();
                }

                @Override
                public void onComplete() {
                    dissMissDialog();
                }
            });
        }
    }

    /**
     * 处理结果数据
     */
    private void handleCategoryCallBackWith(List<CourseTreeNodeTotalMapBean.CourseTreeNodeModel> dataArr) {
        handleCourseTreeViewDefaultDataWith(dataArr);
    }

    /**
     * 配置树形层级
     */
    private void handleCourseTreeViewDefaultDataWith(List<CourseTreeNodeTotalMapBean.CourseTreeNodeModel> dataArr) {
        if (this.tableTreeView != null) {
            List<TableTreeNodelModel> flatArr = new ArrayList<>();
            // Only level-0 nodes go into flatArr; deeper nodes go into each parent's childArr.
            configTreeDataWith(dataArr, flatArr, 0, null);
            //给默认选中
            if (Utils.isNotEmptyList(flatArr)) {
                // Marks the first root and its first child as selected. This method does not set
                // selectCourseTreeNodeBean, so the list filter stays unset until the user picks a
                // node.
                TableTreeNodelModel treeNode = flatArr.get(0);
                treeNode.setSelect(true);
                if (Utils.isNotEmptyList(treeNode.getChildArr())) {
                    ((TableTreeNodelModel) treeNode.getChildArr().get(0)).setSelect(true);
                }
            }
            this.tableTreeView.setTreeModelArray(flatArr);
        }
    }

    //递归构建树形节点模型
    private void configTreeDataWith(List<CourseTreeNodeTotalMapBean.CourseTreeNodeModel> dataArr, List<TableTreeNodelModel> flatArr, int level_t, TableTreeNodelModel superNode) {

        if (Utils.isNotEmptyList(dataArr)) {
            for (CourseTreeNodeTotalMapBean.CourseTreeNodeModel treeNodeModel : dataArr) {
                TableTreeNodelModel nodelModel = new TableTreeNodelModel();
                nodelModel.setName(treeNodeModel.getLabel());
                nodelModel.setId(treeNodeModel.getId());
                nodelModel.setRelCourseTreeModel(treeNodeModel);
                // Links model and wrapper both ways, so a wrapper can reach its course node and
                // the course node can reach its wrapper.
                treeNodeModel.setZm_TableNodeModel(nodelModel);
                nodelModel.setLevel(level_t);
                nodelModel.setSuperNode(superNode);
                flatArr.add(nodelModel);
                if (Utils.isNotEmptyList(treeNodeModel.getChildren())) {
                    // Children are built into a fresh list and then appended to the wrapper. For
                    // roots A with children B and C, flatArr is [A], and A's childArr is [B, C] at
                    // level 1 with superNode A.
                    List<TableTreeNodelModel> childArr = new ArrayList<>();
                    configTreeDataWith(treeNodeModel.getChildren(), childArr, level_t + 1, nodelModel);
                    nodelModel.getChildArr().addAll(childArr);
                }
            }
        }
    }

    /**
     * 筛选类型触发
     */
    private void selectTypeBtnClick() {
        // Popup labels in display order; the clicked position indexes this same list.
        List<String> typeList = new ArrayList<>();
        typeList.add("全部类型");
        typeList.add("练习");
        typeList.add("考试");
        typeList.add("预习");
        typeList.add("作业");
        typeList.add("测试");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, R.layout.simple_list_item, typeList);
        // Popup size is fixed at 90 × 250 dp and converted to pixels for the current screen.
        int windowWidth = ScreenUtils.dip2px(mContext, 90);
        int windowHeight = ScreenUtils.dip2px(mContext, 250);
        mNormalPopup = QMUIPopups.listPopup(mContext,
                windowWidth,
                windowHeight,
                adapter,
                (parent, view, position, id) -> {
                    // Shows and stores the label, then reloads page 1 directly rather than through
                    // autoRefresh, and closes the popup.
                    String item = typeList.get(position);
                    TextView titleLabel = selectTypeBtn.findViewById(R.id.titleTV);
                    titleLabel.setText(item);
                    selectType = item;
                    //刷新数据
                    loadListData(true);
                    if (mNormalPopup != null) mNormalPopup.dismiss();
                });
        //设置箭头逻辑
        ImageView arrowImgView = selectTypeBtn.findViewById(R.id.arrowImgView);
        // The arrow points up while the popup is open, and the onDismiss callback below turns it
        // back down.
        arrowImgView.setImageResource(R.mipmap.icon_arrow_up);
        //恢复箭头
        mNormalPopup.onDismiss(() -> {
            arrowImgView.setImageResource(R.mipmap.icon_arrow_down);
        });
        mNormalPopup.dimAmount(0.1f);//阴影
        mNormalPopup.animStyle(4);
        mNormalPopup.preferredDirection(1);
        mNormalPopup.shadow(true);
        mNormalPopup.show(selectTypeBtn);
    }

    private void initDataAdapter() {
        adapter = new CommonAdapter<ErrorTeacQuesBean>(dataArray, mContext, R.layout.item_errorques_forteacitem) {
            @Override
            public void bindHolder(CommonHolder holder, ErrorTeacQuesBean data, int position) {
                TextView typeLabel = (TextView) holder.getView(R.id.typeTV);
                // Empty fields show a single space instead of the raw value.
                typeLabel.setText(Utils.isNotEmptyString(data.getQtype()) ? data.getQtype() : " ");
                // Only "单选题" and "填空题" rows get the topic appended after the question type.
                if (Utils.isNotEmptyString(data.getQtype()) && (data.getQtype().equals("单选题") || data.getQtype().equals("填空题"))) {
                    typeLabel.setText(typeLabel.getText() + data.getTopic());
                }
                TextView nameLabel = (TextView) holder.getView(R.id.nameTV);
                nameLabel.setText(Utils.isNotEmptyString(data.getTopicdry()) ? data.getTopicdry() : " ");
                TextView difficultLabel = (TextView) holder.getView(R.id.diffcultTV);
                difficultLabel.setText(Utils.isNotEmptyString(data.getDifficulty()) ? "难度：" + data.getDifficulty() : " ");
                TextView cntLabel = (TextView) holder.getView(R.id.countTV);
                cntLabel.setText("错题人数：" + data.getNumber());
            }
        };
        adapter.setOnitemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Position maps straight to dataArray because the adapter was built on that same
                // list.
                ErrorTeacQuesBean data = dataArray.get(position);
                Intent intent = new Intent(ErrorQuesTeacActivity.this, ErrorQuesPersonListActivity.class);
                // Passes the question's quuid under the extra key "id".
                intent.putExtra("id", data.getQuuid());
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {

    }

    private void loadListData(boolean isRefresh) {
        // Only a refresh resets the page; load-more reuses the page advanced by the last
        // successful response.
        if (isRefresh) {
            mCurrentPage = 1;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("currentPage", mCurrentPage);
        params.put("pageSize", mPageSize);
        params.put("userid", UserInfoManager.getInstance().getUserId());
        if (Utils.isNotEmptyString(selectCoursePackageId)) {
            params.put("courseId", selectCoursePackageId);
        }
        if (Utils.isNotEmptyString(selectType)) {
            if (selectType.equals("全部类型")) {
                params.put("type", "all");
            } else {
                params.put("type", com.zm.cloudschool.app.Enum.exerciseMethodCodeStrWith(selectType));
            }
        }
        // parentIds starts with the chosen node's tableId when treeType is above 1, or "0"
        // otherwise, followed by every descendant's tableId. A treeType 1 node with child X ("11",
        // which has child Y "12") and child Z ("13") gives ["0", "11", "12", "13"].
        if (this.selectCourseTreeNodeBean != null) {
            List<String> courseIds = new ArrayList<>();
            if (this.selectCourseTreeNodeBean.getTreeType() > 1) {
                courseIds.add(this.selectCourseTreeNodeBean.getTableId());
            } else {
                courseIds.add("0");
            }
            if (Utils.isNotEmptyList(this.selectCourseTreeNodeBean.getChildren())) {
                addTableIdWith(courseIds, this.selectCourseTreeNodeBean.getChildren());
            }
            if (Utils.isNotEmptyList(courseIds)) {
                params.put("parentIds", courseIds);
            }
        }
        RequestBody requestBody = Utils.createRequestBody(params);
        App.getInstance().getApiService().getErrorQuesListForTeac(requestBody)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(disposable -> {
                    showDialog(getResources().getString(R.string.s_loading));
                }).subscribe(new DisposableObserver<BaseResponse<PageTotalAndListBean<ErrorTeacQuesBean>>>() {
            @Override
            public void onNext(BaseResponse<PageTotalAndListBean<ErrorTeacQuesBean>> basePageResponse) {
                if (basePageResponse != null && basePageResponse.getData() != null && basePageResponse.getData().getList() != null) {
                    // pageTotal is treated as a record count. For example, 45 records at 20 per
                    // page gives ceil(2.25) = 3 pages, and 0 records gives 0 pages, so isOver is
                    // true at once.
                    int totalPageCnt = (int) Math.ceil(basePageResponse.getData().getPageTotal() / (float) mPageSize);
                    boolean isOver = mCurrentPage >= totalPageCnt;
                    if (!isOver) {
                        // After this, mCurrentPage points at the next page to fetch; on the last
                        // page it stays put and load-more is disabled.
                        mCurrentPage++;
                    }
                    if (isRefresh) {
                        // Old rows are cleared only when the response arrives, so they stay
                        // visible while the request runs.
                        dataArray.clear();
                    }
                    refreshLayout.setEnableLoadMore(!isOver);
                    if (Utils.isNotEmptyList(basePageResponse.getData().getList())) {
                        dataArray.addAll(basePageResponse.getData().getList());
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Stops both spinners and shows a toast. mCurrentPage is unchanged, so the next
                // load-more asks for the same page again.
                Utils.finishRefreshAndLoadMore(refreshLayout);
                ToastUtils.showShort(R.string.s_request_error);
                dissMissDialog();
            }

            @Override
            public void onComplete() {
                // Ends the refresh or load-more animation after a successful stream.
                Utils.finishRefreshAndLoadMore(refreshLayout);
                dissMissDialog();
            }
        });
    }

    /**
     * 递归收集所有子节点的 tableId
     */
    private void addTableIdWith(List<String> subParams, List<CourseTreeNodeTotalMapBean.CourseTreeNodeModel> courseTreeModelList) {
        // Depth-first pre-order: each node's tableId comes before its children's, and duplicates
        // are kept.
        for (CourseTreeNodeTotalMapBean.CourseTreeNodeModel treeNodeModel : courseTreeModelList) {
            subParams.add(treeNodeModel.getTableId());
            if (Utils.isNotEmptyList(treeNodeModel.getChildren())) {
                addTableIdWith(subParams, treeNodeModel.getChildren());
            }
        }
    }
}
