/*
 * Shows a paged two-column grid of slides for one course, filtered by a node picked from a
 * horizontal course-tree popup and by an optional search term. On start only the tree is fetched;
 * its nodes are turned into TableTreeNodelModel objects and handed to the popup, and picking a
 * node of tree type 1 or more stores its id and table id and triggers a refresh. Every refresh
 * clears mDataList and resets the page to 1, then getChapterSectionList posts the page, page size,
 * search term and selected parent and appends the result, keeping load-more enabled while the list
 * is shorter than the reported total. A card's star posts a collect toggle and patches that row in
 * place, a CollectEvent on the bus reloads from page 1, and tapping a card opens the detail
 * screen.
 */
package com.zm.cloudschool.ui.activity.home;

import android.content.Intent;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import razerdp.util.KeyboardUtils;

/**
 * Implements OnClickListener only for the chapter filter label, which opens the course-tree popup.
 */
public class SideListActivity extends BaseActivity implements View.OnClickListener {
    private SmartRefreshLayout mSwipeRefreshLayout;
    private CommonAdapter mAdapter;
    /**
     * Sent as pageSize on every list request, so each load-more asks for up to 15 more slides.
     */
    private int mPageSize = 15;
    private EditText searchView;
    /**
     * One-based page index: the refresh listener sets it to 1 and the load-more listener
     * increments it before requesting.
     */
    private int mCurrentPage = 1;
    /**
     * Course uuid from the "id" extra; it is used only as byUuid in the tree request, not in the
     * slide list request.
     */
    private String mCourseId;
    /**
     * Id of the tree node last picked in the popup, sent as slideParent; it stays null until a
     * node of tree type 1 or more is clicked.
     */
    private String selectCourseId;
    /**
     * Table id of the picked node, kept as a string and parsed to an int only when a card is
     * opened.
     */
    private String tableId;
    private String name;
    /**
     * Search term: set by the search action, set to null when the box becomes blank, and sent only
     * when non-empty.
     */
    private String queryData;
    private RecyclerView recyclerView;
    /**
     * Backing list shared with the adapter; it is final so the adapter always reads this same
     * instance, and it is cleared only in the refresh listener.
     */
    private final List<SlideBean> mDataList = new ArrayList<>();
    private TableTreeHorizontalView tableTreeView;
    private TextView filterCourseTV;
    private ImageView mIvArrow;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_section_list;
    }

    private void getIntentValue() {
        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        mCourseId = intent.getStringExtra("id");
    }

    @Override
    protected void initView() {
        getIntentValue();
        setNormalTitleBar(name);
        baseStatusView = findViewById(R.id.statusView);
        mSwipeRefreshLayout = findViewById(R.id.mSwipeRefreshLayout);
        recyclerView = findViewById(R.id.mRcvSection);
        filterCourseTV = findViewById(R.id.mTvChapter);
        filterCourseTV.setOnClickListener(this);
        mIvArrow = findViewById(R.id.arrowImgView);
        // Clearing before fetching makes the new first page replace the old rows instead of being
        // appended after them.
        mSwipeRefreshLayout.setOnRefreshListener(refreshLayout -> {
            mDataList.clear();
            mCurrentPage = 1;
            getChapterSectionList();
        });
        // Incrementing first means the request asks for the page after the last one loaded.
        mSwipeRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            mCurrentPage++;
            getChapterSectionList();
        });

        initStatusView();
        initTableTreeView();
        searchView = findViewById(R.id.searchET);
        searchView.setOnEditorActionListener((v, i, keyEvent) -> {
            // 3 is EditorInfo.IME_ACTION_SEARCH; other actions return false so the default editor
            // handling still runs.
            if (i == 3) {
                KeyboardUtils.close(SideListActivity.this);
                String searchWord = TextUtils.isEmpty(searchView.getText()) ? "" : searchView.getText().toString().trim();
                searchWord = Utils.isNotEmptyString(searchWord) ? searchWord : "";
                // A blank term only shows a toast, leaving queryData and the current list
                // unchanged.
                if (searchWord.length() == 0) {
                    ToastUtils.showShort("请输入搜索内容");
                } else {
                    queryData = searchWord;
                    // autoRefresh runs the refresh listener, so a search always starts again from
                    // page 1.
                    mSwipeRefreshLayout.autoRefresh();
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
                String searchWord = TextUtils.isEmpty(searchView.getText()) ? "" : searchView.getText().toString().trim();
                searchWord = Utils.isNotEmptyString(searchWord) ? searchWord : "";
                // Emptying the box drops the filter and reloads at once, while typing a non-blank
                // term waits for the search key; whitespace-only text counts as blank after trim.
                if (searchWord.length() == 0) {
                    queryData = null;
                    mSwipeRefreshLayout.autoRefresh();
                }
            }
        });
    }

    public void initStatusView() {
        // Retry buttons are hidden for both the empty and error states, so a reload comes from
        // pull-to-refresh, a search, a tree pick or a CollectEvent.
        baseStatusView.config(new StatusViewBuilder.Builder()
                .setEmptyIcon(R.mipmap.img_request_empty)
                .setErrorIcon(R.mipmap.img_request_error)
                .showEmptyRetry(false)
                .showErrorRetry(false)
                .setRetryColor(R.color.white)
                .setRetryDrawable(R.drawable.bg_yellow_conner_40)
                .build());
    }

    private void initTableTreeView() {
        // The popup is anchored to the filter label; its last argument is half the screen height,
        // converted from px to dip.
        tableTreeView = new TableTreeHorizontalView(mContext, filterCourseTV, ScreenUtils.px2dip(mContext, ScreenUtils.getHeight(mContext)) / 2);
        tableTreeView.setTableTreeItemClickListener(new TableTreeHorizontalView.TableTreeItemClickListener() {
            @Override
            public void multiSelectBlock(List<String> models) {
            }

            @Override
            public void singleSelectBlock(String model) {
            }

            @Override
            public void itemClickBlock(TableTreeNodelModel treeModel) {
                if (treeModel == null) {
                    return;
                }
                CourseTreeNodeTotalMapBean.CourseTreeNodeModel relCourseTreeModel = treeModel.getRelCourseTreeModel();
                // Nodes without a course model or with tree type below 1 are ignored, so clicking
                // them changes neither the filter nor the list; a type 0 node is skipped, a type 1
                // node is applied.
                if (relCourseTreeModel == null || relCourseTreeModel.getTreeType() < 1) {
                    return;
                }
                selectCourseId = relCourseTreeModel.getId();
                tableId = relCourseTreeModel.getTableId();
                filterCourseTV.setText(relCourseTreeModel.getLabel());
                // The refresh reloads page 1 with the new slideParent and the label already
                // showing the node name.
                mSwipeRefreshLayout.autoRefresh();
            }

            @Override
            public void itemClickBlock2(TableTreeNodelModel treeModel, boolean isLastNode) {
            }


            @Override
            public void onDismiss() {
                // Restores the arrow that onClick flipped up when the popup opened.
                mIvArrow.setImageResource(R.mipmap.icon_arrow_down);
            }
        });
    }

    @Override
    protected void initData() {
        // The adapter is attached before any request; only the tree is requested here, and slide
        // pages arrive through the refresh listener.
        initDataAdapter();
        loadCourseTreeList();
    }

    private void initDataAdapter() {
        mAdapter = new CommonAdapter<SlideBean>(mDataList, this, R.layout.item_section_list) {
            @Override
            public void bindHolder(CommonHolder holder, SlideBean model, int position) {
                holder.setText(R.id.mTvChapterName, model.getSlideName());
                holder.setImgWithUrl(R.id.mIv, model.getSildeImage());
                holder.setText(R.id.tvCreator, model.getCreateName());
                holder.setText(R.id.tvWatchNum, model.getWatchCount() + "");
                holder.setText(R.id.tvCollectNum, model.getCollectCount() + "");
                ImageView mIvHasVideo = (ImageView) holder.getView(R.id.mIvHasVideo);
                // The video badge is shown only when the slide has at least one video; GONE
                // otherwise so the card keeps no gap.
                if (model.getVideoCount() > 0) {
                    mIvHasVideo.setVisibility(View.VISIBLE);
                } else {
                    mIvHasVideo.setVisibility(View.GONE);
                }
                ImageView mIvCollect = (ImageView) holder.getView(R.id.mIvCollect);
                if (model.getIsCollect() > 0) {
                    mIvCollect.setImageResource(R.mipmap.icon_star_19_sel);
                } else {
                    mIvCollect.setImageResource(R.mipmap.icon_star_19_gray);
                }
                // The row is looked up by getLayoutPosition at click time rather than the bound
                // position, so it follows the row if items move; the count view is passed so
                // collectCourse can update it without a rebind.
                holder.getView(R.id.collLayout).setOnClickListener(view -> collectCourse(mDataList.get(holder.getLayoutPosition()), mIvCollect, (TextView) holder.getView(R.id.tvCollectNum)));
            }
        };
        mAdapter.setOnitemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The click position indexes mDataList directly, which holds because the adapter
                // was built on this same list.
                SlideBean slideBean = mDataList.get(position);
                // An empty or null tableId sends 0 as the table id.
                SideDetailActivity.startActivity(SideListActivity.this, slideBean.getUuid(), slideBean.getSlideName(), TextUtils.isEmpty(tableId) ? 0 : Integer.parseInt(tableId));
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        // Two cards per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        final int offset = ScreenUtils.dip2px(this, 5);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every card gets 5dp on each side, so adjacent cards sit 10dp apart and the outer
                // edge of the grid has 5dp.
                outRect.set(offset, offset, offset, offset);
            }
        });
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Posts the same body whether adding or removing a collect; the Boolean in the response
     * decides the new state, and only the given model, star and count view are updated, not the
     * whole list.
     */
    private void collectCourse(SlideBean model, ImageView iv, TextView textView) {
        Map<String, Object> map = new HashMap<>();
        map.put("collectionType", "收藏");
        map.put("refTable", "m_slides");
        map.put("resId", model.getUuid());
        JSONObject jsonObject = new JSONObject(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString());
        App.getInstance().getApiService().zanOrCollPost(body)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable Disposable) throws Exception {
                    }
                })
                .subscribe(new DisposableObserver<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse value) {
                        // True means now collected: flag 1 and count plus one, e.g. 4 becomes 5.
                        if ((Boolean) value.getData()) {
                            model.setIsCollect(1);
                            model.setCollectCount(model.getCollectCount() + 1);
                            iv.setImageResource(R.mipmap.icon_star_19_sel);
                            if (textView != null) {
                                textView.setText(model.getCollectCount() + "");
                            }

                        } else {
                            model.setIsCollect(0);
                            // False means removed: the count drops by one but never below zero, so
                            // a count of 0 stays 0.
                            model.setCollectCount(Math.max(model.getCollectCount() - 1, 0));
                            iv.setImageResource(R.mipmap.icon_star_19_gray);
                            if (textView != null) {
                                textView.setText(model.getCollectCount() + "");
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the row's flag, star and count are left as they were.
                        ToastUtils.showShort(R.string.s_request_error);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void getChapterSectionList() {
        Map<String, Object> map = new HashMap<>();
        map.put("currentPage", mCurrentPage);
        map.put("pageSize", mPageSize);
        // queryData is always present, "" by default, and replaced only by a non-empty search
        // term.
        map.put("queryData", "");
        map.put("slideParent", selectCourseId);
        map.put("videoCount", true);
        if (Utils.isNotEmptyString(queryData)) {
            map.put("queryData", queryData);
        }
        JSONObject jsonObject = new JSONObject(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString());
        App.getInstance().getApiService().getSectionList(body)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable Disposable) throws Exception {
                    }
                })
                .subscribe(new DisposableObserver() {
                    @Override
                    public void onNext(Object o) {
                        // A null or unexpected response shows the empty view; this also runs for a
                        // later page that comes back empty.
                        if (o == null || !(o instanceof SlideListResponseBean)) {
                            baseStatusView.showEmptyView();
                            return;
                        }
                        SlideListResponseBean slideListResponseBean = (SlideListResponseBean) o;
                        if (slideListResponseBean.getList() == null || slideListResponseBean.getList().size() <= 0) {
                            baseStatusView.showEmptyView();
                            return;
                        }
                        baseStatusView.showContentView();
                        // A zero total disables load-more and returns before appending, so the
                        // rows already shown stay as they are.
                        if (slideListResponseBean.getPageTotal() == 0) {
                            mSwipeRefreshLayout.setEnableLoadMore(false);
                            return;
                        }
                        mDataList.addAll(slideListResponseBean.getList());
                        // pageTotal is compared with the item count: with a total of 40 and 15 per
                        // page, 15 and 30 keep load-more on, and the third page of 10 reaches 40
                        // and turns it off.
                        mSwipeRefreshLayout.setEnableLoadMore(mDataList.size() < slideListResponseBean.getPageTotal());
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        baseStatusView.showErrorView();
                        dissMissDialog();
                        ToastUtils.showShort(R.string.s_request_error);
                        // Both the refresh and the load-more animation are finished, whichever of
                        // them started the request.
                        Utils.finishRefreshAndLoadMore(mSwipeRefreshLayout);
                    }

                    @Override
                    public void onComplete() {
                        dissMissDialog();
                        // Finishing here on success as well stops the spinner even when onNext
                        // returned early.
                        Utils.finishRefreshAndLoadMore(mSwipeRefreshLayout);
                    }
                });
    }


    public void loadCourseTreeList() {
        Map<String, Object> map = new HashMap<>();
        map.put("byType", 1);
        // Requests the tree for the current user (byType 1, belong "1") limited to this course's
        // uuid.
        map.put("byCode", UserInfoManager.getInstance().getUserId());
        map.put("belong", new String[]{"1"});
        map.put("byUuid", mCourseId);
        RequestBody body = Utils.createRequestBody(map);
        App.getInstance().getApiService().getCourseTreeList(body)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable Disposable) throws Exception {
                    }
                })
                .subscribe(new DisposableObserver() {
                    @Override
                    public void onNext(Object o) {
                        CourseTreeNodeTotalMapBean bean = (CourseTreeNodeTotalMapBean) o;
                        // An empty tree returns early, so the popup keeps whatever model it had.
                        if (!Utils.isNotEmptyList(bean.getList())) {
                            return;
                        }
                        List<TableTreeNodelModel> list = new ArrayList<>();
                        configTreeDataWith(bean.getList(), list, 0, null);
                        if (Utils.isNotEmptyList(list)) {
                            // Only the first top-level node is marked selected in the popup;
                            // selectCourseId is not set, so the list filter is unchanged until a
                            // node is clicked.
                            list.get(0).setSelect(true);
                        }
                        tableTreeView.setTreeModelArray(list);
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

    /**
     * Builds the models depth-first: each node records its level and parent, is added to the list
     * passed in, and its children are built into a fresh list then added to its childArr; for root
     * A with children B and C, the top list is [A] and A holds B and C at level 1 with A as their
     * super node.
     */
    private void configTreeDataWith(List<CourseTreeNodeTotalMapBean.CourseTreeNodeModel> list, List<TableTreeNodelModel> parent, int level, TableTreeNodelModel superModel) {
        if (Utils.isNotEmptyList(list)) {
            for (CourseTreeNodeTotalMapBean.CourseTreeNodeModel bean : list) {
                TableTreeNodelModel treeNodelModel = new TableTreeNodelModel();
                treeNodelModel.setName(bean.getLabel());
                treeNodelModel.setId(bean.getId());
                treeNodelModel.setRelCourseTreeModel(bean);
                treeNodelModel.setLevel(level);
                treeNodelModel.setSuperNode(superModel);
                parent.add(treeNodelModel);
                if (Utils.isNotEmptyList(bean.getChildren())) {
                    List<TableTreeNodelModel> childrenTreeList = new ArrayList<>();
                    configTreeDataWith(bean.getChildren(), childrenTreeList, level + 1, treeNodelModel);
                    treeNodelModel.getChildArr().addAll(childrenTreeList);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void collectEvent(CollectEvent collectEvent) {
        if (collectEvent != null) {
            mSwipeRefreshLayout.autoRefresh();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.mTvChapter) {
            // The arrow points up while the popup is open; onDismiss sets it back down.
            tableTreeView.show();
            mIvArrow.setImageResource(R.mipmap.icon_arrow_up);
        }
    }

    @Override
    protected boolean isRegisteredEventBus() {
        // Requests event-bus registration from the base class so collectEvent can receive
        // CollectEvent posts.
        return true;
    }
}
