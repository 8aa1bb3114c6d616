/*
 * Shows the user's collected learning materials in a two-column, paged grid. The grid is filtered
 * by one resource type, picked from a row of text tabs, and by a course node, picked in a
 * drop-down tree. initView wires up the views and then loads the course tree. Picking an accepted
 * tree node sets selectCourseTreeNodeBean and calls loadNew, which posts the node id, type, limit
 * and page. The results fill dataArray with SlideBean items for "标本" or CoursewareBean items for
 * the other types. Refresh and load-more share mCurrentPage and dataArray, and no list request is
 * sent until a node has been picked.
 */
package com.zm.cloudschool.ui.fragment.usercenter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.shehuan.statusview.StatusViewBuilder;
import com.zm.cloudschool.R;
import com.zm.cloudschool.app.UserInfoManager;
import com.zm.cloudschool.entity.cloudclassroom.CollectListResponse;
import com.zm.cloudschool.entity.cloudclassroom.CoursewareBean;
import com.zm.cloudschool.entity.home.CourseTreeNodeTotalMapBean;
import com.zm.cloudschool.entity.home.SlideBean;
import com.zm.cloudschool.http.bean.BaseResponse;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.ui.activity.cloudclassroom.CourseStudyedActivity;
import com.zm.cloudschool.ui.activity.home.SideDetailActivity;
import com.zm.cloudschool.ui.base.adapter.CommonAdapter;
import com.zm.cloudschool.ui.base.adapter.CommonHolder;
import com.zm.cloudschool.ui.base.fragment.BaseLazyFragment;
import com.zm.cloudschool.utils.CollectionUtil;
import com.zm.cloudschool.utils.ScreenUtils;
import com.zm.cloudschool.utils.ToastUtils;
import com.zm.cloudschool.utils.Utils;
import com.zm.cloudschool.utils.ZMStringUtil;
import com.zm.cloudschool.widget.tabletree.TableTreeHorizontalView;
import com.zm.cloudschool.widget.tabletree.TableTreeNodelModel;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * BaseLazyFragment's loadData hook is left empty here, so every request starts from initView or
 * from a user action.
 */
public class CollectMaterialFragment extends BaseLazyFragment {
    private SmartRefreshLayout mSwipeRefreshLayout;
    private RecyclerView recyclerView;

    private CommonAdapter mCommonAdapter;
    /**
     * Mixed list of SlideBean and CoursewareBean items, passed to the adapter and also indexed by
     * position in the item click handler.
     */
    private final List<Object> dataArray = new ArrayList<>();
    /**
     * One-based page to request next; loadNew(true) resets it to 1, and it moves forward after
     * each response that is not the last page.
     */
    private int mCurrentPage = 1;
    /**
     * Sent as "limit" and also used to work out the total page count from the server's total.
     */
    private int pageSize = 15;
    /**
     * Text of the selected type tab, sent verbatim as "type"; it also decides which bean class
     * each returned item is parsed into.
     */
    private String selectType;

    private TextView filterCourseTV;
    private ImageView mIvArrow;
    private TableTreeHorizontalView tableTreeView;
    /**
     * Stays null until the user picks a node, and while it is null loadNew only stops the refresh
     * spinners.
     */
    private CourseTreeNodeTotalMapBean.CourseTreeNodeModel selectCourseTreeNodeBean; //当前选择的树形数据

    @Override
    public int getLayoutId() {
        return R.layout.fragment_collect;
    }

    @Override
    public void initView() {
        selectType = "标本"; // 默认指定类型
        baseStatusView = mView.findViewById(R.id.statusView);
        mSwipeRefreshLayout = mView.findViewById(R.id.mSwipeRefreshLayout);
        // Pull-to-refresh reloads from page 1 and replaces the list, while load-more appends the
        // next page.
        mSwipeRefreshLayout.setOnRefreshListener(refreshLayout -> loadNew(true));
        mSwipeRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadNew(false));
        recyclerView = mView.findViewById(R.id.mRcvCollect);

        initRecycleViewAdapter();
        initStatusView();

