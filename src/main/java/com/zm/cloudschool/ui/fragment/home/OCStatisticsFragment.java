/*
 * Hosts a pull-to-refresh statistics screen built from a study-total view for every user and a
 * workload view that is added only when UserInfoManager reports a teacher. initView wires the
 * refresh listener and then calls configView, which rebuilds both containers. The same rebuild
 * runs again on the main thread whenever a "refresh_user_info" EventCenter event arrives, so the
 * teacher-only view appears or disappears with the current user. A pull asks each existing view to
 * reload and calls Utils.finishRefreshAndLoadMore after a fixed delay.
 */
package com.zm.cloudschool.ui.fragment.home;

import android.os.Handler;
import android.widget.LinearLayout;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zm.cloudschool.R;
import com.zm.cloudschool.app.UserInfoManager;
import com.zm.cloudschool.common.EventCenter;
import com.zm.cloudschool.ui.base.fragment.BaseLazyFragment;
import com.zm.cloudschool.utils.Utils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OCStatisticsFragment extends BaseLazyFragment {

    private SmartRefreshLayout mSwipeRefreshLayout;
    private StatsStudyTotalView totalView;
    private StatsStudyWorkloadView workloadView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ocstatistics;
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initView() {

        mSwipeRefreshLayout = (SmartRefreshLayout) mView.findViewById(R.id.mSwipeRefreshLayout);
        // The null checks cover a pull that arrives before configView has run, and a non-teacher,
        // for whom workloadView stays null.
        mSwipeRefreshLayout.setOnRefreshListener(refreshLayout -> {
            if (totalView != null) {
                totalView.loadAllData();
            }
            if (workloadView != null) {
                workloadView.loadAllData();
            }
            // The 2000 ms delay is fixed and not tied to the views' loads, so the refresh
            // indicator can close before or after their data arrives.
            new Handler().postDelayed(() -> Utils.finishRefreshAndLoadMore(mSwipeRefreshLayout), 2000);
        });

        configView();
    }

    private void configView() {

        LinearLayout totalViewContainer = (LinearLayout) mView.findViewById(R.id.totalViewContainer);
        // Clearing the container first keeps a repeated configView call from stacking a second
        // view beside the old one.
        totalViewContainer.removeAllViews();
        totalView = new StatsStudyTotalView(mContext);
        totalViewContainer.addView(totalView);

        LinearLayout workloadViewContainer =  (LinearLayout) mView.findViewById(R.id.workloadViewContainer);
        workloadViewContainer.removeAllViews();
        // Reset to null so that, for a non-teacher, the refresh listener skips the workload reload
        // instead of reaching a view that is no longer in the layout.
        workloadView = null;
        if (UserInfoManager.isTeacher()) {
            workloadView = new StatsStudyWorkloadView(mContext);
            workloadViewContainer.addView(workloadView);
        }

    }

    @Override
    protected boolean isRegisteredEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter event) {
        switch (event.getEventCode()) {
            case "refresh_user_info": {
                //刷新个人信息
                configView();
            }
            break;
        }
    }
}
