package com.zm.cloudschool.ui.fragment.home;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zm.cloudschool.R;
import com.zm.cloudschool.app.App;
import com.zm.cloudschool.app.UserInfoManager;
import com.zm.cloudschool.common.EventCenter;
import com.zm.cloudschool.entity.cloudclassroom.CourseBean;
import com.zm.cloudschool.entity.usercenter.ZMUserInfoBean;
import com.zm.cloudschool.http.bean.BaseResponse;
import com.zm.cloudschool.http.bean.TotalAndListResponse;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.manage.VersionControlManage;
import com.zm.cloudschool.ui.activity.cloudclassroom.CourseIntroNewActivity;
import com.zm.cloudschool.ui.activity.cloudclassroom.CourseStudyedActivity;
import com.zm.cloudschool.ui.base.adapter.CommonHolder;
import com.zm.cloudschool.ui.base.adapter.HeaderFooterAdapter;
import com.zm.cloudschool.ui.base.fragment.BaseLazyFragment;
import com.zm.cloudschool.utils.Utils;
import com.zm.cloudschool.utils.ZMStringUtil;
import com.zm.cloudschool.widget.HomeTopView;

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

/**
 * Home tab showing a fixed list of courses under a HomeTopView header. It also listens for
 * EventCenter events that refresh the header.
 */
public class HomeFragment extends BaseLazyFragment {

    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mListView;
    private HeaderFooterAdapter adapter;
    private View headerView;
    private HomeTopView homeTopView;

    private TextView mUserNameTV;
    private View redDot;

    private final List<CourseBean> courseList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected boolean isRegisteredEventBus() {
        // Opts this fragment into EventBus registration; onEventMainThread below only receives
        // EventCenter events while this stays true.
        return true;
    }

    @Override
    public void initView() {

        mRefreshLayout = mView.findViewById(R.id.mSwipeRefreshLayout);
        mListView = mView.findViewById(R.id.mRcvHomeCourseList);

        // Pull-to-refresh reloads the first page and replaces the current list.
        mRefreshLayout.setOnRefreshListener((refreshLayout) -> {
            getCourseList(true);
        });
        // Load-more is off because getCourseList always asks for page 1 with limit 10.
        mRefreshLayout.setEnableLoadMore(false);
        // initAdapter inflates the header and assigns homeTopView, so it must run before the null
        // check below.
        initAdapter();

        if (homeTopView != null) {
            homeTopView.configHeaderInfo();
        }
        getCourseList(true);
    }

