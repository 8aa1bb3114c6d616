/*
 * Lets the user pick slides from a paged three-column grid, filtered by a course-tree node and an
 * optional search word, and returns the picks to the caller. initView reads the intent extras,
 * seeds the selection and wires the listeners. initData builds the adapter and loads the course
 * tree, using the copy cached on App when it has one. A tree pick, a search, a cleared search box
 * or a CollectEvent calls autoRefresh, whose refresh listener resets paging and calls
 * getChapterSectionList. The selection lives in selectArr, which the save button returns under
 * "selectSides".
 */
package com.zm.cloudschool.ui.activity.home;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.shehuan.statusview.StatusViewBuilder;
import com.zm.cloudschool.R;
import com.zm.cloudschool.app.App;
import com.zm.cloudschool.app.UserInfoManager;
import com.zm.cloudschool.entity.home.CourseTreeNodeTotalMapBean;
import com.zm.cloudschool.entity.home.SlideBean;
import com.zm.cloudschool.entity.home.SlideListResponseBean;
import com.zm.cloudschool.event.CollectEvent;
import com.zm.cloudschool.http.bean.BaseResponse;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.ui.base.activity.BaseActivity;
import com.zm.cloudschool.ui.base.adapter.CommonAdapter;
import com.zm.cloudschool.ui.base.adapter.CommonHolder;
import com.zm.cloudschool.utils.ScreenUtils;
import com.zm.cloudschool.utils.ToastUtils;
import com.zm.cloudschool.utils.Utils;
import com.zm.cloudschool.widget.tabletree.TableTreeHorizontalView;
import com.zm.cloudschool.widget.tabletree.TableTreeNodelModel;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import razerdp.util.KeyboardUtils;

