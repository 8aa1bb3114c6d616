// Stand-in for StatusView: a FrameLayout that shows its content children or an empty / error / loading view.
package com.shehuan.statusview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class StatusView extends FrameLayout {

    private final List<View> mContentViews = new ArrayList<>();
    private boolean mContentCaptured;
    private int mLoadingLayoutId;
    private View mLoadingView;
    private LinearLayout mEmptyView;
    private LinearLayout mErrorView;
    private View mCurrentView;
    private StatusViewBuilder mBuilder;

    public StatusView(Context context) {
        this(context, null);
    }

    public StatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        captureContent();
    }

    private void captureContent() {
        if (mContentCaptured) {
            return;
        }
        mContentCaptured = true;
        for (int i = 0; i < getChildCount(); i++) {
            mContentViews.add(getChildAt(i));
        }
    }

    public void setLoadingView(int layoutId) {
        mLoadingLayoutId = layoutId;
        mLoadingView = null;
    }

    public void config(StatusViewBuilder builder) {
        mBuilder = builder;
        mEmptyView = null;
        mErrorView = null;
    }

    public void showContentView() {
        captureContent();
        removeAllViews();
        for (View view : mContentViews) {
            addView(view);
        }
        mCurrentView = null;
    }

    public void showLoadingView() {
        if (mLoadingView == null) {
            if (mLoadingLayoutId != 0) {
                mLoadingView = LayoutInflater.from(getContext()).inflate(mLoadingLayoutId, this, false);
            } else {
                mLoadingView = new ProgressBar(getContext());
                mLoadingView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            }
        }
        switchTo(mLoadingView);
    }

    public void showEmptyView() {
        if (mEmptyView == null) {
            // The tip text is fixed in this stub, whereas the library builder lets callers set the
            // tip text.
            mEmptyView = buildStatusView(mBuilder == null ? 0 : mBuilder.emptyIcon, "暂无数据",
                    mBuilder != null && mBuilder.showEmptyRetry,
                    mBuilder == null ? null : mBuilder.emptyRetryClickListener);
        }
        switchTo(mEmptyView);
    }

    public void showErrorView() {
        if (mErrorView == null) {
            mErrorView = buildStatusView(mBuilder == null ? 0 : mBuilder.errorIcon, "加载失败",
                    mBuilder != null && mBuilder.showErrorRetry,
                    mBuilder == null ? null : mBuilder.errorRetryClickListener);
        }
        switchTo(mErrorView);
    }

    public View getCurrentStatusView() {
        return mCurrentView;
    }

    private void switchTo(View view) {
        captureContent();
        removeAllViews();
        addView(view);
        mCurrentView = view;
    }

    private LinearLayout buildStatusView(int icon, String tip, boolean showRetry, View.OnClickListener retryListener) {
        Context context = getContext();
        float density = getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (icon != 0) {
            ImageView iconView = new ImageView(context);
            iconView.setImageResource(icon);
            layout.addView(iconView);
        }
        TextView tipView = new TextView(context);
        tipView.setText(tip);
        tipView.setGravity(Gravity.CENTER);
        tipView.setPadding(0, (int) (10 * density), 0, 0);
        layout.addView(tipView);
        if (showRetry) {
            TextView retryView = new TextView(context);
            retryView.setText("重试");
            retryView.setGravity(Gravity.CENTER);
            int h = (int) (20 * density);
            int v = (int) (6 * density);
            retryView.setPadding(h, v, h, v);
            if (mBuilder.retryColor != 0) {
                retryView.setTextColor(ContextCompat.getColor(context, mBuilder.retryColor));
            }
            if (mBuilder.retryDrawable != 0) {
                retryView.setBackgroundResource(mBuilder.retryDrawable);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.topMargin = (int) (16 * density);
            retryView.setOnClickListener(retryListener);
            layout.addView(retryView, lp);
        }
        return layout;
    }
}
