/*
 * Morphology-experiment course picker: a two-column grid of subjects fetched for the current user,
 * where tapping an open subject opens SideListActivity. Subjects that are unavailable or have one
 * of three blocked short names are handled in two places. During a version audit they are removed
 * from the list in filterAndInitViewData. Otherwise they are still shown but refused with a toast
 * on tap. The request is held in compositeDisposable, which is cleared in onDestroy.
 */
package com.zm.cloudschool.ui.activity.home;

import android.content.Intent;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zm.cloudschool.R;
import com.zm.cloudschool.adapter.side.SlideHomeAdapter;
import com.zm.cloudschool.app.App;
import com.zm.cloudschool.app.UserInfoManager;
import com.zm.cloudschool.entity.home.HomeSubjectBean;
import com.zm.cloudschool.entity.home.HomeSubjectInfoBean;
import com.zm.cloudschool.http.util.RxUtils;
import com.zm.cloudschool.manage.VersionControlManage;
import com.zm.cloudschool.ui.base.activity.BaseActivity;
import com.zm.cloudschool.utils.CollectionUtil;
import com.zm.cloudschool.utils.ToastUtils;
import com.zm.cloudschool.widget.EmptyDataView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧边栏-形态学实验
 */
public class SideCourseSelectActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private SlideHomeAdapter slideHomeAdapter;
    private EmptyDataView emptyDataView;
    /**
     * The list handed to the adapter. It is refilled in place and the adapter is then told to
     * redraw, so it must never be replaced with a new list.
     */
    private final List<HomeSubjectInfoBean> beanList = new ArrayList<>();
    /**
     * Holds the in-flight request so onDestroy can dispose it.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_morphology;
    }


    @Override
    protected void initView() {
        setNormalTitleBar("形态学实验中心");
        emptyDataView = findViewById(R.id.emptyDataView);
        recyclerView = findViewById(R.id.recyclerView);
        initAdapter();
    }

    @Override
    protected void initData() {
        getHomeSubject();
    }

    private void initAdapter() {
        slideHomeAdapter = new SlideHomeAdapter(beanList);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(slideHomeAdapter);
        slideHomeAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Reads from the adapter's data so the position matches what is shown on screen.
            HomeSubjectInfoBean homeSubjectInfoBean = slideHomeAdapter.getData().get(position);
            String shortTitle = homeSubjectInfoBean.getShortName();
            // The same rule as the audit filter below. Outside an audit, blocked subjects stay
            // visible and are stopped here instead.
            if (!homeSubjectInfoBean.isCanUse() || "系统解剖学".equals(shortTitle) || "数字胚胎".equals(shortTitle) || "法医病理学".equals(shortTitle)) {
                ToastUtils.showShort("此课程暂未开放");
                return;
            }
            Intent intent = new Intent(this, SideListActivity.class);
            // SideListActivity receives the full title as "name" and the course uuid as "id".
            intent.putExtra("name", homeSubjectInfoBean.getTitle());
            intent.putExtra("id", homeSubjectInfoBean.getCourseUuid());
            startActivity(intent);
        });
    }

    private void filterAndInitViewData(List<HomeSubjectInfoBean> returnList) {
        // The whole list is replaced on each load, so reloading after an error does not add
        // duplicates.
        beanList.clear();
        boolean analysis = VersionControlManage.getInstance().isCurrVersionAuditing();
        for (HomeSubjectInfoBean homeSubjectInfoBean : returnList) {
            if (analysis) {
                String shortTitle = homeSubjectInfoBean.getShortName();
                if (homeSubjectInfoBean.isCanUse() && !"系统解剖学".equals(shortTitle) && !"数字胚胎".equals(shortTitle) && !"法医病理学".equals(shortTitle)) {
                    beanList.add(homeSubjectInfoBean);
                }
            } else {
                beanList.add(homeSubjectInfoBean);
            }
        }
        slideHomeAdapter.notifyDataSetChanged();
    }

    public void getHomeSubject() {
        HomeSubjectBean homeSubjectBean = new HomeSubjectBean();
        homeSubjectBean.setByJur(true);
        homeSubjectBean.setCurrentUserUuid(UserInfoManager.getInstance().getUuid());
        compositeDisposable.add((Disposable) App.getInstance().getApiService().getHomeSubjectList(homeSubjectBean)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer()).doOnSubscribe(disposable -> {
        }).subscribeWith(new DisposableObserver<List<HomeSubjectInfoBean>>() {
            @Override
            public void onNext(List<HomeSubjectInfoBean> returnList) {
                // A null or empty result shows the empty view and leaves the grid as it was.
                if (CollectionUtil.isEmpty(returnList)) {
                    emptyDataView.show();
                    return;
                }
                filterAndInitViewData(returnList);
            }

            @Override
            public void onError(Throwable t) {
                // The reload button calls the same request again, so the user can retry from the
                // empty view as many times as needed.
                emptyDataView.setEmptyStr("请求连接超时，请稍后重试").setReloadBtn(() -> getHomeSubject()).show();
            }

            @Override
            public void onComplete() {
            }
        }));
    }

    @Override
    protected void onDestroy() {
        // Disposes the pending request so its callbacks do not touch views after the activity is
        // gone.
        compositeDisposable.clear();
        super.onDestroy();
    }
}
