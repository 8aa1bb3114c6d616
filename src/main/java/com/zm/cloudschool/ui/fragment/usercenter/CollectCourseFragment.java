/*
 * Shows the user's collected courses in a two-column grid with pull-to-refresh and paged
 * load-more, and lets each card toggle its collect state or open its course. initView wires the
 * refresh layout's listeners to loadNew, builds the adapter, then calls autoRefresh, which starts
 * the first loadNew(true). loadNew fetches a page into dataArray, the one list shared by the
 * adapter, the item click handler and the star button. mCurrentPage advances only when the server
 * reports further pages. collectCourse posts a toggle and updates the bean and the card's views
 * from the result the server returns.
 */
package com.zm.cloudschool.ui.fragment.usercenter;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zm.cloudschool.R;
import com.zm.cloudschool.entity.usercenter.CollectCourseBean;
import com.zm.cloudschool.http.api.NormalApiService;
import com.zm.cloudschool.http.bean.BaseResponse;
import com.zm.cloudschool.http.bean.TotalAndListResponse;
import com.zm.cloudschool.http.util.RetrofitClient;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.ui.activity.cloudclassroom.CourseIntroNewActivity;
import com.zm.cloudschool.ui.activity.cloudclassroom.CourseStudyedActivity;
import com.zm.cloudschool.ui.base.adapter.CommonAdapter;
import com.zm.cloudschool.ui.base.adapter.CommonHolder;
import com.zm.cloudschool.ui.base.fragment.BaseLazyFragment;
import com.zm.cloudschool.utils.ScreenUtils;
import com.zm.cloudschool.utils.ToastUtils;
import com.zm.cloudschool.utils.Utils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class CollectCourseFragment extends BaseLazyFragment {

    private RecyclerView recyclerView;
    private CommonAdapter adapter;
    /**
     * The adapter is built on this same list instance, so it is only changed in place with clear
     * and addAll; assigning a new list would leave the adapter showing the old one.
     */
    private List<CollectCourseBean> dataArray = new ArrayList();
    private SmartRefreshLayout mSwipeRefreshLayout;
    /**
     * Holds the next page number to request; it starts at 1 and is reset to 1 on every refresh.
     */
    private int mCurrentPage = 1;
    private int mPageSize = 15;


    public CollectCourseFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initView() {
        mSwipeRefreshLayout = mView.findViewById(R.id.mSwipeRefreshLayout);
        recyclerView = mView.findViewById(R.id.recyclerView);

        //刷新
        mSwipeRefreshLayout.setOnRefreshListener(refreshlayout -> loadNew(true));
        //加载更多
        mSwipeRefreshLayout.setOnLoadMoreListener(refreshlayout -> loadNew(false));


        // The adapter is created before autoRefresh so that it exists when the first response
        // calls notifyDataSetChanged.
        initAdapter();

        mSwipeRefreshLayout.autoRefresh();
    }

    /**
     * A true argument means refresh, which requests page 1 and replaces the list; false requests
     * mCurrentPage and appends to the list.
     */
    private void loadNew(final boolean b) {

        if (b) {
            mCurrentPage = 1;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("type", "课程");
        map.put("page", mCurrentPage);
        map.put("limit", mPageSize);
        RequestBody body = Utils.createRequestBody(map);
        RetrofitClient.getInstance().create(NormalApiService.class)
                .getCollectCourseList(body)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .subscribe(new DisposableObserver<BaseResponse<TotalAndListResponse<CollectCourseBean>>>() {
                    @Override
                    public void onNext(BaseResponse<TotalAndListResponse<CollectCourseBean>> response) {
                        // 判断数据是否有下一页
                        if (response.getData() != null) {
                            // The float cast avoids integer division before rounding up: with a
                            // reported total of 32 and a page size of 15, 32 / 15 = 2.13 becomes 3
                            // pages, whereas int division would give 2 and lose the last partial
                            // page.
                            int totalPage = (int) Math.ceil((float) response.getData().getPageTotal() / mPageSize);  // 总页
                            // With 3 pages, a response to page 1 moves mCurrentPage to 2, and a
                            // response to page 3 sets noMore and disables load-more. A total of 0
                            // also counts as no more.
                            boolean noMore = (totalPage <= 0 || mCurrentPage >= totalPage);
                            if (!noMore) {
                                mCurrentPage += 1;
                            }
                            // The list is cleared only once a response with data arrives, so on
                            // refresh the old cards stay visible until the new page replaces them,
                            // and a response with null data leaves them in place.
                            if (b) {
                                dataArray.clear();
                            }
                            mSwipeRefreshLayout.setEnableLoadMore(!noMore);
                            if (Utils.isNotEmptyList(response.getData().getList())) {
                                dataArray.addAll(response.getData().getList());
                            }

                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Both the refresh and load-more indicators are stopped here because this
                        // observer serves both gestures. The page number is unchanged, so pulling
                        // again requests the same page.
                        Utils.finishRefreshAndLoadMore(mSwipeRefreshLayout);
                        ToastUtils.showShort(R.string.s_request_error);
                        dissMissDialog();
                    }

                    @Override
                    public void onComplete() {
                        Utils.finishRefreshAndLoadMore(mSwipeRefreshLayout);
                        dissMissDialog();
                    }
                });
    }


    private void collectCourse(CollectCourseBean model, ImageView icon, TextView countTV) {
        // This body is serialized with JSONObject into an explicit UTF-8 JSON request, unlike
        // loadNew, which uses Utils.createRequestBody.
        Map map = new HashMap<>();
        map.put("collectionType", "收藏");
        map.put("refTable", "c_course");
        map.put("resId", model.getUuid());

        JSONObject jsonObject = new JSONObject(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString());

        RetrofitClient.getInstance().create(NormalApiService.class).zanOrCollPost(body)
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

                        // The response data is read as the new collect state, so the same request
                        // both collects and uncollects: true means the course is now collected.
                        if ((boolean) response.getData()) {
                            model.setUserCollect(1);
                            model.setCollectCount(model.getCollectCount() + 1);
                            icon.setImageResource(R.mipmap.icon_star_19_sel);
                            if (countTV != null) {
                                countTV.setText(model.getCollectCount() + "人已收藏");
                            }
                        } else {
                            model.setUserCollect(0);
                            // Clamps at zero, so a count of 0 stays 0 rather than becoming -1
                            // after an uncollect.
                            model.setCollectCount(Math.max(model.getCollectCount() - 1,0));
                            icon.setImageResource(R.mipmap.icon_star_19_gray);
                            if (countTV != null) {
                                countTV.setText(model.getCollectCount() + "人已收藏");
                            }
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


    private void initAdapter() {
        // Each card is bound from dataArray using the item layout. The "人已收藏" suffix must match
        // the text collectCourse writes after a toggle.
        adapter = new CommonAdapter<CollectCourseBean>(dataArray, getActivity(), R.layout.item_cloud_course_quality) {
            @Override
            public void bindHolder(CommonHolder holder, CollectCourseBean mcus, int position) {

                holder.setImgWithUrl(R.id.ivCover, mcus.getCover());
                holder.setText(R.id.tvTitle, mcus.getName() + "");
                holder.setText(R.id.tvTeacher, mcus.getUname() + "");
                holder.setText(R.id.tvBuyCount, mcus.getCollectCount() + "人已收藏");

                ImageView ivCollectIcon = (ImageView) holder.getView(R.id.mIvCollect);
                // Both branches set the icon because rows are recycled; skipping one would leave
                // the previous row's star showing. Only the value 1 shows as collected.
                if (mcus.getUserCollect() == 1) {
                    ivCollectIcon.setImageResource(R.mipmap.icon_star_19_sel);
                } else {
                    ivCollectIcon.setImageResource(R.mipmap.icon_star_19_gray);
                }

                ivCollectIcon.setOnClickListener(view -> {
                    // The position is read from the holder at click time rather than taken from
                    // the bind call, so the bean passed matches the row's current place in the
                    // list.
                    collectCourse(dataArray.get(holder.getLayoutPosition()), ivCollectIcon, (TextView) holder.getView(R.id.tvBuyCount));
                });
            }
        };

        adapter.setOnitemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                CollectCourseBean teTeacherBean = dataArray.get(position);
                // A learning value of 0 opens the course introduction page, and any other value
                // opens the studied course page. Both pages receive the id parsed as an int, so
                // the id string must be numeric.
                if (teTeacherBean.getLearning() == 0) {
                    CourseIntroNewActivity.startActivity(getActivity(), teTeacherBean.getUuid(), Integer.parseInt(teTeacherBean.getId()));
                } else {
                    CourseStudyedActivity.startActivity(getActivity(), teTeacherBean.getUuid(), Integer.parseInt(teTeacherBean.getId()));
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // A 10dp margin is converted to pixels and applied on all four sides of each card, giving
        // 20dp between neighbouring cards and 10dp at the grid edges.
        int offset = ScreenUtils.dip2px(getActivity(), 10.0F);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(offset, offset, offset, offset);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void loadData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_collect_course;
    }
}