        // 类型
        LinearLayout typeLayout = (LinearLayout) mView.findViewById(R.id.typeLayout);
        // Every child of typeLayout is cast to TextView, so the layout must hold only TextViews or
        // this throws ClassCastException.
        for (int index = 0; index < typeLayout.getChildCount(); index++) {
            TextView itemTV = (TextView) typeLayout.getChildAt(index);
            itemTV.setOnClickListener(v -> {
                // Each click rescans all tabs, so exactly one tab is highlighted and its text
                // becomes selectType.
                for (int j = 0; j < typeLayout.getChildCount(); j++) {
                    TextView lItemTV = (TextView) typeLayout.getChildAt(j);
                    if (lItemTV == v) {
                        selectType = lItemTV.getText().toString();
                        lItemTV.setTextColor(Color.WHITE);
                        lItemTV.setBackground(mContext.getResources().getDrawable(R.drawable.bg_blue_conner_20));
                    } else {
                        lItemTV.setTextColor(Color.parseColor("#7C8297"));
                        lItemTV.setBackground(mContext.getResources().getDrawable(R.drawable.bg_enable_conner_40));
                    }
                }
                // autoRefresh fires the refresh listener above, which runs loadNew(true), so the
                // grid reloads from page 1 for the new type.
                mSwipeRefreshLayout.autoRefresh();
            });
        }

        // 课程筛选
        filterCourseTV = mView.findViewById(R.id.courseTV);
        mIvArrow = mView.findViewById(R.id.arrowImgView);
        // Opens the tree popup and flips the arrow up; onDismiss in the tree listener flips it
        // back down.
        filterCourseTV.setOnClickListener(v -> {
            tableTreeView.show();
            mIvArrow.setImageResource(R.mipmap.icon_arrow_up);
        });

        // 树形控件
        initTableTreeView();