public class SideSelectActivity extends BaseActivity implements View.OnClickListener {
    private SmartRefreshLayout mSwipeRefreshLayout;
    private CommonAdapter mDataCommonAdapter;
    /**
     * Rows requested per page; it is compared against no local value, since paging stops by
     * comparing held rows with the server's pageTotal.
     */
    private int mPageSize = 15;
    /**
     * 1-based page index: refresh resets it to 1, load-more increments it, and a failed later page
     * rolls it back.
     */
    private int mCurrentPage = 1;
    private final List<SlideBean> dataArray = new ArrayList<>();
    private RecyclerView recyclerView;
    private TextView filterCourseTV;
    private ImageView mIvArrow;
    private TableTreeHorizontalView tableTreeView;
    /**
     * selectCourseId is the node chosen in the tree popup and is sent as slideParent; queryData is
     * null or empty when no search filter applies.
     */
    private String courseId, selectCourseId, queryData;
    private EditText searchView;
    private List<SlideBean> alreadySelectArr;
    /**
     * Zero means no limit; the first check-to-select replaces it with 99999999 for the rest of the
     * screen's life.
     */
    private int maxSelectCount = 0;
    /**
     * Slides chosen so far, matched by uuid rather than by position, so choices survive paging,
     * refreshes and searches.
     */
    private final List<SlideBean> selectArr = new ArrayList<>();
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so collectEvent is only delivered while
        // the activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing disposes slide-list requests still in flight, so their callbacks do not touch
        // views after destroy.
        mDisposables.clear();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_side_select;
    }

    @Override
    protected void initView() {
        courseId = getIntent().getStringExtra("courseId");
        maxSelectCount = getIntent().getIntExtra("maxSelectCount", 0);
        // The extra may be absent, giving null; the isNotEmptyList check below covers that before
        // copying into selectArr.
        alreadySelectArr = (List<SlideBean>) getIntent().getSerializableExtra("alreadySelectArr");

        if (Utils.isNotEmptyList(alreadySelectArr)) {
            selectArr.addAll(alreadySelectArr);
        }

        baseStatusView = findViewById(R.id.statusView);
        mSwipeRefreshLayout = findViewById(R.id.mSwipeRefreshLayout);
        recyclerView = findViewById(R.id.mRcvSection);
        filterCourseTV = findViewById(R.id.mTvChapter);
        filterCourseTV.setOnClickListener(this);
        mIvArrow = findViewById(R.id.arrowImgView);
        baseIvLeft.setImageResource(R.mipmap.icon_back);
        baseTvRight.setVisibility(View.VISIBLE);
        // The label shows the current pick count and is rewritten after every toggle in the grid.
        baseTvRight.setText("保存(" + selectArr.size() + ")");
        baseTvRight.setOnClickListener(view -> {
            Intent returnIntent = new Intent();
            // selectArr is an ArrayList, which is Serializable, so the cast holds and the caller
            // reads the list back from "selectSides".
            returnIntent.putExtra("selectSides", (Serializable) selectArr);
            setResult(RESULT_OK, returnIntent);
            finish();
        });

        baseIvLeft.setOnClickListener(view -> finish());

        //下拉刷新数据列表
        mSwipeRefreshLayout.setOnRefreshListener(refreshLayout -> {
            // The old rows are dropped and page 1 is requested, because onNext only appends to
            // dataArray.
            dataArray.clear();
            mDataCommonAdapter.notifyDataSetChanged();
            mCurrentPage = 1;
            getChapterSectionList();
        });

        //加载更多
        mSwipeRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // If this page fails, onError decrements mCurrentPage again so the next load-more asks
            // for the same page.
            mCurrentPage++;
            getChapterSectionList();
        });

        initStatusView();

        // The popup height is half the screen height, converted from pixels to dp.
        tableTreeView = new TableTreeHorizontalView(mContext, filterCourseTV, ScreenUtils.px2dip
                (mContext, ScreenUtils.getHeight(mContext)) / 2);
        tableTreeView.setTableTreeItemClickListener(new TableTreeHorizontalView.TableTreeItemClickListener() {
            @Override
            public void itemClickBlock(TableTreeNodelModel currentModel) {
                if (currentModel != null) {
                    CourseTreeNodeTotalMapBean.CourseTreeNodeModel relModel = currentModel.getRelCourseTreeModel();
                    // Only nodes with treeType of at least 1 become the slide filter; clicks on
                    // other nodes change nothing here.
                    if (relModel != null && relModel.getTreeType() >= 1) {
                        selectCourseId = relModel.getId();
                        filterCourseTV.setText(relModel.getLabel());
                        mSwipeRefreshLayout.autoRefresh();
                    }
                }
            }

            @Override
            public void itemClickBlock2(TableTreeNodelModel currentModel, boolean isSuperNode) {

            }

            @Override
            public void singleSelectBlock(String result) {

            }

            @Override
            public void multiSelectBlock(List<String> selectIndex) {

            }

            @Override
            public void onDismiss() {
                mIvArrow.setImageResource(R.mipmap.icon_arrow_down);
            }
        });

        searchView = findViewById(R.id.searchET);
        searchView.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                KeyboardUtils.close(this);
                // The text is trimmed, so input of only spaces counts as empty and gets the toast
                // instead of a request.
                String word = TextUtils.isEmpty(searchView.getText()) ? "" : searchView.getText().toString().trim();
                word = Utils.isNotEmptyString(word) ? word : "";
                if (word.length() == 0) {
                    ToastUtils.showShort("请输入搜索内容");
                    // Returning true consumes the search action whether or not a request was
                    // started.
                    return true;
                }
                queryData = word;
                mSwipeRefreshLayout.autoRefresh();
                return true;
            } else {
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
                // Only an emptied box reacts here: it drops the filter and reloads; non-empty text
                // waits for the search key.
                String word = TextUtils.isEmpty(searchView.getText()) ? "" : searchView.getText().toString().trim();
                word = Utils.isNotEmptyString(word) ? word : "";

                if (word.length() == 0) {
                    queryData = null;
                    mSwipeRefreshLayout.autoRefresh();
                }
            }
        });
    }

    public void initStatusView() {
        baseStatusView.config(new StatusViewBuilder.Builder()
                .setEmptyIcon(R.mipmap.img_request_empty)
                .setErrorIcon(R.mipmap.img_request_error)
                .showEmptyRetry(false)
                .showErrorRetry(false)
                .setRetryColor(R.color.white)
                .setRetryDrawable(R.drawable.bg_yellow_conner_40)
                .build());
    }

    @Override
    protected void initData() {
        initDataAdapter();
        loadCourseTreeList();
    }

    private void initDataAdapter() {
        mDataCommonAdapter = new CommonAdapter<SlideBean>(dataArray, this, R.layout.item_side_select_item) {
            @Override
            public void bindHolder(CommonHolder holder, SlideBean mDto, int position) {
                holder.setText(R.id.titleLabel, "      " + mDto.getSlideName());
                holder.setImgWithUrl(R.id.coverImage, mDto.getSildeImage());

                CheckBox selectBtn = (CheckBox) holder.getView(R.id.selectBtn);
                // Holders are recycled, so the check state is recomputed from selectArr on every
                // bind rather than kept in the view.
                selectBtn.setChecked(selectArrContain(mDto.getUuid()));
                View clickBtn = holder.getView(R.id.clickBtn);
                clickBtn.setOnClickListener(view -> {
                    // Unchecking removes every selectArr entry with this uuid; checking is refused
                    // once the limit is reached.
                    if (selectBtn.isChecked()) {
                        selectBtn.setChecked(!selectBtn.isChecked());
                        deleselectSideModel(mDto.getUuid());
                    } else {
                        if (maxSelectCount == 0) {
                            // This rewrite is permanent, so the limit check below effectively
                            // never blocks afterwards.
                            maxSelectCount = 99999999;
                        }
                        if (selectArr.size() < maxSelectCount) {
                            selectBtn.setChecked(!selectBtn.isChecked());
                            // Removing any same-uuid entry before adding keeps selectArr free of
                            // duplicates if the state ever drifts. Example: with maxSelectCount 3
                            // and three picks held, a fourth tap shows the "最多选择3张" toast and adds
                            // nothing.
                            deleselectSideModel(mDto.getUuid());
                            selectArr.add(mDto);
                        } else {
                            ToastUtils.showShort("最多选择" + maxSelectCount + "张");
                        }
                    }
                    baseTvRight.setText("保存(" + selectArr.size() + ")");
                });
            }
        };

        mDataCommonAdapter.setOnitemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap on the row itself, not on clickBtn, opens the detail screen for that slide
                // by uuid and title.
                SlideBean mDto = dataArray.get(position);

                Intent mInent = new Intent(SideSelectActivity.this, SideDetailActivity.class);
                mInent.putExtra("uuid", mDto.getUuid());
                mInent.putExtra("title", mDto.getSlideName());
                startActivity(mInent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // Each item gets 5dp on every side, so neighbours are 10dp apart and edge items sit 5dp
        // from the list border.
        int offset = ScreenUtils.dip2px(this, 5);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.set(offset, offset, offset, offset);
            }
        });
        recyclerView.setAdapter(mDataCommonAdapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void collectEvent(CollectEvent messageEvent) {
        if (messageEvent != null) {
            mSwipeRefreshLayout.autoRefresh();
        }
    }

    private void deleselectSideModel(String learnUuid) {
        // Walking backwards lets removals happen mid-loop without skipping the entry that slides
        // into a removed slot; every entry with a matching uuid goes.
        for (int i = selectArr.size() - 1; i >= 0; i--) {
            SlideBean sideModel = selectArr.get(i);
            if (sideModel.getUuid().equals(learnUuid)) {
                selectArr.remove(sideModel);
            }
        }
    }

    /**
     * Linear scan over selectArr by uuid; it runs once per bound cell, so cost grows with the
     * number of picks.
     */
    private boolean selectArrContain(String uuid) {
        boolean result = false;
        for (SlideBean slideBean : selectArr) {
            if (slideBean.getUuid().equals(uuid)) {
                result = true;
            }
        }
        return result;
    }

    public void getChapterSectionList() {
        Map<String, Object> params = new HashMap<>();
        params.put("currentPage", mCurrentPage);
        params.put("pageSize", mPageSize);
        // An empty queryData is sent by default and replaced below only when a search word is set.
        params.put("queryData", "");
        // selectCourseId stays null until a tree node with treeType of at least 1 is picked.
        params.put("slideParent", selectCourseId);
        params.put("videoCount", true);

        if (Utils.isNotEmptyString(queryData)) {
            params.put("queryData", queryData);
        }

        JSONObject param = new JSONObject(params);
        // The parameters go as a JSON body rather than form fields.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), param.toString());

        mDisposables.add((Disposable) App.getInstance().getApiService().getSectionList(body).compose(RxUtils.schedulersTransformer()).compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showDialog(getResources().getString(R.string.s_loading));
                    }
                }).subscribeWith(new DisposableObserver<Object>() {
            @Override
            public void onNext(Object object) {
                // Any response that is not a SlideListResponseBean shows the empty view and adds
                // no rows.
                if (object instanceof SlideListResponseBean) {
                    SlideListResponseBean mData = (SlideListResponseBean) object;
                    if (mData.getList() != null && mData.getList().size() > 0) {
                        baseStatusView.showContentView();
                        // A non-empty list with a pageTotal of 0 turns off load-more and returns
                        // before these rows are added or the adapter is notified.
                        if (mData.getPageTotal() == 0) {
                            mSwipeRefreshLayout.setEnableLoadMore(false);
                            return;
                        }

                        // pageTotal is compared with the number of rows held, so it is treated as
                        // a total item count. Load-more stays on while fewer rows are held.
                        dataArray.addAll(mData.getList());
                        // Example: with a pageTotal of 40 and pages of 15, after page 2 the list
                        // holds 30 < 40 so load-more stays on; after page 3 it holds 40, so it
                        // turns off.
                        mSwipeRefreshLayout.setEnableLoadMore(dataArray.size() < mData.getPageTotal());
                        mDataCommonAdapter.notifyDataSetChanged();
                    } else {
                        // An empty page shows the empty view regardless of which page was asked
                        // for.
                        baseStatusView.showEmptyView();
                    }
                } else {
                    baseStatusView.showEmptyView();
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed later page keeps the rows already shown; only a failed first page
                // replaces them with the error view.
                if (mCurrentPage > 1) {
                    mCurrentPage--;
                } else {
                    baseStatusView.showErrorView();
                }
                dissMissDialog();
                ToastUtils.showShort(R.string.s_request_error);
                // Without this the refresh or load-more spinner would keep running after a
                // failure, since onComplete is not called after onError.
                Utils.finishRefreshAndLoadMore(mSwipeRefreshLayout);
            }

            @Override
            public void onComplete() {
                dissMissDialog();
                Utils.finishRefreshAndLoadMore(mSwipeRefreshLayout);
            }
        }));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mTvChapter) {
            tableTreeView.show();
            mIvArrow.setImageResource(R.mipmap.icon_arrow_up);
        }
    }

    /**
     * Passes the tree list straight to handleCourseTreeViewDefaultDataWith; both the cache path
     * and the network path in loadCourseTreeList enter here.
     */
    private void handleCategoryCallBackWith(List<CourseTreeNodeTotalMapBean.CourseTreeNodeModel>
                                                    model) {
        handleCourseTreeViewDefaultDataWith(model);
    }

    /**
     * Builds the tree models, then marks a default selection. When courseId matches a second-level
     * child, that child and its parent are marked; only first- and second-level nodes are
     * searched. Otherwise the first top-level node and its first child are marked. Marking here
     * does not set selectCourseId.
     */
    private void handleCourseTreeViewDefaultDataWith(List<CourseTreeNodeTotalMapBean.CourseTreeNodeModel>
                                                             model) {
        if (tableTreeView != null) {
            List<TableTreeNodelModel> treeModelArray = new ArrayList<>();
            configTreeDataWith(model, treeModelArray, 0, null);
            if (Utils.isNotEmptyList(treeModelArray)) {
                boolean isHandle = false;
                if (Utils.isNotEmptyString(courseId)) {
                    for (TableTreeNodelModel nodeModel : treeModelArray) {
                        if (Utils.isNotEmptyList(nodeModel.getChildArr())) {
                            for (TableTreeNodelModel nodeModel2 : nodeModel.getChildArr()) {
                                if (nodeModel2.getId().equals(courseId)) {
                                    nodeModel2.setSelect(true);
                                    nodeModel.setSelect(true);
                                    isHandle = true;
                                }
                            }
                        }
                    }
                }

                if (!isHandle) {
                    TableTreeNodelModel searchModel = treeModelArray.get(0);
                    searchModel.setSelect(true);

                    if (Utils.isNotEmptyList(searchModel.getChildArr())) {
                        TableTreeNodelModel nodeModel2 = searchModel.getChildArr().get(0);
                        nodeModel2.setSelect(true);
                    }
                }
            }
            // The array is handed over even when empty, so the view always receives the latest
            // tree.
            tableTreeView.setTreeModelArray(treeModelArray);
        }
    }

    public void loadCourseTreeList() {
        // The tree is kept on App; a cached non-empty list skips the request entirely.
        CourseTreeNodeTotalMapBean mapBean = App.getInstance().getCourseTreeNodeTotalMapBean();
        if (mapBean != null && Utils.isNotEmptyList(mapBean.getList())) {
            handleCategoryCallBackWith(mapBean.getList());
            return;
        }

        Map<String, Object> param = new HashMap<>();
        param.put("byType", 1);
        param.put("byCode", UserInfoManager.getInstance().getUserId());
        // These parameters are sent as given to getExamCourseTreeList.
        param.put("belong", new String[]{"4"});
        RequestBody body = Utils.createRequestBody(param);

        App.getInstance().getApiService().getExamCourseTreeList(body).compose(RxUtils.schedulersTransformer()).
                compose(RxUtils.exceptionTransformer()).
                doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showDialog(getResources().getString(R.string.s_loading));
                    }
                }).subscribe(new DisposableObserver<BaseResponse<CourseTreeNodeTotalMapBean>>() {
            @Override
            public void onNext(BaseResponse<CourseTreeNodeTotalMapBean> baseResponse) {
                CourseTreeNodeTotalMapBean mData = baseResponse.getData();
                if (mData != null && Utils.isNotEmptyList(mData.getList())) {
                    handleCategoryCallBackWith(mData.getList());
                }

                // The cache is filled only while App holds none; mData is stored even when null or
                // its list is empty, and in that case the check at the top of this method still
                // fetches again next time.
                if (App.getInstance().getCourseTreeNodeTotalMapBean() == null) {
                    App.getInstance().setCourseTreeNodeTotalMapBean(mData);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Failures only close the loading dialog; the tree popup keeps whatever it had,
                // and no message is shown.
                dissMissDialog();
            }

            @Override
            public void onComplete() {
                dissMissDialog();
            }
        });
    }

    /**
     * Recursively converts course-tree nodes into tree models. The level starts at 0 and grows by
     * one per depth. Each model links back to its parent through setSuperNode and to its source
     * node through setRelCourseTreeModel.
     */
    private void configTreeDataWith(List<CourseTreeNodeTotalMapBean.CourseTreeNodeModel> model,
                                    List<TableTreeNodelModel> treeModelArray, int level, TableTreeNodelModel superModel) {
        if (Utils.isNotEmptyList(model)) {
            for (CourseTreeNodeTotalMapBean.CourseTreeNodeModel superNote : model) {
                TableTreeNodelModel levelOneInfoModel = new TableTreeNodelModel();
                levelOneInfoModel.setName(superNote.getLabel());
                levelOneInfoModel.setId(superNote.getId());
                levelOneInfoModel.setRelCourseTreeModel(superNote);
                levelOneInfoModel.setLevel(level);
                levelOneInfoModel.setSuperNode(superModel);
                treeModelArray.add(levelOneInfoModel);
                if (Utils.isNotEmptyList(superNote.getChildren())) {
                    List<TableTreeNodelModel> childItems = new ArrayList<>();
                    // Children are built into a fresh list and then appended to getChildArr(), so
                    // that getter must return a non-null mutable list.
                    configTreeDataWith(superNote.getChildren(), childItems, level + 1, levelOneInfoModel);
                    levelOneInfoModel.getChildArr().addAll(childItems);
                }
            }
        }
    }
}