    public void initAdapter() {

        (adapter = new HeaderFooterAdapter<CourseBean>(courseList, getActivity(), R.layout.item_home_list) {

            @Override
            public void bindHolder(CommonHolder holder, CourseBean data) {
                holder.setImgWithUrl(R.id.iv, data.getCover());
                holder.setText(R.id.tvTitle, data.getName() != null ? data.getName() : "");
                holder.setText(R.id.tv_author, data.getUname());
                holder.setText(R.id.tvWatchNum, "已有" + data.getGkcs() + "人学习了次课程");
            }
        }).setOnitemClickListener(new HeaderFooterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Position counts the header row set through setmHeaderView, so the first course
                // is at position 1 and index 0 of courseList.
                CourseBean bean = courseList.get(position-1);
                if (bean.getLearning() == 0) {//未学习
                    // Any non-zero learning value opens the studied page instead of the intro
                    // page.
                    CourseIntroNewActivity.startActivity(getActivity(), bean.getUuid(), bean.getId());
                } else {
                    CourseStudyedActivity.startActivity(getActivity(), bean.getUuid(), bean.getId());
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        mListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mListView.setAdapter(adapter);
        // headerView is only assigned inside initHeadView, so this call must come before
        // setmHeaderView.
        initHeadView();
        this.adapter.setmHeaderView(this.headerView);
    }

    private void initHeadView() {
        // Passing mListView with attachToRoot false keeps the root layout params without adding
        // the view; the adapter places it as the header.
        headerView = LayoutInflater.from(mContext).inflate(R.layout.fragment_home_header2, mListView, false);
        homeTopView = headerView.findViewById(R.id.homeTopView);
        // The same auditing check runs again on the refresh_top_view event, so both places must
        // agree on which layout goes with which state.
        if (VersionControlManage.getInstance().isCurrVersionAuditing()) {
            homeTopView.initOldView();
        } else {
            homeTopView.initNewView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so the dot reflects messages read on other screens.
        loadUnreadMessage();//显示红点
    }

    //消息的未读数
    private void loadUnreadMessage() {
        String uuid = UserInfoManager.getInstance().getUuid();
        // With no logged-in uuid no request is sent and the red dot is left unchanged.
        if (ZMStringUtil.isEmpty(uuid)) {
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("userId", uuid);

        RequestBody requestBody = Utils.createRequestBody(map);
        App.getInstance().getApiService().getNoticeUnreadCount(requestBody)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                }).subscribe(new DisposableObserver<Integer>() {
            @Override
            public void onNext(Integer integer) {
                homeTopView.showRedDot(integer);
            }
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }

        });
    }

    @Override
    public void loadData() {

    }

    /**
     * Requests courses of types 系统 and 精品 with orderType 0, page 1 and limit 10. isRefresh true
     * replaces courseList and false appends to it.
     */
    private void getCourseList(boolean isRefresh) {
        List<String> typeList = new ArrayList<>();
        typeList.add("系统");
        typeList.add("精品");
        Map<String, Object> params = new HashMap<>();
        params.put("typeList", typeList);
        params.put("orderType", 0);
        params.put("page", 1);
        params.put("limit", 10);
        JSONObject jsonObject = new JSONObject(params);
        String jsonData = jsonObject.toString();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonData);
        App.getInstance().getApiService().getCloudClassCourseList(body)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                }).subscribe(new DisposableObserver<BaseResponse<TotalAndListResponse<CourseBean>>>() {

            @Override
            public void onNext(BaseResponse<TotalAndListResponse<CourseBean>> response) {
                // A missing or empty list leaves the current items on screen, even on a refresh.
                if (null != response.getData() && Utils.isNotEmptyList(response.getData().getList())) {
                    if (isRefresh) {
                        courseList.clear();
                    }
                    courseList.addAll(response.getData().getList());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Both error and completion end the refresh, so a failed request does not leave
                // the spinner running.
                Utils.finishRefreshAndLoadMore(mRefreshLayout);
            }

            @Override
            public void onComplete() {
                Utils.finishRefreshAndLoadMore(mRefreshLayout);
            }

        });

    }

    /**
     * Shows the user's name with the role string moved to the end. For example, name "老师张三" with
     * role "老师" becomes "HI，老师张三" → "HI，张三老师". replace removes every occurrence of the role, not
     * just a leading one.
     */
    public void configHeaderInfo() {
        ZMUserInfoBean userInfoBean = UserInfoManager.getInstance().getUserInfoBean();
        if (userInfoBean == null) {
            mUserNameTV.setText("HI,请重新登录");
            return;
        }

        String name = userInfoBean.getName();
        String currentRole = UserInfoManager.getRoleStr();
        String realName = name.replace(currentRole, "");
        // If the name is nothing but the role, realName is empty and the previous text stays.
        if (!Utils.isNotEmptyString(realName)) {
            return;
        }

        mUserNameTV.setText("HI，" + realName + currentRole);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter eventCenter) {
        String eventCode = eventCenter.getEventCode();
        // A null event code would throw NullPointerException here, since switch on a String
        // dereferences it. Codes not listed are ignored.
        switch (eventCode) {
            case "refresh_user_info":
                if (homeTopView != null) {
                    homeTopView.configHeaderInfo();
                }
                break;

            // Rebuilds the header for the current auditing state, matching the choice made in
            // initHeadView.
            case "refresh_top_view": {
                if (VersionControlManage.getInstance().isCurrVersionAuditing()) {
                    homeTopView.initOldView();
                } else {
                    homeTopView.initNewView();
                }

            }
            break;
        }
    }
}
