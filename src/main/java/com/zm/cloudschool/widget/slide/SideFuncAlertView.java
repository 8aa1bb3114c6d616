/*
 * Builds a bottom-docked function panel from one inflated layout, then wraps it in a fresh
 * AlertDialog on each show(). Disable flags set through the setters only take effect at the next
 * show(), where matching items are greyed out and made unclickable; the reset item has no flag and
 * stays enabled. Each item click dismisses the dialog and then calls its listener method, while
 * the listener's onDismiss runs on every dismissal, including cancel.
 */
package com.zm.cloudschool.widget.slide;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zm.cloudschool.R;

/**
 * 切片功能面板：放大旋转、病例信息、截图、截图列表、标注、重置。被禁用的功能置灰且不可点击，
 * 点击其余功能时先关闭面板再回调。
 */
public class SideFuncAlertView {
    private Context context;

    /**
     * Inflated once in the constructor and reused by every dialog that show() builds.
     */
    private View alertView;
    /**
     * Null until the first show(); the click handlers dismiss whichever dialog show() created
     * last.
     */
    private AlertDialog mDialog;
    private TextView mTvZoom;
    private TextView mTvCase;
    private TextView mTvScreenshot;
    private TextView mTvScreenshotList;
    private TextView mTvAnno;
    private TextView mTvReset;

    /**
     * These flags default to false, so every item starts enabled.
     */
    private boolean disableZoom;
    private boolean disableScreenshot;
    private boolean disableScreenshotList;
    private boolean disableCase;
    private boolean disableAnno;

    private SideFuncAlertViewItemClickListener itemClickListener;

    public interface SideFuncAlertViewItemClickListener {
        void zoomClickListener();

        void caseClickListener();

        void screenshotClickListener();

        void screenshotListClickListener();

        void annoClickListener();

        void resetClickListener();

        void onDismiss();
    }

    public SideFuncAlertView(Context contexts) {
        context = contexts;
        configView();
    }

    public void setDisableZoom(boolean disableZoom) {
        this.disableZoom = disableZoom;
    }

    public void setDisableScreenshot(boolean disableScreenshot) {
        this.disableScreenshot = disableScreenshot;
    }

    public void setDisableScreenshotList(boolean disableScreenshotList) {
        this.disableScreenshotList = disableScreenshotList;
    }

    public void setDisableCase(boolean disableCase) {
        this.disableCase = disableCase;
    }

    public void setDisableAnno(boolean disableAnno) {
        this.disableAnno = disableAnno;
    }

    public void setItemClickListener(SideFuncAlertViewItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * The click handlers are wired once here; each one reads mDialog when clicked, so clicks only
     * work after show() has assigned it.
     */
    private void configView() {
        alertView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_side_func_alertview, null);
        mTvZoom = alertView.findViewById(R.id.mTvZoom);
        mTvCase = alertView.findViewById(R.id.mTvCase);
        mTvScreenshot = alertView.findViewById(R.id.mTvScreenshot);
        mTvScreenshotList = alertView.findViewById(R.id.mTvScreenshotList);
        mTvAnno = alertView.findViewById(R.id.mTvAnno);
        mTvReset = alertView.findViewById(R.id.mTvReset);

        mTvZoom.setOnClickListener(v -> {
            mDialog.dismiss();
            if (itemClickListener != null) itemClickListener.zoomClickListener();
        });
        mTvCase.setOnClickListener(v -> {
            mDialog.dismiss();
            if (itemClickListener != null) itemClickListener.caseClickListener();
        });
        mTvScreenshot.setOnClickListener(v -> {
            mDialog.dismiss();
            if (itemClickListener != null) itemClickListener.screenshotClickListener();
        });
        mTvScreenshotList.setOnClickListener(v -> {
            mDialog.dismiss();
            if (itemClickListener != null) itemClickListener.screenshotListClickListener();
        });
        mTvAnno.setOnClickListener(v -> {
            mDialog.dismiss();
            if (itemClickListener != null) itemClickListener.annoClickListener();
        });
        mTvReset.setOnClickListener(v -> {
            mDialog.dismiss();
            if (itemClickListener != null) itemClickListener.resetClickListener();
        });
        // Cancel only dismisses; the listener still hears about it through onDismiss.
        alertView.findViewById(R.id.mTvCancel).setOnClickListener(v -> mDialog.dismiss());
    }

    // 禁用的功能置灰且不响应点击
    private void configItem(TextView item, boolean disable) {
        item.setEnabled(!disable);
        // Alpha 0.3 greys the item out, and setEnabled(false) keeps its click handler from
        // running.
        item.setAlpha(disable ? 0.3f : 1.0f);
    }

    public void show() {
        configItem(mTvZoom, disableZoom);
        configItem(mTvCase, disableCase);
        configItem(mTvScreenshot, disableScreenshot);
        configItem(mTvScreenshotList, disableScreenshotList);
        configItem(mTvAnno, disableAnno);

        // A new dialog is built on each call, so a dismissed one is never reused.
        mDialog = new AlertDialog.Builder(context).create();
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The view still has its parent from the previous dialog; it must be detached first,
        // because adding a view that has a parent throws IllegalStateException.
        if (alertView.getParent() != null) ((ViewGroup) alertView.getParent()).removeView(alertView);
        mDialog.setView(alertView);
        mDialog.setOnDismissListener(dialog -> {
            if (itemClickListener != null) itemClickListener.onDismiss();
        });
        mDialog.show();

        // The width and gravity are applied after show(), to the window as shown: full width,
        // docked at the bottom.
        if (mDialog.getWindow() != null) {
            WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.BOTTOM;
            mDialog.getWindow().setAttributes(params);
        }
    }
}
