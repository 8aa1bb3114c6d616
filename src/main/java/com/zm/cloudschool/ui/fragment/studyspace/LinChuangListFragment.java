/*
 * Lists courseware for a course tree node as a paged two-column grid, filtered by a chapter, a
 * type and a sort order, and opens LinChuangDetailActivity for the tapped item. initView reads the
 * node from the arguments, wires the views and requests the first page through loadListData, while
 * loadData fetches the course tree separately and hands it to a TableTreeHorizontalView whose
 * picks change selectCourseUuid. Each filter change calls mRefreshLayout.autoRefresh, whose
 * refresh listener resets page to 1 and clears mDataAll before reloading, so a new filter replaces
 * the old results. Load-more appends the next page to the same list.
 */
package com.zm.cloudschool.ui.fragment.studyspace;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zm.cloudschool.R;
import com.zm.cloudschool.app.UserInfoManager;
import com.zm.cloudschool.entity.cloudclassroom.BeanCoursewareByParentids;
import com.zm.cloudschool.entity.home.CourseTreeNodeTotalMapBean;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.manage.VersionControlManage;
import com.zm.cloudschool.ui.activity.home.LinChuangDetailActivity;
import com.zm.cloudschool.ui.base.adapter.CommonAdapter;
import com.zm.cloudschool.ui.base.adapter.CommonHolder;
import com.zm.cloudschool.ui.base.fragment.BaseLazyFragment;
import com.zm.cloudschool.utils.CollectionUtil;
import com.zm.cloudschool.utils.ScreenUtils;
import com.zm.cloudschool.utils.Utils;
import com.zm.cloudschool.utils.ZMStringUtil;
import com.zm.cloudschool.widget.EmptyDataView;
import com.zm.cloudschool.widget.tabletree.TableTreeHorizontalView;
import com.zm.cloudschool.widget.tabletree.TableTreeNodelModel;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class LinChuangListFragment extends BaseLazyFragment {

    private RecyclerView recyclerView;

    // ========================================== 分页部分 ==========================================
    private EmptyDataView emptyDataView;
    private SmartRefreshLayout mRefreshLayout;

    private CommonAdapter mAllAdapter;

    /**
     * Backing list of mAllAdapter and the source for click positions; a refresh empties it and
     * each loaded page is appended to it.
     */
    private final List<BeanCoursewareByParentids.ListBean> mDataAll = new ArrayList<>();


    private CourseTreeNodeTotalMapBean.CourseTreeNodeModel model;

    private String selectCourseUuid;  // 当前选择的章节 或 章节对应uuid
    private String selectSortType;   // 当前选择的排序
    private String selectType;  // 当前选择的类型

    /**
     * One-based page number sent as currentPage; load-more increments it before the request and a
     * failed request rolls it back.
     */
    private int page = 1;

    private TableTreeHorizontalView tableTreeView;

    private TextView tvSelect;

    private void getIntentValue() {
        // The arguments must hold a node under "model"; its id becomes the starting chapter
        // filter, and the type starts at "全部", which sends no type parameter at all.
        model = (CourseTreeNodeTotalMapBean.CourseTreeNodeModel) getArguments().getSerializable("model");

        selectCourseUuid = model.getId();

        selectType = "全部";
        selectSortType = "综合";
    }

    /**
     * 初始化视图
     */
    @Override
    public void initView() {
        getIntentValue();
        emptyDataView = mView.findViewById(R.id.emptyDataView);
        mRefreshLayout = mView.findViewById(R.id.mSwipeRefreshLayout);
        recyclerView = mView.findViewById(R.id.mRcvWrongQuestion);

        tvSelect = mView.findViewById(R.id.tv_select);
        // Kept hidden until loadCourseTreeList has a non-empty tree to show, so the tree popup
        // can't be opened before it has data.
        tvSelect.setVisibility(View.GONE);
        tvSelect.setOnClickListener(v -> {
            tableTreeView.show();
        });
        // Must come after tvSelect is looked up, because the tree view is built with it.
        initTableTreeView();

        initAdapter();

        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            // Resetting the page and emptying the list before the request makes the first page
            // replace the old items instead of being appended to them.
            page = 1;
            mDataAll.clear();
            mAllAdapter.notifyDataSetChanged();
            loadListData();
        });
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            page++;
            loadListData();
        });
        // The first page is requested at once with the node's own id and the default filters,
        // without waiting for the course tree.
        loadListData();

        LinearLayout llType = mView.findViewById(R.id.typeLayout);

        // Every child of typeLayout is cast to TextView; tapping one highlights it, dims the
        // others and takes its text as the type filter.
        for (int i = 0; i < llType.getChildCount(); i++) {
            TextView tvContext = (TextView) llType.getChildAt(i);
            tvContext.setOnClickListener(view -> {
                String currentType = null;
                for (int ii = 0; ii < llType.getChildCount(); ii++) {
                    TextView tv = (TextView) llType.getChildAt(ii);
                    if (tv == view) {
                        currentType = tv.getText().toString();
                        tv.setTextColor(Color.WHITE);
                        tv.setBackground(mContext.getResources().getDrawable(R.drawable.bg_blue_conner_20));
                    } else {
                        tv.setTextColor(Color.parseColor("#7C8297"));
                        tv.setBackground(mContext.getResources().getDrawable(R.drawable.bg_enable_conner_40));
                    }
                }
                // A refresh runs only when the tapped text differs from the current filter, so
                // tapping the selected option again does nothing.
                if (ZMStringUtil.isEmpty(selectType) || !selectType.equals(currentType)) {
                    selectType = currentType;
                    mRefreshLayout.autoRefresh();
                }

            });
        }

        LinearLayout llSort = mView.findViewById(R.id.sortLayout);

        // Same pattern as the type row, but the tapped text becomes selectSortType, which is sent
        // as queryType.
        for (int i = 0; i < llSort.getChildCount(); i++) {
            TextView tvContext = (TextView) llSort.getChildAt(i);
            tvContext.setOnClickListener(view -> {
                String currentType = null;
                for (int ii = 0; ii < llSort.getChildCount(); ii++) {
                    TextView textView = (TextView) llSort.getChildAt(ii);
                    if (textView == view) {
                        currentType = textView.getText().toString();
                        textView.setTextColor(Color.WHITE);
                        textView.setBackground(mContext.getResources().getDrawable(R.drawable.bg_blue_conner_20));
                    } else {
                        textView.setTextColor(Color.parseColor("#7C8297"));
                        textView.setBackground(mContext.getResources().getDrawable(R.drawable.bg_enable_conner_40));
                    }
                }
                if (ZMStringUtil.isEmpty(selectSortType) || !selectSortType.equals(currentType)) {
                    selectSortType = currentType;
                    mRefreshLayout.autoRefresh();
                }

            });
        }

    }


    private void initAdapter() {
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        mAllAdapter = new CommonAdapter<BeanCoursewareByParentids.ListBean>(mDataAll, getActivity(), R.layout.item_clinical_practice) {

            @Override
            public void bindHolder(CommonHolder holder, BeanCoursewareByParentids.ListBean bean, int position) {
                holder.setText(R.id.tvClinicalName, bean.getUname());
                // The server types "实验" and "动画" are shown as the two labels that loadListData
                // maps back again; any other type is shown as it arrives.
                switch (bean.getType()) {
                    case "实验":
                        holder.setText(R.id.tvClinicalType, "虚拟实验");
                        break;
                    case "动画":
                        holder.setText(R.id.tvClinicalType, "交互实验");
                        break;
                    default:
                        holder.setText(R.id.tvClinicalType, bean.getType());
                        break;
                }
                holder.setText(R.id.tvClinicalTitle, bean.getName());
                holder.setText(R.id.tvClinicalNum, bean.getFwcs() + "");
                holder.setText(R.id.tvClinicalTime, bean.getCreatedate());

                // The cover path is preferred, and the plain path is used as the image only when
                // the cover is empty.
                if (ZMStringUtil.isNotEmpty(bean.getCoverPath())) {
                    holder.setImgWithUrl(R.id.ivClinical, bean.getCoverPath());
                } else {
                    holder.setImgWithUrl(R.id.ivClinical, bean.getPath());
                }
            }
        };

        final int offsetBottom = ScreenUtils.dip2px(getActivity(), 2);


        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Only a 2dp gap is kept below each item, with no spacing at the sides or top.
                outRect.set(0, 0, 0, offsetBottom);
            }
        });

        mAllAdapter.setOnitemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), LinChuangDetailActivity.class);
                intent.putExtra("uuid", mDataAll.get(position).getUuid());
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        recyclerView.setAdapter(mAllAdapter);
    }


    private void initTableTreeView() {

        // The popup height is half the screen height, converted with ScreenUtils.px2dip.
        tableTreeView = new TableTreeHorizontalView(mContext, tvSelect, ScreenUtils.px2dip(mContext, ScreenUtils.getHeight(mContext)) / 2);
        tableTreeView.setTableTreeItemClickListener(new TableTreeHorizontalView.TableTreeItemClickListener() {
            @Override
            public void itemClickBlock(TableTreeNodelModel treeNodelModel) {
                if (treeNodelModel != null) {
                    CourseTreeNodeTotalMapBean.CourseTreeNodeModel model = treeNodelModel.getRelCourseTreeModel();
                    // Only nodes with a treeType of at least 1 change the chapter filter; picks of
                    // other nodes, or of a node with no linked course model, leave the list as it
                    // is.
                    if (model != null && model.getTreeType() >= 1) {
                        selectCourseUuid = model.getId();
                        mRefreshLayout.autoRefresh();
                    }
                }
            }

            @Override
            public void itemClickBlock2(TableTreeNodelModel treeNodelModel, boolean isCheck) {

            }

            @Override
            public void multiSelectBlock(List<String> uuidArray) {

            }

            @Override
            public void singleSelectBlock(String uuid) {
            }

            @Override
            public void onDismiss() {

            }
        });

    }

    @Override
    public void loadData() {
        // Fetches only the course tree; the list itself was already requested in initView.
        loadCourseTreeList();
    }

    private void loadListData() {
        Map<String, Object> params = new HashMap<>();
        // The page size of 10 matches the threshold onNext uses to decide whether another page may
        // exist.
        params.put("pageSize", 10);
        params.put("currentPage", page);
        params.put("queryType", selectSortType);
        params.put("showAllCourseware", true);
        // With no chapter uuid the chapter parameter is left out rather than sent empty.
        if (ZMStringUtil.isNotEmpty(selectCourseUuid)) {
            params.put("selectChapterUuid", selectCourseUuid);
        }
        // "全部" sends no type; the display labels "交互实验" and "虚拟实验" are sent back as the server
        // types "动画" and "实验", the reverse of the mapping in bindHolder, and any other label is
        // sent unchanged.
        if (ZMStringUtil.isNotEmpty(selectType) && !selectType.equals("全部")) {
            if (selectType.equals("交互实验")) {
                params.put("type", "动画");
            } else if (selectType.equals("虚拟实验")) {
                params.put("type", "实验");
            } else {
                params.put("type", selectType);
            }
        }
        RequestBody requestBody = Utils.createRequestBody(params);
        normalApiService.getCoursewareByParentids(requestBody)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(disposable -> {
                    // The loading view is shown only for the first page, so a load-more keeps the
                    // current items on screen.
                    if (page == 1)
                        emptyDataView.showLoading();
                })
                .subscribe(new DisposableObserver<BeanCoursewareByParentids>() {
                    @Override
                    public void onNext(BeanCoursewareByParentids bean) {
                        // An empty page turns load-more off; the empty view replaces the list only
                        // when nothing has been loaded yet, such as an empty first page.
                        if (CollectionUtil.isEmpty(bean.getList())) {
                            mRefreshLayout.setEnableLoadMore(false);
                            // 已有数据时（加载更多）不隐藏列表
                            if (mDataAll.isEmpty()) {
                                emptyDataView.show();
                                recyclerView.setVisibility(View.GONE);
                            }
                        } else {
                            // A full page keeps load-more on and a short page marks the end, e.g.
                            // 10 items leave it enabled and 7 disable it. The count is taken
                            // before the audit filter below, so a page can add fewer than 10 items
                            // and still allow more.
                            mRefreshLayout.setEnableLoadMore(10 <= bean.getList().size() ? true : false);
                            if (VersionControlManage.getInstance().isCurrVersionAuditing()) {
                                // 如果是审核模式，不显示【虚拟实验】
                                List<BeanCoursewareByParentids.ListBean> mData = new ArrayList<>();
                                // In audit mode every item of type "实验" is dropped, and only the
                                // remaining items are appended.
                                for (BeanCoursewareByParentids.ListBean bean1 : bean.getList()) {
                                    if (!"实验".equals(bean1.getType())) {
                                        mData.add(bean1);
                                    }
                                }
                                mDataAll.addAll(mData);
                            } else {
                                mDataAll.addAll(bean.getList());
                            }
                            mAllAdapter.notifyDataSetChanged();
                            emptyDataView.hide();
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Undoes the load-more increment so the next attempt asks for the same
                        // page again, e.g. a failed move from page 2 to 3 sets page back to 2 and
                        // the next load-more requests 3 again; a failed first page stays at 1.
                        if (page > 1)
                            page--;
                        emptyDataView.setEmptyStr("网络错误，请稍后再试").show();
                        recyclerView.setVisibility(View.VISIBLE);
                        Utils.finishRefreshAndLoadMore(mRefreshLayout);
                    }

                    @Override
                    public void onComplete() {
                        // Ends both the refresh and the load-more indicators once the request has
                        // finished.
                        Utils.finishRefreshAndLoadMore(mRefreshLayout);
                    }
                });
    }


    /**
     * 获得章节树结构数据结构
     */
    public void loadCourseTreeList() {
        final Map<String, Object> params = new HashMap<>();
        params.put("byType", 1);
        params.put("byCode", UserInfoManager.getInstance().getUserId());
        params.put("belong", new String[]{"2"});
        final RequestBody requestBody = Utils.createRequestBody(params);
        normalApiService.getCourseTreeList(requestBody)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(disposable -> {
                })
                .subscribe(new DisposableObserver() {
                    @Override
                    public void onNext(Object bean) {
                        // The observer is raw, so the result arrives as Object and is cast to
                        // CourseTreeNodeTotalMapBean here.
                        CourseTreeNodeTotalMapBean mapBean = (CourseTreeNodeTotalMapBean) bean;
                        if (Utils.isNotEmptyList(mapBean.getList())) {
                            List<TableTreeNodelModel> arr = new ArrayList<>();
                            // Converts the whole tree into TableTreeNodelModel nodes, starting at
                            // level 0 with no parent.
                            configTreeDataWith(mapBean.getList(), arr, 0, null);

                            // The first root node is marked as selected.
                            if (Utils.isNotEmptyList(arr))
                                arr.get(0).setSelect(true);

                            tableTreeView.setTreeModelArray(arr);
                            // The select button appears only after a non-empty tree has been set;
                            // an empty tree keeps it hidden.
                            tvSelect.setVisibility(View.VISIBLE);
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

    // 使用递归 配置选中树的Model
    private void configTreeDataWith(List<CourseTreeNodeTotalMapBean.CourseTreeNodeModel> arr, List childList, int level, TableTreeNodelModel superModel) {
        // Recursive: each node gets a model that is added to childList before its own children are
        // built into a new list and added to its getChildArr. E.g. root A with children B and C
        // gives A at level 0 with no parent, and B and C at level 1 with A as superNode, inside
        // A's children. A null or empty list adds nothing and ends the recursion.
        if (Utils.isNotEmptyList(arr)) {
            for (CourseTreeNodeTotalMapBean.CourseTreeNodeModel childModel : arr) {
                TableTreeNodelModel currentCourseModel = new TableTreeNodelModel();
                currentCourseModel.setName(childModel.getLabel());
                currentCourseModel.setId(childModel.getId());
                currentCourseModel.setRelCourseTreeModel(childModel);
                currentCourseModel.setLevel(level);
                currentCourseModel.setSuperNode(superModel);

                childList.add(currentCourseModel);

                if (Utils.isNotEmptyList(childModel.getChildren())) {
                    List arr2 = new ArrayList();
                    configTreeDataWith(childModel.getChildren(), arr2, level + 1, currentCourseModel);
                    currentCourseModel.getChildArr().addAll(arr2);
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_clinical_practice;
    }
}
