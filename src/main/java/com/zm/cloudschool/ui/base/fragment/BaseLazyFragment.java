/*
 * Base fragment that inflates the subclass's layout, binds shared title, status and loading-dialog
 * views, and defers the subclass's loadData until the fragment is both attached to its activity
 * and shown. onCreateView drives setup in a fixed order: common views, the subclass's initView,
 * the status view's loading layout, then optional EventBus registration. Visibility arrives
 * through onHiddenChanged or setUserVisibleHint, and activity creation through onActivityCreated.
 * Each of these paths calls lazyLoad, which fires loadData at most once per instance.
 */
package com.zm.cloudschool.ui.base.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.shehuan.statusview.StatusView;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;
import com.zm.cloudschool.R;
import com.zm.cloudschool.http.api.NormalApiService;
import com.zm.cloudschool.http.util.RetrofitClient;
import com.zm.cloudschool.utils.EventBusUtils;
import com.zm.cloudschool.widget.EmptyDataView;

public abstract class BaseLazyFragment extends Fragment {
    public NormalApiService normalApiService;

    {
        // Runs at construction, before any lifecycle callback, so subclasses can use the service
        // from onCreateView on.
        normalApiService = RetrofitClient.getInstance().create(NormalApiService.class);
    }

    public View mView;
    public Context mContext;
    /**
     * Set in onActivityCreated; together with isUiVisible it gates lazyLoad.
     */
    boolean isViewCreate;
    boolean isUiVisible;
    /**
     * Becomes true after the first loadData and is never cleared here, so later visibility changes
     * do not reload.
     */
    boolean isLoadedData;
    public String mTag;

    public abstract void initView();

    public abstract int getLayoutId();

    private LoadingDialog mLoadingDialog;

    public StatusView baseStatusView;
    public RelativeLayout baseRvTitle;
    public ImageView baseIvLeft;
    public ImageView baseIvRight;
    public TextView baseTvTitle;
    public EmptyDataView emptyDataView;


    public void setLoadingInvisiable() {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Covers a fragment that became visible before its activity was created: the visibility
        // callback found isViewCreate false and skipped, so this call performs the deferred load.
        this.isViewCreate = true;
        lazyLoad();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(getLayoutId(), container, false);
        mContext = getActivity();
        mTag = this.getClass().getName();
        // Runs before initView so subclasses can already use the title views and mLoadingDialog;
        // initStatusView runs after, so a subclass's own StatusView configuration comes first and
        // the loading layout is then set on the same view.
        initCommomView();
        initView();
        initStatusView();
        // Registered once the views are bound: sticky events are delivered during register.
        if (isRegisteredEventBus()) {
            EventBusUtils.register(this);
        }
        return mView;
    }

    private void initCommomView() {
        // findViewById returns null for ids the inflated layout lacks, so each of these fields
        // stays null for layouts without a title bar.
        baseRvTitle = mView.findViewById(R.id.rvTitle);
        baseIvLeft = mView.findViewById(R.id.mIvLeft);
        baseIvRight = mView.findViewById(R.id.mIvRight);
        baseTvTitle = mView.findViewById(R.id.tvTitle);
        mLoadingDialog = new LoadingDialog(getActivity());
    }


    private void initStatusView() {

        baseStatusView = mView.findViewById(R.id.statusView);
        // Layouts without a statusView id skip this step.
        if (baseStatusView != null) {
            @SuppressLint("ResourceType") View tipProgressView = LayoutInflater
                    .from(getActivity())
                    .inflate(R.layout.layout_loading_state, null);
            // The view's id is set to the layout resource id, so getId() yields that layout id,
            // which is the value handed to setLoadingView.
            tipProgressView.setId(R.layout.layout_loading_state);
            baseStatusView.setLoadingView(tipProgressView.getId());
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the shown transition is handled; hiding leaves isUiVisible unchanged.
        if (!hidden) {
            this.isUiVisible = !hidden;
            lazyLoad();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only a true hint updates isUiVisible and attempts the load.
        if (getUserVisibleHint()) {
            this.isUiVisible = isVisibleToUser;
            lazyLoad();
        }
    }

    protected void lazyLoad() {
        // For example, when the fragment is shown before its activity exists, the first call skips
        // because isViewCreate is false, and the call from onActivityCreated then loads and sets
        // isLoadedData.
        if (isUiVisible && isViewCreate && !this.isLoadedData) {
            loadData();
            this.isLoadedData = true;
        }
    }

    public void showDialog(String msg) {
        // Null until onCreateView has run, so calls before that are ignored.
        if (mLoadingDialog != null) {
            mLoadingDialog
                    .setLoadingText(msg)
                    .show();
        }
    }

    public void dissMissDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.close();
        }
    }

    public abstract void loadData();


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same flag as the registration in onCreateView, so subclasses returning true are
        // unregistered when destroyed.
        if (isRegisteredEventBus()) {
            EventBusUtils.unregister(this);
        }
    }

    /**
     * Subclasses return true to have onCreateView register them with EventBus.
     */
    protected boolean isRegisteredEventBus() {
        return false;
    }
}