        // The tree is fetched once per initView; the grid stays empty until a node from it is
        // picked.
        loadCourseTreeList();
    }

    @Override
    public void loadData() {
    }

    private void initRecycleViewAdapter(){
        // One cell layout serves both item kinds; bindHolder branches on the runtime class and
        // fills the same view ids.
        mCommonAdapter = new CommonAdapter<Object>(dataArray, mContext, R.layout.item_material_coll_item) {
            @Override
            public void bindHolder(CommonHolder holder, Object obj, int position) {
                if (obj instanceof SlideBean) {
                    SlideBean sideModel = (SlideBean) obj;
                    ((ImageView)holder.getView(R.id.coverImgView)).setImageDrawable(null);
                    // Clearing the drawable on the line above keeps a reused cell from showing the
                    // previous item's cover.
                    holder.setImgWithUrl(R.id.coverImgView, sideModel.getSildeImage());
                    // Empty names are shown as a single space rather than left as earlier cell
                    // text.
                    holder.setText(R.id.titleTV, Utils.isNotEmptyString(sideModel.getSlideName()) ? sideModel.getSlideName() : " ");
                    holder.setText(R.id.teacherTV, Utils.isNotEmptyString(sideModel.getCreateName()) ? "授课老师：" + sideModel.getCreateName() : " ");
                    holder.setText(R.id.watchCountTV, "" + sideModel.getWatchCount());
                    // 收藏
                    ImageView collImgView = (ImageView) holder.getView(R.id.collImgView);
                    // Any userCollect above zero counts as collected and shows the filled star.
                    if (sideModel.getUserCollect() > 0) {
                        collImgView.setImageResource(R.mipmap.icon_star_19_sel);
                    } else {
                        collImgView.setImageResource(R.mipmap.icon_star_19_gray);
                    }
                    // The listener captures this item and its star view, so the server reply can
                    // update both.
                    collImgView.setOnClickListener(v -> {
                        saveSideCollWith(sideModel, collImgView);
                    });
                } else if (obj instanceof CoursewareBean) {
                    CoursewareBean wareModel = (CoursewareBean) obj;
                    ((ImageView)holder.getView(R.id.coverImgView)).setImageDrawable(null);
                    // When coverPath is empty, the resource path itself is used as the image URL.
                    if (ZMStringUtil.isNotEmpty(wareModel.getCoverPath())) {
                        holder.setImgWithUrl(R.id.coverImgView, wareModel.getCoverPath());
                    } else {
                        holder.setImgWithUrl(R.id.coverImgView, wareModel.getPath());
                    }
                    holder.setText(R.id.titleTV, Utils.isNotEmptyString(wareModel.getName()) ? wareModel.getName() : " ");
                    // Courseware has no teacher line, so the field is blanked to a space.
                    holder.setText(R.id.teacherTV, " ");
                    holder.setText(R.id.watchCountTV, "" + wareModel.getWatchCount());
                    // 收藏
                    ImageView collImgView = (ImageView) holder.getView(R.id.collImgView);
                    if (wareModel.getUserCollect() > 0) {
                        collImgView.setImageResource(R.mipmap.icon_star_19_sel);
                    } else {
                        collImgView.setImageResource(R.mipmap.icon_star_19_gray);
                    }
                    collImgView.setOnClickListener(v -> {
                        saveWareCollWith(wareModel, collImgView);
                    });
                }
            }
        };

        mCommonAdapter.setOnitemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes dataArray directly, which must therefore match the
                // adapter's order.
                Object obj = dataArray.get(position);
                if (obj instanceof SlideBean) {
                    SlideBean sideModel = (SlideBean) obj;
                    Intent intent = new Intent(getActivity(), SideDetailActivity.class);
                    intent.putExtra("uuid", sideModel.getUuid());
                    intent.putExtra("title", sideModel.getSlideName());
                    startActivity(intent);
                }

                // Courseware needs its course id before the study screen can open, so it takes an
                // extra request instead of starting an activity at once.
                if (obj instanceof CoursewareBean) {
                    CoursewareBean wareModel = (CoursewareBean) obj;
                    // 查询当前ware对应的courseId
                    normalApiService.getQueryCourseIdByWare(wareModel.getUuid())
                            .compose(RxUtils.schedulersTransformer())
                            .compose(RxUtils.exceptionTransformer())
                            .doOnSubscribe(disposable -> {
                            })
                            .subscribe(new DisposableObserver<Object>() {
                                @Override
                                public void onNext(Object object) {
                                    // The reply is untyped; a JSON number arrives as a Double, so
                                    // courseId 12.0 becomes "12" and then the int 12.
                                    if (object instanceof Map) {
                                        Map map = (Map) object;
                                        if (map.containsKey("courseId")) {
                                            String courseId = "" + ((Double)map.get("courseId")).intValue();
                                            Intent intent = new Intent(getActivity(), CourseStudyedActivity.class);
                                            intent.putExtra("id", Integer.parseInt(courseId));
                                            intent.putExtra("defaultOpenWareId", wareModel.getUuid());
                                            // parentId is a numeric string that may carry a
                                            // decimal part: "34.0" is parsed as 34.0, cast to 34
                                            // and sent as "34".
                                            intent.putExtra("defaultOpenWareIdParentId", "" + (int)Double.parseDouble(wareModel.getParentId()));
                                            startActivity(intent);
                                        }
                                    }
                                }

                                // A failed lookup is ignored, so the tap simply opens nothing.
                                @Override
                                public void onError(Throwable e) {
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        //设置布局管理器
        GridLayoutManager layoutManager = new GridLayoutManager(mContext,2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // With two equal columns, even adapter positions fall in the left column. Left
                // items get 10px outside and 5px inside, and right items get the mirror, so the
                // gap between columns and the outer margins are all 10px. For example, position 3
                // is odd, so it takes the right-column offsets.
                if (parent.getChildAdapterPosition(view)%2==0) {//左列与右列使用不同的间距
                    outRect.set(10,0,5,10);
                } else {
                    outRect.set(5,0,10,10);
                }
            }
        });
        recyclerView.setAdapter(mCommonAdapter);
    }

    public void initStatusView() {
        // Both retry buttons reload from page 1 with the current type and course node.
        baseStatusView.config(new StatusViewBuilder.Builder()
                // 设置空页面与错误页面的图标
                .setEmptyIcon(R.mipmap.img_request_empty)
                .setErrorIcon(R.mipmap.img_request_error)
                // 是否显示空页面重试按钮
                .showEmptyRetry(true)
                // 是否显示错误页面重试按钮
                .showErrorRetry(true)
                // 设置重试按钮颜色
                .setRetryColor(R.color.white)
                // 设置重试按钮样式
                .setRetryDrawable(R.drawable.bg_yellow_conner_40)
                // 设置重试按钮点击事件的监听器
                .setOnEmptyRetryClickListener(v -> loadNew(true))
                .setOnErrorRetryClickListener(v -> loadNew(true))
                .build());
    }

    /**
     * 树形下拉控件
     */
    public void initTableTreeView() {
        // 高度为屏幕高度的一半
        tableTreeView = new TableTreeHorizontalView(mContext, filterCourseTV, ScreenUtils.px2dip(mContext, ScreenUtils.getHeight(mContext)) / 2);
        tableTreeView.setTableTreeItemClickListener(new TableTreeHorizontalView.TableTreeItemClickListener() {
            @Override
            public void itemClickBlock(TableTreeNodelModel treeNodelModel) {
                if (treeNodelModel != null) {
                    CourseTreeNodeTotalMapBean.CourseTreeNodeModel relCourseTreeModel = treeNodelModel.getRelCourseTreeModel();
                    // Only nodes whose treeType is at least 1, or whose label is "全部", are
                    // accepted; tapping any other node leaves the popup open and the filter
                    // unchanged.
                    if (relCourseTreeModel != null && (relCourseTreeModel.getTreeType() >= 1 || relCourseTreeModel.getLabel().equals("全部"))) {
                        // An accepted node becomes the filter, its label replaces the button text,
                        // and the list reloads from page 1 before the popup closes.
                        selectCourseTreeNodeBean = relCourseTreeModel;
                        filterCourseTV.setText(relCourseTreeModel.getLabel());
                        loadNew(true);
                        tableTreeView.dismiss();
                    }
                }
            }

            @Override
            public void itemClickBlock2(TableTreeNodelModel treeNodelModel, boolean isSelect) {
            }

            @Override
            public void multiSelectBlock(List<String> list) {
            }

            @Override
            public void singleSelectBlock(String name) {
            }

            @Override
            public void onDismiss() {
                // Restores the down arrow however the popup closes, whether a node was picked or
                // not.
                mIvArrow.setImageResource(R.mipmap.icon_arrow_down);
            }
        });
    }

    public void loadCourseTreeList() {
        // 加载课程树形数据
        Map map = new HashMap();
        // The tree is requested for the current user's id, and the two numeric flags are sent as
        // they are.
        map.put("byType", 1);
        //按当前用户加载的树
        map.put("byCode", UserInfoManager.getInstance().getUserId());
        map.put("maxType", 1);

        final RequestBody requestBody = Utils.createRequestBody(map);
        normalApiService.getCourseTreeList(requestBody).compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(disposable -> {
                    // The loading dialog shown here is hidden in onError or onComplete.
                    showDialog(getResources().getString(R.string.s_loading));
                })
                .subscribe(new DisposableObserver<Object>() {
                    @Override
                    public void onNext(Object result) {
                        // The cast expects the service to emit a CourseTreeNodeTotalMapBean; an
                        // empty list leaves the tree without data.
                        CourseTreeNodeTotalMapBean bean = (CourseTreeNodeTotalMapBean) result;
                        if (CollectionUtil.isNotEmpty(bean.getList())) {
                            // 课程树
                            handleCourseTreeViewDefaultDataWith(bean.getList());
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

    // 刷新数据
    private void loadNew(boolean isRefresh) {
        // The page reset happens before the null check, so a refresh without a selected node still
        // rewinds to page 1.
        if (isRefresh) {
            mCurrentPage = 1;
        }

        // With no course node there is nothing to query, so only the refresh and load-more
        // indicators are stopped.
        if (selectCourseTreeNodeBean == null) {
            Utils.finishRefreshAndLoadMore(mSwipeRefreshLayout);
            return;
        }
        Map params = new HashMap();
        params.put("chapterUuid", selectCourseTreeNodeBean.getId());
        params.put("type", selectType);
        params.put("limit", pageSize);
        params.put("page", mCurrentPage);
        final RequestBody requestBody = Utils.createRequestBody(params);

        normalApiService.getCollectList(requestBody).compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(disposable -> {
                    showDialog(getResources().getString(R.string.s_loading));
                })
                .subscribe(new DisposableObserver<CollectListResponse>() {
                    @Override
                    public void onNext(CollectListResponse response) {
                        baseStatusView.showContentView();
                        // The page count rounds up: a total of 31 with pageSize 15 gives 31 / 15 =
                        // 2.07, so 3 pages, and a total of 0 gives 0 pages, which makes page 1
                        // already the last.
                        int totalPage = (int) Math.ceil((float) response.getTotal() / pageSize);
                        boolean isLastPage = mCurrentPage >= totalPage;
                        if (!isLastPage) {
                            // On the last page mCurrentPage is left unchanged, and load-more is
                            // turned off just below, so the same page is not requested again.
                            mCurrentPage += 1;
                        }
                        // The old items are cleared only once new data arrives, so they stay
                        // visible while a refresh is in flight.
                        if (isRefresh) {
                            dataArray.clear();
                        }
                        mSwipeRefreshLayout.setEnableLoadMore(!isLastPage);
                        if (Utils.isNotEmptyList(response.getList())) {
                            // Each raw item is written back to JSON and parsed into the bean class
                            // chosen by selectType as it stands when the reply arrives. A type
                            // outside the five listed adds no items.
                            if (selectType.equals("标本")) {
                                for (Object got : response.getList()) {
                                    SlideBean slideBean = JSON.parseObject(JSON.toJSONString(got), SlideBean.class);
                                    dataArray.add(slideBean);
                                }
                            }
                            if (selectType.equals("PPT") || selectType.equals("视频") || selectType.equals("卡片") || selectType.equals("笔记")) {
                                for (Object got : response.getList()) {
                                    CoursewareBean wareBean = JSON.parseObject(JSON.toJSONString(got), CoursewareBean.class);
                                    dataArray.add(wareBean);
                                }
                            }
                        }
                        // The adapter is notified even when the page was empty, so a cleared list
                        // is redrawn as empty.
                        mCommonAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        //错误页面
                        baseStatusView.showErrorView();
                        // Stops both indicators so a failed refresh or load-more does not keep
                        // spinning.
                        Utils.finishRefreshAndLoadMore(mSwipeRefreshLayout);
                        ToastUtils.showShort(R.string.s_request_error);
                        dissMissDialog();
                    }

                    @Override
                    public void onComplete() {
                        // A successful stream ends here, hiding the dialog and stopping the
                        // indicators shown for this request.
                        dissMissDialog();
                        Utils.finishRefreshAndLoadMore(mSwipeRefreshLayout);
                    }
                });
    }

    /**
     * 课程树加载默认数据（二级数据）
     */
    private void handleCourseTreeViewDefaultDataWith(List list) {
        // tableTreeView is built in initView before the tree request, so it is normally present
        // when the reply arrives.
        if (tableTreeView != null) {
            List<TableTreeNodelModel> treeModelArr = new ArrayList<TableTreeNodelModel>();
            // Converts the whole course tree, root nodes at level 0 and their descendants nested
            // beneath them.
            configTreeDataWith(list, treeModelArr, 0, null);
            if (Utils.isNotEmptyList(treeModelArr)) {
                // Preselects the first root and its first child, so the popup opens showing that
                // root's second level.
                TableTreeNodelModel treeNodelModelOne = treeModelArr.get(0);
                treeNodelModelOne.setSelect(true);
                if (Utils.isNotEmptyList(treeNodelModelOne.getChildArr())) {
                    ((TableTreeNodelModel) treeNodelModelOne.getChildArr().get(0)).setSelect(true);
                }
            }
            tableTreeView.setTreeModelArray(treeModelArr);
        }
    }

    // 树形转换
    private void configTreeDataWith(List<CourseTreeNodeTotalMapBean.CourseTreeNodeModel> arr, List treemodelArr, int level, TableTreeNodelModel superNode) {
        // Recursive conversion: each course node becomes a tree node carrying its label, id,
        // source model, depth and parent. Children are built into a temporary list one level
        // deeper and then appended, so a root at level 0 gets children at level 1 whose superNode
        // is that root.
        if (Utils.isNotEmptyList(arr)) {
            for (CourseTreeNodeTotalMapBean.CourseTreeNodeModel model : arr) {
                TableTreeNodelModel nodeM = new TableTreeNodelModel();
                nodeM.setName(model.getLabel());
                nodeM.setId(model.getId());
                nodeM.setRelCourseTreeModel(model);
                nodeM.setLevel(level);
                nodeM.setSuperNode(superNode);
                treemodelArr.add(nodeM);
                if (Utils.isNotEmptyList(model.getChildren())) {
                    List tempArr = new ArrayList();
                    configTreeDataWith(model.getChildren(), tempArr, (level + 1), nodeM);
                    nodeM.getChildArr().addAll(tempArr);
                }
            }
        }
    }

    // 收藏和取消收藏(标本)
    private void saveSideCollWith(SlideBean sideModel, ImageView collImgView) {
        // The same "收藏" request serves both collect and uncollect; refTable "m_slides" tells the
        // server that the id refers to a slide.
        HashMap params = new HashMap();
        params.put("collectionType", "收藏");
        params.put("refTable", "m_slides");
        params.put("resId", sideModel.getUuid());
        final RequestBody requestBody = Utils.createRequestBody(params);

        normalApiService.zanOrCollPost(requestBody).compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(disposable -> {
                })
                .subscribe(new DisposableObserver<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse response) {
                        // The Boolean in the reply is the resulting state, so the star follows the
                        // server rather than flipping locally.
                        boolean isCollected = (Boolean) response.getData();
                        if (isCollected) {
                            collImgView.setImageResource(R.mipmap.icon_star_19_sel);
                            // Writing the state back into the item keeps the star correct when the
                            // cell is rebound after scrolling.
                            sideModel.setUserCollect(1);
                        } else {
                            collImgView.setImageResource(R.mipmap.icon_star_19_gray);
                            sideModel.setUserCollect(0);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure only a toast is shown; the star and the item keep their
                        // previous state.
                        ToastUtils.showShort(R.string.s_request_error);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    // 收藏和取消收藏（PPT、视频、卡片、笔记）
    private void saveWareCollWith(CoursewareBean wareModel, ImageView collImgView) {
        // Same toggle as for slides, but refTable "c_courseware" points the id at a courseware
        // record.
        HashMap params = new HashMap();
        params.put("collectionType", "收藏");
        params.put("refTable", "c_courseware");
        params.put("resId", wareModel.getUuid());
        final RequestBody requestBody = Utils.createRequestBody(params);

        normalApiService.zanOrCollPost(requestBody).compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(disposable -> {
                })
                .subscribe(new DisposableObserver<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse response) {
                        // As with slides, the server's Boolean decides whether the item is now
                        // collected.
                        boolean isCollected = (Boolean) response.getData();
                        if (isCollected) {
                            collImgView.setImageResource(R.mipmap.icon_star_19_sel);
                            // Keeping the model in step with the star lets a rebound cell show the
                            // same state.
                            wareModel.setUserCollect(1);
                        } else {
                            collImgView.setImageResource(R.mipmap.icon_star_19_gray);
                            wareModel.setUserCollect(0);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed toggle leaves the star and the model untouched and only reports
                        // the error.
                        ToastUtils.showShort(R.string.s_request_error);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
