/*
 * Cloud classroom home screen: a banner carousel, a list of system courses and a two-column grid
 * of quality courses, filled by two requests issued back to back on every refresh. initView binds
 * the views, sizes the banner, configures the status view and both adapters, then starts the first
 * fetch itself rather than through loadData. Pull-to-refresh, the status view's retry buttons and
 * the refresh_user_info EventBus event all go through initAndGetCloudClassRoomData, which clears
 * the three shared lists before refetching. A CollectEvent starts the pull-to-refresh, ending in
 * the same refetch. Each course item's collect control posts a toggle and patches that item's
 * count and star in place.
 */
package com.zm.cloudschool.ui.fragment.cloudclassroom;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.shehuan.statusview.StatusViewBuilder;
import com.zm.cloudschool.R;
import com.zm.cloudschool.app.App;
import com.zm.cloudschool.app.UserInfoManager;
import com.zm.cloudschool.common.EventCenter;
import com.zm.cloudschool.entity.cloudclassroom.CloudCourseBannerBean;
import com.zm.cloudschool.entity.cloudclassroom.CourseBean;
import com.zm.cloudschool.event.CollectEvent;
import com.zm.cloudschool.http.bean.BaseResponse;
import com.zm.cloudschool.http.bean.TotalAndListResponse;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.ui.activity.cloudclassroom.CourseIntroNewActivity;
import com.zm.cloudschool.ui.activity.cloudclassroom.CourseMoreActivity;
import com.zm.cloudschool.ui.activity.cloudclassroom.CourseStudyedActivity;
import com.zm.cloudschool.ui.base.adapter.CommonAdapter;
import com.zm.cloudschool.ui.base.adapter.CommonHolder;
import com.zm.cloudschool.ui.base.fragment.BaseLazyFragment;
import com.zm.cloudschool.utils.CollectionUtil;
import com.zm.cloudschool.utils.GlideUtil;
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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class CloudClassRoomFragment extends BaseLazyFragment implements View.OnClickListener {
    private BGABanner bannerGuideContent;
    private NestedScrollView mScrollView;
    private SmartRefreshLayout mSwipeRefreshLayout;
    private RelativeLayout rlSysCourse;
    private RecyclerView mRcvSystemCourse;
    private RecyclerView mRcvQualityCourse;
    private RelativeLayout rlQualityCourse;
    //轮播图列表
    private final List<CloudCourseBannerBean> mCloudCourseBannerBeanList = new ArrayList<>();
    /**
     * Holds at most four system courses, filled by getCloudClassroomCourseList and read by
     * mSysCourseCommonAdapter.
     */
    private final List<CourseBean> mSysCourseBeanList = new ArrayList<>();
    /**
     * Holds at most six quality courses, shown two per row in mRcvQualityCourse.
     */
    private final List<CourseBean> mQualityCourseBeanList = new ArrayList<>();
    private CommonAdapter mQualityCourseAdapter, mSysCourseCommonAdapter;

    @Override
    public void initView() {
        // The base class only looks up baseStatusView after initView returns, so it is bound here
        // for the config call in initStatusView below.
        baseStatusView = mView.findViewById(R.id.statusView);
        mScrollView = mView.findViewById(R.id.mScrollView);
        bannerGuideContent = mView.findViewById(R.id.banner_guide_content);

        //动态设置width值
        ViewGroup.LayoutParams layoutParams = bannerGuideContent.getLayoutParams();
        // getLayoutParams is null when the view has no params yet, in which case the size from the
        // layout XML is kept.
        if (layoutParams != null) {
            //设置控件的宽高
            layoutParams.width = ScreenUtils.getWidth(mContext) - ScreenUtils.dip2px(mContext, 30);
            // Height keeps a 686:258 ratio to the width; on a 1080 px wide screen where 30 dp is
            // 90 px, width = 990 and height = 990 * 258 / 686 = 372 after integer division.
            layoutParams.height = layoutParams.width * 258 / (686);
            bannerGuideContent.setLayoutParams(layoutParams);
        }

        mSwipeRefreshLayout = mView.findViewById(R.id.mSwipeRefreshLayout);
        rlSysCourse = mView.findViewById(R.id.rl_sys_course);
        mView.findViewById(R.id.tv_sys_course_more).setOnClickListener(this);
        mRcvSystemCourse = mView.findViewById(R.id.mRcvSystemCourse);
        rlQualityCourse = mView.findViewById(R.id.rl_quality_course);
        mView.findViewById(R.id.tv_quality_course_more).setOnClickListener(this);
        mRcvQualityCourse = mView.findViewById(R.id.mRcvQualityCourse);

        mSwipeRefreshLayout.setOnRefreshListener(refreshLayout -> {
            //NestedScrollView内容滑动到顶部
            mScrollView.scrollTo(0, 0);
            initAndGetCloudClassRoomData();
        });

        // Resolves to this class's public initStatusView, not the base class's private one of the
        // same name, which still runs after initView returns.
        initStatusView();
        // Both adapters must exist before the first fetch, because initAndGetCloudClassRoomData
        // calls notifyDataSetChanged on them.
        initSysCourseAdapter();
        initQualityCourseAdapter();
        initAndGetCloudClassRoomData();
    }

    @Override
    public void loadData() {

    }


    @Override
    public void onClick(View v) {
        // CourseMoreActivity receives a title plus a type code: "1" for system courses, "2" for
        // quality courses.
        switch (v.getId()) {
            case R.id.tv_sys_course_more:
                //系统课程更多
                CourseMoreActivity.startActivity(getActivity(), "系统课程", "1");
                break;
            case R.id.tv_quality_course_more:
                //精品课程更多
                CourseMoreActivity.startActivity(getActivity(), "精品课程", "2");
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cloud_classroom;
    }

    public void initStatusView() {
        // Both the empty and the error retry buttons refetch all data.
        baseStatusView.config(new StatusViewBuilder.Builder()
                .setEmptyIcon(R.mipmap.img_request_empty)
                .setErrorIcon(R.mipmap.img_request_error)
                .showEmptyRetry(true)
                .showErrorRetry(true)
                .setRetryColor(R.color.white)
                .setRetryDrawable(R.drawable.bg_yellow_conner_40)
                .setOnEmptyRetryClickListener(item -> {
                    initAndGetCloudClassRoomData();
                })
                .setOnErrorRetryClickListener(item -> {
                    initAndGetCloudClassRoomData();
                })
                .build());
    }

    /**
     * 请求所需数据
     */
    private void initAndGetCloudClassRoomData() {
        // Clearing and notifying before the requests removes stale rows at once and keeps the
        // responses from appending to the previous results.
        mCloudCourseBannerBeanList.clear();
        mQualityCourseBeanList.clear();
        mSysCourseBeanList.clear();
        mSysCourseCommonAdapter.notifyDataSetChanged();
        mQualityCourseAdapter.notifyDataSetChanged();
        // Only the banner request drives the status view and ends the refresh animation; the
        // course request just shows a toast on error.
        getCloudClassroomBanner();
        getCloudClassroomCourseList();
    }

    /**
     * 云课堂轮播图
     */
    private void getCloudClassroomBanner() {
        App.getInstance().getApiService().getCloudCourseBannerList()
                .compose(RxUtils.schedulersTransformer())  //线程调度
                .compose(RxUtils.exceptionTransformer())    // 异常处理
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .subscribe(new DisposableObserver<List<CloudCourseBannerBean>>() {
                    @Override
                    public void onNext(List<CloudCourseBannerBean> list) {
                        // The list was cleared before the request, so after addAll it holds only
                        // this response's banners.
                        mCloudCourseBannerBeanList.addAll(list);
                        if (mCloudCourseBannerBeanList.size() > 0) {
                            bannerGuideContent.setVisibility(View.VISIBLE);
                            setBanner();
                        } else {
                            // An empty banner response hides the carousel entirely.
                            bannerGuideContent.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dissMissDialog();
                        // A failed banner request switches the whole screen to the error view,
                        // even when the course request succeeded.
                        baseStatusView.showErrorView();
                        ToastUtils.showShort(R.string.s_request_error);
                        Utils.finishRefreshAndLoadMore(mSwipeRefreshLayout);
                    }

                    @Override
                    public void onComplete() {
                        dissMissDialog();
                        // The content view is shown and the refresh animation ends only once the
                        // banner stream completes without error.
                        baseStatusView.showContentView();
                        Utils.finishRefreshAndLoadMore(mSwipeRefreshLayout);
                    }
                });
    }

    /**
     * 获取课程列表
     * typeList   课程类型（系统、精品）
     * orderType  排序
     * page 页数
     */
    private void getCloudClassroomCourseList() {

        // Both type names are sent so that one request returns courses of both kinds, which are
        // split below by each course's type field.
        List<String> array = new ArrayList<>();
        array.add("系统");
        array.add("精品");

        Map<String, Object> params = new HashMap<>();
        params.put("typeList", array);
        params.put("orderType", 0);
        // Only the first page is requested, so each section can show only what that page contains.
        params.put("page", 1);

        JSONObject srtlist = new JSONObject(params);
        // The map is sent as a JSON request body; org.json turns the list value into a JSON array.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), srtlist.toString());
        App.getInstance().getApiService()
                .getCloudClassCourseList(requestBody)
                .compose(RxUtils.schedulersTransformer())  //线程调度
                .compose(RxUtils.exceptionTransformer())    // 异常处理
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .subscribe(new DisposableObserver<BaseResponse<TotalAndListResponse<CourseBean>>>() {
                    @Override
                    public void onNext(BaseResponse<TotalAndListResponse<CourseBean>> model) {
                        // On null data or an empty list nothing is added, so the adapters are
                        // notified with the cleared lists and both sections are hidden.
                        List<CourseBean> courseBeans = model.getData() == null || Utils.isEmptyList(model.getData().getList())
                                ? new ArrayList<>() : model.getData().getList();

                        // Items are taken in response order until each cap is reached: with five
                        // system courses, the first four are kept and the fifth is dropped.
                        // Courses of any other type are ignored.
                        for (int i = 0; i < courseBeans.size(); i++) {
                            String type = courseBeans.get(i).getType();
                            if ("系统".equals(type)) {
                                if (mSysCourseBeanList.size() < 4) {
                                    mSysCourseBeanList.add(courseBeans.get(i));
                                }
                            } else if ("精品".equals(type)) {
                                if (mQualityCourseBeanList.size() < 6) {
                                    mQualityCourseBeanList.add(courseBeans.get(i));
                                }
                            }
                        }
                        mSysCourseCommonAdapter.notifyDataSetChanged();
                        mQualityCourseAdapter.notifyDataSetChanged();

                        // A section with no items hides its header along with its list.
                        if (mSysCourseBeanList.size() < 1) {
                            rlSysCourse.setVisibility(View.GONE);
                        } else {
                            rlSysCourse.setVisibility(View.VISIBLE);
                        }
                        if (mQualityCourseBeanList.size() < 1) {
                            rlQualityCourse.setVisibility(View.GONE);
                        } else {
                            rlQualityCourse.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures here leave the status view and the refresh state to the banner
                        // request.
                        ToastUtils.showShort(R.string.s_request_error);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * collectionType  类型："收藏"
     * refTable       表名：c_course(课程)
     * resId        项目主键uuid
     * userId        用户id
     */
    private void collectCourse(CourseBean model, ImageView icon, TextView countTV) {
        // Posts a collect toggle for one course; the response's data is a boolean telling whether
        // the course is collected after the call.
        Map<String, Object> params = new HashMap<>();
        params.put("collectionType", "收藏");
        params.put("refTable", "c_course");//精品课程和系统课程的refTable均为c_course
        params.put("resId", model.getUuid());
        params.put("userId", UserInfoManager.getInstance().getUuid());

        JSONObject srtlist = new JSONObject(params);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), srtlist.toString());
        App.getInstance().getApiService().zanOrCollPost(requestBody)
                .compose(RxUtils.schedulersTransformer())  //线程调度
                .compose(RxUtils.exceptionTransformer())    // 异常处理
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .subscribe(new DisposableObserver<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse response) {
                        // True marks the course collected, adds one to its count and shows the
                        // selected star; false reverses each of these.
                        if ((boolean) response.getData()) {//已收藏
                            // The model is the same object held in the course list, so a later
                            // rebind shows the updated state too.
                            model.setUserCollect(1);
                            int collectCount = model.getCollectCount();
                            model.setCollectCount(collectCount + 1);
                            icon.setImageResource(R.mipmap.icon_star_19_sel);
                            // countTV is null when the item layout has no tvCollectCount view, and
                            // then only the model and the icon change.
                            if (countTV != null) {
                                countTV.setText("" + model.getCollectCount());
                            }

                        } else {
                            model.setUserCollect(0);
                            int collectCount = model.getCollectCount();
                            // Clamped at zero: a count of 0 stays 0 instead of becoming -1.
                            model.setCollectCount(Math.max(collectCount - 1, 0));
                            icon.setImageResource(R.mipmap.icon_star_19_gray);
                            if (countTV != null) {
                                countTV.setText("" + model.getCollectCount());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Shows the throwable's own message rather than the generic request-error
                        // string.
                        ToastUtils.showShort(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void initSysCourseAdapter() {
        (mSysCourseCommonAdapter = new CommonAdapter<CourseBean>(mSysCourseBeanList, getActivity(), R.layout.item_cloud_course_sys) {
            @Override
            public void bindHolder(CommonHolder holder, CourseBean model, int position) {
                holder.setImgWithUrl(R.id.iv, model.getCover());
                holder.setText(R.id.tvTitle, "" + model.getName());
                holder.setText(R.id.tvCreator, "" + model.getUname());
                holder.setText(R.id.tvWatchNum, "" + model.getGkcs());
                holder.setText(R.id.tvCommentCount, "" + model.getCommentCount());
                holder.setText(R.id.tvCollectCount, "" + model.getCollectCount());
                ImageView icon = (ImageView) holder.getView(R.id.mIvCollect);
                // A userCollect of 1 means collected; any other value shows the gray star.
                if (model.getUserCollect() == 1) {
                    icon.setImageResource(R.mipmap.icon_star_19_sel);
                } else {
                    icon.setImageResource(R.mipmap.icon_star_19_gray);
                }

                // The course is looked up by getLayoutPosition when clicked instead of by the
                // bound position, so the handler follows the row if positions shift after binding.
                holder.getView(R.id.collLayout).setOnClickListener(v -> {
                    collectCourse(mSysCourseBeanList.get(holder.getLayoutPosition()), icon, (TextView) holder.getView(R.id.tvCollectCount));
                });
            }
        }).setOnitemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                // Skips clicks while the list is empty, as it is between a refresh's clear and the
                // course response.
                if (CollectionUtil.isNotEmpty(mSysCourseBeanList)) {
                    CourseBean model = mSysCourseBeanList.get(pos);
                    checkAndJump(model);
                }
            }

            @Override
            public void onItemLongClick(View v, int position) {
            }
        });
        mRcvSystemCourse.setLayoutManager(new LinearLayoutManager(getActivity()));
        // 5 dp on every side of each item, so neighbouring items end up 10 dp apart.
        int offset = ScreenUtils.dip2px(getActivity(), 5);
        mRcvSystemCourse.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.set(offset, offset, offset, offset);
            }
        });
        mRcvSystemCourse.setAdapter(mSysCourseCommonAdapter);
    }

    private void initQualityCourseAdapter() {
        (mQualityCourseAdapter = new CommonAdapter<CourseBean>(mQualityCourseBeanList, getActivity(), R.layout.item_cloud_course_quality) {
            @Override
            public void bindHolder(CommonHolder holder, CourseBean model, int position) {
                holder.setImgWithUrl(R.id.ivCover, model.getCover());
                holder.setText(R.id.tvTitle, model.getName());
                holder.setText(R.id.tvTeacher, "授课老师：" + model.getUname());
                holder.setText(R.id.tvBuyCount, "已有" + model.getGkcs() + "人学习了此课程");

                ImageView icon = (ImageView) holder.getView(R.id.mIvCollect);
                if (model.getUserCollect() == 1) {
                    icon.setImageResource(R.mipmap.icon_star_19_sel);
                } else {
                    icon.setImageResource(R.mipmap.icon_star_19_gray);
                }

                // Here only the star icon toggles collection, whereas system items use the whole
                // collLayout.
                icon.setOnClickListener(v -> {
                    collectCourse(mQualityCourseBeanList.get(holder.getLayoutPosition()), icon, (TextView) holder.getView(R.id.tvCollectCount));
                });
            }
        }).setOnitemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                if (CollectionUtil.isNotEmpty(mQualityCourseBeanList)) {
                    CourseBean model = mQualityCourseBeanList.get(pos);
                    checkAndJump(model);
                }
            }

            @Override
            public void onItemLongClick(View v, int position) {
            }
        });
        // Two columns, so the six-item cap fills at most three rows.
        mRcvQualityCourse.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // 5 dp on every side of each grid cell, giving 10 dp between neighbouring cells.
        int offset = ScreenUtils.dip2px(getActivity(), 5);
        mRcvQualityCourse.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.set(offset, offset, offset, offset);
            }
        });
        mRcvQualityCourse.setAdapter(mQualityCourseAdapter);
    }

    /**
     * 判断跳转到哪儿个页面
     * learning为0时进入课程介绍页，否则进入学习页
     */
    private void checkAndJump(CourseBean bean) {
        if (bean.getLearning() == 0) {
            // Both target screens receive the course's uuid and id.
            CourseIntroNewActivity.startActivity(getActivity(), bean.getUuid(), bean.getId());
        } else {
            CourseStudyedActivity.startActivity(getActivity(), bean.getUuid(), bean.getId());
        }
    }

    @Override
    protected boolean isRegisteredEventBus() {
        // Opts into EventBus so that collectEvent and onEventMainThread receive events; the base
        // class registers in onCreateView and unregisters in onDestroy.
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void collectEvent(CollectEvent event) {
        if (event != null) {
            // autoRefresh invokes the refresh listener set in initView, which scrolls to the top
            // and refetches, so collect changes made on other screens show up here.
            mSwipeRefreshLayout.autoRefresh();
        }
    }

    /**
     * 设置轮播
     */
    private void setBanner() {
        // bannerGuideContent is null until initView has bound it.
        if (bannerGuideContent == null) {
            return;
        }
        // The adapter is set again on each call; each banner page is an ImageView loaded from the
        // bean's src, and null beans leave the page blank.
        bannerGuideContent.setAdapter((BGABanner.Adapter<ImageView, CloudCourseBannerBean>) (banner, itemView, model, position) -> {
            if (model != null) {
                GlideUtil.loadImage(getActivity(), model.getSrc(), itemView);
            }
        });
        // Hands the shared banner list to the carousel, with null as the second argument.
        bannerGuideContent.setData(mCloudCourseBannerBeanList, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter eventCenter) {
        // Only the refresh_user_info code is handled; any other event code is ignored.
        switch (eventCenter.getEventCode()) {
            case "refresh_user_info":
                initAndGetCloudClassRoomData();
                break;
        }
    }
}
